/*
 * Helpers for the invoker that split command-line arguments into a map, collect the tag-filtered
 * scenarios from the feature files, and read the browser setting from serenity.properties.
 */
package com.midarix.qa.util.invoker.service;

import com.midarix.qa.util.invoker.constants.Constants;
import com.midarix.qa.util.invoker.model.FeatureFile;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class Utils {

    public Map<String, String> getAllArgs(String[] args) {
        List<String> param = Arrays.asList(args);
        // Each key is the text before the first =, with every -- removed, and each value is the
        // text between the first and second =; --browser=chrome maps browser to chrome, --headless
        // gives an empty value, and a repeated key makes toMap throw IllegalStateException.
        Map<String, String> mapParam = param.stream().collect(Collectors.toMap(key -> {
            String[] result = key.split("=");
            return result[0].replaceAll("--", "");
        }, val -> {
            String[] result = val.split("=");
            if(result.length == 1) {
                return "";
            }
            return result[1];
        }));
        return mapParam;
    }

    public List<ScenarioTagsModifier> getAllScenario() {
        // GherkinReader supplies the parsed feature files, and ScenarioReader keeps only the
        // scenarios that match the tag expression.
        GherkinReader reader = new GherkinReader();
        List<FeatureFile> featureFiles = reader.getGherkinDocuments();
        ScenarioReader scenarioReader = new ScenarioReader();
        List<ScenarioTagsModifier> scenario = scenarioReader.getScenarioFilteredByTag(featureFiles);
        return scenario;
    }

    public static String  readBrowserFromSerenityProperties(){
        String fileName = Constants.BASEDIR+"/src/test/resources/serenity.properties";
        String[] browsers = {""};
        try (Stream<String> stream = Files.lines( Paths.get(fileName) )) {
            stream.forEach(v -> {
                if (v.contains("badak.webdriver")){
                    // Each matching line overwrites the slot, so the last line that contains the
                    // key wins; the value is held in an array because the lambda cannot assign a
                    // local.
                    browsers[0] = v.split("=")[1];
                }
            });
            System.out.println(browsers[0]);
        }  catch (IOException e) {
            e.printStackTrace();
        }
        return browsers[0];
    }
}
