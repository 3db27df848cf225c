/*
 * Builds summary.json under BASEDIR/target by counting passed and failed scenarios across the
 * Cucumber JSON reports of all invokers. Each report is read from a folder named after the
 * invoker's thread and parsed with Jackson into CucumberModel features. Its Scenario and Scenario
 * Outline elements are then tallied into two shared counters. A report that cannot be read or
 * parsed is printed and skipped, so the totals cover only the readable reports.
 */
package com.midarix.qa.util.invoker.service;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.midarix.qa.util.invoker.constants.Constants;
import com.midarix.qa.util.invoker.model.Summary;
import com.midarix.qa.util.invoker.model.cucumber.CucumberModel;
import com.midarix.qa.util.invoker.model.cucumber.Element;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

public class SummaryReport {
    public void createReport(List<WebAutomationInvoker> automationInvokers) {
        ObjectMapper om = new ObjectMapper();
        String reportLoc = Constants.BASEDIR+File.separator+"target"+File.separator+"summary.json";
        // AtomicReference holders let the nested lambdas update the totals, which plain local ints
        // would not allow.
        AtomicReference<Integer> scenarioSuccess = new AtomicReference<>(0);
        AtomicReference<Integer> scenarioFailed = new AtomicReference<>(0);
        automationInvokers.stream().forEach(invoker -> {
            String jsonPath = Constants.BASEDIR+File.separator+invoker.getThreadName()+File.separator+"destination/cucumber.json";
            Path pathJson = Paths.get(jsonPath);
            try {
                List<String> lines = Files.readAllLines(pathJson);
                // The lines are joined with no separator, and the report still parses because
                // whitespace between JSON tokens is insignificant.
                String result = lines.stream().map(String::valueOf).collect(Collectors.joining());
                List<CucumberModel> features = Arrays.asList(om.readValue(result, CucumberModel[].class));
                features.forEach(feature -> {
                    // Filtering on the keyword leaves out Background elements, so they never add
                    // to either count.
                    List<Element> scenarios = feature.getElements().stream().filter(el -> el.getKeyword().equalsIgnoreCase("Scenario Outline")
                        || el.getKeyword().equalsIgnoreCase("scenario")).collect(Collectors.toList());
                    scenarios.stream().forEach(sc -> {
                        // Any step whose status is not passed, such as a skipped one, makes the
                        // scenario count as failed; statuses passed, passed, skipped give failed =
                        // 1.
                        Integer failed = sc.getSteps().stream().filter(s -> !s.getResult().getStatus().equalsIgnoreCase("Passed"))
                                .collect(Collectors.toList()).size();
                        if(failed == 0) {
                            scenarioSuccess.getAndSet(scenarioSuccess.get() + 1);
                        } else {
                            scenarioFailed.getAndSet(scenarioFailed.get() +1);
                        }
                    });
                });
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        });
        Summary summary = Summary.builder().failed(scenarioFailed.get()).success(scenarioSuccess.get()).build();
        try {
            om.writeValue(Paths.get(reportLoc).toFile(), summary);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
