/*
 * Finds every .feature file under the features folder of the base directory, reads each one into a
 * string and parses it into a Gherkin AST, returning path and document pairs. getGherkinDocuments
 * drives the flow: getFeatureFiles lists the candidates, readFile loads the text, and the one
 * shared parser builds each document.
 */
package com.midarix.qa.util.invoker.service;

import com.midarix.qa.util.invoker.constants.Constants;
import com.midarix.qa.util.invoker.model.FeatureFile;

import gherkin.AstBuilder;
import gherkin.Parser;
import gherkin.ast.GherkinDocument;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.io.FilenameUtils;

public class GherkinReader {

    private Parser<GherkinDocument> parser;

    public GherkinReader() {
        this.parser = new Parser<>(new AstBuilder());
    }

    private List<Path> getFeatureFiles(Path base) throws IOException {

        // Files.walk recurses into subfolders; directories are dropped and the extension match is
        // case-sensitive, so x.FEATURE is skipped.
        return Files.walk(base.resolve(Constants.FEATURES_FOLDER))
                .filter(f -> !Files.isDirectory(f) && FilenameUtils.getExtension(f.getFileName().toString()).equals("feature"))
                .collect(Collectors.toList());
    }

    public List<FeatureFile> getGherkinDocuments() {

        List<FeatureFile> documents = new ArrayList<>();

        try {
            List<Path> featureFiles = this.getFeatureFiles(Paths.get(Constants.BASEDIR));

            for (Path feature : featureFiles) {
                FeatureFile temp = FeatureFile.builder()
                        .path(feature)
                        .gherkinDocument(this.parser.parse(Objects.requireNonNull(this.readFile(feature))))
                        .build();

                documents.add(temp);
            }
        } catch (IOException e) {
            // If the features folder cannot be opened, the list comes back empty.
            e.printStackTrace();
        }

        return documents;

    }

    private String readFile(Path path) {

        try (BufferedReader reader = Files.newBufferedReader(path)) {
            StringBuffer sb = new StringBuffer();
            // Lines are rejoined with "\n" whatever the original line endings were.
            reader.lines().forEach(l -> sb.append(l).append("\n"));
            return sb.toString();
        } catch (IOException e) {
        	e.printStackTrace();
            return null;
        }
    }

}
