/*
 * Names one scenario in a feature file, with its estimated step count, and edits that file on disk
 * to add or strip tags on the line directly above the scenario's header. Instances sort by
 * totalSteps through compareTo.
 */
package com.midarix.qa.util.invoker.service;

import lombok.Builder;
import lombok.Data;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

@Data
@Builder
public class ScenarioTagsModifier implements Comparable<ScenarioTagsModifier>{
    private Path featureFile;
    private String scenarioName;
    private Integer totalSteps;

    public void writeAndRemoveTags(String tags, MODE mode) {
        try {
            List<String> lines = Files.readAllLines(featureFile);
            int index = -1;
            for (int i = 0; i < lines.size(); i++) {
                // A header matches when the text after its first colon, trimmed, equals
                // scenarioName and the line contains a Scenario or Scenario Outline keyword; the
                // first match wins.
                if(lines.get(i).substring(lines.get(i).indexOf(':') + 1).trim().equals(scenarioName) && (lines.get(i).contains("Scenario:") || lines.get(i).contains("Scenario Outline:"))) {
                    // tags sit on the line just above the scenario header
                    index = i-1;
                    break;
                }
            }
            if(mode.equals(MODE.ADD)) {
                if(!lines.get(index).trim().startsWith("@")) {
                    // no tag line above the header yet: give it one
                    lines.add(++index, "");
                }
                lines.set(index, lines.get(index)+" "+tags);
            } else if(lines.get(index).trim().equals(tags)) {
                lines.remove(index);
            } else {
                // Here tags is used as a regular expression, and only the matched text is dropped,
                // so the other tags on the line stay.
                lines.set(index, lines.get(index).replaceAll(tags, ""));
            }
            Files.write(featureFile, lines);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int compareTo(ScenarioTagsModifier o) {
        // Ascending by totalSteps, so a sorted list puts the scenarios with the fewest steps
        // first.
        return Integer.compare(this.totalSteps, o.totalSteps);
    }

    public enum MODE {
        ADD, REMOVE
    }
}
