/*
 * Drives LiAdsHandler through preroll and content pool breaks with an AdConfig that Gson builds
 * from inline JSON, playing the player's part by calling addAdObject, onAdCompleted and onAdError
 * on the ads the handler hands out. The Listener stands in for the presenter: each ad to be played
 * arrives through onAdTracking, and the end of a preroll break arrives as onLiAdsJingleFinish.
 * Each test sets the config before any load call, then checks which ad ids were tracked, in what
 * order, and how often the break ended.
 */
package com.normedex.sdk.liad3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;
import com.normedex.sdk.liad3.obj.AdConfig;
import com.normedex.sdk.liad3.obj.AdObject2;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The preroll break as the presenter drives it: the handler picks the ads of the viewer's user
 * type, falls back to commercial and then house ads when an ad fails, and reports the end of the
 * break once every slot is used up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the SDK layer does not need the app's start-up
public class LiAdsHandlerTest {

    /**
     * Three elements: a1 is for Free users only, c1 and h1 for All; prerolls, comm_ad and house_ad
     * each hold one group of one element with sampling 1, so a failed preroll has exactly one
     * commercial and then one house ad to fall back on.
     */
    private static final String CONFIG = "{"
            + "\"elements\":{"
            + "\"a1\":{\"id\":\"a1\",\"schema\":\"ima\",\"media_type\":\"ima_video\",\"users\":\"Free\","
            + "\"data\":\"https://ads.example/tag\"},"
            + "\"c1\":{\"id\":\"c1\",\"schema\":\"ima\",\"media_type\":\"ima_video\",\"users\":\"All\","
            + "\"data\":\"https://ads.example/comm\"},"
            + "\"h1\":{\"id\":\"h1\",\"schema\":\"litv\",\"media_type\":\"video\",\"users\":\"All\","
            + "\"data\":\"house.mp4\"}},"
            + "\"prerolls\":{\"element_id\":[[\"a1\"]],\"adobj_sampling\":[1]},"
            + "\"comm_ad\":{\"element_id\":[[\"c1\"]],\"adobj_sampling\":[1]},"
            + "\"house_ad\":{\"element_id\":[[\"h1\"]],\"adobj_sampling\":[1]}}";

    /** A content pool break with one slot, as the presenter loads it in place of a midroll. */
    private static final String CONTENT_POOL_CONFIG = "{"
            + "\"elements\":{"
            + "\"p1\":{\"id\":\"p1\",\"schema\":\"ima\",\"media_type\":\"ima_video\",\"users\":\"All\","
            + "\"data\":\"https://ads.example/pool\"}},"
            + "\"content_pool\":{\"element_id\":[[\"p1\"]],\"adobj_sampling\":[1]}}";

    /** Records what the handler reports, as LiveChannelPresenter receives it. */
    private static class Listener implements LiAdsHandler.LiAdsListener {
        final List<AdObject2> tracked = new ArrayList<>();
        /**
         * The session passed with the most recent tracked ad; the first test checks that a
         * completed ad is recorded in it.
         */
        AdDataHolder flowSession;
        /**
         * Counts onLiAdsJingleFinish calls, which these tests read as the end of the preroll
         * break.
         */
        int prerollsFinished;

        @Override
        public void onAdTracking(@NotNull AdDataHolder flowSession, @NotNull AdObject2 adObject) {
            this.flowSession = flowSession;
            tracked.add(adObject);
        }

        @Override
        public void onLiAdsJingleFinish() {
            prerollsFinished++;
        }

        @Override
        public void onLiAdsMidRollFinish() {
        }

        @Override
        public void onLiAdsPostRollFinish() {
        }

        @Override
        public boolean canPlay(@NotNull String partObjType) {
            // Accepting every part type keeps the listener from filtering ads out, so only user
            // type and config decide what is tracked.
            return true;
        }

        @Override
        public void onLiAdsContentPoolFinish(@NotNull String msg) {
        }
    }

    private static LiAdsHandler handler(Listener listener) {
        // Each handler gets its own config parsed fresh from CONFIG.
        LiAdsHandler handler = new LiAdsHandler(listener);
        handler.setLiAds3DTO(new Gson().fromJson(CONFIG, AdConfig.class));
        return handler;
    }

    @Test
    public void freeViewerGetsThePrerollAndTheBreakEndsWhenItCompletes() {
        Listener listener = new Listener();
        LiAdsHandler handler = handler(listener);

        // true is the free-viewer case here, so a1, limited to Free, is eligible.
        handler.loadPrerolls(true);

        assertEquals(1, listener.tracked.size());
        AdObject2 ad = listener.tracked.get(0);
        assertEquals("a1", ad.getAdId());
        // The first ad of the break carries sort order 1.
        assertEquals(1, ad.sortOrder);
        // Loading alone does not end the break; it ends only after the tracked ad completes.
        assertEquals(0, listener.prerollsFinished);

        handler.addAdObject(ad);
        // The ad is reported as added and then completed, as the player would; with the single
        // slot used up, no further ad is tracked and the break ends exactly once.
        handler.onAdCompleted(ad);

        assertTrue(listener.flowSession.getAds().contains(ad));
        assertEquals(1, listener.tracked.size());
        assertEquals(1, listener.prerollsFinished);
    }

    @Test
    public void payingViewerSkipsTheFreeOnlyPreroll() {
        Listener listener = new Listener();

        handler(listener).loadPrerolls(false);

        // With a1 limited to Free and no other preroll group, nothing is tracked and the break
        // ends within the loadPrerolls call itself.
        assertEquals(0, listener.tracked.size());
        assertEquals(1, listener.prerollsFinished);
    }

    @Test
    public void payingViewerGetsTheAllUsersPrerollWhenSamplingAsksForMoreGroups() {
        Listener listener = new Listener();
        LiAdsHandler handler = new LiAdsHandler(listener);
        // two preroll groups are sampled, but the free-only one is left out for a paying viewer
        handler.setLiAds3DTO(new Gson().fromJson(CONFIG.replace(
                "\"prerolls\":{\"element_id\":[[\"a1\"]],\"adobj_sampling\":[1]}",
                "\"prerolls\":{\"element_id\":[[\"a1\"],[\"c1\"]],\"element_sampling\":2,"
                        + "\"adobj_sampling\":[1,1]}"), AdConfig.class));

        // element_sampling 2 asks for both groups; for a paying viewer a1 is dropped and c1, open
        // to All, is the only ad tracked.
        handler.loadPrerolls(false);

        assertEquals(1, listener.tracked.size());
        assertEquals("c1", listener.tracked.get(0).getAdId());
    }

    @Test
    public void contentPoolPlaysTheAdOfItsFirstSlot() {
        Listener listener = new Listener();
        LiAdsHandler handler = new LiAdsHandler(listener);
        handler.setLiAds3DTO(new Gson().fromJson(CONTENT_POOL_CONFIG, AdConfig.class));

        // The content pool's single slot yields its one element, p1.
        handler.loadContentPool(true, true);

        assertEquals(1, listener.tracked.size());
        assertEquals("p1", listener.tracked.get(0).getAdId());
    }

    @Test
    public void failedPrerollFallsBackToCommercialThenHouseAd() {
        Listener listener = new Listener();
        LiAdsHandler handler = handler(listener);

        handler.loadPrerolls(true);
        // An error on the preroll makes the handler track the comm_ad element next.
        handler.onAdError("1009", "no ad", listener.tracked.get(0));
        assertEquals("c1", listener.tracked.get(1).getAdId());

        handler.onAdError("1009", "no ad", listener.tracked.get(1));
        AdObject2 houseAd = listener.tracked.get(2);
        assertEquals("h1", houseAd.getAdId());
        // The fallback ad carries the house_ad subtype, and two failures in a row still have not
        // ended the break.
        assertEquals("house_ad", houseAd.getSubType());
        assertEquals(0, listener.prerollsFinished);

        handler.onAdCompleted(houseAd);

        // Completing the house ad ends the break without a fourth ad: a1, c1 and h1 were each
        // tracked once.
        assertEquals(3, listener.tracked.size());
        assertEquals(1, listener.prerollsFinished);
    }
}
