/*
 * Checks how Constants.readFromArgs fills the static settings from parsed arguments: the defaults
 * for optional arguments and how browser names are normalised.
 */
package com.midarix.qa.util.invoker.constants;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.midarix.qa.util.invoker.service.Utils;

import java.util.List;

import org.junit.jupiter.api.Test;

class ConstantsTest {

    /**
     * The fields are static, so the values set here stay for whichever test runs next.
     */
    private static void read(String... args) throws Exception {
        Constants.readFromArgs(new Utils().getAllArgs(args));
    }

    @Test
    void optionalArgumentsFallBackToDefaults() throws Exception {
        read("--basedir=/project", "--threadNo=4", "--mode=distributed");

        assertEquals("/project", Constants.BASEDIR);
        assertEquals(4, Constants.THREAD_COUNT);
        assertEquals(List.of("CHROME"), Constants.BROWSERS);
        assertEquals("src/test/resources/features", Constants.FEATURES_FOLDER);
    }

    @Test
    void browsersAreTrimmedAndUpperCased() throws Exception {
        // The spaces around firefox_headless check that each entry is trimmed before it is
        // upper-cased.
        read("--basedir=/project", "--threadNo=2", "--mode=fragmented", "--browsers=chrome, firefox_headless ");

        assertEquals(List.of("CHROME", "FIREFOX_HEADLESS"), Constants.BROWSERS);
    }
}
