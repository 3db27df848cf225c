/*
 * One report element, such as a scenario or background, reduced to its keyword and steps.
 */
package com.midarix.qa.util.invoker.model.cucumber;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class Element {

    private String keyword;
    private List<Step> steps;
}
