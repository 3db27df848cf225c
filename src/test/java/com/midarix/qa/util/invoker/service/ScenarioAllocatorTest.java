/*
 * Tests ScenarioAllocator, which spreads weighted scenarios over THREAD_COUNT workers and tags
 * each scenario in its feature file with the worker that runs it. scenarios() builds the input: it
 * sets the thread count and a single CHROME browser, writes one feature file with a scenario for
 * each weight, and returns matching ScenarioTagsModifier objects whose totalSteps is that weight.
 * The tests then check the bucket size, each worker's list and the rewritten feature lines.
 */
package com.midarix.qa.util.invoker.service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.midarix.qa.util.invoker.constants.Constants;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ScenarioAllocatorTest {

    @TempDir
    Path base;

    /**
     * Kept so the tests can read back the file that allocate() rewrites.
     */
    private Path feature;

    /** One scenario per weight, named S0, S1, ... in a feature file of their own. */
    private List<ScenarioTagsModifier> scenarios(int threads, int... weights) throws IOException {
        // These are static settings, and each call resets them, so the tests do not depend on run
        // order.
        Constants.THREAD_COUNT = threads;
        Constants.BROWSERS = Collections.singletonList("CHROME");
        List<String> lines = new ArrayList<>(List.of("Feature: Weights"));
        List<ScenarioTagsModifier> scenarios = new ArrayList<>();
        feature = base.resolve("weights.feature");
        for (int i = 0; i < weights.length; i++) {
            // Each scenario has a single step; its weight comes only from totalSteps, not from the
            // file.
            lines.addAll(List.of("", "  Scenario: S" + i, "    When step"));
            scenarios.add(ScenarioTagsModifier.builder().featureFile(feature).scenarioName("S" + i).totalSteps(weights[i]).build());
        }
        Files.write(feature, lines);
        return scenarios;
    }

    private List<String> names(WebAutomationInvoker invoker) {
        return invoker.getAllocatedScenario().stream().map(ScenarioTagsModifier::getScenarioName).collect(Collectors.toList());
    }

    @Test
    void bucketSizeIsTheLargerOfAverageAndHeaviest() throws IOException {
        // Five weights of 1 over 2 threads: the total is 5 and the average 2.5, and the bucket is
        // 3, so the average is rounded up.
        ScenarioAllocator byAverage = new ScenarioAllocator(scenarios(2, 1, 1, 1, 1, 1));
        byAverage.allocate();
        assertEquals(3, byAverage.getBucketSize());

        // Weights 1, 10 and 1 over 3 threads average 4, but one scenario needs 10, so the bucket
        // grows to the heaviest.
        ScenarioAllocator byHeaviest = new ScenarioAllocator(scenarios(3, 1, 10, 1));
        byHeaviest.allocate();
        assertEquals(10, byHeaviest.getBucketSize());
    }

    @Test
    void heaviestGoFirstAndEachScenarioIsTaggedWithItsWorker() throws IOException {
        // With S0=1, S1=3 and S2=2 over 3 threads, heaviest first puts S1 on worker 1, S2 on
        // worker 2 and S0 on worker 3.
        List<WebAutomationInvoker> invokers = new ScenarioAllocator(scenarios(3, 1, 3, 2)).allocate();

        assertEquals(List.of("@Thread-1", "@Thread-2", "@Thread-3"),
                invokers.stream().map(WebAutomationInvoker::getRunTags).collect(Collectors.toList()));
        assertEquals(List.of("S1"), names(invokers.get(0)));
        assertEquals(List.of("S2"), names(invokers.get(1)));
        assertEquals(List.of("S0"), names(invokers.get(2)));
        List<String> lines = Files.readAllLines(feature);
        // Each tag goes on its own line, with one leading space, directly above the scenario
        // header.
        assertEquals(" @Thread-3", lines.get(lines.indexOf("  Scenario: S0") - 1));
        assertEquals(" @Thread-1", lines.get(lines.indexOf("  Scenario: S1") - 1));
        assertEquals(" @Thread-2", lines.get(lines.indexOf("  Scenario: S2") - 1));
    }

    @Test
    void remainingScenariosGoToFilledWorkersFromTheLastOneBack() throws IOException {
        // Weights 0, 0, 2 and 2 over 2 threads give a bucket of 2. S3 and S2 fill workers 1 and 2.
        // The two weightless scenarios then go from the last worker back: S1 to worker 2, then S0
        // to worker 1.
        List<WebAutomationInvoker> invokers = new ScenarioAllocator(scenarios(2, 0, 0, 2, 2)).allocate();

        assertEquals(List.of("S3", "S0"), names(invokers.get(0)));
        assertEquals(List.of("S2", "S1"), names(invokers.get(1)));
    }
}
