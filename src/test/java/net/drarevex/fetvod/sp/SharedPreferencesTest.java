package net.drarevex.fetvod.sp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.tool.utils.Constant;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The preferences as AppController's start-up uses them: first-run defaults and the saved API
 * URL that picks the environment; and the stored-flag rules that the getters apply.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesTest {

    @After
    public void restore() {
        Constant.APP_VERSION = 0;
        Constant.API_PATH = "https://api.video.example/apiv2/";
    }

    @Test
    public void firstStartSavesDefaultsAndProductionApiUrl() {
        assertTrue(SharedPreferencesGetter.getDefault());
        assertEquals("default", SharedPreferencesGetter.getScope());
        assertEquals("0000", SharedPreferencesGetter.getAdultLockPassWord());
        assertEquals(Constant.API_PATH, SharedPreferencesGetter.getApiUrl());
    }

    @Test
    public void savedStagingUrlChoosesEnvironmentOnStart() {
        Constant.APP_VERSION = 1;
        SharedPreferencesSetter.setApiUrl("http://api-s2.vod.example/apiv2/");
        AppController.getInstance().onCreate();

        assertEquals("https://api-s2.vod.example/apiv2/", Constant.API_PATH);
        assertEquals(2, Constant.APP_VERSION);
        // an unknown saved URL falls back to the UAT environment
        SharedPreferencesSetter.setApiUrl("https://elsewhere.example/apiv2/");
        AppController.getInstance().onCreate();
        assertEquals(3, Constant.APP_VERSION);
    }

    @Test
    public void flagRules() {
        // auto play: unset is on from Android 11 (SDK 35 here), a stored 0 turns it off
        assertTrue(SharedPreferencesGetter.getAutoPlayEnableUser());
        SharedPreferencesSetter.setAutoPlayEnableUser(0);
        assertFalse(SharedPreferencesGetter.getAutoPlayEnableUser());
        assertTrue(SharedPreferencesGetter.getAutoPlayEnableSys());
        SharedPreferencesSetter.setAutoPlayEnableSys(0);
        assertFalse(SharedPreferencesGetter.getAutoPlayEnableSys());

        // the TNPS block counts only when it is exactly 1
        assertFalse(SharedPreferencesGetter.isRemindTNPSBlock());
        SharedPreferencesSetter.setRemindTNPSBlock(1);
        assertTrue(SharedPreferencesGetter.isRemindTNPSBlock());
    }
}
