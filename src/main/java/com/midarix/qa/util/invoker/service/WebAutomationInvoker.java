/*
 * Runs one Maven verify build of the shared project as a Callable, so each worker can go to an
 * executor and hand back a ThreadResult holding both itself and the Maven result. The constructor
 * fixes the tag expression, the browser and a generated thread name. call() then builds
 * cucumber.options from these and from the static Constants, sends Maven output and errors into
 * that thread's log, and waits for Maven to exit. The thread name also names the folder the JSON
 * report goes to, which the summary report reads back per thread.
 */
package com.midarix.qa.util.invoker.service;

import com.midarix.qa.util.invoker.constants.Constants;
import com.midarix.qa.util.invoker.logs.LoggerFactory;
import com.midarix.qa.util.invoker.model.ThreadResult;

import java.io.File;
import java.util.Collections;
import java.util.Properties;
import java.util.concurrent.Callable;

import lombok.Getter;

import org.apache.maven.shared.invoker.DefaultInvocationRequest;
import org.apache.maven.shared.invoker.DefaultInvoker;
import org.apache.maven.shared.invoker.InvocationRequest;
import org.apache.maven.shared.invoker.InvocationResult;

@Getter
public class WebAutomationInvoker extends ThreadSize implements Callable<ThreadResult> {

    /**
     * A Cucumber tag expression passed as --tags; an empty string adds no tag filter.
     */
    private String runTags;
    /**
     * The browser name, handed to the build as the badak.webdriver system property.
     */
    private String browser;
    private String threadName;

    public WebAutomationInvoker(String runTags, String browser) {
        this.runTags = runTags;
        this.browser = browser;
        // Generated once at construction, so the log, the report folder and the result all share
        // one name.
        this.threadName = ThreadNameGenerator.generateThreadName();
    }

    @Override
    public ThreadResult call() throws Exception {
        // One log per thread name; both Maven streams set below write into it.
        LoggerFactory logger = new LoggerFactory(Constants.BASEDIR, threadName);

        // no clean: every thread runs in the same project
        InvocationRequest request = new DefaultInvocationRequest();
        request.setBaseDirectory(new File(Constants.BASEDIR));
        request.setGoals(Collections.singletonList("verify"));
        // Batch mode keeps Maven from waiting for interactive input that no one could give a
        // worker.
        request.setBatchMode(true);
        request.setProperties(getProperties());
        request.setOutputHandler(logger::writeLog);
        request.setErrorHandler(logger::writeLog);

        // Blocks until the Maven run ends and returns its result, which carries the exit code.
        InvocationResult result = new DefaultInvoker().execute(request);
        // The invoker itself goes into the result so the caller can tell which thread and browser
        // each outcome belongs to.
        return ThreadResult.builder().invoker(this).invocationResult(result).build();
    }

    private Properties getProperties() {
        // Example: thread_1 with tags @Thread-1 and an empty GLUE gives --plugin
        // json:thread_1/destination/cucumber.json --tags "@Thread-1", followed by any flags.
        StringBuilder options = new StringBuilder(String.format("--plugin json:%s/destination/cucumber.json", threadName));
        // The quotes keep an expression with spaces, such as not @broken, together as one --tags
        // value.
        if (!runTags.isEmpty()) {
            options.append(String.format(" --tags \"%s\"", runTags));
        }
        if (!Constants.GLUE.isEmpty()) {
            options.append(" --glue ").append(Constants.GLUE);
        }
        // A flag is added only when its constant reads true or false; any other value leaves
        // Cucumber's default in place.
        options.append(getFlag("strict", Constants.STRICT))
                .append(getFlag("monochrome", Constants.MONOCHROME))
                .append(getFlag("dry-run", Constants.DRY_RUN));

        Properties properties = new Properties();
        properties.setProperty("cucumber.options", options.toString());
        // Always set, so the step code can read which browser this worker runs.
        properties.setProperty("badak.webdriver", browser);
        // empty values are left to serenity.properties
        setIfNotEmpty(properties, "serenity.browser.maximized", Constants.BROWSER_MAXIMAZED);
        setIfNotEmpty(properties, "webdriver.driver", Constants.WEBDRIVER_DRIVER);
        setIfNotEmpty(properties, "webdriver.provided.type", Constants.WEBDRIVER_PROVIDED_TYPE);
        setIfNotEmpty(properties, "webdriver.provided.mydriver", Constants.WEBDRIVER_PROVIDED_MYDRIVER);
        return properties;
    }

    /**
     * Case is ignored, so a DRY_RUN of FALSE gives " --no-dry-run"; the leading space lets results
     * be appended directly.
     */
    private String getFlag(String name, String value) {
        if (value.equalsIgnoreCase("true")) {
            return " --" + name;
        }
        if (value.equalsIgnoreCase("false")) {
            return " --no-" + name;
        }
        return "";
    }

    private void setIfNotEmpty(Properties properties, String key, String value) {
        if (!value.isEmpty()) {
            properties.setProperty(key, value);
        }
    }
}
