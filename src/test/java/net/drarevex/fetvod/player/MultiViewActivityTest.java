package net.drarevex.fetvod.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.fridayinterface.MultiViewInfo;
import net.drarevex.fetvod.fridayinterface.MultiViewMedia;
import net.drarevex.fetvod.fridayinterface.MultiViewPlayConfiguration;
import net.drarevex.fetvod.sp.SharedPreferencesSetter;
import net.drarevex.fetvod.tool.utils.Constant;

import stubserver.ApiStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * Job: a multi-view title opens on its main angle with every angle in the side list, and a tap on a
 * side cell puts that angle on the main screen. (Playback itself starts only once the SDK licence
 * file voVidDec.dat is in the assets; it is not shipped, so the test stays before the players open.)
 */
@RunWith(RobolectricTestRunner.class)
public class MultiViewActivityTest {

    private String api;

    /** The screen asks the API for the title's sections: point the app at the API stand-in. */
    @Before
    public void pointAppAtStub() throws Exception {
        api = ApiStub.start(0);
        Constant.APP_VERSION = 3;
        Constant.API_PATH = api;
        SharedPreferencesSetter.setApiUrl(api);
        AppController.getInstance().getApiDomainManager().setFridayDomain(api);
    }

    @After
    public void stopStub() {
        ApiStub.stop();
        Constant.APP_VERSION = 0;
    }

    private String stream(int id) {
        return api.replace("/apiv2/", "/stream/" + id + ".m3u8");
    }


    /** The extras the member and detail screens put on the intent (see MediaTokenPlayIntent). */
    private Intent launchIntent() {
        Context context = RuntimeEnvironment.getApplication();
        MultiViewInfo info = new MultiViewInfo();
        info.setContentType(1);
        info.setChineseName("多視角演唱會");
        info.setStreamingType(2);
        info.setStreamingId(21);
        ArrayList<MultiViewMedia> scenes = new ArrayList<>();
        scenes.add(new MultiViewMedia(21, 2, stream(21), null));
        scenes.add(new MultiViewMedia(22, 2, stream(22), null));
        info.setMultiViewMediaArrayList(scenes);
        info.setMultiPortraitMediaArrayList(new ArrayList<MultiViewMedia>());
        // As PlayMultiViewIntent stores a streaming/get answer without subtitles.
        info.setSubtitleArrayList(new ArrayList<>());
        info.setHaveSubtitle(true);

        MultiViewPlayConfiguration config = new MultiViewPlayConfiguration();
        config.createDefaultConfig(context, info);
        config.setMainStreamingId(21);
        config.setMultiViewMode(1);

        Intent intent = new Intent(context, MultiViewActivity.class);
        intent.putExtra("KEY_O_MULTI_VIEW_INFO", info);
        intent.putExtra("KEY_B_IS_STOP_DOWNLOAD", false);
        intent.putExtra("KEY_O_MULTI_VIEW_CONFIG", config);
        return intent;
    }

    @Test
    public void opensOnTheMainAngleAndSwitchesAngleOnTap() {
        MultiViewActivity activity = Robolectric.buildActivity(MultiViewActivity.class, launchIntent()).setup().get();

        assertEquals("多視角演唱會", ((TextView) activity.findViewById(R.id.tv_title_multi)).getText().toString());
        ViewGroup mainArea = activity.findViewById(R.id.layout_multi_main_area);
        ViewGroup sideList = activity.findViewById(R.id.layout_multi_sub);
        assertEquals(2, sideList.getChildCount());
        FDPlayerView first = (FDPlayerView) mainArea.getChildAt(0);
        assertEquals(0, first.getId());
        // onResume resumes the players unless the user paused: pause shows and play is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_multi_play).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_multi_pause).getVisibility());

        sideList.getChildAt(1).performClick();

        FDPlayerView second = (FDPlayerView) mainArea.getChildAt(0);
        assertEquals(1, second.getId());
        assertSame(first, ((ViewGroup) sideList.getChildAt(0)).getChildAt(0));
    }
}
