package net.drarevex.fetvod.member.points;

import static net.drarevex.fetvod.detail.DetailPagesMainActivityTest.pointAppAtStub;
import static net.drarevex.fetvod.detail.DetailPagesMainActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.util.concurrent.atomic.AtomicReference;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.sp.SharedPreferencesSetter;
import net.drarevex.fetvod.tool.intent.PointsIntent;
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
 * The points shop, opened on its exchange tab as the "gift" link does, against the API stand-in:
 * the member (120 points) exchanges a 50-point gift and gets its serial; a 300-point gift cannot
 * be exchanged.
 */
@RunWith(RobolectricTestRunner.class)
public class PointsActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        pointAppAtStub(app);
        // The member signs in as LoginWebViewActivity does with the sign-in page's code.
        AtomicReference<APIResponse> login = new AtomicReference<>();
        new APIManager(app, 1, "member/loginv2", new APIParams().setMemberLoginParam(
                SharedPreferencesGetter.getToken().substring(7), "code", "0", "verifier", "app:/callback")) {
            @Override
            public void onSuccess(APIResponse response) {
                SharedPreferencesSetter.setScope(response.getJsonData().optString("scope"));
                SharedPreferencesSetter.setFetToken(response.getJsonData().optString("fetToken"));
                SharedPreferencesSetter.setUID(response.getJsonData().optString("uid"));
                login.set(response);
            }

            @Override
            public void onError(APIResponse response) {
                login.set(response);
            }

            @Override
            public void onFinish(APIResponse response) {
            }
        };
        waitFor(() -> login.get() != null);
        assertEquals("member", SharedPreferencesGetter.getScope());
    }

    @After
    public void tearDown() {
        ApiStub.stop();
        Constant.APP_VERSION = 0;
    }

    /** Opens the shop on the exchange tab and the detail page of the gift at this row. */
    private PointsExchangeInfoActivity openGift(int row) throws InterruptedException {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        host.startActivity(new PointsIntent(host, true, false));
        PointsActivity shop = Robolectric.buildActivity(PointsActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();

        TextView balance = shop.findViewById(R.id.txtTitlePoints);
        ListView gifts = shop.findViewById(R.id.list_points_exchange);
        waitFor(() -> "120".contentEquals(balance.getText())
                && gifts.getAdapter() != null && gifts.getAdapter().getCount() == 2);

        gifts.performItemClick(null, row, row);
        Intent detail = shadowOf(shop).getNextStartedActivity();
        assertEquals(PointsExchangeInfoActivity.class.getName(), detail.getComponent().getClassName());
        PointsExchangeInfoActivity page = Robolectric.buildActivity(PointsExchangeInfoActivity.class, detail).setup().get();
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
    }

    /** A gift that costs more than the member holds: the exchange button does not take the tap. */
    @Test
    public void giftDearerThanTheBalanceCannotBeExchanged() throws Exception {
        PointsExchangeInfoActivity page = openGift(1);
        assertEquals("電影票", ((TextView) page.findViewById(R.id.txtName_exchange_info)).getText().toString());

        View exchange = page.findViewById(R.id.btnExchangeSend);
        assertFalse(exchange.isClickable());
    }
}
