package net.drarevex.fetvod.payment;

import static net.drarevex.fetvod.detail.DetailPagesMainActivityTest.startApiStub;
import static net.drarevex.fetvod.detail.DetailPagesMainActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.payment.object.PackageDetail;
import net.drarevex.fetvod.tool.utils.Constant;
import net.drarevex.fetvod.ui.dialog.FDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubserver.ApiStub;

/**
 * The purchase page against the API stand-in. No app store answers on this host (the real Play
 * Billing library finds no billing service), so nothing can be bought.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseDetailActivityTest {

    private Context context;

    @Before
    public void pointAppAtStub() throws Exception {
        context = RuntimeEnvironment.getApplication();
        startApiStub();
    }

    @After
    public void stopStub() {
        ApiStub.stop();
        // Resetting APP_VERSION means the next test starts from 0, whatever this one left there.
        Constant.APP_VERSION = 0;
    }

    /** The buy page as the member centre opens it: without a store the page closes unpaid. */
    @Test
    public void buyPageWithoutStoreShowsPlayNotSignedInAndClosesUnpaid() throws Exception {
        Intent intent = new Intent(context, PurchaseDetailActivity.class);
        intent.putExtra(PurchaseDetailActivity.KEY_I_CONTENT_ID, 0);
        intent.putExtra(PurchaseDetailActivity.KEY_B_MEMBER_HOME, true);
        PurchaseDetailActivity activity =
                Robolectric.buildActivity(PurchaseDetailActivity.class, intent).setup().get();

        // The dialog appears some time after setup, so the test polls until the page has added a
        // fragment under the tag FDialog.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("FDialog") != null);
        FDialog dialog = (FDialog) activity.getSupportFragmentManager().findFragmentByTag("FDialog");
        // Idling the main looper lets the dialog finish building its view before the message is
        // looked up.
        ShadowLooper.idleMainLooper();
        // The message view may sit in the fragment's own view or in its Dialog window, so both
        // places are tried.
        TextView message = dialog.getView() != null
                ? dialog.getView().findViewById(R.id.alertDialogMessage)
                : dialog.getDialog().findViewById(R.id.alertDialogMessage);
        assertNotNull(message);
        // The expected text is the not-signed-in string with FridayPayment's error code formatted
        // in, so a change to either one shows up here.
        assertEquals(String.format(context.getString(R.string.purchase_google_play_not_login_text),
                FridayPayment.ERROR_GOOGLE_PLAY_NOT_LOGIN), message.getText().toString());

        // Closing the dialog is what ends the page, so the finishing state and the result code are
        // read only after the looper runs again.
        dialog.dismiss();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        assertEquals(1202, org.robolectric.Shadows.shadowOf(activity).getResultCode());
    }

    /** A package query without content id and purchase type is refused before any request. */
    @Test
    public void queryWithoutContentOrTypeIsRefused() {
        List<Integer> errors = new ArrayList<>();
        FridayPayment payment = new FridayPayment(context);
        payment.setFridayPaymentListener(new FridayPayment.FridayPaymentListener() {
            @Override
            public void onGoogleConnectionSuccess() {
            }

            @Override
            public void onSuccess() {
                // A success is recorded as 0, so any call that wrongly succeeds lands in the list
                // and fails the last check.
                errors.add(0);
            }

            @Override
            public void onError(int errorCode, int googleResponseCode, ArrayList<String> errorMessages) {
                errors.add(errorCode);
            }

            @Override
            public void onUpdatePackageInfoFinish(int visibleFragment, PackageDetail subsDetail, PackageDetail inappDetail) {
            }
        });
        // A content id of 0 and a purchase type of 0 are the empty values both calls must refuse.
        PackageDetail empty = new PackageDetail();
        empty.setContentId(0);
        empty.setPurchaseType(0);

        payment.queryPackageInfo(empty);
        payment.confirmPurchase(empty, FridayPayment.BUTTON_FOR_PURCHASE);

        // Exactly two entries are expected: one from the query and one from the purchase, in that
        // order.
        assertEquals(2, errors.size());
        assertEquals(FridayPayment.ERROR_API_QUERY_REQUEST_PARAM_IS_EMPTY, (int) errors.get(0));
        assertEquals(FridayPayment.ERROR_API_QUERY_REQUEST_PARAM_IS_EMPTY, (int) errors.get(1));
        assertFalse(errors.contains(0));
    }
}
