package net.drarevex.fetvod.member.points;

import static net.drarevex.fetvod.detail.DetailPagesMainActivityTest.pointAppAtStubFront;
import static net.drarevex.fetvod.detail.DetailPagesMainActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.member.MemberDetailActivity;
import net.drarevex.fetvod.member.main.MemberMainFragment;
import net.drarevex.fetvod.member.watched.MemberWatchedPageTest;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.tool.intent.PointsIntent;
import net.drarevex.fetvod.tool.utils.Constant;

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
 * The points shop against the API stand-in: opened from the member tab's points count on its news,
 * on its ways to collect points, and on its exchange tab as the "gift" link does, where the member
 * (120 points from joining) exchanges a 50-point gift, finds it in "my gifts" and the exchange in
 * the record; a 300-point gift cannot be exchanged.
 */
@RunWith(RobolectricTestRunner.class)
public class PointsActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The member signs in as LoginWebViewActivity does with the sign-in page's code.
        MemberWatchedPageTest.signIn(app);
    }

    @After
    public void tearDown() {
        if (front != null) {
            front.stop(0);
        }
        ApiStub.stop();
        Constant.APP_VERSION = 0;
    }

    private ActivityController<PointsActivity> shop;

    /** Lays the list out and gives the text of this view in each row. */
    private static List<String> texts(ListView list, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return out;
    }

    /** Opens the shop as this intent of the app asks. */
    private PointsActivity openShop(PointsIntent intent) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        host.startActivity(intent);
        shop = Robolectric.buildActivity(PointsActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        return shop.get();
    }

    /** The member tab's points count opens the shop on its news: the join gift's and the shop's, each with its page. */
    @Test
    public void memberTabPointsOpenTheShopOnItsNews() throws Exception {
        Robolectric.setupContentProvider(com.facebook.internal.FacebookInitProvider.class);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MemberMainFragment tab = new MemberMainFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        tab.setUserVisibleHint(true);
        TextView points = tab.getView().findViewById(R.id.memberPointView);
        waitFor(() -> "120".contentEquals(points.getText()));

        points.performClick();
        PointsActivity shop = Robolectric.buildActivity(PointsActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ListView news = shop.findViewById(R.id.list_points_news);
        waitFor(() -> news.getAdapter() != null && news.getAdapter().getCount() == 2);
        assertEquals(List.of("新會員入會禮", "紅利商城上架新禮物"), texts(news, R.id.txtName));

        news.performItemClick(null, 1, 1);
        PointsNewsInfoActivity page = Robolectric.buildActivity(PointsNewsInfoActivity.class,
                shadowOf(shop).getNextStartedActivity()).setup().get();
        TextView info = page.findViewById(R.id.txtEventInfo);
        waitFor(() -> info.getText().length() > 0);
        assertEquals("紅利商城上架新禮物", ((TextView) page.findViewById(R.id.txtName)).getText().toString());
        assertEquals("Exchange points for vouchers of partner cinemas.", info.getText().toString());
    }

    private HttpServer front;
    private final AtomicReference<HttpExchange> heldNews = new AtomicReference<>();
    private final AtomicInteger newsAnswered = new AtomicInteger();

    /** Fronts the stand-in: the first news request is held in heldNews till the test answers it; later ones get this answer. */
    private void holdFirstNews(String later) throws Exception {
        front = pointAppAtStubFront("-", "", false);
        front.createContext("/apiv2/bonusPoint/getMemberEventList", ex -> {
            if (!heldNews.compareAndSet(null, ex)) {
                answer(ex, later);
                newsAnswered.incrementAndGet();
            }
        });
    }

    private static void answer(HttpExchange ex, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    /** The member leaves the shop before its news answers that the system failed: the app keeps running. */
    @Test
    public void leavingBeforeTheNewsFailsKeepsTheAppRunning() throws Exception {
        String failed = "{\"status\":500,\"code\":0,\"message\":\"busy\",\"data\":{}}";
        holdFirstNews(failed);
        openShop(new PointsIntent(app, false, false, false));
        waitFor(() -> heldNews.get() != null);
        shop.pause().stop().destroy();

        answer(heldNews.get(), failed);
        settle();
    }

    /** The member goes to another tab and back while the news is on its way: each piece of news is listed once. */
    @Test
    public void newsAskedBeforeATabSwitchIsListedOnce() throws Exception {
        String news = "{\"status\":200,\"code\":0,\"message\":\"OK\",\"data\":{\"count\":2,\"memberEventList\":["
                + "{\"id\":\"1\",\"name\":\"新會員入會禮\",\"tag\":1},{\"id\":\"2\",\"name\":\"紅利商城上架新禮物\",\"tag\":3}]}}";
        holdFirstNews(news);
        PointsActivity page = openShop(new PointsIntent(app, false, false, false));
        waitFor(() -> heldNews.get() != null);
        page.findViewById(R.id.btnPointsMenu_Collect).performClick();
        ShadowLooper.idleMainLooper();
        page.findViewById(R.id.btnPointsMenu_News).performClick();
        ShadowLooper.idleMainLooper();

        answer(heldNews.get(), news);
        waitFor(() -> newsAnswered.get() == 1);
        settle();
        assertEquals(List.of("新會員入會禮", "紅利商城上架新禮物"), texts(page.findViewById(R.id.list_points_news), R.id.txtName));
    }

    /** The ways to collect points: the daily check-in and the first mission, each with its conditions. */
    @Test
    public void collectTabListsTheWaysToCollectPoints() throws Exception {
        PointsActivity shop = openShop(new PointsIntent(app, false, false, true));
        ListView events = shop.findViewById(R.id.list_points_collect);
        waitFor(() -> events.getAdapter() != null && events.getAdapter().getCount() == 2);
        assertEquals(List.of("每日簽到送點", "完成新手任務"), texts(events, R.id.txtName));

        events.performItemClick(null, 0, 0);
        PointsCollectInfoActivity page = Robolectric.buildActivity(PointsCollectInfoActivity.class,
                shadowOf(shop).getNextStartedActivity()).setup().get();
        TextView condition = page.findViewById(R.id.txtEventCondition_collect);
        waitFor(() -> condition.getText().length() > 0);
        assertEquals("Subscribed members get 5 points for each day's check-in.", condition.getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.missionButtonLayout).getVisibility());
    }

    private ActivityController<PointsExchangeInfoActivity> giftPage;

    /** Opens the shop on the exchange tab and the detail page of the gift at this row. */
    private PointsExchangeInfoActivity openGift(int row) throws InterruptedException {
        PointsActivity shop = openShop(new PointsIntent(app, true, false));

        TextView balance = shop.findViewById(R.id.txtTitlePoints);
        ListView gifts = shop.findViewById(R.id.list_points_exchange);
        waitFor(() -> "120".contentEquals(balance.getText())
                && gifts.getAdapter() != null && gifts.getAdapter().getCount() == 3);

        gifts.performItemClick(null, row, row);
        Intent detail = shadowOf(shop).getNextStartedActivity();
        assertEquals(PointsExchangeInfoActivity.class.getName(), detail.getComponent().getClassName());
        giftPage = Robolectric.buildActivity(PointsExchangeInfoActivity.class, detail).setup();
        PointsExchangeInfoActivity page = giftPage.get();
        TextView name = page.findViewById(R.id.txtName_exchange_info);
        waitFor(() -> name.getText().length() > 0);
        return page;
    }

    @Test
    public void memberExchangesAGiftForPoints() throws Exception {
        PointsExchangeInfoActivity page = openGift(0);
        assertEquals("爆米花兌換券", ((TextView) page.findViewById(R.id.txtName_exchange_info)).getText().toString());
        assertEquals("70", ((TextView) page.findViewById(R.id.txtMemberPointsResult_B_exchange_info)).getText().toString());

        page.findViewById(R.id.btnExchangeSend).performClick();
        AtomicReference<DialogFragment> confirm = new AtomicReference<>();
        waitFor(() -> {
            confirm.set((DialogFragment) page.getSupportFragmentManager().findFragmentByTag("FDialog"));
            return confirm.get() != null && confirm.get().getDialog() != null;
        });
        View ok = confirm.get().getDialog().findViewById(R.id.alertPositiveBtn);
        ok.performClick();

        waitFor(page::isFinishing);
        Intent success = shadowOf(page).getNextStartedActivity();
        assertEquals(PointsExchangeSuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals("爆米花兌換券", success.getStringExtra("name"));
        assertEquals("50", success.getStringExtra("usedPoint"));
        assertEquals("70", success.getStringExtra("memberPoint"));
        assertFalse(success.getStringExtra("serial").isEmpty());

        // This gift's serial is used elsewhere: the page leads only to "my gifts", where the shop shows it.
        PointsExchangeSuccessActivity done = Robolectric.buildActivity(PointsExchangeSuccessActivity.class, success).setup().get();
        done.findViewById(R.id.btnGoMyGiftOutsideSerial).performClick();
        assertTrue(done.isFinishing());
        shop.pause().resume();
        ListView gifts = shop.get().findViewById(R.id.list_points_mygift);
        waitFor(() -> gifts.getAdapter() != null && gifts.getAdapter().getCount() == 1);
        assertEquals(List.of("爆米花兌換券"), texts(gifts, R.id.txtPresentName));
        assertEquals(View.GONE, gifts.getChildAt(0).findViewById(R.id.btnGiftUse).getVisibility());

        // The record: the exchange above the join gift, and the balance left.
        shop.get().findViewById(R.id.btnPointsRecord).performClick();
        PointsRecordActivity record = Robolectric.buildActivity(PointsRecordActivity.class,
                shadowOf(shop.get()).getNextStartedActivity()).setup().get();
        ListView rows = record.findViewById(R.id.list_points_record);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        assertEquals(List.of("-50", "120"), texts(rows, R.id.txtPoint));
        // The balance comes from its own request (bonusPoint/get), which may answer after the rows.
        TextView total = record.findViewById(R.id.txtPointTotal);
        waitFor(() -> "70".contentEquals(total.getText()));
    }

    /** Exchanges these presents as the exchange page does (hold one, then exchange the hold) and opens my gifts. */
    private ListView myGifts(int... presents) throws Exception {
        int keepId = 1;
        for (int present : presents) {
            MemberWatchedPageTest.call(app, "bonusUsePresent/keepRequest", new APIParams().setPointExchangeInfoKeepParam(String.valueOf(present), 1));
            MemberWatchedPageTest.call(app, "bonusUsePresent/exchange", new APIParams().setPointExchangeInfoExchangeParam(keepId++));
        }
        ListView gifts = openShop(new PointsIntent(app, false, true, false)).findViewById(R.id.list_points_mygift);
        waitFor(() -> gifts.getAdapter() != null && gifts.getAdapter().getCount() == presents.length);
        return gifts;
    }

    /** Two gifts in my gifts: the second opens its own page, with its price and the serial its row shows. */
    @Test
    public void eachGiftOpensItsOwnPageWithItsSerial() throws Exception {
        ListView gifts = myGifts(1, 3);
        String serial = texts(gifts, R.id.txtSerial).get(1);

        gifts.performItemClick(null, 1, 1);
        PointsMyGiftInfoActivity page = Robolectric.buildActivity(PointsMyGiftInfoActivity.class,
                shadowOf(shop.get()).getNextStartedActivity()).setup().get();
        TextView name = page.findViewById(R.id.txtName_mygift_info);
        waitFor(() -> name.getText().length() > 0);
        assertEquals("飲料兌換券", name.getText().toString());
        assertEquals("30 點", ((TextView) page.findViewById(R.id.txtRequestPoint_mygift_info)).getText().toString());
        assertEquals(serial, "序號:" + ((TextView) page.findViewById(R.id.txtSerial)).getText());
    }

    /** A gift used elsewhere shows only its serial; one used in the app leads, once confirmed, to the redeem page with its serial. */
    @Test
    public void giftOfTheUsingKindIsUsedInTheApp() throws Exception {
        ListView gifts = myGifts(1, 3);
        String serial = texts(gifts, R.id.txtSerial).get(1).substring(3);
        assertEquals(View.GONE, gifts.getChildAt(0).findViewById(R.id.btnGiftUse).getVisibility());
        View use = gifts.getChildAt(1).findViewById(R.id.btnGiftUse);
        assertEquals(View.VISIBLE, use.getVisibility());

        use.performClick();
        AtomicReference<DialogFragment> confirm = new AtomicReference<>();
        waitFor(() -> {
            confirm.set((DialogFragment) shop.get().getSupportFragmentManager().findFragmentByTag("FDialog"));
            return confirm.get() != null && confirm.get().getDialog() != null;
        });
        confirm.get().getDialog().findViewById(R.id.alertPositiveBtn).performClick();
        MemberDetailActivity redeem = Robolectric.buildActivity(MemberDetailActivity.class,
                shadowOf(shop.get()).getNextStartedActivity()).setup().get();
        assertEquals(serial, ((TextView) redeem.findViewById(R.id.editExchangeNumView)).getText().toString());
    }

    /** The page closes while its "確定兌換？" question is open: the gift it held goes back on the shelf. */
    @Test
    public void giftHeldByAClosedPageIsReleased() throws Exception {
        PointsExchangeInfoActivity page = openGift(0);
        TextView left = page.findViewById(R.id.txtCountRemain_B_exchange_info);
        assertEquals("20", left.getText().toString());

        page.findViewById(R.id.btnExchangeSend).performClick();
        waitFor(() -> {
            DialogFragment confirm = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("FDialog");
            return confirm != null && confirm.getDialog() != null;
        });
        giftPage.pause().stop().destroy();

        TextView leftAgain = openGift(0).findViewById(R.id.txtCountRemain_B_exchange_info);
        assertEquals("20", leftAgain.getText().toString());
    }

    /** A gift that costs more than the member holds: the exchange button does not take the tap. */
    @Test
    public void giftDearerThanTheBalanceCannotBeExchanged() throws Exception {
        PointsExchangeInfoActivity page = openGift(2);
        assertEquals("電影票", ((TextView) page.findViewById(R.id.txtName_exchange_info)).getText().toString());

        View exchange = page.findViewById(R.id.btnExchangeSend);
        assertFalse(exchange.isClickable());
    }
}
