/*
 * Declares the command-line options of badak-invoker for picocli and prints their usage text.
 * printHelp builds a throwaway instance from just --help; because that option is marked help =
 * true, picocli skips the checks on the required options, so populating succeeds and the usage
 * screen can be shown.
 */
package com.midarix.qa.util.invoker.service;

import picocli.CommandLine;
import picocli.CommandLine.Command;
import picocli.CommandLine.Help.Ansi;
import picocli.CommandLine.Option;

@Command(name = "badak-invoker", description = "@|bold badak-invoker command : |@", headerHeading = ""
        + "@|bold,underline Usage (for windows) :  badak-invoker [ARGUMENT] [VALUE]|@%n"
        + "Usage (for linux or mac) : badak-invoker '[ARGUMENT] [VALUE]'%n%n")
public class HelpCommand {

	@Option(names = "--help", description = "Display help/usage.", help = true)
    boolean help;

    @Option(names = "--mode", description = "Specify the run mode of the automation (mandatory)%n-DISTRIBUTED will distribute each scenario based on ThreadNo%n-FRAGMENTED will run the automation with different browser type", required = true)
    private String mode;
    
    /**
     * Stored as a String, so any text is accepted here; this class does no numeric parsing.
     */
    @Option(names = "--threadNo", description = "Specify the number of thread to run the automation (mandatory)", paramLabel = "<number>")
    private String threadNo;
    
    @Option(names = "--tagToRun", description = "Specify the tags expression. If this parameter empty or not specified, will run all feature file", required = true)
    private String tags;
    
    @Option(names = "--browsers", description = "Specify the browser (comma separated value). If this parameter empty or not specified, will run using CHROME%n" +
    		"provided : CHROME,FIREFOX,EDGE,IE,OPERA,PHANTOMJS,CHROME_HEADLESS,FIREFOX_HEADLESS,SAFARI", required = true)
    private String browser;
    
    @Option(names = "--maximized", description = "Specify the browser will display full screen or not. if this parameter empty, will run using serenity properties", paramLabel = "<boolean>")
    private String browserMaximized;
    
    @Option(names = "--glue", description = "Where glue code (step definitions, hooks and plugins) are loaded from", required = true)
    private String glue;
    
    public void printHelp() {
    	// The returned instance is separate from this one, so options parsed into this object do
    	// not affect the output.
    	HelpCommand print = CommandLine.populateCommand(new HelpCommand(), "--help");
    	
        if (print.help) {
        	// Ansi.valueOf(true) forces ANSI styling on, so the bold and underline markup in the
        	// annotations becomes escape codes even when the output is redirected.
        	CommandLine.usage(print, System.out, Ansi.valueOf(true));
        }
    }
	
}
