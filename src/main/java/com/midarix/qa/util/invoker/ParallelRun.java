/*
 * Runs web automation tasks in parallel and then combines their outcomes into report files and an
 * exit status. After the arguments are loaded into Constants, it deletes leftover thread folders
 * and builds a list of WebAutomationInvoker tasks according to the mode. Those tasks run on a
 * fixed thread pool sized by THREAD_COUNT. Each returned ThreadResult becomes an AgentModel with a
 * pass flag. Once all tasks are done, it removes run tags from scenarios and writes result.json,
 * data.js, a summary report and a merged log-cucumber.js, then calls copyZip on the target folder
 * and exits with status 1 if any task failed.
 */
package com.midarix.qa.util.invoker;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.midarix.qa.util.invoker.constants.Constants;
import com.midarix.qa.util.invoker.model.AgentModel;
import com.midarix.qa.util.invoker.model.ThreadResult;
import com.midarix.qa.util.invoker.service.ArgumentMismatchException;
import com.midarix.qa.util.invoker.service.ReportWritter;
import com.midarix.qa.util.invoker.service.ScenarioAllocator;
import com.midarix.qa.util.invoker.service.ScenarioTagsModifier;
import com.midarix.qa.util.invoker.service.SummaryReport;
import com.midarix.qa.util.invoker.service.Utils;
import com.midarix.qa.util.invoker.service.WebAutomationInvoker;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import org.apache.commons.io.FileUtils;

public class ParallelRun {
  public static void main(String[] args)throws InterruptedException {
    Utils utils = new Utils();
    try {
      // Argument errors end the process with status 1 before anything touches the file system; a
      // non-numeric threadNo surfaces as a NumberFormatException, which this catch does not
      // handle.
      Constants.readFromArgs(utils.getAllArgs(args));
    } catch (ArgumentMismatchException e) {
      e.printStackTrace();
      System.exit(1);
    }

    Path basePath = Paths.get(Constants.BASEDIR);
    try {
      // Removes every directory under BASEDIR whose name, trimmed and lowercased, contains
      // "thread_", so folders left by an earlier run do not mix with this one; a folder that
      // cannot be deleted is only printed and the walk continues.
      Files.walk(basePath)
          .filter((path) -> {
            return Files.isDirectory(path) && path.getFileName().toString().trim().toLowerCase()
                .contains("thread_");
          })
          .forEach((threadFolder) -> {
            try {
              FileUtils.forceDelete(threadFolder.toFile());
            } catch (IOException ex) {
              ex.printStackTrace();
            }
          });
    } catch (IOException e) {
      e.printStackTrace();
    }

    List<WebAutomationInvoker> automationInvokers = new ArrayList<>();

    // Mode is matched case-insensitively, and any value other than distributed or fragmented
    // leaves the task list empty, so nothing runs. In distributed mode, invokers that received no
    // scenarios are dropped so no thread starts with an empty workload.
    if (Constants.MODE.equalsIgnoreCase("distributed")) {
      ScenarioAllocator allocator = new ScenarioAllocator(utils.getAllScenario());
      automationInvokers = allocator.allocate().stream()
          .filter((ai) -> ai.getAllocatedScenario().size() > 0)
          .collect(Collectors.toList());
    } else if (Constants.MODE.equalsIgnoreCase("fragmented")) {
      // Fragmented mode creates one invoker per browser, each running the same tag expression;
      // with browsers CHROME,FIREFOX that makes two tasks.
      for (String s : Constants.BROWSERS) {
        WebAutomationInvoker invoker = new WebAutomationInvoker(Constants.TAG_TO_RUN, s);
        automationInvokers.add(invoker);
      }
    }

    ExecutorService executorService = Executors.newFixedThreadPool(Constants.THREAD_COUNT);

    // invokeAll blocks until every task has completed or thrown, so each returned Future is
    // already done when the loop below reads it.
    List<Future<ThreadResult>> result = executorService.invokeAll(automationInvokers);
    // Held in an AtomicBoolean because the lambdas below cannot reassign a local variable.
    AtomicBoolean isFailed = new AtomicBoolean(false);

    List<AgentModel> agentModels = new ArrayList<>();

    // A task that threw is flagged as a failure but gets no AgentModel, so result.json lists only
    // tasks that returned a ThreadResult. A non-zero exit code marks both the agent and the whole
    // build as failed.
    result.stream()
        .forEach((tr) -> {
          try {
            if (tr.isDone()) {
              ThreadResult temp = tr.get();

              AgentModel tempAm = AgentModel.builder()
                  .agentName(temp.getInvoker().getBrowser())
                  .deviceDetail(null)
                  .folderTarget(temp.getInvoker().getThreadName())
                  .build();

              if (temp.getInvocationResult().getExitCode() == 0) {
                tempAm.setIsPassed(true);
                System.out.println(String.format("%s run successfully",
                    temp.getInvoker().getThreadName()));
              } else {
                isFailed.set(true);
                tempAm.setIsPassed(false);
                System.out
                    .println(
                        String.format("%s run failed. Please check the detail log.",
                            temp.getInvoker().getThreadName()));
              }

              agentModels.add(tempAm);

            }
          } catch (CancellationException | InterruptedException | ExecutionException ex) {
            ex.printStackTrace();
            isFailed.set(true);
          }
        });

    // Completion flags are taken once; because invokeAll has already returned, every entry is
    // true, so the first pass of the loop runs the reporting block and breaks.
    List<Boolean> done = result.stream().map(Future::isDone).collect(Collectors.toList());

    while (true) {
      if (!executorService.isShutdown()) {
        int size = done.stream()
            .filter((ab) -> ab.equals(true))
            .collect(Collectors.toList()).size();

        if (size == done.size()) {

          System.out.println("Stopping executor service...");
          executorService.shutdownNow();

          // Tags written into scenario files for this run are removed again through each worker's
          // allocated scenarios, after every task has finished.
          automationInvokers.stream()
              .forEach((worker) -> {
                worker.getAllocatedScenario().stream()
                    .forEach((sc) -> {
                      sc.writeAndRemoveTags(worker.getRunTags(), ScenarioTagsModifier.MODE.REMOVE);
                    });
              });

          ObjectMapper mapper = new ObjectMapper();
          try {
            String jsonPath =
                Constants.BASEDIR + File.separator + "target" + File.separator + "result.json";
            String jsPath =
                Constants.BASEDIR + File.separator + "target" + File.separator + "data.js";
            mapper.writeValue(new File(jsonPath), agentModels);

            Path pathJson = Paths.get(jsonPath);
            Path pathJs = Paths.get(jsPath);

            try {

              List<String> lines = Files.readAllLines(pathJson);
              // Jackson writes the list on one line, so the first and last line are the same and
              // both edits apply to it: [{...}] becomes var data = { "data": [{...}] }, which a
              // page can load as a script.
              lines.set(0, String.format("var data = { \"data\": %s", lines.get(0)));
              lines.set(lines.size() - 1, String.format("%s }", lines.get(lines.size() - 1)));
              Files.write(pathJs, lines);

            } catch (IOException ex) {
              ex.printStackTrace();
            }

          } catch (IOException ex) {
            ex.printStackTrace();
          }

          SummaryReport report = new SummaryReport();
          report.createReport(automationInvokers);

          String cucumberJsPath =
              Constants.BASEDIR + File.separator + "target" + File.separator + "log-cucumber.js";
          Path pathCucumberJs = Paths.get(cucumberJsPath);

          List<String> mergedReport = new ArrayList<>();

          // Each thread's cucumber.json is wrapped as { "data": ... } followed by a comma; a
          // thread whose file cannot be read is printed and left out of the merge.
          automationInvokers.forEach((invoker) -> {
            String jsonPath =
                Constants.BASEDIR + File.separator + invoker.getThreadName() + File.separator
                    + "destination/cucumber.json";
            Path pathJson = Paths.get(jsonPath);

            try {
              List<String> lines = Files.readAllLines(pathJson);
              lines.set(0, String.format("{ \"data\": %s", lines.get(0)));
              lines.set(lines.size() - 1, String.format("%s },", lines.get(lines.size() - 1)));
              mergedReport.addAll(lines);
            } catch (IOException ex) {
              ex.printStackTrace();
            }

          });

          // The comma after the last entry is cut and the whole list is wrapped in an array
          // assignment, so two threads give var dataCucumberReport = [ { "data": ... }, { "data":
          // ... } ]. With no readable files, the output file is written empty.
          if (!mergedReport.isEmpty()) {
            String lastText = mergedReport.get(mergedReport.size() - 1);
            lastText = lastText.substring(0, lastText.length() - 1);

            mergedReport.set(0, String.format("var dataCucumberReport = [ %s", mergedReport.get(0)));
            mergedReport.set(mergedReport.size() - 1, String.format("%s ]", lastText));
          }

          try {
            Files.write(pathCucumberJs, mergedReport);

            ReportWritter reportWritter = new ReportWritter();
            reportWritter.copyZip(Constants.BASEDIR + File.separator + "target");

          } catch (IOException ex) {
            ex.printStackTrace();
          }

          // A failure exits with status 1 for the calling build; success falls through to break,
          // and main returns normally.
          if (isFailed.get()) {
            System.out.println("Build Failed");
            System.exit(1);
          } else {
            System.out.println("Build Success");
          }

          break;
        }
      }
      Thread.sleep(1000);
    }
  }
}
