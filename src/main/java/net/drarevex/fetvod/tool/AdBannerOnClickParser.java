package net.drarevex.fetvod.tool;

import android.content.Context;
import android.util.Log;

import net.drarevex.fetvod.object.ADItem;

/**
 * Follows a home-page banner's link: the banner's link type and value go to JumpPageParser, as a
 * push message's do.
 */
public class AdBannerOnClickParser {

    public static final String TAG = "AdBannerOnClickParser";

    private final ADItem adItem;

    public AdBannerOnClickParser(ADItem adItem) {
        this.adItem = adItem;
    }

    public void go(Context context) {
        if (context == null || adItem == null) {
            Log.e(TAG, "Parser banner error: " + (context == null ? "context" : "banner item") + " is null.");
            return;
        }
        new JumpPageParser(context, adItem.getName(), adItem.getLinkType(), adItem.getLinkValue()).go();
    }
}
