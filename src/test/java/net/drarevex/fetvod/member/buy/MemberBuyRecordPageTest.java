/*
 * Tests that record paging in the member pages asks for the second page only once, even when the
 * last row is bound twice while that request is still pending. A custom context on the stub front
 * answers every request without offset=21 with 21 records, and holds offset=21 requests until the
 * test releases them. After two rebinds of row 20 and a settle delay, the held requests are
 * answered with one record each, and the list must then hold exactly 22 items. The same helper
 * runs for redeem records and for transactions, with only the page constant, path and JSON list
 * key changing.
 */
package net.drarevex.fetvod.member.buy;

import static net.drarevex.fetvod.detail.DetailPagesMainActivityTest.pointAppAtStubFront;
import static net.drarevex.fetvod.detail.DetailPagesMainActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.member.MemberDetailActivity;
import net.drarevex.fetvod.member.watched.MemberWatchedPageTest;
import net.drarevex.fetvod.tool.intent.MemberDetailActivityIntent;
import net.drarevex.fetvod.tool.utils.Constant;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ApiStub;

/** The member's redeem and transaction records, 21 to a page, as the member tab opens them. */
@RunWith(RobolectricTestRunner.class)
public class MemberBuyRecordPageTest {

    @After
    public void tearDown() {
        ApiStub.stop();
        Constant.APP_VERSION = 0;
    }

    /** 22 redeem records: binding the last row twice before the second page answers lists 22 rows. */
    @Test
    public void redeemRecordsLastRowBoundTwiceFetchesNextPageOnce() throws Exception {
        lastRowBoundTwiceListsEachRecordOnce(MemberDetailActivity.MEMBER_REDEEM_RECORD, "redeemRecord/list", "redeemRecordList");
    }

    /** As above, for 22 transaction records. */
    @Test
    public void transactionsLastRowBoundTwiceFetchesNextPageOnce() throws Exception {
        lastRowBoundTwiceListsEachRecordOnce(MemberDetailActivity.MEMBER_TRANSACTION, "transactionRecord/list", "transactionRecordList");
    }

    /**
     * The page number goes into MemberDetailActivityIntent, the path names the endpoint to
     * intercept, and listKey is the array name used in every answer.
     */
    private static void lastRowBoundTwiceListsEachRecordOnce(int page, String path, String listKey) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MemberWatchedPageTest.signIn(app);
        List<HttpExchange> held = new ArrayList<>();
        AtomicBoolean released = new AtomicBoolean();
        HttpServer front = pointAppAtStubFront("-", "", false);
        front.createContext("/apiv2/" + path, ex -> {
            // The offset may be sent in the body or in the query string, so both are joined before
            // the check for offset=21.
            String sent = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8) + "&" + ex.getRequestURI().getQuery();
            // Both the handler and the release loop lock held. Any request therefore either joins
            // the list before the release and is answered by the loop, or arrives after the
            // release and is answered at once.
            synchronized (held) {
                if (!sent.contains("offset=21")) {
                    // The first page holds 21 records, the page size whose end starts the next
                    // fetch.
                    answer(ex, listKey, 21);
                } else if (released.get()) {
                    answer(ex, listKey, 1);
                } else {
                    held.add(ex);
                }
            }
        });
        try {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            new MemberDetailActivityIntent(page, 16).go(host);
            MemberDetailActivity shown = Robolectric.buildActivity(MemberDetailActivity.class,
                    shadowOf(host).getNextStartedActivity()).setup().get();
            RecyclerView records = shown.findViewById(R.id.recyclerView);
            waitFor(() -> records.getAdapter() != null && records.getAdapter().getItemCount() == 21);
            // Each pass rebinds row 20, the last of 21, and lays the list out 40000 pixels tall,
            // so every row is bound and the second bind comes before any answer.
            for (int i = 0; i < 2; i++) {
                records.getAdapter().notifyItemChanged(20);
                records.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
                records.layout(0, 0, 1080, 40000);
            }
            // This 1.5-second wait gives a duplicate offset=21 request time to reach the handler
            // and be held.
            long settle = System.currentTimeMillis() + 1500;
            waitFor(() -> System.currentTimeMillis() > settle);
            synchronized (held) {
                released.set(true);
                for (HttpExchange ex : held) {
                    answer(ex, listKey, 1);
                }
            }
            long more = System.currentTimeMillis() + 3000;
            waitFor(() -> System.currentTimeMillis() > more);
            // One answered second page gives 21 + 1 = 22 items; a second fetch that was answered
            // would give 23.
            assertEquals(22, records.getAdapter().getItemCount());
        } finally {
            front.stop(0);
        }
    }

    /**
     * Builds count records named "兌換 i" with landingType 7 and transactionId i + 1; for example,
     * count 1 gives one record with transactionId 1. The list goes under listKey inside a
     * status-200 envelope.
     */
    private static void answer(HttpExchange ex, String listKey, int count) throws IOException {
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < count; i++) {
            list.append(i == 0 ? "" : ",").append("{\"name\":\"兌換 ").append(i).append("\",\"landingType\":7,\"transactionId\":").append(i + 1).append('}');
        }
        byte[] body = ("{\"status\":200,\"code\":0,\"message\":\"OK\",\"data\":{\"" + listKey + "\":[" + list + "]}}")
                .getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }
}
