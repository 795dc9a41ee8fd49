/*
 * Shows one points-exchange present, lets the user pick a quantity, and runs a server flow of
 * detail, reserve ("keepRequest"), then confirm ("exchange") or release ("keepCancel"). onCreate
 * takes the present id from the intent extras and requests the detail, whose answer fills the
 * views, sets requestPoints, memberPoints and maxNum and calls numProcess to set the quantity
 * stepper. The exchange button reserves the current num, and the answer opens a confirm/cancel
 * dialog watched by a one-minute CountDownTimer. While that dialog waits, pendingKeepId holds the
 * reservation so onDestroy can release it; confirming opens PointsExchangeSuccessActivity and
 * finishes this page.
 */
package net.drarevex.fetvod.member.points;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.BaseActivity;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.object.PointsExchangeInfo;
import net.drarevex.fetvod.object.PointsExchangeSuccess;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.tool.ImageLoader.ImageLoader;
import net.drarevex.fetvod.tool.intent.DetailActivityIntent;
import net.drarevex.fetvod.ui.dialog.FDialog;

import org.json.JSONArray;

public class PointsExchangeInfoActivity extends BaseActivity {

    public static final String TAG = "PointsExchangeInfoActivity";

    public TextView nameView;
    public TextView eventWordView;
    public TextView eventDateView;
    public TextView eventCautionView;
    public TextView requestPointView;
    public TextView countRemainView;
    public TextView requestPointBView;
    public TextView memberPointsView;
    public TextView memberPointsResultView;
    public Button exchangeButton;
    public ImageView bannerImageView;

    private ProgressBar progressBar;

    public String presentId;
    public TextView pointsSuffixView;
    public TextView pointsUnitView;

    /**
     * Timer for the open confirmation dialog; it is cancelled on confirm, on cancel, on a keep
     * error and in onDestroy so its onFinish does not release a reservation that was already
     * answered.
     */
    public CountDownTimer countDownTimer;

    /**
     * Id of a reservation whose dialog is still open; 0 means none. It is set right after the
     * dialog is shown and reset to 0 on confirm, cancel, timeout and in onDestroy.
     */
    private int pendingKeepId = 0;

    public ImageView minusButton;
    public ImageView plusButton;
    public TextView exchangeNumView;
    /**
     * Quantity the plus and minus buttons change, starting at 1; it is pre-incremented or
     * pre-decremented before numProcess runs, and numProcess disables the button at either limit
     * so it stays in range.
     */
    public int exchangeNum = 1;
    /**
     * Upper limit for the quantity: the remaining count, capped at 10. For example 3 remaining
     * gives 3 and 25 remaining gives 10.
     */
    public int maxNum = 10;
    /**
     * Minus is disabled when num - 1 <= minNum, so with 0 the lowest reachable quantity is 1.
     */
    public int minNum = 0;
    public String presentName = "";
    /**
     * Quantity last applied by numProcess; this, not exchangeNum, is what the exchange button
     * sends in the keep request.
     */
    public int num = 1;
    /**
     * Points per unit and the member's balance, both 0 until the detail answer is parsed;
     * numProcess computes the balance left after exchanging from them.
     */
    public int requestPoints = 0;
    public int memberPoints = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_points_exchange_info);

        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

        // The extras must carry "id"; presentId is the key for the detail and keep requests.
        Bundle bundle = getIntent().getExtras();
        presentId = bundle.getString("id");
        String name = bundle.getString("name");

        progressBar = findViewById(R.id.progressBar);

        nameView = findViewById(R.id.txtName_exchange_info);
        eventWordView = findViewById(R.id.txtEventWord_exchange_info);
        eventDateView = findViewById(R.id.txtEventDate_exchange_info);
        eventCautionView = findViewById(R.id.txtEventCaution_exchange_info);
        requestPointView = findViewById(R.id.txtRequestPoint_exchange_info);
        countRemainView = findViewById(R.id.txtCountRemain_B_exchange_info);
        requestPointBView = findViewById(R.id.txtRequestPoint_B_exchange_info);
        memberPointsView = findViewById(R.id.txtMemberPoints_B_exchange_info);
        memberPointsResultView = findViewById(R.id.txtMemberPointsResult_B_exchange_info);
        pointsSuffixView = findViewById(R.id.txtPointsStr);
        pointsUnitView = findViewById(R.id.txtPointsStr2);
        bannerImageView = findViewById(R.id.imgInfo);

        // Text views are blanked so nothing is shown until the detail answer fills them.
        nameView.setText("");
        eventWordView.setText("");
        eventDateView.setText("");
        eventCautionView.setText("");
        requestPointView.setText("");
        countRemainView.setText("");
        requestPointBView.setText("");
        memberPointsView.setText("");
        memberPointsResultView.setText("");

        exchangeButton = findViewById(R.id.btnExchangeSend);
        exchangeButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Disabling before the request keeps a second tap from sending a second
                // reservation; both keep callbacks enable the button again.
                exchangeButton.setEnabled(false);
                exchangeButton.setClickable(false);
                getPointsExchangeInfo_Keep(presentId, num);
            }
        });

        exchangeNumView = findViewById(R.id.txtExchangeNum);
        exchangeNumView.setText(exchangeNum+"");

        ImageButton backButton = findViewById(R.id.menu_back_btn);//返回鍵
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        plusButton = findViewById(R.id.btn_plus);
        plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pre-increment so exchangeNum already holds the new quantity when numProcess
                // checks limits and stores it into num.
                numProcess(++exchangeNum);
            }
        });

        minusButton = findViewById(R.id.btn_minus);
        // Starts disabled because quantity 1 is the lowest; numProcess sets the real state once
        // the detail arrives.
        minusButton.setEnabled(false);
        minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                numProcess(--exchangeNum);
            }
        });

        // The detail request is sent last because its callback writes to every view found above.
        getPointsExchangeInfo(presentId);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reverse of the slide-in transition set in onCreate.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // Cancelled first so the timer's onFinish cannot dismiss dialogs or send a second release
        // after the page is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // A reservation still waiting for an answer is released, since its dialog goes away with this page.
        if (pendingKeepId != 0) {
            // The release request's answer is ignored because no view is left to report it in.
            new APIManager(this, APIManager.API_REQUEST_TYPE_JSON_OBJECT, "bonusUsePresent/keepCancel", new APIParams().setPointExchangeInfoCancelParam(pendingKeepId)){
                @Override
                public void onSuccess(APIResponse response) {
                }

                @Override
                public void onError(APIResponse response) {
                }

                @Override
                public void onFinish(APIResponse response) {
                }
            };
            pendingKeepId = 0;
        }
        super.onDestroy();
    }

    /**
     * Builds the banner tap handler that opens the detail page of the present's linked content; it
     * is attached only when contentId is positive.
     */
    private View.OnClickListener imgClickListener(final PointsExchangeInfo pointsInfo) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DetailActivityIntent(getString(R.string.exchange), pointsInfo.contentId, pointsInfo.contentType).go(PointsExchangeInfoActivity.this);
            }
        };
    }

    /**
     * Loads the present detail and the member's points, then sets the views, the point values and
     * maxNum, and refreshes the stepper.
     */
    private void getPointsExchangeInfo(String id) {
        new APIManager(this, APIManager.API_REQUEST_TYPE_JSON_OBJECT, "bonusUsePresent/detail", new APIParams().setPointExchangeInfoParam(id)){

            @Override
            public void onSuccess(APIResponse response) {
                // Read with optString, so a missing field yields an empty string, and
                // Integer.valueOf on it below throws; the catch logs it, leaving earlier views
                // filled and the stepper unchanged.
                String memberPointText = response.getJsonData().optString("memberPoint");

                try {
                    // The detail arrives as a JSON array held in a string field, so it is parsed a
                    // second time here.
                    JSONArray pointArray = new JSONArray(response.getJsonData().getString("bonusUsePresentDetail"));
                    // Only the first element is read; an empty array makes getJSONObject throw,
                    // which the catch below logs.
                    for (int i = 0; i < 1; i++) {
                        PointsExchangeInfo pointsEvent = new PointsExchangeInfo(pointArray.getJSONObject(i));

                        String nameText = String.valueOf(pointsEvent.name);
                        String eventStartDate = String.valueOf(pointsEvent.eventStartDate);
                        String eventEndDate = String.valueOf(pointsEvent.eventEndDate);
                        String eventWordText = String.valueOf(pointsEvent.eventWord);
                        String eventCautionText = String.valueOf(pointsEvent.eventCaution);
                        String requestPointText = String.valueOf(pointsEvent.requestPoint);
                        String countRemainText = String.valueOf(pointsEvent.countRemain);
                        String smallImageUrl = String.valueOf(pointsEvent.smallImageUrl);

                        presentName = nameText;
                        nameView.setText(nameText);
                        eventWordView.setText(eventWordText);
                        // Date range is shown as "start~end" in one view.
                        eventDateView.setText(String.format("%s~%s", eventStartDate, eventEndDate));
                        eventCautionView.setText(eventCautionText);
                        requestPointView.setText(requestPointText + " 點");
                        countRemainView.setText(countRemainText);
                        requestPointBView.setText(requestPointText);
                        memberPointsView.setText(memberPointText);

                        // Parsed after the views are set, so a non-numeric value still leaves the
                        // text on screen but stops before maxNum and numProcess are updated.
                        requestPoints = Integer.valueOf(requestPointText);
                        memberPoints = Integer.valueOf(memberPointText);

                        // Cap at 10: with countRemain 7 maxNum becomes 7, with 40 it becomes 10.
                        if (Integer.valueOf(countRemainText) > 10)
                            maxNum = 10;
                        else
                            maxNum = Integer.valueOf(countRemainText);

                        // Runs the stepper with the current exchangeNum (1 on first load) so the
                        // remaining balance and button states use the fetched points.
                        numProcess(exchangeNum);

                        ImageLoader.load(PointsExchangeInfoActivity.this, bannerImageView, smallImageUrl, R.drawable.default_vertical_drawable, R.drawable.default_vertical_drawable);

                        if (pointsEvent.contentId > 0) {
                            bannerImageView.setOnClickListener(imgClickListener(pointsEvent));
                        }

                        // With maxNum 0, numProcess has already disabled both plus and minus (num
                        // + 1 > 0 and num - 1 <= 0); this dialog only informs and its button just
                        // closes it.
                        if (maxNum == 0) {
                            FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                                    .setMessageText("很抱歉，本次贈品已全數兌換完。")
                                    .setPageViewContentDesc(getString(R.string.alert_view))
                                    .setPositiveButtonText(getString(R.string.alert_confirm))
                                    .setPositiveContentDesc(getString(R.string.confirmBtn))
                                    .setDialogEventListener(new FDialog.DialogEventListener() {
                                        @Override
                                        public void onMoreActionButtonClick(FDialog fDialog) {

                                        }

                                        @Override
                                        public void onPositiveButtonClick(FDialog fDialog) {
                                            fDialog.dismiss();
                                        }

                                        @Override
                                        public void onNegativeButtonClick(FDialog fDialog) {

                                        }

                                        @Override
                                        public void onDismiss() {

                                        }
                                    })
                                    .show(getSupportFragmentManager(), "FDialog");
                        }
                    }
                } catch (Exception e) {
                    // Parse failures are only logged; the user sees the partly filled page without
                    // a dialog.
                    Log.e(TAG, "Exception = " + e.toString());
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(APIResponse response) {
                Log.i(TAG, "onError statusCode = " + response.getStatus());
                Log.i(TAG, "onError message = " + response.getMessage());
                Log.i(TAG, "onError code = " + response.getCode());
                // Only status 500 opens a dialog; other failures are just logged above.
                switch (response.getStatus()) {
                    case 500:
                        FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                                .setMessageText("目前網路連線不穩定，請稍後再試。")
                                .setPositiveButtonText(getString(R.string.alert_confirm))
                                .setDialogEventListener(new FDialog.DialogEventListener() {
                                    @Override
                                    public void onMoreActionButtonClick(FDialog fDialog) {

                                    }

                                    @Override
                                    public void onPositiveButtonClick(FDialog fDialog) {
                                        fDialog.dismiss();
                                    }

                                    @Override
                                    public void onNegativeButtonClick(FDialog fDialog) {

                                    }

                                    @Override
                                    public void onDismiss() {

                                    }
                                })
                                .show(getSupportFragmentManager(), "FDialog");
                        break;
                }
            }

            @Override
            public void onFinish(APIResponse response) {

            }
        };
    }

    /**
     * Asks the server to hold num units of the present; on success the answer carries the keep id,
     * the held amount and a flag that choose the confirmation dialog.
     */
    private void getPointsExchangeInfo_Keep(String id, final int num) {
        new APIManager(this, APIManager.API_REQUEST_TYPE_JSON_OBJECT, "bonusUsePresent/keepRequest", new APIParams().setPointExchangeInfoKeepParam(id, num)){

            @Override
            public void onSuccess(APIResponse response) {
                // Enabled again before the dialog so the page is usable whether or not a dialog is
                // shown.
                exchangeButton.setEnabled(true);
                exchangeButton.setClickable(true);

                // optInt gives 0 when keepId is missing, and showExchangeKeepDialog returns
                // without a dialog for keepId 0.
                int keepId = response.getJsonData().optInt("keepId");
                String name = response.getJsonData().optString("name");
                String keepAmount = response.getJsonData().optString("keepAmount");
                int flag = response.getJsonData().optInt("flag");

                // keepAmount arrives as text and is parsed here; flag 1 and flag 0 select
                // different confirmation wording in showExchangeKeepDialog.
                showExchangeKeepDialog(PointsExchangeInfoActivity.this, keepId, flag, Integer.valueOf(keepAmount));
            }

            @Override
            public void onError(APIResponse response) {
                exchangeButton.setEnabled(true);
                exchangeButton.setClickable(true);
                String message;
                // Status 202 gets the same text as the out-of-stock dialog in the detail load;
                // every other status gets the connection message.
                if (response.getStatus() == 202) {
                    message = "很抱歉，本次贈品已全數兌換完。";
                } else {
                    message = "目前網路連線不穩定，請稍後再試。";
                }
                if (!TextUtils.isEmpty(message)) {
                    FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                            .setMessageText(message)
                            .setPositiveButtonText(getString(R.string.alert_confirm))
                            .setDialogEventListener(new FDialog.DialogEventListener() {
                                @Override
                                public void onMoreActionButtonClick(FDialog fDialog) {

                                }

                                @Override
                                public void onPositiveButtonClick(FDialog fDialog) {
                                    fDialog.dismiss();
                                }

                                @Override
                                public void onNegativeButtonClick(FDialog fDialog) {

                                }

                                @Override
                                public void onDismiss() {

                                }
                            })
                            .show(getSupportFragmentManager(), "FDialog");
                } else {
                    return;
                }
                // Stops any timer left from an earlier confirmation dialog so it cannot fire after
                // this failure.
                try {
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                } catch (Exception e) {}
            }

            @Override
            public void onFinish(APIResponse response) {

            }
        };
    }

    /**
     * Confirms the reservation; the progress bar stays visible until either callback hides it.
     */
    private void getPointsExchangeInfo_Exchange(final int keepId) {
        progressBar.setVisibility(View.VISIBLE);
        new APIManager(this, APIManager.API_REQUEST_TYPE_JSON_OBJECT, "bonusUsePresent/exchange", new APIParams().setPointExchangeInfoExchangeParam(keepId)){

            @Override
            public void onSuccess(APIResponse response) {
                progressBar.setVisibility(View.GONE);

                PointsExchangeSuccess exchangeSuccess = new PointsExchangeSuccess(response.getJsonData());
                String serial = response.getJsonData().optString("serial");
                String name = response.getJsonData().optString("name");
                String amount = response.getJsonData().optString("amount");
                String usedPoint = response.getJsonData().optString("usedPoint");
                String memberPoint = response.getJsonData().optString("memberPoint");
                String smallImageUrl = response.getJsonData().optString("smallImageUrl");
                String bigImageUrl = response.getJsonData().optString("bigImageUrl");
                String endDate = response.getJsonData().optString("endDate");
                int serialType = response.getJsonData().optInt("serialType");

                // The success page gets the serial, name, image, amounts, balance, end date and
                // serial type from the server answer.
                Intent intent = new Intent(PointsExchangeInfoActivity.this, PointsExchangeSuccessActivity.class);
                Bundle extras = new Bundle();
                extras.putString("serial", serial);
                extras.putString("name", name);
                extras.putString("smallImageUrl", smallImageUrl);
                extras.putString("amount", amount);
                extras.putString("usedPoint", usedPoint);
                extras.putString("memberPoint", memberPoint);
                extras.putString("endDate", endDate);
                extras.putInt("serialType", serialType);
                intent.putExtras(extras);
                PointsExchangeInfoActivity.this.startActivity(intent);

                // Finishing here means back from the success page does not return to this page;
                // onDestroy then finds pendingKeepId already 0 and sends no release.
                PointsExchangeInfoActivity.this.finish();
                // Analytics is logged only when AppController has an analytics instance.
                if (AppController.getInstance().getFirebaseAnalytics() != null) {
                    AppController.getInstance().getFirebaseAnalytics().pointsExchange(name);
                }
            }

            @Override
            public void onError(APIResponse response) {
                progressBar.setVisibility(View.GONE);
                String message = "";
                switch (response.getStatus()) {
                    // 204 gets its own message about the reservation being gone; every other
                    // status gets the generic connection message.
                    case 204:
                        message = "兌換失敗：已無Keep資訊。";
                        break;
                    default:
                        message = "網路連線不穩，未成功兌換相關贈品，如需兌換，請檢查連線後再操作一次。";
                        break;
                }
                if (!TextUtils.isEmpty(message)) {
                    FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                            .setMessageText(message)
                            .setPositiveButtonText(getString(R.string.alert_confirm))
                            .setDialogEventListener(new FDialog.DialogEventListener() {
                                @Override
                                public void onMoreActionButtonClick(FDialog fDialog) {

                                }

                                @Override
                                public void onPositiveButtonClick(FDialog fDialog) {
                                    fDialog.dismiss();
                                }

                                @Override
                                public void onNegativeButtonClick(FDialog fDialog) {

                                }

                                @Override
                                public void onDismiss() {

                                }
                            })
                            .show(getSupportFragmentManager(), "FDialog");
                }
            }

            @Override
            public void onFinish(APIResponse response) {

            }
        };
    }

    /**
     * Releases a reservation the user declined or let time out; success only hides the progress
     * bar.
     */
    private void getPointsExchangeInfo_Cancel(final int keepId) {
        progressBar.setVisibility(View.VISIBLE);
        new APIManager(this, APIManager.API_REQUEST_TYPE_JSON_OBJECT, "bonusUsePresent/keepCancel", new APIParams().setPointExchangeInfoCancelParam(keepId)){

            @Override
            public void onSuccess(APIResponse response) {
                progressBar.setVisibility(View.GONE);
                String message = response.getJsonData().optString("message");

            }

            @Override
            public void onError(APIResponse response) {
                progressBar.setVisibility(View.GONE);
                // Every dialog in this page uses the tag "FDialog". Removing the current one at
                // once with commitNow lets the error replace it; for example the timeout notice
                // shown by the timer right after this request is replaced when the release fails.
                if (getSupportFragmentManager().findFragmentByTag("FDialog") != null)
                    getSupportFragmentManager().beginTransaction().remove(
                            getSupportFragmentManager().findFragmentByTag("FDialog")).commitNow();
                FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                        .setMessageText("網路連線不穩，未成功兌換相關贈品，如需兌換，請檢查連線後再操作一次。")
                        .setPositiveButtonText(getString(R.string.alert_confirm))
                        .setDialogEventListener(new FDialog.DialogEventListener() {
                            @Override
                            public void onMoreActionButtonClick(FDialog fDialog) {

                            }

                            @Override
                            public void onPositiveButtonClick(FDialog fDialog) {
                                fDialog.dismiss();
                            }

                            @Override
                            public void onNegativeButtonClick(FDialog fDialog) {

                            }

                            @Override
                            public void onDismiss() {

                            }
                        })
                        .show(getSupportFragmentManager(), "FDialog");
            }

            @Override
            public void onFinish(APIResponse response) {

            }
        };
    }

    /**
     * Shows the confirm/cancel dialog for a reservation and starts its one-minute timer. Returns
     * silently when flag is above 1 or keepId is 0.
     */
    public void showExchangeKeepDialog(final Activity activity, final int keepId, int flag, int keepAmount) {
        if (flag > 1 || keepId == 0) {
            return;
        }

        String message = "";
        // Flag 1 selects the wording that names the present and the held amount, flag 0 the
        // wording that reports the amount now available; any other flag, such as -1, leaves
        // message empty and returns at the check below.
        if (flag == 1) {
            // %s formats the int keepAmount as its digits, so 3 becomes "3".
            message = "確定兌換？\n" + String.format("將兌換%s", presentName) + "\n" + String.format("%s份", keepAmount) + "\n" +
                    "點數兌換後恕不接受取消與退回。";
        } else if (flag == 0) {
            message = String.format("很抱歉，目前可換數量僅餘%s份", keepAmount) + "\n" +
                    "確認兌換嗎?\n" + "點數兌換後恕不接受取消與退回。";
        }
        if (TextUtils.isEmpty(message)) {
            return;
        }

        // Not cancelable, so the dialog ends only through confirm, cancel or the timer.
        final FDialog activityDialog = FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON)
                .setMessageText(message)
                .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                .setNegativeButtonText(getString(R.string.alert_cancel))
                .setDialogCancelable(false)
                .setDialogEventListener(new FDialog.DialogEventListener() {
                    @Override
                    public void onMoreActionButtonClick(FDialog fDialog) {

                    }

                    @Override
                    public void onPositiveButtonClick(FDialog fDialog) {
                        // pendingKeepId is cleared before the exchange request so the finish()
                        // that follows success does not make onDestroy release the reservation
                        // just exchanged.
                        fDialog.dismiss();
                        pendingKeepId = 0;
                        getPointsExchangeInfo_Exchange(keepId);
                        try {
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                            }
                        } catch (Exception e) {}
                    }

                    @Override
                    public void onNegativeButtonClick(FDialog fDialog) {
                        fDialog.dismiss();
                        // Cleared because this branch sends the release itself; leaving it set
                        // would make onDestroy send a second release.
                        pendingKeepId = 0;
                        getPointsExchangeInfo_Cancel(keepId);
                        try {
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                            }
                        } catch (Exception e) {}
                    }

                    @Override
                    public void onDismiss() {

                    }
                });
        activityDialog.show(getSupportFragmentManager(), "FDialog");
        // Set only after show, so a keep answer that returns without a dialog never leaves a
        // reservation for onDestroy to release.
        pendingKeepId = keepId;
        // Release the kept item when the user does not answer within a minute
        countDownTimer = new CountDownTimer(60*1000, 1000) {
            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                try {
                    // The dialog is handled only while still shown; if the user already answered
                    // it is gone and the reservation was settled there.
                    if (activityDialog != null && activityDialog.isVisible()) {
                        activityDialog.dismiss();
                        pendingKeepId = 0;
                        // The reservation is released and an auto-dismissing timeout notice, with
                        // no buttons, replaces the confirmation dialog.
                        getPointsExchangeInfo_Cancel(keepId);
                        FDialog.newInstance(FDialog.STYLE_AUTO_DISMISS | FDialog.STYLE_NONE_BUTTON)
                                .setMessageText("抱歉，您的操作已逾時。")
                                .show(getSupportFragmentManager(), "FDialog");
                    }
                } catch (Exception e) {
                    // Failures here, such as showing a dialog when the fragment manager refuses,
                    // are only logged.
                    Log.e(TAG, "CountDownTimer Exception = " + e.toString());
                }
            }
        }.start();
    }

    private void init() {
        plusButton.setImageResource(R.drawable.btn_plus_nor);
        minusButton.setImageResource(R.drawable.btn_minus_nor);
    }

    /**
     * Computes the balance left after exchanging num units, updates the texts and exchange button,
     * stores num, then sets plus and minus from maxNum, minNum and the points. For example 500
     * points at 120 per unit with num 3 gives 140 left, and plus stays enabled if maxNum is at
     * least 4 because 4 units would leave 20.
     */
    private void numProcess(int num) {
        int result = Integer.valueOf(memberPoints) - (Integer.valueOf(requestPoints) * num);
        // A negative balance replaces the number with a message, makes the exchange button
        // unclickable and dims it to half opacity; the suffix texts change so the sentence still
        // reads correctly.
        if (result >= 0) {
            memberPointsResultView.setText(String.valueOf(result));
            exchangeButton.setClickable(true);
            exchangeButton.setAlpha(1.0f);
            pointsSuffixView.setText("，兌換後剩");
            pointsUnitView.setText(" 點。");
        } else {
            memberPointsResultView.setText("點數不足，無法進行兌換。");
            exchangeButton.setClickable(false);
            exchangeButton.setAlpha(0.5f);
            pointsSuffixView.setText("，");
            pointsUnitView.setText("");
        }

        // Stored so the exchange button later sends the quantity the user saw.
        this.num = num;

        // Plus is disabled when one more unit would pass maxNum or overdraw the points. With 500
        // points at 120 and num 4, 5 units would leave -100, so plus turns off while minus stays
        // on.
        if ((num + 1) > maxNum || ((Integer.valueOf(memberPoints) - (Integer.valueOf(requestPoints) * (num + 1)))) < 0) {
            plusButton.setImageResource(R.drawable.btn_plus_disable);
            plusButton.setEnabled(false);
            minusButton.setImageResource(R.drawable.btn_minus_nor);
            minusButton.setEnabled(true);
            // At quantity 1 minus is disabled too, so with maxNum 1 both buttons are off.
            if ((num - 1) <= minNum){
                minusButton.setImageResource(R.drawable.btn_minus_disable);
                minusButton.setEnabled(false);
            }
            exchangeNumView.setText(num+"");
        } else {
            // Plus stays enabled here; only minus depends on whether num is already at the lowest
            // quantity of 1.
            if ((num - 1) <= minNum){
                plusButton.setImageResource(R.drawable.btn_plus_nor);
                plusButton.setEnabled(true);
                minusButton.setImageResource(R.drawable.btn_minus_disable);
                minusButton.setEnabled(false);
                exchangeNumView.setText(num+"");
            }else {
                plusButton.setImageResource(R.drawable.btn_plus_nor);
                plusButton.setEnabled(true);
                minusButton.setImageResource(R.drawable.btn_minus_nor);
                minusButton.setEnabled(true);
                exchangeNumView.setText(num+"");
            }
        }

    }
}
