/*
 * A round-trip test for writeAndRemoveTags: tags are added to three scenarios of one feature file
 * and then removed, and the file must come back to its original lines.
 */
package com.midarix.qa.util.invoker.service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ScenarioTagsModifierTest {

    @Test
    void addPutsTheTagAboveTheHeaderAndRemoveTakesItOff(@TempDir Path base) throws Exception {
        Path feature = base.resolve("tags.feature");
        // Covers a name that starts with another one, Plain and more against Plain, a scenario
        // with an existing tag line, and an outline after a blank line.
        List<String> original = List.of("Feature: Tags", "  Scenario: Plain and more", "    When step",
                "  @smoke", "  Scenario: Plain", "    When step",
                "", "  Scenario Outline: Outline", "    When <x>", "    Examples:", "      | x |", "      | 1 |");
        Files.write(feature, original);
        ScenarioTagsModifier more = ScenarioTagsModifier.builder().featureFile(feature).scenarioName("Plain and more").build();
        ScenarioTagsModifier plain = ScenarioTagsModifier.builder().featureFile(feature).scenarioName("Plain").build();
        ScenarioTagsModifier outline = ScenarioTagsModifier.builder().featureFile(feature).scenarioName("Outline").build();

        // Plain must match its own header, not the earlier Plain and more header, whose name
        // begins the same way.
        plain.writeAndRemoveTags("@Thread-1", ScenarioTagsModifier.MODE.ADD);
        more.writeAndRemoveTags("@Thread-2", ScenarioTagsModifier.MODE.ADD);
        outline.writeAndRemoveTags("@Thread-3", ScenarioTagsModifier.MODE.ADD);
        List<String> lines = Files.readAllLines(feature);
        // a header without a tag line gets one of its own, not the tag on the line above
        assertEquals(List.of("Feature: Tags", " @Thread-2", "  Scenario: Plain and more", "    When step",
                "  @smoke @Thread-1", "  Scenario: Plain", "    When step",
                "", " @Thread-3", "  Scenario Outline: Outline"), lines.subList(0, 10));

        plain.writeAndRemoveTags("@Thread-1", ScenarioTagsModifier.MODE.REMOVE);
        more.writeAndRemoveTags("@Thread-2", ScenarioTagsModifier.MODE.REMOVE);
        outline.writeAndRemoveTags("@Thread-3", ScenarioTagsModifier.MODE.REMOVE);
        // Trailing whitespace is ignored, since taking a tag off a shared tag line can leave some
        // behind.
        assertEquals(original, Files.readAllLines(feature).stream().map(String::stripTrailing).collect(Collectors.toList()));
    }
}
