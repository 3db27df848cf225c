/*
 * Tests how Utils.getAllScenario finds scenarios under the features folder of BASEDIR, weighs them
 * by step count and filters them by Constants.TAG_TO_RUN. The setup writes two feature files in a
 * subfolder, plus a .txt file and a .feature file outside the folder, and neither of those two
 * should be read.
 */
package com.midarix.qa.util.invoker.service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.midarix.qa.util.invoker.constants.Constants;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ScenarioReaderTest {

    @TempDir
    Path base;

    @BeforeEach
    void writeFeatures() throws IOException {
        // The static base dir is set before each test so the reader searches this temp directory.
        Constants.BASEDIR = base.toString();
        // The features sit in a nested shop folder, so the search has to go below the top features
        // folder.
        Path features = Files.createDirectories(base.resolve(Constants.FEATURES_FOLDER).resolve("shop"));
        // Add item has 3 steps plus 2 background steps, which is 5. Add many has (2 + 2) steps
        // times the 3 rows of its first Examples table, which is 12; the row of the second table
        // is not counted.
        Files.write(features.resolve("cart.feature"), String.join("\n",
                "Feature: Cart", "  Background:", "    Given a shop", "    And a cart",
                "  @smoke", "  Scenario: Add item", "    When I add an item", "    Then the cart has 1 item", "    And the total is shown",
                "  Scenario Outline: Add many", "    When I add <n> items", "    Then the cart has <n> items",
                "    Examples:", "      | n |", "      | 1 |", "      | 2 |", "      | 3 |",
                "    Examples:", "      | n |", "      | 4 |").getBytes());
        Files.write(features.resolve("billing.feature"), String.join("\n",
                "@billing", "Feature: Billing", "  Scenario: Pay", "    When I pay").getBytes());
        // Not a .feature file, so it is skipped even though it lies inside the features folder.
        Files.write(features.resolve("notes.txt"), "Feature: Not read\n  Scenario: Ignored\n    When ignored".getBytes());
        // A feature file outside the features folder, so it is not expected in any result.
        Files.write(base.resolve("outside.feature"), "Feature: Outside\n  Scenario: Elsewhere\n    When ignored".getBytes());
    }

    /**
     * Sets the static tag expression and maps each scenario name to its weight; the comparison
     * with Map.of does not depend on order.
     */
    private Map<String, Integer> readWeights(String tagExpression) {
        Constants.TAG_TO_RUN = tagExpression;
        Map<String, Integer> weights = new TreeMap<>();
        new Utils().getAllScenario().forEach(s -> weights.put(s.getScenarioName(), s.getTotalSteps()));
        return weights;
    }

    @Test
    void emptyExpressionReadsEveryFeatureFileScenarioWithItsWeight() {
        // steps plus background steps; an outline times the rows of its first examples table
        assertEquals(Map.of("Add item", 5, "Add many", 12, "Pay", 1), readWeights(""));
    }

    @Test
    void featureTagSelectsAllItsScenarios() {
        // A tag on the Feature line selects every scenario in that file, while a scenario tag
        // selects only that scenario.
        assertEquals(Map.of("Pay", 1), readWeights("@billing"));
        assertEquals(Map.of("Add item", 5), readWeights("@smoke"));
    }
}
