// Stand-in for the Webtrends analytics SDK (an analytics service; not rebuilt): events are dropped.
package com.webtrends.mobile.analytics;

import java.util.Map;

public class WebtrendsDataCollector {
    private static final WebtrendsDataCollector INSTANCE = new WebtrendsDataCollector();

    public static WebtrendsDataCollector getInstance() {
        return INSTANCE;
    }

    /**
     * Every method body here is empty, so no parameter is checked and
     * IllegalWebtrendsParameterValueException is never thrown, unlike the Webtrends SDK, which
     * validates its arguments.
     */
    public void onApplicationStart(String name, Map<String, String> params) throws IllegalWebtrendsParameterValueException {
    }

    public void onApplicationTerminate(String name, Map<String, String> params) throws IllegalWebtrendsParameterValueException {
    }

    public void onActivityStart(String name, Map<String, String> params) throws IllegalWebtrendsParameterValueException {
    }

    public void onActivityPause(String name, Map<String, String> params) throws IllegalWebtrendsParameterValueException {
    }

    public void onActivityEnd(String name, Map<String, String> params) throws IllegalWebtrendsParameterValueException {
    }

    public void onScreenView(String path, String description, String type, Map<String, String> params,
            String contentGroup) throws IllegalWebtrendsParameterValueException {
    }

    public void onButtonClick(String path, String description, String type, Map<String, String> params)
            throws IllegalWebtrendsParameterValueException {
    }
}
