/*
 * Runs the step that confirms and redeems a serial number received in intent extras. Pressing
 * redeem posts the number and code to "serialNumber/redeem". On success the confirm layout is
 * swapped for the success layout, the back icon is hidden, and a second request to
 * "redeemRecord/list" fills in the validity period and sets up the action button according to the
 * record's landing type. Results go back to the caller as RESULT_OK with INTENT_RESPONSE_KEY set
 * to 0 from the back icon, or 1 from the cancel and completed buttons. onCreate must read the
 * extras and find the views before setData uses them.
 */
package net.drarevex.fetvod.member.buy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.BaseActivity;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.member.buy.ppvQList.PPVQListActivity;
import net.drarevex.fetvod.object.RedeemRecode;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.tool.JumpPageParser;
import net.drarevex.fetvod.tool.intent.DetailActivityIntent;
import net.drarevex.fetvod.ui.FActionBar;
import net.drarevex.fetvod.ui.dialog.FDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RedeemNumberActivity extends BaseActivity {

    public static final String TAG = RedeemNumberActivity.class.getName();


    /**
     * Extra keys read by getBundle. A missing key yields an empty string.
     */
    public static final String INTENT_NUMBER = "number";
    public static final String INTENT_CODE = "code";
    public static final String INTENT_NAME = "name";
    /**
     * Result extra key. Its value is INTENT_RESPONSE_BACK_KEY or INTENT_RESPONSE_CANCEL.
     */
    public static final String INTENT_RESPONSE_KEY = "INTENT_RESPONSE_KEY";
    public static final int INTENT_RESPONSE_BACK_KEY = 0;
    public static final int INTENT_RESPONSE_CANCEL = 1;
    public static final int REDEEM_REQUEST_CODE = 300;

    private FActionBar actionBar;
    private TextView numberTitleView;
    private TextView numberView;
    private TextView redeemNameView;
    private TextView tipView;
    private Button btnRedeemNow;
    private Button btnCancel;
    private Button btnCompleted;
    private Button btnActivity;
    private TextView successRedeemItemName;
    private TextView successRedeemDeadline;
    private LinearLayout confirmLayout;
    private LinearLayout successLayout;


    // 兌換序號
    private String number;
    /**
     * Sent together with number in the redeem request but never displayed.
     */
    private String code;
    private String name;

    /**
     * Matched against RedeemRecode.landingType in getRedeemRecordDateTime. Type 7 is matched there
     * as a literal.
     */
    private static final int LADING_TYPE_TVOD1 = 1;
    private static final int LADING_TYPE_SVOD = 2;
    private static final int LADING_TYPE_TVOD3 = 3;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem_number);

        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

        // Must run before setData, which displays number and name.
        getBundle();

        setActionBar();

        initUI();

        setData();

        //Firebase SN頁面埋點 Step2
        if (AppController.getInstance().getFirebaseAnalytics() != null) {
            AppController.getInstance().getFirebaseAnalytics().redeemPage("Sn_step2");
        }
    }

    private void getBundle() {
        Bundle bundle = this.getIntent().getExtras();
        number = bundle.getString(INTENT_NUMBER, "");
        code = bundle.getString(INTENT_CODE, "");
        name = bundle.getString(INTENT_NAME, "");
    }

    private void initUI() {
        numberTitleView = findViewById(R.id.numberTitleView);
        numberView = findViewById(R.id.numberView);
        redeemNameView = findViewById(R.id.redeemNameView);
        tipView = findViewById(R.id.tipView);
        btnRedeemNow = findViewById(R.id.btnRedeemNow);
        btnCancel = findViewById(R.id.btnCancel);
        btnCompleted = findViewById(R.id.btnCompleted);
        btnActivity = findViewById(R.id.btnActivity);
        successRedeemItemName = findViewById(R.id.successRedeemItemName);
        successRedeemDeadline = findViewById(R.id.successRedeemDeadline);
        confirmLayout = findViewById(R.id.confirmLayout);
        successLayout = findViewById(R.id.successLayout);

        // The screen starts in the confirm state. onSuccess later flips both layouts.
        confirmLayout.setVisibility(View.VISIBLE);
        successLayout.setVisibility(View.GONE);
    }

    private void setActionBar() {
        actionBar = findViewById(R.id.actionBar);
        actionBar.setType(FActionBar.UI_TYPE_MEMBER_DEFAULT);
        actionBar.setTitle(getString(R.string.redeem_title));
        // The back icon reports INTENT_RESPONSE_BACK_KEY so the caller can tell it apart from
        // cancel.
        actionBar.getBackIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt(INTENT_RESPONSE_KEY, INTENT_RESPONSE_BACK_KEY);

                intent.putExtras(bundle);

                setResult(Activity.RESULT_OK, intent);
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        });

    }


    /**
     * The system back key finishes without calling setResult, so the caller receives
     * RESULT_CANCELED with no data, unlike the back icon.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }


    public void setData() {
        numberView.setText(number);
        redeemNameView.setText(name);
        btnRedeemNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Disabling the button blocks a second redeem request while one is pending.
                // onFinish turns it back on.
                v.setEnabled(false);

                startExchange();


            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt(INTENT_RESPONSE_KEY, INTENT_RESPONSE_CANCEL);

                intent.putExtras(bundle);

                setResult(Activity.RESULT_OK, intent);
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        });


        btnCompleted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Runs JumpPageParser with 15 and "20", then finishes with the same result as the
                // cancel button.
                new JumpPageParser(RedeemNumberActivity.this, "",
                        15, String.valueOf(20)).go();

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt(INTENT_RESPONSE_KEY, INTENT_RESPONSE_CANCEL);

                intent.putExtras(bundle);

                setResult(Activity.RESULT_OK, intent);
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        });
    }

    private void startExchange() {
        // The request uses the number and code taken from the extras in getBundle.
        new APIManager(this, APIManager.API_REQUEST_TYPE_JSON_OBJECT, "serialNumber/redeem", new APIParams().setSerialNumberRedeemParam(number, code)) {

            @Override
            public void onSuccess(APIResponse response) {
                confirmLayout.setVisibility(View.GONE);
                successLayout.setVisibility(View.VISIBLE);

                successRedeemItemName.setText(name);

                // Hiding the back icon after success leaves the completed button and the system
                // back key as the ways out. INVISIBLE keeps its space in the bar.
                if (actionBar.getBackIcon() != null) {
                    actionBar.getBackIcon().setVisibility(View.INVISIBLE);
                }

                // The deadline and action button come from this follow-up request. If it fails,
                // they stay as the layout defines them.
                getRedeemRecordDateTime();
                //Firebase SN頁面埋點 Step3
                if (AppController.getInstance().getFirebaseAnalytics() != null) {
                    AppController.getInstance().getFirebaseAnalytics().redeemPage("Sn_step3");
                    //Firebase 兌換序號(SN成功)埋點
                    AppController.getInstance().getFirebaseAnalytics().redeemSuccess(name);
                }
            }

            @Override
            public void onError(APIResponse response) {
                // Falls back to a generic retry text when there is no response or the response
                // message is empty.
                String message = getString(R.string.tv_login_network_error_retry);
                if (response != null) {
                    String apiMsg = response.getMessage();
                    if (!TextUtils.isEmpty(apiMsg)) {
                        message = apiMsg;
                    }
                }
                popupErrorMessage(message);
            }

            @Override
            public void onFinish(APIResponse response) {
                btnRedeemNow.setEnabled(true);
            }
        };

    }

    private void popupErrorMessage(String errorMessage) {
        // The dialog cannot be dismissed by tapping outside or pressing back, so the positive
        // button is the only way to close it.
        FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                .setPositiveButtonText(getString(R.string.alert_confirm))
                .setMessageText(errorMessage)
                .setPageViewContentDesc(getString(R.string.alert_view))
                .setPositiveContentDesc(getString(R.string.confirmBtn))
                .setDialogCancelable(false)
                .setDialogEventListener(new FDialog.DialogEventListener() {
            @Override
            public void onMoreActionButtonClick(FDialog dialog) {

            }

            @Override
            public void onPositiveButtonClick(FDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onNegativeButtonClick(FDialog dialog) {

            }

            @Override
            public void onDismiss() {

            }
        }).show(getSupportFragmentManager(), "FDialog");
    }

    private void getRedeemRecordDateTime() {
        new APIManager(RedeemNumberActivity.this, APIManager.API_REQUEST_TYPE_JSON_OBJECT, "redeemRecord/list", new APIParams().setRedeemRecordListParam(0, 1)) {

            @Override
            public void onSuccess(APIResponse response) {
                // Without the "redeemRecordList" key nothing is filled in. Only the first element
                // is read; an empty array makes org.json's get(0) throw JSONException, which the
                // catch below logs.
                if (response.getJsonData().has("redeemRecordList")) {
                    JSONArray jsonArray = response.getJsonData().optJSONArray("redeemRecordList");

                    try {
                        if (jsonArray.get(0) != null) {

                            if (jsonArray.get(0) instanceof JSONObject) {

                                RedeemRecode temp = new RedeemRecode((JSONObject) jsonArray.get(0));
                                successRedeemDeadline.setText(getString(R.string.redeem_number_use_deadline_value, temp.startDateTime, temp.endDateTime));
                                // The button is made visible before the switch. Case 7 hides it
                                // again, and any other unmatched type leaves it visible with no
                                // listener set here.
                                btnActivity.setVisibility(View.VISIBLE);
                                switch (temp.landingType) {
                                    case LADING_TYPE_TVOD1:
                                        btnActivity.setText(getString(R.string.redeem_play_now));
                                        btnActivity.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                // landing is split at its first underscore into
                                                // category and item ids: "12_345" gives indexOf 2,
                                                // categoryId 12 and id 345. A landing with no
                                                // underscore makes the click do nothing, and both
                                                // parts must parse as ints.
                                                if (temp.landing.contains("_")) {
                                                    int categoryId = Integer.parseInt(temp.landing.substring(0, temp.landing.indexOf("_")));
                                                    int id = Integer.parseInt(temp.landing.substring(temp.landing.indexOf("_") + 1));

                                                    new DetailActivityIntent("", categoryId, id).go(RedeemNumberActivity.this);

                                                }
                                            }
                                        });

                                        break;
                                    case LADING_TYPE_SVOD:
                                        btnActivity.setText(getString(R.string.redeem_go_select_slice));
                                        btnActivity.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {


                                                // Passes 12 and "1" to JumpPageParser. This activity
                                                // stays open underneath.
                                                new JumpPageParser(RedeemNumberActivity.this, "",
                                                        12, String.valueOf(1)).go();

                                            }
                                        });

                                        break;
                                    case LADING_TYPE_TVOD3:
                                        btnActivity.setText(getString(R.string.redeem_go_select_slice));
                                        btnActivity.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                // Opens the list for the record's serialActivityId
                                                // without finishing this screen.
                                                Intent intent = PPVQListActivity.buildIntent(RedeemNumberActivity.this, temp.serialActivityId);
                                                startActivity(intent);

                                            }
                                        });
                                        break;
                                    case 7:
                                        // landing type without an action button
                                        btnActivity.setVisibility(View.GONE);
                                        break;
                                }

                            } else {
                                // A first element that is not an object is routed into the same
                                // catch as other parse errors.
                                throw new JSONException("redeemRecordList/is not a JSONObject , so it cannot be cast to JSONObject.");
                            }

                        } else {
                            throw new JSONException("redeemRecordList/list is null");
                        }

                    } catch (JSONException e) {
                        // Parse failures are only logged. The success layout remains with an empty
                        // deadline.
                        Log.e(RedeemNumberActivity.TAG, "redeemRecordList/parser error. exception = " + e.toString());
                        e.printStackTrace();
                    }
                }
            }

            // A failed record lookup is ignored. The redeem itself has already succeeded.
            @Override
            public void onError(APIResponse response) {
            }

            @Override
            public void onFinish(APIResponse response) {

            }
        };

    }


}
