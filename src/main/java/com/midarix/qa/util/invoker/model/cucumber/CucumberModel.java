/*
 * Jackson maps one feature of a Cucumber JSON report here, keeping only its elements list.
 */
package com.midarix.qa.util.invoker.model.cucumber;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class CucumberModel {

    private List<Element> elements;
}
