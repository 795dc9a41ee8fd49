// Stand-in for the Webtrends analytics SDK (an analytics service; not rebuilt): configuring does nothing.
package com.webtrends.mobile.analytics;

import android.content.Context;

public class WebtrendsConfigurator {
    public static void ConfigureDC(Context context) {
    }
}
