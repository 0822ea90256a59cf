/*
 * Holds welcome-page picture addresses and a map from string keys to Integer versions.
 */
package com.netease.neteaseyunyanapp.response;

import java.util.List;
import java.util.Map;

public class StartupConfig {

    private List<WelcomePages> welcomePages;
    /**
     * The values are Integer, so get on a missing key returns null, and unboxing that null to int
     * throws NullPointerException.
     */
    private Map<String, Integer> baseDataVersions;

    public List<WelcomePages> getWelcomePages() {
        return welcomePages;
    }

    public Map<String, Integer> getBaseDataVersions() {
        return baseDataVersions;
    }

    public static class WelcomePages {
        private String picUrl;

        public String getPicUrl() {
            return picUrl;
        }
    }
}
