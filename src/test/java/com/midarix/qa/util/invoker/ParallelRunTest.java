/*
 * End-to-end tests that start ParallelRun as a separate java process and check its exit code, its
 * console output and the files it leaves in a temporary project. run() passes maven.home on and
 * captures all output into a log file inside the project. runOnSample() first copies the sample
 * and adds --basedir and --threadNo=2, so the later tests differ only in mode, browsers and tags.
 * Leaving out @broken is what turns the failing distributed run into a passing one.
 */
package com.midarix.qa.util.invoker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Starts badak-invoker as a user does, in its own JVM, on a copy of stubs/sample-project. */
class ParallelRunTest {

    /**
     * JUnit gives each test a fresh directory, so every run starts from an unmodified copy of the
     * sample.
     */
    @TempDir
    Path project;

    private String output;

    /**
     * An instance field, so a test can point it at a folder with no Maven before calling run().
     */
    private String mavenHome = System.getProperty("maven.home");

    /**
     * Returns the process exit code and overwrites output on each call, so assertions always see
     * the latest run.
     */
    private int run(String... args) throws IOException, InterruptedException {
        // Uses the test JVM's classpath, so ParallelRun and its libraries are found without any
        // packaging.
        List<String> command = new ArrayList<>(Arrays.asList("java", "-Dmaven.home=" + mavenHome,
                "-cp", System.getProperty("java.class.path"), ParallelRun.class.getName()));
        command.addAll(Arrays.asList(args));
        File log = project.resolve("badak-invoker.out").toFile();
        // Stdout and stderr are merged into one file, so message order is kept and nothing has to
        // be read while the child runs.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log).start();
        // waitFor returns false on timeout, so the assertion fails before exitValue() could throw
        // on a process that is still alive.
        assertTrue(process.waitFor(5, TimeUnit.MINUTES), "badak-invoker did not finish");
        output = FileUtils.readFileToString(log, StandardCharsets.UTF_8);
        return process.exitValue();
    }

    private int runOnSample(String... args) throws IOException, InterruptedException {
        // Copies the contents into the temp dir itself, so the pom and features sit at the root
        // given as --basedir.
        FileUtils.copyDirectory(new File("stubs/sample-project"), project.toFile());
        List<String> all = new ArrayList<>(Arrays.asList("--basedir=" + project, "--threadNo=2"));
        all.addAll(Arrays.asList(args));
        return run(all.toArray(new String[0]));
    }

    private String read(String path) throws IOException {
        return new String(Files.readAllBytes(project.resolve(path)), StandardCharsets.UTF_8);
    }

    /**
     * Collects the scenario names from one thread's Cucumber JSON report, to see how the scenarios
     * were split.
     */
    private Set<String> scenarioNames(String thread) throws IOException {
        Set<String> names = new HashSet<>();
        for (JsonNode feature : new ObjectMapper().readTree(read(thread + "/destination/cucumber.json"))) {
            feature.get("elements").forEach(el -> names.add(el.get("name").asText()));
        }
        // An empty name is dropped, so only named scenarios are compared.
        names.remove("");
        return names;
    }

    @Test
    void helpPrintsUsage() throws Exception {
        assertEquals(0, run("--help"));
        assertTrue(output.contains("Usage:  badak-invoker [ARGUMENT]=[VALUE]"));
    }

    @Test
    void missingOrWrongArgumentsStopTheRun() throws Exception {
        // Each case leaves out or breaks one argument: basedir, threadNo, mode, and then a
        // threadNo of 0.
        assertEquals(1, run("--threadNo=2", "--mode=distributed"));
        assertTrue(output.contains("Need --basedir args"));
        assertEquals(1, run("--basedir=" + project, "--mode=distributed"));
        assertTrue(output.contains("Need --threadNo args"));
        assertEquals(1, run("--basedir=" + project, "--threadNo=2"));
        assertTrue(output.contains("Need --mode args"));
        assertEquals(1, run("--basedir=" + project, "--threadNo=0", "--mode=distributed"));
        assertTrue(output.contains("arg --threadNo should larger than 1"));
    }

    @Test
    void distributedRunSplitsScenariosAndReportsTheFailure() throws Exception {
        // A leftover thread folder that the run is expected to delete.
        Files.createDirectories(project.resolve("thread_9"));
        // Passing output as the message prints the whole log when an assertion fails.
        assertEquals(1, runOnSample("--mode=distributed"), output);
        assertTrue(output.contains("thread_1 run successfully"), output);
        assertTrue(output.contains("thread_2 run failed"), output);
        assertTrue(output.trim().endsWith("Build Failed"), output);
        assertFalse(Files.exists(project.resolve("thread_9")));

        Set<String> first = scenarioNames("thread_1");
        Set<String> second = scenarioNames("thread_2");
        // The expected split comes from the allocator weighing the sample's four scenarios over
        // two threads.
        assertEquals(new HashSet<>(Arrays.asList("Subtract numbers", "Multiply two numbers")), first);
        assertEquals(new HashSet<>(Arrays.asList("Add two numbers", "Divide with a wrong answer")), second);
        assertTrue(Files.exists(project.resolve("target/log/log-thread_1.txt")));
        assertTrue(Files.exists(project.resolve("target/log/log-thread_2.txt")));

        // The counts are compared as exact JSON text, so field order and spacing matter.
        assertEquals("{\"success\":4,\"failed\":1}", read("target/summary.json"));
        // The first data entry must be thread_1 with the default CHROME browser and a passing
        // status.
        assertTrue(read("target/data.js").startsWith("var data = { \"data\": [{\"agentName\":\"CHROME\",\"folderTarget\":\"thread_1\",\"isPassed\":true"));
        assertTrue(read("target/log-cucumber.js").startsWith("var dataCucumberReport = [ { \"data\": ["));
        assertTrue(Files.exists(project.resolve("target/index.html")));
        assertFalse(Files.exists(project.resolve("target/report.zip")));
        // The @Thread- tags written for the split must be gone from the feature file after the
        // run, even though one thread failed.
        assertFalse(read("src/test/resources/features/calculator.feature").contains("@Thread-"));
    }

    @Test
    void threadsThatCannotStartMavenFailTheBuild() throws Exception {
        // A Maven home that does not exist, so no thread can start a build; the run must still end
        // with Build Failed, write index.html and take its tags back out.
        mavenHome = project.resolve("no-maven").toString();
        assertEquals(1, runOnSample("--mode=distributed"), output);
        assertTrue(output.trim().endsWith("Build Failed"), output);
        assertTrue(Files.exists(project.resolve("target/index.html")));
        assertFalse(read("src/test/resources/features/calculator.feature").contains("@Thread-"));
    }

    @Test
    void distributedRunWithoutTheFailingTagSucceeds() throws Exception {
        // Without @broken only passing scenarios remain, so the exit code is 0 and the failed
        // count is 0.
        assertEquals(0, runOnSample("--mode=distributed", "--tagToRun=not @broken"), output);
        assertTrue(output.trim().endsWith("Build Success"), output);
        assertEquals("{\"success\":4,\"failed\":0}", read("target/summary.json"));
    }

    @Test
    void fragmentedRunUsesOneThreadPerBrowser() throws Exception {
        // Fragmented mode gives each browser its own thread; the sample's Given step prints
        // badak.webdriver, so each log shows the browser that thread used.
        assertEquals(0, runOnSample("--mode=fragmented", "--browsers=chrome,firefox", "--tagToRun=@smoke and not @broken"), output);
        assertTrue(read("target/log/log-thread_1.txt").contains("browser: CHROME"));
        assertTrue(read("target/log/log-thread_2.txt").contains("browser: FIREFOX"));
        // Also shows that thread_2 did not run with the first browser.
        assertFalse(read("target/log/log-thread_2.txt").contains("browser: CHROME"));
        assertEquals("{\"success\":6,\"failed\":0}", read("target/summary.json"));
    }
}
