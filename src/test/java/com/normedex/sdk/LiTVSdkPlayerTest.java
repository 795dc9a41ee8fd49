package com.normedex.sdk;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The TV tab's player as the app holds it: the scale button of the player's controller asks the
 * app for the full screen while the small screen is shown, and for the small screen once the
 * player is in full screen; the login card's button asks the app to open the login.
 */
@RunWith(RobolectricTestRunner.class)
public class LiTVSdkPlayerTest {

    private LiTVSdkPlayer player;
    private final List<Integer> events = new ArrayList<>();

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        AppConfig.getInstance().init(context);
        player = new LiTVSdkPlayer(context);
        player.setOnSdkEventListener(event -> events.add(event.eventType));
    }

    @Test
    public void theScaleButtonAsksForTheOtherScreenSize() {
        View scale = player.findViewById(R.id.litv_widget_player_media_controller_scale);

        scale.performClick();
        player.requestFullScreen();
        scale.performClick();

        assertEquals(Arrays.asList(
                LiTVSdkPlayer.SdkEvent.EVENT_TYPE_CLICK_FULL_SCREEN_BTN,
                LiTVSdkPlayer.SdkEvent.EVENT_TYPE_CLICK_SMALL_SCREEN_BTN), events);
    }

    @Test
    public void theLoginCardAsksTheAppToOpenTheLogin() {
        player.showLoginCard();
        player.findViewById(R.id.litv_widget_player_message_card_view_click_btn).performClick();

        assertEquals(Collections.singletonList(LiTVSdkPlayer.SdkEvent.EVENT_TYPE_CLICK_LOGIN), events);
    }
}
