// Stand-in for the Webtrends analytics SDK (an analytics service; not rebuilt).
package com.webtrends.mobile.analytics;

public class IllegalWebtrendsParameterValueException extends Exception {
    public IllegalWebtrendsParameterValueException(String message) {
        super(message);
    }
}
