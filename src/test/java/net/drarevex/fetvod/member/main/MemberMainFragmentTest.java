/*
 * Runs the member tab, MemberMainFragment, in a Robolectric host against ApiStub, with a member
 * already signed in by setUp. Each test opens the tab with openTab, taps a view with tap to build
 * the screen it starts, finds the view on the visible page with shown, and polls with waitFor
 * until the asynchronous answers have landed. The tests share the stored tokens, UID, scope and
 * script URL in the app's preferences, as well as ApiStub's recorded requests; tearDown undoes the
 * script URL, stops ApiStub and resets Constant.APP_VERSION. Sign-in has to come before the
 * fragment is created, so that the tab starts in the signed-in state.
 */
package net.drarevex.fetvod.member.main;

import static net.drarevex.fetvod.detail.DetailPagesMainActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.member.LogoutWebViewActivity;
import net.drarevex.fetvod.member.MemberDetailActivity;
import net.drarevex.fetvod.member.group.MemberInviteActivity;
import net.drarevex.fetvod.member.helpCenter.issueReport.IssueReportActivity;
import net.drarevex.fetvod.member.helpCenter.wishPool.WishPoolActivity;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.sp.SharedPreferencesSetter;
import net.drarevex.fetvod.tool.utils.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.ApiStub;

/**
 * The member tab against the API stand-in: its bookings page, the family group, the wish pool and
 * issue report, and logging out. The sign-out page belongs to the sign-in service: the test plays
 * only its answer (301, signed out) and checks what the tab does.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberMainFragmentTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        // Uses Robolectric's application so that preferences written by signIn are the ones the
        // tab reads.
        app = RuntimeEnvironment.getApplication();
        // The member signs in as LoginWebViewActivity does with the sign-in page's code.
        net.drarevex.fetvod.member.watched.MemberWatchedPageTest.signIn(app);
        // A device starts the manifest's providers with the app; the tab uses the Facebook SDK.
        Robolectric.setupContentProvider(com.facebook.internal.FacebookInitProvider.class);
    }

    @After
    public void tearDown() {
        // The wish and report tests point the script URL at ApiStub; clearing it keeps that
        // address from leaking into a later test.
        SharedPreferencesSetter.setScriptUrl("");
        // Stops the server that signIn started, so that each test begins with its own ApiStub
        // state.
        ApiStub.stop();
        // Static field, so it would otherwise keep its value across tests in the same sandbox.
        Constant.APP_VERSION = 0;
    }

    /** The member tab as MainActivity shows it. */
    private MemberMainFragment openTab() {
        // A plain FragmentActivity is enough to host the tab; its content view takes the fragment.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MemberMainFragment fragment = new MemberMainFragment();
        // commitNow attaches the fragment and creates its view synchronously, so getView() is
        // non-null as soon as this returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Marks the fragment as the page the user sees, as a pager would do for its current page.
        fragment.setUserVisibleHint(true);
        return fragment;
    }

    /** Taps this view of the tab and opens the screen it starts. */
    private static <T extends android.app.Activity> T tap(MemberMainFragment tab, int id, Class<T> screen) {
        tab.getView().findViewById(id).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so a later tap reads
        // only its own intent.
        Intent started = shadowOf(tab.getActivity()).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // Builds the screen from the started intent itself, so every extra the tab put on it
        // reaches the new activity.
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    /** The first view under this one with the id that shows (a page of the pager). */
    private static View shown(View view, int id) {
        // isShown needs this view and every ancestor to be visible, so a match inside a hidden
        // page is passed over.
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        // Depth-first and pre-order; the instanceof check ends the loop at once for leaf views,
        // which have no children.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        // Null when no shown view has the id; callers poll until the result is non-null.
        return null;
    }

    /** Two coming titles booked: the tab counts 2, and the bookings page lists the film under its films. */
    @Test
    public void bookedTitlesAreCountedAndListed() throws Exception {
        // Books two titles through the API before the tab opens, so the count the tab loads
        // already includes both.
        net.drarevex.fetvod.member.watched.MemberWatchedPageTest.call(app, "content/booking", new APIParams().setContentBookingParam(1004, 1, 1));
        net.drarevex.fetvod.member.watched.MemberWatchedPageTest.call(app, "content/booking", new APIParams().setContentBookingParam(3002, 3, 1));
        MemberMainFragment tab = openTab();
        TextView count = tab.getView().findViewById(R.id.bookNumView);
        // The count arrives asynchronously, so this polls until the text reads exactly "2".
        waitFor(() -> "2".contentEquals(count.getText()));

        MemberDetailActivity page = tap(tab, R.id.bookingLayout, MemberDetailActivity.class);
        AtomicReference<androidx.recyclerview.widget.RecyclerView> list = new AtomicReference<>();
        waitFor(() -> {
            // The page's recycler is found again on every poll, because the pager may create it
            // only after the data arrives.
            list.set((androidx.recyclerview.widget.RecyclerView) shown(page.findViewById(R.id.fragment), R.id.recyclerView));
            return list.get() != null && list.get().getAdapter() != null && list.get().getAdapter().getItemCount() == 1;
        });
        // A RecyclerView creates its row views only on layout, so without this measure and layout
        // getChildAt(0) would be null.
        list.get().measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.get().layout(0, 0, 1080, 4000);
        assertEquals("第七個房間", ((TextView) list.get().getChildAt(0).findViewById(R.id.textName)).getText().toString());
    }

    /** A booking cancelled while the connection is gone stays listed once the page takes touches again. */
    @Test
    public void bookingCancelledOfflineStaysListed() throws Exception {
        net.drarevex.fetvod.member.watched.MemberWatchedPageTest.call(app, "content/booking", new APIParams().setContentBookingParam(1004, 1, 1));
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // Opens the bookings page directly, the same way the tab's intent does, without going
        // through the tab.
        new net.drarevex.fetvod.tool.intent.MemberDetailActivityIntent(MemberDetailActivity.MEMBER_BOOKING, 14).go(host);
        MemberDetailActivity page = Robolectric.buildActivity(MemberDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        AtomicReference<androidx.recyclerview.widget.RecyclerView> list = new AtomicReference<>();
        waitFor(() -> {
            list.set((androidx.recyclerview.widget.RecyclerView) shown(page.findViewById(R.id.fragment), R.id.recyclerView));
            return list.get() != null && list.get().getAdapter() != null && list.get().getAdapter().getItemCount() == 1;
        });

        net.drarevex.fetvod.ui.FActionBar bar = MemberDetailActivity.getActionBarOf(page);
        // Manage, then select all, then delete: the delete button acts on the rows that are
        // selected, so the order matters.
        bar.getTxtManage().performClick();
        bar.getTxtAllSelect().performClick();
        bar.getTxtDelete().performClick();
        AtomicReference<androidx.fragment.app.DialogFragment> confirm = new AtomicReference<>();
        waitFor(() -> {
            confirm.set(dialogIn(page.getSupportFragmentManager()));
            return confirm.get() != null && confirm.get().getDialog() != null;
        });
        // Stopping the server before confirming makes the delete request fail for lack of a
        // connection.
        ApiStub.stop();
        confirm.get().getDialog().findViewById(R.id.alertPositiveBtn).performClick();

        android.view.Window window = page.getWindow();
        // The page blocks touches while the request is out; once the flag is cleared the failure
        // has been handled, and the row must still be listed.
        waitFor(() -> (window.getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0);
        assertEquals(1, list.get().getAdapter().getItemCount());
    }

    /** The dialog shown by this manager or by a fragment under it. */
    private static androidx.fragment.app.DialogFragment dialogIn(androidx.fragment.app.FragmentManager manager) {
        // Searches depth-first through each fragment and its child manager, returning the first
        // DialogFragment it finds, or null if there is none.
        for (androidx.fragment.app.Fragment f : manager.getFragments()) {
            if (f instanceof androidx.fragment.app.DialogFragment) {
                return (androidx.fragment.app.DialogFragment) f;
            }
            androidx.fragment.app.DialogFragment inner = dialogIn(f.getChildFragmentManager());
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /**
     * A family group: member M0001 shows its invite code; the group's owner (M0010, signed in next
     * on this device) adds M0001 with it, after a wrong code is refused; M0001 then sees the owner.
     */
    @Test
    public void ownerAddsAMemberByItsInviteCode() throws Exception {
        MemberDetailActivity mine = tap(openTab(), R.id.shareAccountLayout, MemberDetailActivity.class);
        AtomicReference<TextView> code = new AtomicReference<>();
        waitFor(() -> {
            code.set((TextView) shown(mine.findViewById(R.id.fragment), R.id.invite_code));
            // Waits for a six-character code, which tells this test the group's answer has filled
            // the view.
            return code.get() != null && code.get().getText().length() == 6;
        });
        String inviteCode = code.get().getText().toString();

        // Drops the first seven characters of the stored token and passes the rest as the bearer
        // argument of the next login.
        String bearer = SharedPreferencesGetter.getToken().substring(7);
        // Signs in as a second member on the same device, replacing M0001's session; the UID check
        // confirms the switch.
        net.drarevex.fetvod.member.watched.MemberWatchedPageTest.call(app, "member/loginv2",
                new APIParams().setMemberLoginParam(bearer, "one-time-code-M0010", "0", "verifier", "app:/callback"));
        assertEquals("M0010", SharedPreferencesGetter.getUID());
        MemberDetailActivity owner = tap(openTab(), R.id.shareAccountLayout, MemberDetailActivity.class);
        AtomicReference<View> add = new AtomicReference<>();
        waitFor(() -> {
            add.set(shown(owner.findViewById(R.id.fragment), R.id.btn_add_account));
            return add.get() != null;
        });
        add.get().performClick();
        Intent invite = shadowOf(owner).getNextStartedActivity();
        MemberInviteActivity form = Robolectric.buildActivity(MemberInviteActivity.class, invite).setup().get();
        TextView error = form.findViewById(R.id.txt_error);
        ((EditText) form.findViewById(R.id.editText)).setText("000000");
        form.findViewById(R.id.btn_join_group).performClick();
        waitFor(() -> error.getVisibility() == View.VISIBLE && error.getText().length() > 0);
        ((EditText) form.findViewById(R.id.editText)).setText(inviteCode);
        form.findViewById(R.id.btn_join_group).performClick();
        // The ImageDialog appearing under its tag is the form's sign that the join succeeded.
        waitFor(() -> form.getSupportFragmentManager().findFragmentByTag(net.drarevex.fetvod.ui.dialog.ImageDialog.TAG) != null);

        MemberDetailActivity ownerAgain = tap(openTab(), R.id.shareAccountLayout, MemberDetailActivity.class);
        AtomicReference<View> name = new AtomicReference<>();
        waitFor(() -> {
            name.set(shown(ownerAgain.findViewById(R.id.fragment), R.id.member_name));
            return name.get() != null;
        });
        // The owner's group page now lists the joined member by account.
        assertEquals("member@example.com", ((TextView) name.get()).getText().toString());

        // Signs back in as M0001 with the code the stub maps to that member.
        net.drarevex.fetvod.member.watched.MemberWatchedPageTest.call(app, "member/loginv2",
                new APIParams().setMemberLoginParam(bearer, "one-time-code", "0", "verifier", "app:/callback"));
        MemberDetailActivity joined = tap(openTab(), R.id.shareAccountLayout, MemberDetailActivity.class);
        AtomicReference<View> description = new AtomicReference<>();
        waitFor(() -> {
            description.set(shown(joined.findViewById(R.id.fragment), R.id.family_description));
            // Polls until the description names the owner's account, which shows M0001 is now in a
            // group.
            return description.get() != null && ((TextView) description.get()).getText().toString().contains("family@example.com");
        });
        // A member who is in a group is no longer shown an invite code of its own.
        assertEquals(null, shown(joined.findViewById(R.id.fragment), R.id.invite_code));
    }

    /** The wish pool sends only once filled in, and the script behind it keeps the wish; so with an issue report, its text whole. */
    @Test
    public void wishAndIssueReportReachTheirScripts() throws Exception {
        // Removing "apiv2/" points the script requests at the server root, where ApiStub records
        // script rows by path.
        SharedPreferencesSetter.setScriptUrl(ApiStub.baseUrl().replace("apiv2/", ""));
        MemberMainFragment tab = openTab();

        WishPoolActivity wish = tap(tab, R.id.wishPoolButton, WishPoolActivity.class);
        View send = wish.findViewById(R.id.btnSend);
        ((EditText) wish.findViewById(R.id.edtNickName)).setText("Rin");
        ((EditText) wish.findViewById(R.id.edtWishVideoFst)).setText("Harbour Lights");
        // Nickname and first wish alone do not enable sending; a category must also be chosen.
        assertFalse(send.isEnabled());
        CheckedTextView kind = (CheckedTextView) shown(wish.findViewById(R.id.lnyCategoryFst), R.id.checkedTextViewCategoryName);
        kind.performClick();
        assertTrue(send.isEnabled());
        send.performClick();
        waitFor(() -> ApiStub.scriptRows("macros/s/YOUR_SCRIPT_ID/exec").size() == 1);
        Map<String, String> row = ApiStub.scriptRows("macros/s/YOUR_SCRIPT_ID/exec").get(0);
        // Comparing two lists checks all four fields in one assertion, and the category text is
        // taken from the view that was tapped.
        assertEquals(List.of("M0001", "Rin", "Harbour Lights", kind.getText().toString()),
                List.of(row.get("memberId"), row.get("nickName"), row.get("firstWish"), row.get("firstType")));

        IssueReportActivity report = tap(tab, R.id.issueReportButton, IssueReportActivity.class);
        ((EditText) report.findViewById(R.id.edtIssueMessage)).setText("緩衝到 99% 就卡住 & 跳回");
        report.findViewById(R.id.btnSend).performClick();
        waitFor(() -> ApiStub.scriptRows("macros/s/FEEDBACK_SCRIPT_ID_2/exec").size() == 1);
        row = ApiStub.scriptRows("macros/s/FEEDBACK_SCRIPT_ID_2/exec").get(0);
        assertEquals("緩衝到 99% 就卡住 & 跳回", row.get("feedbackMsg"));
        assertEquals("M0001", row.get("memberId"));
    }

    /**
     * A wish sent just before the member leaves the wish pool, first for the home screen, then
     * with back: both wishes reach the script and the app keeps running.
     */
    @Test
    public void wishPoolLeftRightAfterSending() throws Exception {
        SharedPreferencesSetter.setScriptUrl(ApiStub.baseUrl().replace("apiv2/", ""));
        MemberMainFragment tab = openTab();
        tab.getView().findViewById(R.id.wishPoolButton).performClick();
        ActivityController<WishPoolActivity> controller =
                Robolectric.buildActivity(WishPoolActivity.class, shadowOf(tab.getActivity()).getNextStartedActivity()).setup();
        WishPoolActivity wish = controller.get();

        fillAndSendWish(wish, "Harbour Lights");
        // Pause, stop and save the state the way pressing home does, right after the send, then
        // let posted work run for up to four seconds.
        controller.pause().stop().saveInstanceState(new android.os.Bundle());
        org.robolectric.shadows.ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);
        // Returns to the same activity instance, so the second wish is sent from a page that has
        // been stopped once already.
        controller.restart().resume();

        fillAndSendWish(wish, "Morning Train");
        // Destroying right after sending plays the back button; the request must still get
        // through.
        controller.pause().stop().destroy();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);

        // Both rows arrive, in the order they were sent.
        waitFor(() -> ApiStub.scriptRows("macros/s/YOUR_SCRIPT_ID/exec").size() == 2);
        assertEquals(List.of("Harbour Lights", "Morning Train"), List.of(
                ApiStub.scriptRows("macros/s/YOUR_SCRIPT_ID/exec").get(0).get("firstWish"),
                ApiStub.scriptRows("macros/s/YOUR_SCRIPT_ID/exec").get(1).get("firstWish")));
    }

    private static void fillAndSendWish(WishPoolActivity wish, String title) {
        ((EditText) wish.findViewById(R.id.edtNickName)).setText("Rin");
        ((EditText) wish.findViewById(R.id.edtWishVideoFst)).setText(title);
        ((CheckedTextView) shown(wish.findViewById(R.id.lnyCategoryFst), R.id.checkedTextViewCategoryName)).performClick();
        View send = wish.findViewById(R.id.btnSend);
        // Fails here, at the fill step, if the form left sending disabled.
        assertTrue(send.isEnabled());
        send.performClick();
    }

    /** A report of each type the form offers reaches the script with its type. */
    @Test
    public void issueReportOfEachTypeReachesTheScript() throws Exception {
        SharedPreferencesSetter.setScriptUrl(ApiStub.baseUrl().replace("apiv2/", ""));
        MemberMainFragment tab = openTab();
        // Reads the types from the same resource array the form's spinner offers, so every type is
        // covered.
        List<String> types = List.of(app.getResources().getStringArray(R.array.member_issue_report_type_array));
        for (int i = 0; i < types.size(); i++) {
            IssueReportActivity report = tap(tab, R.id.issueReportButton, IssueReportActivity.class);
            ((android.widget.Spinner) report.findViewById(R.id.issueTypeSpinner)).setSelection(i);
            ((EditText) report.findViewById(R.id.edtIssueMessage)).setText("Report " + i);
            report.findViewById(R.id.btnSend).performClick();
            // Copied into an effectively final local so the lambda can use it; the row count grows
            // by one with each pass.
            int sent = i + 1;
            waitFor(() -> ApiStub.scriptRows("macros/s/FEEDBACK_SCRIPT_ID_2/exec").size() == sent);
            // Row i is the report just sent, and its type must be the array entry at index i.
            assertEquals(types.get(i), ApiStub.scriptRows("macros/s/FEEDBACK_SCRIPT_ID_2/exec").get(i).get("feedbackType"));
        }
    }

    @Test
    public void signedOutAnswerLogsTheMemberOutAndShowsTheLoginButtons() throws Exception {
        // Builds the host by hand rather than calling openTab, because this test needs the
        // controller to stop and restart the host.
        ActivityController<FragmentActivity> hostController = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity host = hostController.get();
        MemberMainFragment fragment = new MemberMainFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.setUserVisibleHint(true);
        View root = fragment.getView();
        // Since the member is signed in, this layout is visible.
        assertEquals(View.VISIBLE, root.findViewById(R.id.loginLayout).getVisibility());

        // Saves the member's tokens so the test can later confirm both were replaced.
        String memberToken = SharedPreferencesGetter.getToken();
        String memberCToken = SharedPreferencesGetter.getCToken();

        // What the logout dialog's confirm button does; the sign-out page answers "signed out".
        fragment.callMemberLogoutWebView();
        // Logging out starts LogoutWebViewActivity; the next started intent must be that screen.
        Intent signOutPage = shadowOf(host).getNextStartedActivity();
        assertEquals(LogoutWebViewActivity.class.getName(), signOutPage.getComponent().getClassName());
        // The page covers the tab; its answer arrives before the tab comes back.
        hostController.pause().stop();
        shadowOf(host).receiveResult(signOutPage, 301, null);
        // Restarts the host so the tab processes the result and refreshes on its way back to the
        // foreground.
        hostController.restart().start().resume();

        // The tab shows the login buttons, and fetches a guest token and then a community token.
        waitFor(() -> root.findViewById(R.id.logoutLayout).getVisibility() == View.VISIBLE
                && !memberToken.equals(SharedPreferencesGetter.getToken())
                && !TextUtils.equals(memberCToken, SharedPreferencesGetter.getCToken()));
        assertEquals("default", SharedPreferencesGetter.getScope());
        assertEquals(View.GONE, root.findViewById(R.id.loginLayout).getVisibility());
        // The Fet token is cleared on sign-out rather than being replaced.
        assertTrue(TextUtils.isEmpty(SharedPreferencesGetter.getFetToken()));
    }
}
