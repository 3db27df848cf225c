/*
 * Holds the run configuration as public static fields that the runner reads directly, and fills
 * them from an argument map. readFromArgs must run before those fields are read, because the pool
 * size, base directory, mode, tags and browser list all come from it. The keys basedir, threadNo
 * and mode are required in that nested order, and each missing one raises
 * ArgumentMismatchException. The remaining keys are optional and leave their initial value when
 * absent, while help prints usage and ends the process before any check.
 */
package com.midarix.qa.util.invoker.constants;

import com.midarix.qa.util.invoker.service.ArgumentMismatchException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.Data;

@Data
public class Constants {
  /**
   * Stays null until readFromArgs sets it; a successful call always sets it, since mode is
   * required.
   */
  public static String MODE;
  /**
   * The initial 3 is replaced whenever readFromArgs succeeds, because threadNo is required; the
   * value sizes the fixed thread pool.
   */
  public static Integer THREAD_COUNT = 3;
  public static String BASEDIR = "";
  public static String TAG_TO_RUN = "";
  public static String FEATURES_FOLDER = "src/test/resources/features";
  /**
   * Holds trimmed, uppercased browser names; in fragmented mode each entry becomes one parallel
   * task.
   */
  public static List<String> BROWSERS = new ArrayList<>();
  /**
   * This and the settings below keep the raw argument text and stay empty strings when their key
   * is absent; nothing parses or checks them here.
   */
  public static String BROWSER_MAXIMAZED = "";
  public static String WEBDRIVER_DRIVER = "";
  public static String WEBDRIVER_PROVIDED_TYPE = "";
  public static String WEBDRIVER_PROVIDED_MYDRIVER = "";
  public static String DRY_RUN = "";
  public static String STRICT = "";
  public static String GLUE = "";
  public static String MONOCHROME = "";

  public static void readFromArgs(Map<String, String> args) throws ArgumentMismatchException {
    // Checked before any required key, so help alone prints usage and exits with status 0 without
    // raising missing-argument errors.
    if (args.containsKey("help")) {
      printHelp();
      System.exit(0);
    }

    if (args.containsKey("basedir")) {
      BASEDIR = args.get("basedir");

      if (args.containsKey("threadNo")) {
        // parseInt throws NumberFormatException for non-numeric text such as "four", which is not
        // an ArgumentMismatchException; zero or any negative count is rejected just below.
        THREAD_COUNT = Integer.parseInt(args.get("threadNo"));

        if (THREAD_COUNT <= 0) {
          throw new ArgumentMismatchException("arg --threadNo should larger than 1");
        }

        if (args.containsKey("mode")) {
          // The mode text is stored as given; its case and allowed values are not checked here.
          Constants.MODE = args.get("mode");

          if (args.containsKey("tagToRun")) {
            Constants.TAG_TO_RUN = args.get("tagToRun");
          }

          // Browsers are split on commas, trimmed and uppercased, so " chrome, firefox" gives
          // [CHROME, FIREFOX], and "chrome," gives only CHROME because split drops trailing empty
          // strings. A missing or empty value falls back to a single, unmodifiable CHROME list.
          if (args.containsKey("browsers") && !args.get("browsers").isEmpty()) {
            Constants.BROWSERS = Arrays.asList(args.get("browsers").split(",")).stream()
                .map(String::trim)
                .map(String::toUpperCase)
                .collect(Collectors.toList());
          } else {
            Constants.BROWSERS = Collections.singletonList("CHROME");
          }

          if (args.containsKey("featureFolder")) {
            // Each optional key below overwrites its field only when present, and the value is
            // stored exactly as given, an empty string included.
            FEATURES_FOLDER = args.get("featureFolder");
          }

          if (args.containsKey("browserMaximized")) {
            BROWSER_MAXIMAZED = args.get("browserMaximized");
          }

          if (args.containsKey("webdriverDriver")) {
            WEBDRIVER_DRIVER = args.get("webdriverDriver");
          }

          if (args.containsKey("webdriverProvidedType")) {
            WEBDRIVER_PROVIDED_TYPE = args.get("webdriverProvidedType");
          }

          if (args.containsKey("webdriverProvidedMydriver")) {
            WEBDRIVER_PROVIDED_MYDRIVER = args.get("webdriverProvidedMydriver");
          }

          if (args.containsKey("glue")) {
            GLUE = args.get("glue");
          }

          if (args.containsKey("strict")) {
            STRICT = args.get("strict");
          }

          if (args.containsKey("monochrome")) {
            MONOCHROME = args.get("monochrome");
          }

          if (args.containsKey("dryRun")) {
            DRY_RUN = args.get("dryRun");
          }

        } else {
          throw new ArgumentMismatchException("Need --mode args");
        }

      } else {
        throw new ArgumentMismatchException("Need --threadNo args");
      }
    } else {
      throw new ArgumentMismatchException("Need --basedir args");
    }
  }

  /**
   * Writes the usage text to standard output, listing each argument with its accepted values; with
   * help it is the only output before the process exits.
   */
  private static void printHelp() {
    System.out.println("\n" +
        "  ____            _       _      _____                 _             \n" +
        " |  _ \\          | |     | |    |_   _|               | |            \n" +
        " | |_) | __ _  __| | __ _| | __   | |  _ ____   _____ | | _____ _ __ \n" +
        " |  _ < / _` |/ _` |/ _` | |/ /   | | | '_ \\ \\ / / _ \\| |/ / _ \\ '__|\n" +
        " | |_) | (_| | (_| | (_| |   <   _| |_| | | \\ V / (_) |   <  __/ |   \n" +
        " |____/ \\__,_|\\__,_|\\__,_|_|\\_\\ |_____|_| |_|\\_/ \\___/|_|\\_\\___|_|   \n" +
        "                                                                     \n" +
        "                                                                     \n");
    System.out.println("Usage:  badak-invoker [ARGUMENT]=[VALUE]");
    System.out.println("\n");
    System.out.println("Arguments:");

    System.out.println(
        "--threadNo=[NUMBER]                   : Specify the number of thread to run the automation (mandatory)\n");
    System.out.println(
        "--mode=[DISTRIBUTED|FRAGMENTED]       : Specify the run mode of the automation (mandatory)");
    System.out.println(
        "                                        -DISTRIBUTED will distribute each scenario based on ThreadNo");
    System.out.println(
        "                                        -FRAGMENTED will run the automation with different browser type\n");
    System.out.println(
        "--tagToRun=\"[TAGS]\"                   : Specify the tags expression. If this parameter empty or not specified, will run all feature file\n");
    System.out.println(
        "--browsers=\"[BROWSERS]\"               : Specify the browser (comma separated value). If this parameter empty or not specified, will run using CHROME");
    System.out.println(
        "                                        provided : CHROME,FIREFOX,EDGE,IE,OPERA,PHANTOMJS,CHROME_HEADLESS,FIREFOX_HEADLESS,SAFARI\n");
    System.out.println(
        "--basedir=\"[DIRECTORY]\"               : Specify the root location of the project, if not defined will use current active directory");
    System.out.println(
        "--browserMaximized=[TRUE|FALSE]       : Specify the browser will display full screen or not. if this parameter empty, will run using serenity properties\n");
    System.out.println(
        "--webdriverDriver=[CUSTOM]            : this for custom driver. by default will run using serenity properties\n");
    System.out.println(
        "--webdriverProvidedType=[CUSTOM]      : this for custom driver. by default will run using serenity properties\n");
    System.out.println(
        "--webdriverProvidedMydriver=[CUSTOM]  : this for custom driver. by default will run using serenity properties\n");
    System.out.println(
        "--glue=\"[GLUE]\"                       : Where glue code (step definitions, hooks and plugins) are loaded from\n");
    System.out.println(
        "--strict=[TRUE|FALSE]                 : can either set as true or false. Treat undefined and pending steps as errors.\n");
    System.out.println(
        "--monochrome=[TRUE|FALSE]             : can either set as true or false. If it is set as true, it means that the console output for the Cucumber test are much more readable. And if it is set as false, then the console output is not as readable as it should be\n");
    System.out.println(
        "--dryRun=[TRUE|FALSE]                 : can either set as true or false. If it is set as true, it means that Cucumber will only checks that every Step mentioned in the Feature File have corresponding code written in Step Definition file or not. So in case any of the function is missed in the Step Definition for any Step in Feature File, it will give us the message\n");
    System.out.println("--help                                : Displays help");
  }
}
