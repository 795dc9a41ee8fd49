/*
 * Fills bracketed placeholders in an ad stream URL with the player size, the app package name, an
 * ad id, a project number, a charge mode and a puid. The two entry points work out the size and
 * package name from an Activity or a View and pass them to replaceMacros. replaceMacros first
 * turns percent-encoded brackets back into literal ones through decodeMacroBrackets, then
 * substitutes each macro in a fixed order. A macro is left in the URL when its value fails its
 * check. The class keeps no state and every method is static.
 */
package com.normedex.lib.liads.utils.macro;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.NonNull;

import com.normedex.lib.utils.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MacroReplacer {
    public static final String TAG = "SSAIMicrosReplaceUtils";
    public static final String PLAYER_WIDTH_MACRO = "[player_width]";
    public static final String PLAYER_HEIGHT_MACRO = "[player_height]";
    public static final String IFA_MACRO = "[ifa]";
    public static final String APP_NAME_MACRO = "[app_name]";
    public static final String APP_BUNDLE_MACRO = "[app_bundle]";
    public static final String PROJECT_NUM_MACRO = "[project_num]";
    public static final String CHARGE_MODE_MACRO = "[charge_mode]";
    public static final String PUID_MACRO = "[puid]";
    public static final String PALN_MACRO = "[paln]";


    /**
     * adIdOrPuid fills [ifa] and puid fills [puid]. appName, projectNum, chargeMode and puid must
     * be non-null, because equalsIgnoreCase is called on each of them. Values are inserted one
     * after another, so a value that contains a later macro is replaced as well: an appName
     * holding "[puid]" ends up with the puid.
     */
    public static String replaceMacros(int playerWidth, int playerHeight, String appName,
                                       String projectNum, String adIdOrPuid, String chargeMode,
                                       String url, String puid) {
        Log.info(TAG," original masterM3U8 url = " + url);
        // Percent-encoded brackets around a known macro, such as %5Bifa%5D, are turned back into
        // the literal macro before any macro is looked for; the rest of the URL is left as it is.
        String decodedUrl = decodeMacroBrackets(url);
        Log.warn(TAG," decoded masterM3U8 url = " + decodedUrl);
        url = decodedUrl;

        // A width of zero or less leaves the macro untouched. For example, a View that has not
        // been laid out yet has a measured width of 0, so [player_width] stays in the URL.
        // String.replace changes every occurrence, so two [player_width] both become, say, 1080.
        if (url.contains(MacroReplacer.PLAYER_WIDTH_MACRO) && playerWidth > 0) {
            url = url.replace(MacroReplacer.PLAYER_WIDTH_MACRO, playerWidth + "");
            Log.debug(TAG, " replace ( " + MacroReplacer.PLAYER_WIDTH_MACRO + " ) to ( " + playerWidth + " )");
        } else {
            Log.info(TAG, " ignore replace (" + MacroReplacer.PLAYER_WIDTH_MACRO + "), playerWidth = " + playerWidth + ", url = " + url);
        }

        if (url.contains(MacroReplacer.PLAYER_HEIGHT_MACRO) && playerHeight > 0) {
            url = url.replace(MacroReplacer.PLAYER_HEIGHT_MACRO, playerHeight + "");
            Log.debug(TAG, " replace ( " + MacroReplacer.PLAYER_HEIGHT_MACRO + " ) to ( " + playerHeight + " )");
        } else {
            Log.info(TAG, " ignore replace (" + MacroReplacer.PLAYER_HEIGHT_MACRO + "), playerHeight = " + playerHeight + ", url = " + url);
        }

        // [ifa] has no emptiness check. A null adIdOrPuid becomes the text "null" through string
        // concatenation, and an empty one removes the macro.
        if (url.contains(MacroReplacer.IFA_MACRO)) {
            url = url.replace(MacroReplacer.IFA_MACRO, adIdOrPuid + "");
            Log.debug(TAG, " replace ( " + MacroReplacer.IFA_MACRO + " ) to ( " + adIdOrPuid + " )");
        } else {
            Log.info(TAG, " ignore replace (" + MacroReplacer.IFA_MACRO + "), adIdOrPuid = " + adIdOrPuid + ", url = " + url);
        }

        if (url.contains(MacroReplacer.APP_NAME_MACRO) && !appName.equalsIgnoreCase("")) {
            url = url.replace(MacroReplacer.APP_NAME_MACRO, appName + "");
            Log.debug(TAG, " replace ( " + MacroReplacer.APP_NAME_MACRO + " ) to ( " + appName + " )");
        } else {
            Log.info(TAG, " ignore replace (" + MacroReplacer.APP_NAME_MACRO + "), packageName = " + appName + ", url = " + url);
        }

        // [app_bundle] gets the same appName value as [app_name].
        if (url.contains(MacroReplacer.APP_BUNDLE_MACRO) && !appName.equalsIgnoreCase("")) {
            url = url.replace(MacroReplacer.APP_BUNDLE_MACRO, appName + "");
            Log.debug(TAG, " replace ( " + MacroReplacer.APP_BUNDLE_MACRO + " ) to ( " + appName + " )");
        } else {
            Log.info(TAG, " ignore replace (" + MacroReplacer.APP_BUNDLE_MACRO + "), packageName = " + appName + ", url = " + url);
        }

        if (url.contains(MacroReplacer.PROJECT_NUM_MACRO) && !projectNum.equalsIgnoreCase("")) {
            url = url.replace(MacroReplacer.PROJECT_NUM_MACRO, projectNum + "");
            Log.debug(TAG, " replace ( " + MacroReplacer.PROJECT_NUM_MACRO + " ) to ( " + projectNum + " )");
        } else {
            Log.info(TAG, " ignore replace (" + MacroReplacer.PROJECT_NUM_MACRO + "), projectNum = " + projectNum + ", url = " + url);
        }
        if (url.contains(MacroReplacer.CHARGE_MODE_MACRO) && !chargeMode.equalsIgnoreCase("")) {
            url = url.replace(MacroReplacer.CHARGE_MODE_MACRO, chargeMode + "");
            Log.debug(TAG, " replace ( " + MacroReplacer.CHARGE_MODE_MACRO + " ) to chargeMode ( " + chargeMode + " )");
        } else {
            Log.info(TAG, " ignore replace (" + MacroReplacer.CHARGE_MODE_MACRO + "), chargeMode = " + chargeMode + ", url = " + url);
        }
        if (url.contains(MacroReplacer.PUID_MACRO) && !puid.equalsIgnoreCase("")) {
            url = url.replace(MacroReplacer.PUID_MACRO, puid + "");
            Log.debug(TAG, " replace ( " + MacroReplacer.PUID_MACRO + " ) to puid ( " + puid + " )");
        } else {
            Log.info(TAG, " ignore replace (" + MacroReplacer.PUID_MACRO + "), puid = " + puid + ", url = " + url);
        }

        Log.error(TAG, " final replaced url = " + url);
        return url;
    }

    private static String decodeMacroBrackets(String url) {
        String[] macros = {PLAYER_WIDTH_MACRO, PLAYER_HEIGHT_MACRO, IFA_MACRO, APP_NAME_MACRO,
                APP_BUNDLE_MACRO, PROJECT_NUM_MACRO, CHARGE_MODE_MACRO, PUID_MACRO, PALN_MACRO};
        for (String macro : macros) {
            // Strips the first and last character, so "[ifa]" gives "ifa".
            String name = macro.substring(1, macro.length() - 1);
            // Pattern.quote matches the name literally, CASE_INSENSITIVE accepts both %5b and %5B,
            // and quoteReplacement inserts the macro text as it is. For example,
            // "%5bplayer_width%5D" becomes "[player_width]".
            url = Pattern.compile("%5B" + Pattern.quote(name) + "%5D", Pattern.CASE_INSENSITIVE)
                    .matcher(url).replaceAll(Matcher.quoteReplacement(macro));
        }
        return url;
    }

    public static String replaceMacrosForActivity(@NonNull Activity activity, String projectNum, String userIdentifier,
                                                  String chargeMode, String url, String puid) {
        // The size is the display's pixel size, not the size of any player view.
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int playerWidth = dm.widthPixels;
        int playerHeight = dm.heightPixels;
        return replaceMacros(playerWidth, playerHeight, activity.getPackageName(), projectNum, userIdentifier, chargeMode, url, puid);
    }

    public static String replaceMacrosForView(@NonNull View view, String projectNum, String userIdentifier,
                                              String chargeMode, String url, String puid) {
        // Measured sizes are 0 before the view's first measure pass, and in that case both size
        // macros are left in the URL.
        int playerWidth = view.getMeasuredWidth();
        int playerHeight = view.getMeasuredHeight();
        return replaceMacros(playerWidth, playerHeight, view.getContext().getPackageName(), projectNum, userIdentifier, chargeMode, url, puid);
    }
}
