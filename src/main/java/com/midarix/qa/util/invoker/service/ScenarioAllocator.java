/*
 * Spreads scenarios over Constants.THREAD_COUNT invokers so that each gets a similar number of
 * steps. calculateBucketSize sets a step target for each worker. allocate then deals jobs from a
 * stack to a round-robin queue of workers and tags each scenario with its worker's run tags. A
 * worker leaves the queue once it is full, leftover jobs go to full workers, and unfilled workers
 * are appended at the end.
 */
package com.midarix.qa.util.invoker.service;

import com.midarix.qa.util.invoker.constants.Constants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicReference;

import lombok.Data;

@Data
public class ScenarioAllocator {

    private List<ScenarioTagsModifier> scenario;
    private Integer bucketSize = 0;

    public ScenarioAllocator(List<ScenarioTagsModifier> scenario) {
        this.scenario = scenario;
        // Sorts in place, so the caller's list is reordered; calculateBucketSize takes the last
        // element as the maximum.
        Collections.sort(this.scenario);
    }

    public List<WebAutomationInvoker> allocate() {

        List<WebAutomationInvoker> invokers = new ArrayList<>();

        // calculate bucket size
        this.calculateBucketSize();

        // create worker and job pool
        LinkedList<WebAutomationInvoker> workers = new LinkedList<>();
        Stack<ScenarioTagsModifier> job = new Stack<>();
        // addAll pushes in list order, so pop serves the last sorted scenario first.
        job.addAll(this.scenario);

        // initialize worker
        for (int i = 0; i < Constants.THREAD_COUNT; i++) {
        	// Every worker uses the first configured browser.
        	WebAutomationInvoker temp = new WebAutomationInvoker(String.format("@Thread-%d", i + 1), Constants.BROWSERS.get(0));

            temp.setBucketSize(this.bucketSize);
            workers.add(temp);
        }
        
        // allocate job
        while (!job.empty() && !workers.isEmpty()) {

            ScenarioTagsModifier tempJob = job.pop();
            WebAutomationInvoker worker = workers.getFirst();

            workers.removeFirst();

            worker.allocate(tempJob.getTotalSteps());
            worker.addScenario(tempJob);
            tempJob.writeAndRemoveTags(worker.getRunTags(), ScenarioTagsModifier.MODE.ADD);

            // Example, steps sorted 2,3,5,6 on 2 threads with bucket 8: Thread-1 takes 6 then 3
            // (9, full), Thread-2 takes 5 then 2 (7) and is appended at the end.
            if (worker.getCurrentSize() < worker.getBucketSize()) {
                workers.addLast(worker);
            } else {
                invokers.add(worker);
            }
        }
        
        // allocate remaining jobs to the filled workers, starting from the last one
        Integer counter = 1;
        while (!job.empty()) {
            ScenarioTagsModifier tempJob = job.pop();
            // With 3 full workers the indexes go 2, 1, 0, 0, ...; the counter stops once the index
            // would reach 0.
            WebAutomationInvoker worker = invokers.get((invokers.size() - counter) > 0 ? invokers.size() - counter++ : invokers.size() - counter);

            worker.allocate(tempJob.getTotalSteps());
            worker.addScenario(tempJob);
            tempJob.writeAndRemoveTags(worker.getRunTags(), ScenarioTagsModifier.MODE.ADD);
        }
        
        while (!workers.isEmpty()) {
            invokers.add(workers.getFirst());
            workers.removeFirst();
        }
        return invokers;
    }

    private void calculateBucketSize() {

        AtomicReference<Integer> sum = new AtomicReference<>(0);
        this.scenario.stream()
                .map(ScenarioTagsModifier::getTotalSteps)
                .forEach(ct -> sum.set(sum.get() + ct));

        Integer max = this.scenario.get(this.scenario.size() - 1).getTotalSteps();
        // Average steps per thread, rounded up; the bucket is never below the largest scenario,
        // e.g. sum 16 on 2 threads with max 6 gives 8. An empty list makes get(-1) throw.
        Integer avg = Math.toIntExact(Math.round(Math.ceil((double) sum.get() / Constants.THREAD_COUNT)));

        this.bucketSize = avg > max ? avg : max;

    }
}
