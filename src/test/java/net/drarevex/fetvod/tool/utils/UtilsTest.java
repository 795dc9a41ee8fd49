/*
 * Calls static Utils helpers with fixed inputs and compares their outputs. The programme-time
 * cases build their strings from the current clock in the same pattern the helpers parse, so they
 * hold whenever the test runs. restore sets the static wDRM flag back to true after each test
 * because the DRM test switches it off.
 */
package net.drarevex.fetvod.tool.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.sp.SharedPreferencesSetter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The rules in Utils that the live-channel, purchase, reminder and player jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    /**
     * Pattern of the programme times passed to the helpers; Locale.US keeps the digits ASCII
     * whatever the default locale is.
     */
    private static final SimpleDateFormat PROGRAM = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);

    /**
     * Formats now plus an offset, e.g. at(-3600000) is the time one hour ago, so each case sits
     * clearly before or after the present.
     */
    private static String at(long offsetMillis) {
        return PROGRAM.format(new Date(System.currentTimeMillis() + offsetMillis));
    }

    @After
    public void restore() {
        AppConfiguration.setwDRM(true);
    }

    @Test
    public void remindLoginTime() {
        assertEquals(-1, Utils.getRemindLoginTimeMilliSec("-1"));
        assertEquals(-1, Utils.getRemindLoginTimeMilliSec(""));
        // "0" gives -2, distinct from the -1 for "-1" or an empty string; positive minutes convert
        // to milliseconds, so "5" becomes 5 × 60 × 1000 = 300000.
        assertEquals(-2, Utils.getRemindLoginTimeMilliSec("0"));
        assertEquals(5 * 60 * 1000, Utils.getRemindLoginTimeMilliSec("5"));
    }

    @Test
    public void programTimes() {
        long hour = 3600 * 1000L;
        assertTrue(Utils.isCurrentProgram(at(-hour), at(hour)));
        assertFalse(Utils.isCurrentProgram(at(hour), at(2 * hour)));
        assertTrue(Utils.isNewProgram(at(hour), at(2 * hour)));
        assertFalse(Utils.isNewProgram(at(-2 * hour), at(-hour)));
        // An unparseable hour and a non-date give false rather than an exception.
        assertFalse(Utils.isNewProgram("2024/01/01 25:61:00", "bad"));

        // A time one minute ahead passes and one three minutes ahead does not, so the cut-off lies
        // between the two.
        assertTrue(Utils.compareTheTime(at(60 * 1000)));
        assertFalse(Utils.compareTheTime(at(3 * 60 * 1000)));
    }

    @Test
    public void detailWebPageByContentType() {
        assertEquals("https://video.streaming.example/m/movie/detail/12", Utils.getDetailWebViewURL(1, 12));
        assertEquals("https://video.streaming.example/m/drama/detail/7", Utils.getDetailWebViewURL(2, 7));
        assertEquals("", Utils.getDetailWebViewURL(9, 7));
    }

    @Test
    public void ratingReminderIsRecordedWhenShownAndRespectsAlreadyRated() {
        // A false argument reports true but records nothing, leaving the stored date at -1. The
        // first true call reports true and records the reminder, so the second true call reports
        // false.
        assertTrue(Utils.isNeedRemindRating(false));
        assertEquals(-1, SharedPreferencesGetter.getRemindRatingDateTime());
        assertTrue(Utils.isNeedRemindRating(true));
        assertFalse(Utils.isNeedRemindRating(true));

        // Even with the date cleared, an already-rated flag stops the reminder.
        SharedPreferencesSetter.setRemindDateTime(-1);
        SharedPreferencesSetter.setCheckRemindRating(true);
        assertFalse(Utils.isNeedRemindRating(false));
    }

    @Test
    public void drmTypeFollowsServerFlagsAndUserChoice() {
        AppConfiguration.setwDRM(true);
        // With wDRM on the result is 8 whatever type is stored, 16 included; with it off, a stored
        // 2 is returned as is, but a stored 8 gives 4.
        assertEquals(8, Utils.getDrmByFridayRule());
        SharedPreferencesSetter.setDrmType(16);
        assertEquals(8, Utils.getDrmByFridayRule());

        AppConfiguration.setwDRM(false);
        SharedPreferencesSetter.setDrmType(2);
        assertEquals(2, Utils.getDrmByFridayRule());
        SharedPreferencesSetter.setDrmType(8);
        assertEquals(4, Utils.getDrmByFridayRule());
    }

    @Test
    public void conversions() {
        // Surrounding spaces are trimmed, a non-number gives -1, and isNumeric rejects a minus
        // sign.
        assertEquals(-1, Utils.safeStrToInt("x1"));
        assertEquals(12, Utils.safeStrToInt(" 12 "));
        assertFalse(Utils.isNumeric("-1"));
        // Under an hour the format is mm:ss (65 s gives 01:05); from an hour on it is h:mm:ss.
        assertEquals("01:05", Utils.generateTime(65 * 1000));
        assertEquals("1:00:00", Utils.generateTime(3600 * 1000));
        assertEquals("zho", Utils.mappingLanguageCode("zh-TW"));
        assertEquals(Utils.mappingLanguageCode("eng"), Utils.mappingLanguageCode("en"));
        // The iu query value is returned URL-decoded, %2F becoming /.
        assertEquals("/123/app/banner", Utils.findIUParameter("https://ads.example/gampad/ads?sz=640x480&iu=%2F123%2Fapp%2Fbanner&env=vp"));
        assertNull(Utils.getSubtitleColor("https://cdn.example/sub.vtt"));
        // A URL without colour parameters gives null; otherwise the array holds background colour,
        // background alpha, font colour and font alpha. Each colour is read as opaque ARGB and
        // cast to int, so 0xFF000000 is negative once widened to long.
        assertArrayEquals(new long[]{(int) 0xFF000000, 128, (int) 0xFFFFFFFF, 255},
                Utils.getSubtitleColor("https://cdn.example/sub.vtt?bgColor=000000&bgAlpha=128&fontColor=FFFFFF&fontAlpha=255"));
    }
}
