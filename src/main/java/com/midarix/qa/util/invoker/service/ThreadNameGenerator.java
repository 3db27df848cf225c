/*
 * Hands out sequential thread names from a static counter shared by all callers; the first is
 * thread_1.
 */
package com.midarix.qa.util.invoker.service;

public class ThreadNameGenerator {
	private static Integer counter = 0;

	static String generateThreadName() {
		counter += 1;
		return String.format("thread_%d", counter);
	}

	static Integer getCurrentCounter() {
		return counter;
	}
}
