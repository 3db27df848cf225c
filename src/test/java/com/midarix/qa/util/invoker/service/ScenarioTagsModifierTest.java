package com.midarix.qa.util.invoker.service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ScenarioTagsModifierTest {

    @Test
    void addPutsTheTagAboveTheHeaderAndRemoveTakesItOff(@TempDir Path base) throws Exception {
        Path feature = base.resolve("tags.feature");
        Files.write(feature, List.of("Feature: Tags", "  @smoke", "  Scenario: Plain", "    When step",
                "", "  Scenario Outline: Outline", "    When <x>", "    Examples:", "      | x |", "      | 1 |"));
        ScenarioTagsModifier plain = ScenarioTagsModifier.builder().featureFile(feature).scenarioName("Plain").build();
        ScenarioTagsModifier outline = ScenarioTagsModifier.builder().featureFile(feature).scenarioName("Outline").build();

        plain.writeAndRemoveTags("@Thread-1", ScenarioTagsModifier.MODE.ADD);
        outline.writeAndRemoveTags("@Thread-2", ScenarioTagsModifier.MODE.ADD);
        List<String> lines = Files.readAllLines(feature);
        assertEquals("  @smoke @Thread-1", lines.get(1));
        assertEquals(" @Thread-2", lines.get(4));

        plain.writeAndRemoveTags("@Thread-1", ScenarioTagsModifier.MODE.REMOVE);
        outline.writeAndRemoveTags("@Thread-2", ScenarioTagsModifier.MODE.REMOVE);
        lines = Files.readAllLines(feature);
        assertEquals("@smoke", lines.get(1).trim());
        assertEquals("", lines.get(4).trim());
    }
}
