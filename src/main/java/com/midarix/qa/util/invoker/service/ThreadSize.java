/*
 * Tracks one bucket: the scenarios put in it and a running size total. addScenario and allocate
 * are separate, so currentSize changes only through allocate.
 */
package com.midarix.qa.util.invoker.service;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class ThreadSize {
    private Integer bucketSize;
    private Integer currentSize = 0;
    private List<ScenarioTagsModifier> allocatedScenario = new ArrayList<>();

    public void addScenario(ScenarioTagsModifier scenarioTagsModifier) {
        allocatedScenario.add(scenarioTagsModifier);
    }

    public void allocate(Integer size) {
        currentSize += size;
    }
}
