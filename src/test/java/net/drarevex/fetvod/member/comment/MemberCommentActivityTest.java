/*
 * Robolectric tests of the member community page and the comment and profile dialogs against the
 * API stub. Setup signs the member in and points the saved community URL at the stub. The call
 * helper then posts comments or follows straight through APIManager, so the stub holds data before
 * a page opens, and open starts MemberCommentActivity through its intent the way the app does.
 * Some tests register their own contexts on a stub front or on a bare HttpServer, hold the request
 * exchange open, and answer it only after the page or dialog is gone, to check that late or
 * failing answers are handled. Others rebind the last comment row to check that paging fetches the
 * next page only once.
 */
package net.drarevex.fetvod.member.comment;

import static net.drarevex.fetvod.detail.DetailPagesMainActivityTest.pointAppAtStubFront;
import static net.drarevex.fetvod.detail.DetailPagesMainActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.member.comment.fragment.MemberFansFragment;
import net.drarevex.fetvod.member.comment.fragment.MemberFollowingFragment;
import net.drarevex.fetvod.member.watched.MemberWatchedPageTest;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.sp.SharedPreferencesSetter;
import net.drarevex.fetvod.tool.intent.MemberCommentActivityIntent;
import net.drarevex.fetvod.tool.utils.Constant;
import net.drarevex.fetvod.object.UserCommentObject;
import net.drarevex.fetvod.ui.dialog.UserCommentDialog;
import net.drarevex.fetvod.ui.dialog.UserProfileEditDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import stubserver.ApiStub;

/**
 * A member's community page (profile, comments, follow) against the API stand-in, with the
 * community service pointed at it through the saved community_url.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberCommentActivityTest {

    /**
     * Set in setup; it is both the context that call passes to APIManager and the source of string
     * resources.
     */
    private Application context;

    /**
     * Constructing the anonymous APIManager is all this helper does to send the request; it then
     * polls until onSuccess or onError stores the response. Because both callbacks store it, the
     * caller gets a failing status back to assert on, instead of timing out.
     */
    private APIResponse call(int type, String path, APIParams params, HashMap<String, String> headers) throws InterruptedException {
        AtomicReference<APIResponse> result = new AtomicReference<>();
        new APIManager(context, type, path, params, 3, true, 60000, headers) {
            @Override
            public void onSuccess(APIResponse response) {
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
        return result.get();
    }

    @Before
    public void signInAgainstStub() throws Exception {
        // The member signs in before the community URL is saved, and every test then runs as that
        // signed-in member.
        context = RuntimeEnvironment.getApplication();
        MemberWatchedPageTest.signIn(context);
        SharedPreferencesSetter.setCommunityUrl(ApiStub.baseUrl());
    }

    @After
    public void stopStub() {
        // Constant.APP_VERSION is static and is reset so that the next test starts from 0.
        ApiStub.stop();
        Constant.APP_VERSION = 0;
    }

    /**
     * The page is opened through MemberCommentActivityIntent from a plain host, so its extras are
     * exactly what the intent builds. An empty id opens the member's own page.
     */
    private MemberCommentActivity open(String memberId) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new MemberCommentActivityIntent(memberId).go(host);
        Intent started = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(MemberCommentActivity.class, started).setup().get();
    }

    /**
     * The helper assumes that the view under id is a TextView; any other view fails with a
     * ClassCastException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The member's own page lists the comment they wrote; on another member's page the follow
     * button follows (fans 0 -> 1) and the stand-in keeps it when the page opens again.
     */
    @Test
    public void profileShowsCommentsAndFollowIsKept() throws Exception {
        // As the detail page's comment dialog posts it; no cToken yet: the 401 fetches one and replays.
        HashMap<String, String> header = new HashMap<>();
        header.put("Content-Type", "application/x-www-form-urlencoded;");
        header.put("Authorization", SharedPreferencesGetter.getCToken());
        // Content type 5 and this comment for title 1001, with a score of 4, create the single
        // comment that the own page lists below.
        APIResponse posted = call(5, "https://comments.example/memberComment/update",
                new APIParams().setUpdateCDSMemberCommentParam(1001, 1, "晨光列車", "/poster/1001.png", 4, 0L, "好看的火車片", false), header);
        assertEquals(200, posted.getStatus());

        // The drawer opens one's own page with an empty member id.
        MemberCommentActivity own = open("");
        // The name changes to "member" only once the profile answer has arrived, and the counts
        // and list are checked after that.
        waitFor(() -> "member".equals(text(own, R.id.memberNameView)));
        assertEquals("1", text(own, R.id.commentCountView));
        // The follow button is hidden on the member's own page and shown only on another member's
        // page.
        assertEquals(View.GONE, own.findViewById(R.id.followingBtn).getVisibility());
        RecyclerView comments = own.findViewById(R.id.commentView);
        waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getItemCount() == 1);
        // The exact measure and layout create the row views that getChildAt(0) reads; without them
        // the list may have no children.
        comments.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        comments.layout(0, 0, 1080, 2000);
        assertEquals("晨光列車", ((TextView) comments.getChildAt(0).findViewById(R.id.displayNameView)).getText().toString());
        assertEquals("好看的火車片", ((TextView) comments.getChildAt(0).findViewById(R.id.textContentView)).getText().toString());

        MemberCommentActivity other = open("M0002");
        Button follow = other.findViewById(R.id.followingBtn);
        waitFor(() -> "訪客".equals(text(other, R.id.memberNameView)));
        assertEquals(View.VISIBLE, follow.getVisibility());
        // Before the click the button shows the not-yet-following text, and the fans count is 0.
        assertEquals(context.getString(R.string.member_comment_unfollowing), follow.getText().toString());
        assertEquals("0", text(other, R.id.fansCountView));
        follow.performClick();
        // After the click the button shows the following text and the count reads 1, matching the
        // fans 0 -> 1 change.
        waitFor(() -> context.getString(R.string.member_comment_following).equals(follow.getText().toString()));
        assertEquals("1", text(other, R.id.fansCountView));

        // A fresh page for the same member proves the follow was kept by the stub and not only by
        // the first page's state.
        MemberCommentActivity again = open("M0002");
        Button followAgain = again.findViewById(R.id.followingBtn);
        waitFor(() -> "訪客".equals(text(again, R.id.memberNameView)));
        assertEquals("1", text(again, R.id.fansCountView));
        assertEquals(context.getString(R.string.member_comment_following), followAgain.getText().toString());
    }

    /** Eleven comments (pages of ten): binding the last row twice before the next page answers fetches it once. */
    @Test
    public void lastRowBoundTwiceFetchesNextPageOnce() throws Exception {
        // Eleven comments with pages of ten put 10 on the first page and 1 on the second.
        for (int id : new int[]{1001, 1002, 1003, 1004, 1005, 1006, 2001, 2002, 2003, 2004, 3001}) {
            HashMap<String, String> header = new HashMap<>();
            header.put("Content-Type", "application/x-www-form-urlencoded;");
            header.put("Authorization", SharedPreferencesGetter.getCToken());
            assertEquals(200, call(5, "https://comments.example/memberComment/update",
                    new APIParams().setUpdateCDSMemberCommentParam(id, 1, "", "", 4, 0L, "好看", false), header).getStatus());
        }
        MemberCommentActivity own = open("");
        RecyclerView comments = own.findViewById(R.id.commentView);
        waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getItemCount() == 10);
        // Each pass rebinds row 9, the last of the first ten, and lays the list out tall enough to
        // bind every row.
        for (int i = 0; i < 2; i++) {
            comments.getAdapter().notifyItemChanged(9);
            comments.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            comments.layout(0, 0, 1080, 20000);
        }
        waitFor(() -> comments.getAdapter().getItemCount() > 10);
        // The pause and idle let a duplicate page land before the count is taken. Exactly 11 means
        // 10 + 1; a second page fetched twice would show 12.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertEquals(11, comments.getAdapter().getItemCount());
    }

    /** The member leaves their page before its comment and following lists come back, empty: the app keeps running. */
    @Test
    public void leavingBeforeTheListsComeKeepsTheAppRunning() throws Exception {
        AtomicReference<HttpExchange> comments = new AtomicReference<>();
        AtomicReference<HttpExchange> following = new AtomicReference<>();
        HttpServer front = pointAppAtStubFront("-", "", false);
        // These handlers store the exchange without answering, so both requests stay open until
        // the test answers them after the page is destroyed.
        front.createContext("/apiv2/memberComment/list", comments::set);
        front.createContext("/apiv2/communityFollow/list", following::set);
        // The community URL is moved to the app's API path, so community requests reach this front
        // and its two holding contexts.
        SharedPreferencesSetter.setCommunityUrl(Constant.API_PATH);
        try {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            new MemberCommentActivityIntent("").go(host);
            ActivityController<MemberCommentActivity> page = Robolectric.buildActivity(MemberCommentActivity.class,
                    shadowOf(host).getNextStartedActivity()).setup();
            waitFor(() -> comments.get() != null && following.get() != null);
            // The profile and the fans tab have their answers first.
            waitFor(() -> "member".equals(text(page.get(), R.id.memberNameView)));
            // The fans tab is done once it shows either its empty text or an adapter, so the page
            // is destroyed only after that tab has settled.
            for (Fragment tab : page.get().getSupportFragmentManager().getFragments()) {
                if (tab instanceof MemberFansFragment) {
                    View view = tab.getView();
                    waitFor(() -> view.findViewById(R.id.emptyTextView).getVisibility() == View.VISIBLE
                            || ((RecyclerView) view.findViewById(R.id.fansRecyclerView)).getAdapter() != null);
                }
            }
            // The page is fully destroyed before any answer, so the two list answers below reach
            // callbacks of a screen that is gone.
            page.pause().stop().destroy();

            answer(comments.get(), "{\"status\":200,\"code\":0,\"message\":\"OK\",\"data\":{\"count\":0,\"commentList\":[]}}");
            answer(following.get(), "{\"status\":200,\"code\":0,\"message\":\"OK\",\"data\":{\"count\":0,\"followlist\":[]}}");
            // The main looper is idled for 1.5 seconds so the late answers' callbacks run; the
            // test passes if none of them throws.
            long settle = System.currentTimeMillis() + 1500;
            while (System.currentTimeMillis() < settle) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }
        } finally {
            front.stop(0);
        }
    }

    /** The member unfollows someone on their following tab and leaves before the change fails: the app keeps running. */
    @Test
    public void leavingBeforeAFollowChangeFailsKeepsTheAppRunning() throws Exception {
        HashMap<String, String> header = new HashMap<>();
        header.put("Content-Type", "application/x-www-form-urlencoded;");
        header.put("Authorization", SharedPreferencesGetter.getCToken());
        // This follow is sent first through the stub, so the following tab below lists one member;
        // its response is not checked.
        call(5, "https://social-api.example/communityFollow/update", new APIParams().setCommunityFollowUpdateParam("M0002", true), header);
        AtomicReference<HttpExchange> update = new AtomicReference<>();
        HttpServer front = pointAppAtStubFront("-", "", false);
        // The update request is held, so its failure can be delivered after the page is gone.
        front.createContext("/apiv2/communityFollow/update", update::set);
        SharedPreferencesSetter.setCommunityUrl(Constant.API_PATH);
        try {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            new MemberCommentActivityIntent("").go(host);
            ActivityController<MemberCommentActivity> page = Robolectric.buildActivity(MemberCommentActivity.class,
                    shadowOf(host).getNextStartedActivity()).setup();
            for (Fragment tab : page.get().getSupportFragmentManager().getFragments()) {
                if (tab instanceof MemberFollowingFragment) {
                    RecyclerView following = tab.getView().findViewById(R.id.fansRecyclerView);
                    waitFor(() -> following.getAdapter() != null && following.getAdapter().getItemCount() == 1);
                    following.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
                    following.layout(0, 0, 1080, 2000);
                    // Tapping the row's button in the following tab sends the unfollow request to
                    // the held update context.
                    following.getChildAt(0).findViewById(R.id.followingBtn).performClick();
                }
            }
            waitFor(() -> update.get() != null);
            // The page is destroyed only once the update request has arrived and is still
            // unanswered.
            page.pause().stop().destroy();

            // The HTTP status is 200, but the body carries status 500 with code 9001, and that
            // body is what reports the failure.
            answer(update.get(), "{\"status\":500,\"code\":9001,\"message\":\"busy\",\"data\":{}}");
            long settle = System.currentTimeMillis() + 1500;
            while (System.currentTimeMillis() < settle) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }
        } finally {
            front.stop(0);
        }
    }

    /**
     * Sends the given JSON with HTTP 200 and the exact body length, then closes the exchange.
     * Unlike the record-page helper, it sets no Content-Type header.
     */
    private static void answer(HttpExchange ex, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    /** The detail page's comment dialog sends nothing unrated: not when empty, nor with only text and a spoiler mark. */
    @Test
    public void unratedCommentCannotBeSent() throws Exception {
        // The dialog is hosted on a bare FragmentActivity, so the test checks the dialog alone,
        // without the detail page.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // As DetailMovieMainFragment fills the comment object of a watched title and opens the dialog.
        UserCommentObject comment = new UserCommentObject();
        comment.setContentId(1001);
        comment.setContentType(1);
        // No score is set on this comment, which is what keeps it unrated.
        comment.setHasFinalPlayList(true);
        comment.setChineseName("晨光列車");
        UserCommentDialog dialog = UserCommentDialog.newInstance(comment).setDialogEventListener(new UserCommentDialog.UserCommentDialogEventListener() {
            @Override
            public void onCommit(UserCommentDialog d) {
            }

            @Override
            public void onCancel(UserCommentDialog d) {
            }

            @Override
            public void onDismiss() {
            }

            @Override
            public void onDialogSuccess(UserCommentDialog d, float score, boolean isNullComment) {
            }

            @Override
            public void onDialogFailure(UserCommentDialog d, int errorCode, String message) {
            }
        });
        dialog.show(host.getSupportFragmentManager(), UserCommentDialog.TAG);
        waitFor(() -> dialog.getDialog() != null && dialog.getDialog().findViewById(R.id.commitButton) != null);

        Button commit = dialog.getDialog().findViewById(R.id.commitButton);
        // The commit button starts disabled while the comment has no score and no text.
        assertFalse(commit.isEnabled());
        ((EditText) dialog.getDialog().findViewById(R.id.commentView)).setText("好看的火車片");
        ((CheckBox) dialog.getDialog().findViewById(R.id.spoilerCheckBox)).setChecked(true);
        // Text and a spoiler mark are not enough; without a score, commit stays disabled.
        assertFalse(commit.isEnabled());
    }

    /** A rated comment is sent and the member cancels before the update fails: the app keeps running. */
    @Test
    public void updateFailingAfterCancelKeepsTheAppRunning() throws Exception {
        AtomicReference<HttpExchange> update = new AtomicReference<>();
        // A bare server on a free local port holds any request on "/", so the update can be failed
        // on cue.
        HttpServer community = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        community.createContext("/", update::set);
        community.start();
        SharedPreferencesSetter.setCommunityUrl("http://127.0.0.1:" + community.getAddress().getPort() + "/apiv2/");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UserCommentObject comment = new UserCommentObject();
        comment.setContentId(1001);
        comment.setContentType(1);
        comment.setHasFinalPlayList(true);
        // A score of 4 makes the comment rated, which is why commit is enabled below.
        comment.setScore(4);
        AtomicBoolean failed = new AtomicBoolean();
        UserCommentDialog dialog = UserCommentDialog.newInstance(comment).setDialogEventListener(new UserCommentDialog.UserCommentDialogEventListener() {
            @Override
            public void onCommit(UserCommentDialog d) {
            }

            @Override
            public void onCancel(UserCommentDialog d) {
                // Cancelling dismisses the dialog here, so the failure that arrives later reaches
                // a dialog that is already closed.
                d.dismiss();
            }

            @Override
            public void onDismiss() {
            }

            @Override
            public void onDialogSuccess(UserCommentDialog d, float score, boolean isNullComment) {
            }

            @Override
            public void onDialogFailure(UserCommentDialog d, int errorCode, String message) {
                failed.set(true);
            }
        });
        dialog.show(host.getSupportFragmentManager(), UserCommentDialog.TAG);
        waitFor(() -> dialog.getDialog() != null && dialog.getDialog().findViewById(R.id.commitButton) != null);
        Dialog shown = dialog.getDialog();
        ((EditText) shown.findViewById(R.id.commentView)).setText("好看的火車片");
        ((CheckBox) shown.findViewById(R.id.spoilerCheckBox)).setChecked(true);
        assertTrue(shown.findViewById(R.id.commitButton).isEnabled());
        // Commit and then cancel run back to back, so the dialog is dismissed while the update is
        // still in flight.
        shown.findViewById(R.id.commitButton).performClick();
        shown.findViewById(R.id.cancelButton).performClick();
        waitFor(() -> update.get() != null);
        ShadowLooper.idleMainLooper();
        // A 500 with length -1 sends no body, and the update fails.
        update.get().sendResponseHeaders(500, -1);
        update.get().close();
        // The test waits until onDialogFailure has run, then checks that no dialog fragment is
        // left under the tag.
        waitFor(failed::get);
        community.stop(0);
        assertNull(host.getSupportFragmentManager().findFragmentByTag(UserCommentDialog.TAG));
    }

    /** A comment dialog opened without a comment object closes itself instead of failing. */
    @Test
    public void commentDialogWithoutACommentClosesItself() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A null comment object is passed on purpose; the dialog must remove itself once the
        // looper idles.
        UserCommentDialog.newInstance(null).show(host.getSupportFragmentManager(), UserCommentDialog.TAG);
        ShadowLooper.idleMainLooper();
        assertNull(host.getSupportFragmentManager().findFragmentByTag(UserCommentDialog.TAG));
    }

    /** A rename on one's own page shows the name the stand-in saved, though the field changes while the request is on its way. */
    @Test
    public void renameShowsTheSavedNameNotALaterEdit() throws Exception {
        MemberCommentActivity own = open("");
        waitFor(() -> "member".equals(text(own, R.id.memberNameView)));
        own.findViewById(R.id.memberInfoLayout).performClick();
        // The edit dialog is looked up in the poll, because it is added through the fragment
        // manager after the click and is not there at once.
        AtomicReference<UserProfileEditDialog> edit = new AtomicReference<>();
        waitFor(() -> {
            edit.set((UserProfileEditDialog) own.getSupportFragmentManager().findFragmentByTag(UserProfileEditDialog.TAG));
            return edit.get() != null && edit.get().getDialog() != null;
        });
        EditText name = edit.get().getDialog().findViewById(R.id.userNameEditView);
        // "Rin" is committed, and then the field is changed to "Rinka" while the request is under
        // way.
        name.setText("Rin");
        edit.get().getDialog().findViewById(R.id.commitButton).performClick();
        name.setText("Rinka");

        // The name view changes only once the rename answer has come back, and it must show the
        // saved "Rin", not the later edit.
        waitFor(() -> !"member".equals(text(own, R.id.memberNameView)));
        assertEquals("Rin", text(own, R.id.memberNameView));
    }
}
