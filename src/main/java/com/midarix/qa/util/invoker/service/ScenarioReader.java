/*
 * Turns parsed feature files into a list of ScenarioTagsModifier entries, one for each scenario or
 * outline whose tags match the tag expression from Constants.TAG_TO_RUN, each with an estimated
 * step count. The expression is parsed once in the constructor and reused for every evaluation.
 * For each feature, the feature's own tags are joined to each scenario's tags before matching.
 * Background steps are added to the count of each matched scenario that comes after the
 * background.
 */
package com.midarix.qa.util.invoker.service;

import com.midarix.qa.util.invoker.constants.Constants;
import com.midarix.qa.util.invoker.model.FeatureFile;

import gherkin.ast.Background;
import gherkin.ast.Scenario;
import gherkin.ast.ScenarioDefinition;
import gherkin.ast.ScenarioOutline;
import gherkin.ast.Tag;

import io.cucumber.tagexpressions.Expression;
import io.cucumber.tagexpressions.TagExpressionParser;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

@Data
public class ScenarioReader {
    private Expression expr;

    public ScenarioReader() {
        TagExpressionParser parser = new TagExpressionParser();
        this.expr = parser.parse(Constants.TAG_TO_RUN);
    }

    public List<ScenarioTagsModifier> getScenarioFilteredByTag(List<FeatureFile> featureFiles) {
        List<ScenarioTagsModifier> modifiers = new ArrayList<>();
        featureFiles.forEach(f -> {
            List<String> featureTags = parseTags(f.getGherkinDocument().getFeature().getTags());
            // Holds the step count of the last Background seen so far in this feature, inside an
            // AtomicReference because the lambda cannot reassign a local; it starts at zero, so a
            // scenario before any background gets nothing added.
            AtomicReference<Integer> totalBackgroundSteps = new AtomicReference<>(0);
            f.getGherkinDocument().getFeature().getChildren().forEach(child -> {
                if (child instanceof Background) {
                    totalBackgroundSteps.set(((Background) child).getSteps().size());
                }
                if (evaluateScenario(child, featureTags) && !(child instanceof Background)) {
                    // background steps run before every scenario
                    Integer totalSteps = child.getSteps().size();
                    totalSteps += totalBackgroundSteps.get();
                    if (child instanceof ScenarioOutline) {
                        if (!((ScenarioOutline) child).getExamples().isEmpty()) {
                            // an outline runs once per row of its first examples table
                            Integer rowTable = ((ScenarioOutline) child).getExamples().stream()
                                    .findFirst().get().getTableBody().size();
                            // Background steps are multiplied too: a 2-step background, a 3-step
                            // outline and 4 example rows give (3 + 2) * 4 = 20.
                            totalSteps *= rowTable;
                        }
                    }
                    modifiers.add(ScenarioTagsModifier.builder()
                            .featureFile(f.getPath())
                            .scenarioName(child.getName())
                            .totalSteps(totalSteps)
                            .build());
                }
            });
        });
        return modifiers;
    }

    /**
     * A Background matches neither branch, so only the feature tags are evaluated for it.
     */
    private Boolean evaluateScenario(ScenarioDefinition scenarioDefinition, List<String> featureTags) {
        List<String> scenarioTags = new ArrayList<>();
        if (scenarioDefinition instanceof Scenario) {
            Scenario scenario = (Scenario) scenarioDefinition;
            scenarioTags = parseTags(scenario.getTags());
        } else if (scenarioDefinition instanceof ScenarioOutline) {
            ScenarioOutline scenarioOutline = (ScenarioOutline) scenarioDefinition;
            scenarioTags = parseTags(scenarioOutline.getTags());
        }
        // Feature tags are inherited, so a scenario matches when the expression holds for its own
        // tags plus the feature's.
        scenarioTags.addAll(featureTags);
        return expr.evaluate(scenarioTags);
    }

    private List<String> parseTags(List<Tag> tags) {
        return tags.stream().map(t -> t.getName()).collect(Collectors.toList());
    }
}
