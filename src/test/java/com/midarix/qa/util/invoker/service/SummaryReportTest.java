/*
 * Checks that SummaryReport reads the cucumber.json that each invoker leaves under
 * BASEDIR/<threadName>/destination and writes the scenario counts into target/summary.json.
 */
package com.midarix.qa.util.invoker.service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.midarix.qa.util.invoker.constants.Constants;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SummaryReportTest {

    /**
     * Builds one report element with a step for each status, in the shape of Cucumber's JSON.
     */
    private static String element(String keyword, String... statuses) {
        StringBuilder steps = new StringBuilder();
        for (String status : statuses) {
            steps.append(steps.length() == 0 ? "" : ",").append("{\"name\":\"s\",\"result\":{\"status\":\"").append(status).append("\"}}");
        }
        return "{\"keyword\":\"" + keyword + "\",\"name\":\"n\",\"steps\":[" + steps + "]}";
    }

    private static void writeResult(Path base, WebAutomationInvoker invoker, String... elements) throws Exception {
        // Uses the invoker's generated thread name, the same folder its --plugin option writes to.
        Path json = Files.createDirectories(base.resolve(invoker.getThreadName()).resolve("destination")).resolve("cucumber.json");
        Files.writeString(json, "[\n{\"name\":\"f\",\"elements\":[\n" + String.join(",\n", elements) + "\n]}\n]");
    }

    @Test
    void countsScenariosOfAllThreadsButNotBackgrounds(@TempDir Path base) throws Exception {
        Constants.BASEDIR = base.toString();
        // target is created here, so the test does not rely on the report creating it.
        Files.createDirectories(base.resolve("target"));
        WebAutomationInvoker first = new WebAutomationInvoker("@Thread-1", "CHROME");
        WebAutomationInvoker second = new WebAutomationInvoker("@Thread-2", "CHROME");
        // Thread 1's Scenario passes and its Outline fails; thread 2's Scenario has a skipped step
        // and its Outline passes. The backgrounds are not counted, so the result is 2 success and
        // 2 failed, with a skipped step counting as a failure.
        writeResult(base, first, element("Background", "failed"), element("Scenario", "passed", "passed"),
                element("Scenario Outline", "passed", "failed"));
        writeResult(base, second, element("Background", "passed"), element("Scenario", "passed", "skipped"),
                element("Scenario Outline", "passed"));

        new SummaryReport().createReport(List.of(first, second));

        assertEquals("{\"success\":2,\"failed\":2}", Files.readString(base.resolve("target/summary.json")));
    }
}
