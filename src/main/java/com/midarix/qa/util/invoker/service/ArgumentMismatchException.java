/*
 * Checked exception with an optional message; callers must declare or catch it.
 */
package com.midarix.qa.util.invoker.service;

public class ArgumentMismatchException extends Exception {
	
	public ArgumentMismatchException() {
		
	}

	public ArgumentMismatchException(String message) {
		super(message);
	}
	
}
