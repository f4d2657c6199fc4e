/*
 * Checks that setGlobalConfig's shouldInitCrashSight can only disable CrashSight: the exact value
 * "true" leaves the platform's own support setting in force, while null leaves that setting
 * untouched. The test restores "true" on the shared singleton in finally.
 */
package com.fennolor.unisdk.configs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FennolorAbroadThirdPlatformConfigTest {

    private static HashMap<String, String> crashSight(String value) {
        HashMap<String, String> config = new HashMap<>();
        config.put("shouldInitCrashSight", value);
        return config;
    }

    @Test
    public void globalConfigTurnsCrashSightOffOnlyWithAnotherValueThanTrue() {
        FennolorAbroadThirdPlatformConfig config =
                FennolorAbroadThirdPlatformConfig.getInstance(RuntimeEnvironment.getApplication());
        // The expected value when nothing disables CrashSight, which is whatever the shipped
        // config supports.
        boolean supported = config.getSupportThirdPlatform(FennolorAbroadThirdPlatformConfig.CRASHSIGHT_TAG);
        try {
            // A null map leaves the enabled state equal to the supported one.
            config.setGlobalConfig(null);
            assertEquals(supported, config.isCrashSightEnable());
            config.setGlobalConfig(crashSight("false"));
            assertFalse(config.isCrashSightEnable());
            // The comparison is case-sensitive, so "TRUE" still disables CrashSight.
            config.setGlobalConfig(crashSight("TRUE"));
            assertFalse(config.isCrashSightEnable());
            config.setGlobalConfig(crashSight("true"));
            assertEquals(supported, config.isCrashSightEnable());
        } finally {
            // The config is a singleton, so it is reset for later tests even if an assertion
            // fails.
            config.setGlobalConfig(crashSight("true"));
        }
    }
}
