package net.drarevex.fetvod.member.watched;

import static net.drarevex.fetvod.detail.DetailPagesMainActivityTest.pointAppAtStub;
import static net.drarevex.fetvod.detail.DetailPagesMainActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.member.MemberDetailActivity;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.sp.SharedPreferencesSetter;
import net.drarevex.fetvod.tool.intent.MemberDetailActivityIntent;
import net.drarevex.fetvod.tool.utils.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ApiStub;

/**
 * The member centre's watch history ("觀看紀錄") as the member tab opens it, against the API
 * stand-in: what the player reported with play/update comes back from play/list, newest first.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberWatchedPageTest {

    private Application context;

    private void call(String path, APIParams params) throws InterruptedException {
        call(context, path, params);
    }

    /** Sends one main-API call the way the screens do and waits for its answer. */
    public static void call(Application context, String path, APIParams params) throws InterruptedException {
        AtomicReference<APIResponse> result = new AtomicReference<>();
        new APIManager(context, 1, path, params) {
            @Override
            public void onSuccess(APIResponse response) {
                if (path.equals("member/loginv2")) {
                    SharedPreferencesSetter.setScope(response.getJsonData().optString("scope"));
                    SharedPreferencesSetter.setFetToken(response.getJsonData().optString("fetToken"));
                    SharedPreferencesSetter.setUID(response.getJsonData().optString("uid"));
                }
                result.set(response);
            }

            @Override
            public void onError(APIResponse response) {
                result.set(response);
            }

            @Override
            public void onFinish(APIResponse response) {
            }
        };
        waitFor(() -> result.get() != null);
    }

    @Before
    public void signInAgainstStub() throws Exception {
        context = RuntimeEnvironment.getApplication();
        signIn(context);
    }

    /** Points the app at a started API stand-in and signs member M0001 in, as the log-in page does. */
    public static void signIn(Application context) throws Exception {
        pointAppAtStub(context);
        // As LoginWebViewActivity does with the code of the sign-in page.
        String bearer = SharedPreferencesGetter.getToken().substring(7);
        call(context, "member/loginv2", new APIParams().setMemberLoginParam(bearer, "code", "0", "verifier", "app:/callback"));
        assertEquals("member", SharedPreferencesGetter.getScope());
    }

    @After
    public void stopStub() {
        ApiStub.stop();
        Constant.APP_VERSION = 0;
    }

    /**
     * Two titles watched (a movie for 10 minutes, then episode 2 of a drama for 5): the "all" tab
     * lists the drama first; a drama row names the episode before the minutes, a movie row only
     * the minutes.
     */
    @Test
    public void historyListsWhatWasWatchedNewestFirst() throws Exception {
        // As the player reports the position when it closes.
        call("play/update", new APIParams().setPlayUpdateParam(1001, 1, 100101, 600, 0));
        call("play/update", new APIParams().setPlayUpdateParam(2001, 2, 200102, 300, 0));

        // The member tab opens the page from its activity.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new MemberDetailActivityIntent(MemberDetailActivity.MEMBER_WATCHED, 14).go(host);
        Intent started = shadowOf(host).getNextStartedActivity();
        MemberDetailActivity activity = Robolectric.buildActivity(MemberDetailActivity.class, started).setup().get();

        AtomicReference<RecyclerView> list = new AtomicReference<>();
        waitFor(() -> {
            RecyclerView shown = findShownList(activity.findViewById(R.id.fragment));
            list.set(shown);
            return shown != null && shown.getAdapter() != null && shown.getAdapter().getItemCount() == 2;
        });
        RecyclerView history = list.get();
        history.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        history.layout(0, 0, 1080, 5000);
        List<String> names = new ArrayList<>();
        List<String> descriptions = new ArrayList<>();
        for (int i = 0; i < history.getChildCount(); i++) {
            names.add(((TextView) history.getChildAt(i).findViewById(R.id.textName)).getText().toString());
            descriptions.add(((TextView) history.getChildAt(i).findViewById(R.id.textDesc)).getText().toString());
        }
        assertEquals(List.of("港口之家", "晨光列車"), names);
        assertEquals(context.getString(R.string.member_watched_episode_input, "2") + "/5分鐘", descriptions.get(0));
        assertEquals("10分鐘", descriptions.get(1));
    }

    /** The first history list with an adapter inside the page (the selected tab's list). */
    private static RecyclerView findShownList(View view) {
        if (view instanceof RecyclerView && view.getId() == R.id.recyclerView
                && ((RecyclerView) view).getAdapter() != null && view.isShown()) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findShownList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
