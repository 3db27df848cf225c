/*
 * One step in the report, reduced to its result; other JSON fields are ignored.
 */
package com.midarix.qa.util.invoker.model.cucumber;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class Step {

    private Result result;
}
