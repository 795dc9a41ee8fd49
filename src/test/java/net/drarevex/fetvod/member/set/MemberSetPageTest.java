package net.drarevex.fetvod.member.set;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.member.MemberDetailActivity;
import net.drarevex.fetvod.member.main.MemberDrawerView;
import net.drarevex.fetvod.sp.SharedPreferencesSetter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The member settings ("設定") as the member drawer opens them: a choice made on one of its
 * detail screens shows on the settings row when the member comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberSetPageTest {

    /** The rows of this kind under this view, in order. */
    private static List<MemberSetListTextItem> items(View view) {
        List<MemberSetListTextItem> out = new ArrayList<>();
        if (view instanceof MemberSetListTextItem) {
            out.add((MemberSetListTextItem) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.addAll(items(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /** Standard download quality, changed to the higher one: the settings row names the higher one. */
    @Test
    public void downloadQualityChosenShowsOnTheSettingsRow() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferencesSetter.setDownloadProfile(480);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new MemberDrawerView(host).findViewById(R.id.contentSet).performClick();
        ActivityController<MemberDetailActivity> settings =
                Robolectric.buildActivity(MemberDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        MemberSetListTextItem row = settings.get().findViewById(R.id.downloadProfileView);
        assertEquals(app.getString(R.string.download_profile_default), row.getContent());

        row.performClick();
        Intent started = shadowOf(settings.get()).getNextStartedActivity();
        settings.pause().stop();
        ActivityController<MemberDetailActivity> quality = Robolectric.buildActivity(MemberDetailActivity.class, started).setup();
        List<MemberSetListTextItem> choices = items(quality.get().findViewById(R.id.fragment));
        assertEquals(2, choices.size());
        choices.get(1).performClick();
        quality.get().finish();
        quality.pause().stop().destroy();

        settings.restart().resume();
        assertEquals(app.getString(R.string.download_profile_high), row.getContent());
    }
}
