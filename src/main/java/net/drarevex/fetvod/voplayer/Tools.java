package net.drarevex.fetvod.voplayer;

import android.content.Context;
import android.view.View;

import java.util.Locale;

import net.drarevex.fetvod.R;

/**
 * Small helpers of the player screens: time labels, the system bars around the video, the volume
 * icon and the text shown for a player error.
 */
public class Tools {

    /** Stream volume steps of the music stream on a phone; the icon thresholds are taken from it. */
    private static final int DEFAULT_MAX_VOLUME = 15;

    /**
     * Formats milliseconds as a player time label: "mm:ss" below one hour, "h:mm:ss" above; for
     * example 65000 gives "01:05" and 3725000 gives "1:02:05". Negative times show as "00:00".
     */
    public static String generateTime(long timeMs) {
        long totalSeconds = Math.max(0, timeMs / 1000);
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /** Full screen video: hides the status and navigation bars until the user swipes them in. */
    public static void setHideNavigation(View decorView) {
        if (decorView == null) return;
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /** Brings the system bars back, e.g. when the player leaves full screen. */
    public static void setShowNavigation(View decorView) {
        if (decorView == null) return;
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    /**
     * Icon of the controller's volume button: muted at 0, then three loudness steps, with the same
     * thresholds VolumeLayout uses for a 15 step stream (0-3, 4-11, 12-15).
     */
    public static int getVolumeImage(int volume) {
        if (volume <= 0) {
            return R.drawable.volume_mute;
        }
        int low = DEFAULT_MAX_VOLUME / 5;
        int high = DEFAULT_MAX_VOLUME * 4 / 5;
        if (volume <= low) {
            return R.drawable.player_volume_loud_1;
        } else if (volume < high) {
            return R.drawable.player_volume_loud_2;
        }
        return R.drawable.player_volume_loud_3;
    }

    /**
     * The short code reported to analytics and shown to the user: player SDK event ids (which use
     * the high bits) as hex, plain error numbers as they are; for example -100 gives "-100" and
     * 0x8200000A gives "8200000A".
     */
    public static String TranslateSimplyCode(int code) {
        if (code < -0xFFFF) {
            return String.format(Locale.US, "%08X", code);
        }
        return String.valueOf(code);
    }

    /**
     * The message of the player error dialog: a general text with the code of the error and, when
     * the player gave them, its two parameters.
     */
    public static String mappingErrorMessage(Context context, int code, int param1, int param2) {
        String errorCode = TranslateSimplyCode(code);
        if (param1 != 0 || param2 != 0) {
            errorCode = errorCode + "-" + param1 + "-" + param2;
        }
        if (context == null) {
            return errorCode;
        }
        return context.getString(R.string.player_error_message, errorCode);
    }
}
