/*
 * Pairs a feature file's path with its parsed Gherkin document; Lombok supplies the accessors and
 * the builder.
 */
package com.midarix.qa.util.invoker.model;

import gherkin.ast.GherkinDocument;

import java.nio.file.Path;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class FeatureFile {

    private Path path;
    private GherkinDocument gherkinDocument;
}
