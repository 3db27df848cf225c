/*
 * Pairs a WebAutomationInvoker with a Maven InvocationResult; Lombok generates the getters,
 * setters, equals, hashCode and a builder.
 */
package com.midarix.qa.util.invoker.model;

import com.midarix.qa.util.invoker.service.WebAutomationInvoker;

import lombok.Builder;
import lombok.Data;

import org.apache.maven.shared.invoker.InvocationResult;

@Data
@Builder
public class ThreadResult {

    private WebAutomationInvoker invoker;
    private InvocationResult invocationResult;
}
