/*
 * Shows the reasons a member can give for cancelling a package, posts the chosen ones and reports
 * the outcome in dialogs. onCreate reads the package name, apply record id and package from the
 * intent extras, wires the two buttons, then requests the reason list. That response fills
 * reasonArrayList and hands the same list to CancelPackageAdapter, whose checkboxes write
 * isSelected straight into it. The confirm button turns the selected reason ids into a
 * comma-joined string and posts it with the apply record id. A non-empty reply opens a success
 * dialog whose dismissal closes the screen, while an error or an empty reply opens a failure
 * dialog whose confirm goes back.
 */
package net.drarevex.fetvod.member.cancelPackage;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.BaseActivity;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.object.CancelReason;
import net.drarevex.fetvod.object.MemberPackage;
import net.drarevex.fetvod.object.MemberPackageEvent;
import net.drarevex.fetvod.object.RenewPackage;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.service.fcm.analytics.FridayFirebaseAnalytics;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.ui.dialog.FDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  取消-退訂-顯示退訂原因
 */
public class CancelPackageActivity extends BaseActivity implements CancelPackageAdapter.OnCheckboxCheckedListener {
    /**
     * Used as the log tag when a reason entry fails to parse.
     */
    public final static String TAG = CancelPackageActivity.class.getName();

    /**
     * Keys under which getBundle reads the starting intent's extras; a missing int extra reads as
     * 0, and a missing string or parcelable reads as null.
     */
    public final static  String INTENT_PACKAGE_NAME = "packageName";
    public final static  String INTENT_APPLY_RECORD_ID = "applyRecordId";
    public final static  String INTENT_MEMBER_PACKAGE = "memberPackage";
    public final static  String INTENT_EVENT_ID = "eventId";

    private String packageName;
    /**
     * Sent with each cancel request to identify which application is being cancelled.
     */
    private int applyRecordId;
    private int eventId;
    private MemberPackage memberPackage;

    private Button btnConfirm;
    private Button btnReturn;
    private TextView txtPackageName;
    private RecyclerView recyclerView;
    private ScrollView mScrollView;
    /**
     * Taken from the application when the activity object is created; it may be null, so each
     * event call below checks it first.
     */
    public FridayFirebaseAnalytics firebaseAnalytics = AppController.getInstance().getFirebaseAnalytics();

    /**
     * Null until the reason list response arrives and is parsed. After that it is shared with the
     * adapter, which flips isSelected on these same objects, so reading it here sees the user's
     * current choices.
     */
    private ArrayList<CancelReason> reasonArrayList;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Order matters: getBundle must run before initUI, which prints packageName. The reason
        // request comes last because its response uses recyclerView, which initUI looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_cancel_package);
        // Passing 0 for both animations opens the screen without a transition; the exit paths
        // below do the same.
        overridePendingTransition(0,0);
        getBundle();
        initUI();
        getCancelReasonApi();
    }

    private void getBundle() {
        Bundle bundle = getIntent().getExtras();
        packageName = bundle.getString(INTENT_PACKAGE_NAME);
        applyRecordId = bundle.getInt(INTENT_APPLY_RECORD_ID);
        eventId = bundle.getInt(INTENT_EVENT_ID);
        memberPackage = bundle.getParcelable(INTENT_MEMBER_PACKAGE);
    }

    private void initUI() {
        this.mScrollView = findViewById(R.id.scrollView);
        this.txtPackageName = findViewById(R.id.packageName);
        this.btnConfirm = findViewById(R.id.btnConfirm);
        this.btnReturn = findViewById(R.id.btnReturn);
        this.recyclerView = findViewById(R.id.recyclerView);
        btnReturn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Wraps the name in corner brackets, e.g. a packageName of Basic is shown as 【Basic】.
        this.txtPackageName.setText(String.format("【%s】", packageName));
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This guard also covers the time before the reason list arrives. While
                // reasonArrayList is still null nothing counts as selected, so the toast asking
                // for at least one choice is shown and no request is sent.
                if (isCheckBoxSelect()) {
                    // The event is logged before the request is sent, so it records the tap
                    // whatever the server later answers.
                    if(firebaseAnalytics != null){
                        String cancel = getString(R.string.member_package_confirm_cancel);
                        firebaseAnalytics.cancelPackages2Event("取消原因_" + cancel, "");
                    }
                    String packageCancelData = getPackageCancelData();
                    getCancelApplyApi(packageCancelData);
                }else{
                    Toast.makeText(getBaseContext(),"至少選一個選項",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * True as soon as any reason is selected. The adapter writes isSelected straight into this
     * same list. While the list is not loaded, nothing counts as selected.
     */
    private boolean isCheckBoxSelect(){
        if (reasonArrayList == null) {
            return false;
        }
        for (CancelReason wrapper : reasonArrayList) {

            if (wrapper.isSelected) {
                return true;
            }

        }
        return false;
    }

    /**
     * Joins the ids of the selected reasons in list order, each followed by a comma, so the result
     * ends with a comma. For example, with reasons 3 and 7 ticked it returns "3,7,", and with none
     * ticked it returns an empty string. reasonArrayList must already be loaded; the confirm
     * button calls this only after isCheckBoxSelect returns true.
     */
    private String getPackageCancelData(){
        String data = "";

        for (CancelReason wrapper : reasonArrayList) {

            if (wrapper.isSelected) {
                data += wrapper.reasonId + ",";
            }

        }
        return data;
    }

    /**
     * Called once the list is built. A one-column grid lays the reasons out as a single vertical
     * list, and this activity is the checkbox listener. The adapter gets the very list that this
     * activity later reads, not a copy.
     */
    private void setCancelReasonData() {
        GridLayoutManager gm = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(gm);
        recyclerView.setAdapter(new CancelPackageAdapter(this, reasonArrayList, this));
    }

    /**
     * API
     */
    private void getCancelApplyApi(String reason) {
        // The whole request is set up through the constructor; nothing else is called on the
        // created object.
        new APIManager(this, APIManager.API_REQUEST_TYPE_JSON_OBJECT, "member/cancelApply",
                new APIParams().setCancelApplyParam(applyRecordId, reason)) {
            @Override
            public void onSuccess(APIResponse response) {
                JSONObject jsonData = response.getJsonData();
                // Only a reply with a non-empty JSON object counts as success. A null or empty
                // object is treated as a failure and shows the default fail text.
                if ((jsonData != null) && (jsonData.length() > 0)) {

                    if(AppController.getInstance().getFirebaseAnalytics() != null){
                        // The result event records the package name passed in the intent, while
                        // the dialog below shows the package name returned by the server.
                        AppController.getInstance().getFirebaseAnalytics().clickCancelPackageResultEvent(packageName, true);
                    }

                    String resultPackageName = jsonData.optString("packageName");
                    String endDateTime = jsonData.optString("endDateTime");
                    cancelSuccessAlertDialog(resultPackageName,endDateTime);
                }else{
                    String message = getString(R.string.member_package_cancel_fail);
                    showCancelFailDialog(message);
                }
            }

            @Override
            public void onError(APIResponse response) {
                // A null response becomes an empty string here, and showCancelFailDialog then
                // falls back to the default fail text.
                String message = response != null ? response.getMessage() : "";
                showCancelFailDialog(message);
            }

            @Override
            public void onFinish(APIResponse response) {

            }
        };
    }

    /**
     * Cancel reason list API.
     */
    private void getCancelReasonApi() {
        new APIManager(this, APIManager.API_REQUEST_TYPE_JSON_OBJECT, "cancelReason/list", new APIParams()) {
            @Override
            public void onSuccess(APIResponse response) {

                // If the key is missing, reasonArrayList keeps its previous value, which is null
                // on first load. No adapter is then set, and confirm keeps showing the toast.
                if (response.getJsonData().has("cancelReasonList")) {
                    // A fresh list replaces any earlier one before parsing, so entries from
                    // earlier responses are not carried over.
                    reasonArrayList = new ArrayList<>();

                    JSONArray arrayCancelReason = response.getJsonData().optJSONArray("cancelReasonList");
                    for (int i = 0, max = arrayCancelReason.length(); i < max; i++) {
                        CancelReason cancelReason = null;                                          //遍巡儲存JSONObjet參數值到CancelReason物件
                        JSONObject jsonObject;
                        try {
                            if (arrayCancelReason.get(i) == null){
                                throw new JSONException("cancelReasonList/list is null");
                            }
                            // An entry that is not a JSON object is thrown as a JSONException and
                            // caught just below. That entry is logged and skipped, while the
                            // remaining entries still load.
                            if (arrayCancelReason.get(i) instanceof JSONObject){                //JSON格式判斷減少java.lang.ClassCastException的問題
                                jsonObject = (JSONObject) arrayCancelReason.get(i);
                                cancelReason = new CancelReason(jsonObject);
                                reasonArrayList.add(cancelReason);
                            }else{
                                throw new JSONException("cancelReasonList/is not a JSONObject , so it cannot be cast to JSONObject.");
                            }
                        } catch (JSONException e) {
                            Log.e(TAG, "cancelReasonList/parser error. exception = " + String.valueOf(e.toString()));
                            e.printStackTrace();
                        }

                    }
                    // Runs after the loop even when every entry was skipped, in which case the
                    // adapter shows an empty list.
                    setCancelReasonData();

                }

            }

            // A failed reason request changes nothing: on first load the list stays null, and
            // confirm keeps showing the toast.
            @Override
            public void onError(APIResponse response) {

            }

            @Override
            public void onFinish(APIResponse response) {

            }
        };
    }

    /**
     * The message is the returned package name, then the alert text filled with endDateTime, then
     * the closing notice, separated by one and then two line breaks.
     */
    private void cancelSuccessAlertDialog(String packageName,String endDateTime) {
        String title = getString(R.string.member_package_cancel);
        String str_package = packageName + "\n";
        String str_1 = getString(R.string.member_package_cancel_alert, endDateTime) + "\n\n";
        String str_2 = getString(R.string.alert_dialog_package_cancel_text);

        if(firebaseAnalytics != null){
            firebaseAnalytics.cancelPackages2Event("完成取消_" + str_package , "");
        }

        // Every button only dismisses the dialog, and onDismiss then finishes the activity without
        // a transition, so any way of closing the dialog also leaves this screen.
        FDialog.newInstance(FDialog.STYLE_MORE_ACTION_BUTTON)
                .setTitleText(title)
                .setMessageText(str_package + str_1 + str_2)
                .setMoreActionButtonText(getString(R.string.alert_confirm))
                .setTitleTextViewType(Typeface.BOLD)
                .setTitleTextViewSize(18)
                .setTextAlignCenter()
                .setDialogEventListener(new FDialog.DialogEventListener() {

                    @Override
                    public void onDismiss() {
                        finish();
                        overridePendingTransition(0,0);
                    }

                    @Override
                    public void onMoreActionButtonClick(FDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onPositiveButtonClick(FDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegativeButtonClick(FDialog dialog) {
                        dialog.dismiss();
                    }

                })
                .show(getSupportFragmentManager(), "FDialog");
        mScrollView.setVisibility(View.GONE);
    }

    /**
     * 取消申請新申請 / 升級方案 對話框
     */
    private void renewPackageAlertDialog() {
        String str_1 = getString(R.string.alert_dialog_package_cancel_text_for_renew);

        MemberPackageEvent event = memberPackage.getEventById(1);

        FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON)
                .setMessageText(str_1)
                .setTextAlignLeft()
                .setPositiveBtnPaddingStart(Utils.dpToPx(this, 12))
                .setPositiveBtnPaddingEnd(Utils.dpToPx(this, 12))
                .setPositiveButtonText(getString(R.string.alert_dialog_package_renew_package))
                .setNegativeButtonText(getString(R.string.alert_dialog_package_cancel))
                .setDialogEventListener(new FDialog.DialogEventListener() {

                    @Override
                    public void onDismiss() {
                    }

                    @Override
                    public void onMoreActionButtonClick(FDialog dialog) {
                    }

                    @Override
                    public void onPositiveButtonClick(FDialog dialog) {
                        String packageCancelData = getPackageCancelData();
                        if (memberPackage != null && event != null) {
                            dialog.dismiss();
                            requestRenewPackageAPI(memberPackage.applyRecordId, event.getEventId(), packageCancelData);

                        } else {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onNegativeButtonClick(FDialog dialog) {
                        dialog.dismiss();
                        String packageCancelData = getPackageCancelData();
                        getCancelApplyApi(packageCancelData);
                    }

                })
                .show(getSupportFragmentManager(), "FDialog");

    }
    private void requestRenewPackageAPI(int applyRecordId, int eventId, String reason) {
        new APIManager(this, APIManager.API_REQUEST_TYPE_JSON_OBJECT, "renew/buy",
                new APIParams().setRenewBuyParams(applyRecordId, eventId, reason)) {
            @Override
            public void onSuccess(APIResponse response) {
                if (null == response) return;
                JSONObject jsonData = response.getJsonData();

                RenewPackage renewPackage = new RenewPackage(jsonData);
                String message = "";
                switch (eventId) {
                    case 1:     // 訂閱方案
                        message = String.format(getString(R.string.apply_new_package_success), renewPackage.getPackageName(), renewPackage.getTransformStartDate());
                        break;
                    case 2:     // 升級方案
                        message = String.format(getString(R.string.upgrade_package_free_success), renewPackage.getTransformStartDate());
                        break;
                }
                FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                        .setMessageText(message)
                        .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                        .setDialogEventListener(new FDialog.DialogEventListener() {
                            @Override
                            public void onDismiss() {
                            }

                            @Override
                            public void onMoreActionButtonClick(FDialog dialog) {
                            }

                            @Override
                            public void onPositiveButtonClick(FDialog dialog) {
                                dialog.dismiss();
                                onBackPressed();
                            }

                            @Override
                            public void onNegativeButtonClick(FDialog dialog) {
                            }
                        })
                        .show(getSupportFragmentManager(), "FDialog");
            }

            @Override
            public void onError(APIResponse response) {
                if (null == response) return;
                String message = "";
                switch (response.getCode()) {
                    case 2295:
                        message = response.getMessage();
                        break;
                    default:
                        if (1 == eventId) {
                            message = getString(R.string.apply_new_package_fail);
                        } else {
                            message = getString(R.string.upgrade_package_fail);
                        }
                        break;
                }
                FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                        .setMessageText(message)
                        .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                        .setDialogEventListener(new FDialog.DialogEventListener() {
                            @Override
                            public void onDismiss() {
                            }

                            @Override
                            public void onMoreActionButtonClick(FDialog dialog) {
                            }

                            @Override
                            public void onPositiveButtonClick(FDialog dialog) {
                                dialog.dismiss();
                                onBackPressed();
                            }

                            @Override
                            public void onNegativeButtonClick(FDialog dialog) {
                            }
                        })
                        .show(getSupportFragmentManager(), "FDialog");

            }

            @Override
            public void onFinish(APIResponse response) {

            }
        };
    }

    /*
     * 退訂失敗對話框.
     */
    private void showCancelFailDialog(String msg) {
        // A null or empty message falls back to the default fail text, so both the empty-reply
        // path and the error path show a message.
        String message = TextUtils.isEmpty(msg) ? getString(R.string.member_package_cancel_fail) : msg;
        FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                .setMessageText(message)
                .setPositiveButtonText(getString(R.string.alert_confirm))
                .setDialogEventListener(new FDialog.DialogEventListener() {

                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void onMoreActionButtonClick(FDialog dialog) {

                    }

                    @Override
                    public void onPositiveButtonClick(FDialog dialog) {
                        dialog.dismiss();
                        // Confirming goes through onBackPressed, which closes the screen and also
                        // logs the return event.
                        onBackPressed();
                    }

                    @Override
                    public void onNegativeButtonClick(FDialog dialog) {

                    }

                })
                .show(getSupportFragmentManager(), "FDialog");
    }

    @Override
    public void onCheckboxChecked(int position, boolean isChecked) {
        // Scans the whole list rather than using isChecked, so unticking one box leaves the button
        // enabled while another box is still ticked.
        if(isCheckBoxSelect()){
            btnConfirm.setEnabled(true);
        }else{
            btnConfirm.setEnabled(false);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first so the screen closes, and overridePendingTransition
        // follows it to suppress the exit animation. The return event is logged on every back,
        // including when it comes from a dialog's confirm button.
        super.onBackPressed();
        if(firebaseAnalytics != null){
            String cancelPackages2 = getString(R.string.member_package_return);
            firebaseAnalytics.cancelPackages2Event("取消原因_" + cancelPackages2 , "");
        }
        overridePendingTransition(0,0);
    }

}
