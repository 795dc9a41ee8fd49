/*
 * Lets the user enter a redeem code, looks it up through the "redeemPackage/get" API and sends
 * them on according to the reply. onCreate takes an optional pre-filled code from the arguments,
 * and initUI puts it in the text field and wires the confirm button, the clear icon and a text
 * watcher so the button is enabled only for non-empty input. Confirm disables the button and calls
 * getRedeemPackage; its callbacks open the next redeem screen, show an inline or dialog error, and
 * re-enable the button in onFinish. A banner ad is built unless the user is a paying member, and
 * the AdView's tag holds a Boolean shared by the ad listener, addAdView and a delayed visibility
 * check.
 */
package net.drarevex.fetvod.member.buy;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.AppConstant;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.payment.PurchaseDetailActivity;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.tool.AdBannerFactory;
import net.drarevex.fetvod.tool.intent.RedeemNumberActivityIntent;
import net.drarevex.fetvod.ui.EmptyDataView;
import net.drarevex.fetvod.ui.InnerBrowser;
import net.drarevex.fetvod.ui.dialog.FDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class RedeemRecodeFragment extends Fragment {
    private static final String TAG = RedeemRecodeFragment.class.getName();
    /**
     * Bundle key for the pre-filled code, written by newInstance and read in onCreate.
     */
    public static final String INTENT_REDEEM_NUMBER = "redeemNumber";

    private ConstraintLayout editExchangeLayout;
    private EditText editExchangeNumView;
    private ImageView clearExchangeView;
    private EmptyDataView emptyView;
    private TextView alertRedeemMsg;
    private Button btnConfirm;
    private LinearLayout adViewLayout;
    private AdView mAdView;
    /**
     * Code passed in through the arguments; empty string when none was given, which initUI treats
     * as nothing to pre-fill.
     */
    private String redeemNumber;

    private static final String ADS_BANNER_ID = "ca-app-pub-0000000000000000/0000000000";

    private static final int API_MAX_COUNT = 21;

    public RedeemRecodeFragment() {
        // Required empty public constructor
    }

    /**
     * Passing the code through setArguments rather than a field lets the framework restore it when
     * it recreates the fragment with the empty constructor.
     */
    public static RedeemRecodeFragment newInstance(String redeemNumber) {
        Bundle args = new Bundle();
        args.putString(INTENT_REDEEM_NUMBER, redeemNumber);
        
        RedeemRecodeFragment fragment = new RedeemRecodeFragment();
        fragment.setArguments(args);
        
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "" default makes a missing key behave the same as an empty code.
        redeemNumber = getArguments().getString(INTENT_REDEEM_NUMBER, "");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.redeem_recode_main, container, false);
        initUI(view);

        // Only paying members skip the ad; non-members and members who don't pay both get one.
        // setAdView must run before addAdView because addAdView reads the tag that setAdView sets;
        // if setAdView returns early, mAdView stays null and addAdView does nothing.
        if (AppConfiguration.isMember()) {
            if (!AppConfiguration.isPayUser()) {//非付費會員才顯示廣告
                setAdView();
                addAdView(mAdView, 0);
            }
        } else {
            setAdView();
            addAdView(mAdView, 0);
        }

        //firebase
        if (AppController.getInstance().getFirebaseAnalytics() != null) {
            // The analytics event fires on each view creation, and only when an analytics instance
            // exists.
            AppController.getInstance().getFirebaseAnalytics().redeemPage("Sn_step1");
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        //根據輸入欄位處理btn
        if (editExchangeNumView != null && btnConfirm != null) {
            // Re-syncs the button with the field, because onFinish enables the button whatever the
            // text is, and a pre-filled code set in initUI never reaches the text watcher.
            if (TextUtils.isEmpty(editExchangeNumView.getText().toString())) {
                btnConfirm.setEnabled(false);
            } else {
                btnConfirm.setEnabled(true);
            }
        }
    }

    private void initUI(View view) {
        editExchangeNumView = view.findViewById(R.id.editExchangeNumView);
        clearExchangeView = view.findViewById(R.id.clearExchangeView);
        emptyView = view.findViewById(R.id.emptyView);
        alertRedeemMsg = view.findViewById(R.id.alertRedeemMsg);
        btnConfirm = view.findViewById(R.id.btnConfirm);
        editExchangeLayout = view.findViewById(R.id.editExchangeLayout);
        adViewLayout = view.findViewById(R.id.adViewLayout);

        //如果有外部帶入的兌換碼，填入EditText
        if (!TextUtils.isEmpty(redeemNumber)) {
            editExchangeNumView.setText(redeemNumber);
        }

        emptyView.setEmptyDesc(getString(R.string.redeem_not_have_exchange_history));

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling here stops repeat submissions while the request is pending; onFinish
                // turns the button back on.
                btnConfirm.setEnabled(false);
                // Hides any message from an earlier attempt. It stays hidden for error codes that
                // show nothing.
                alertRedeemMsg.setVisibility(View.INVISIBLE);
                getRedeemPackage();
            }
        });
        // Starts disabled; onResume or the watcher enable it once there is text.
        btnConfirm.setEnabled(false);

        clearExchangeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editExchangeNumView.setText("");
            }
        });

        editExchangeNumView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Ties both the clear icon and the confirm button to whether the field is empty.
                // INVISIBLE keeps the icon's space in the layout, so the field doesn't shift.
                if (!TextUtils.isEmpty(s)) {
                    clearExchangeView.setVisibility(View.VISIBLE);
                    btnConfirm.setEnabled(true);
                } else {
                    clearExchangeView.setVisibility(View.INVISIBLE);
                    btnConfirm.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void getRedeemPackage() {
        // Sends the field's current text as-is with an empty second value. The reply is handled in
        // onSuccess or onError, followed by onFinish.
        new APIManager(getActivity(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "redeemPackage/get", new APIParams().setRedeemPackageGetParam(editExchangeNumView.getText().toString(), "")) {
            @Override
            public void onSuccess(APIResponse response) {
                // A reply without "isbuy" shows nothing at all. optString returns a JSON boolean
                // true as the string "true", so both forms take the already-bought branch.
                if (response.getJsonData().has("isbuy")) {
                    if (response.getJsonData().optString("isbuy").equals("true")) {
                        //如果這個產品已經被購買過了，秀提示訊息不繼續導向兌換
                        alertRedeemMsg.setText(getString(R.string.redeem_package_is_buy));
                        alertRedeemMsg.setVisibility(View.VISIBLE);
                    } else {
                        String packageName = "";
                        int redeemType = 0;

                        //判斷是否有Package與戴入資料
                        if (response.getJsonData().has("package")) {
                            // optJSONObject yields null when "package" is not an object. That null
                            // is turned into a JSONException so the single catch logs it, and
                            // packageName stays "".
                            JSONObject packageJson = response.getJsonData().optJSONObject("package");
                            try {
                                if (packageJson == null) {
                                    throw new JSONException("packageis null");
                                } else {
                                    packageName = packageJson.optString("name");
                                }
                            } catch (JSONException e) {
                                Log.e(TAG, "package/parser error. exception = " + e.toString());
                                e.printStackTrace();
                            }
                        }

                        if (response.getJsonData().has("redeemType")) {
                            // optInt gives 0 for a value that can't be read as a number, which
                            // falls to the default branch below.
                            redeemType = response.getJsonData().optInt("redeemType");
                        }

                        if (response.getJsonData().has("coupon")) {
                            JSONObject couponJson = response.getJsonData().optJSONObject("coupon");
                            try {
                                couponJson.getInt("couponEventId");
                                couponJson.getString("couponEventName");
                                couponJson.getString("couponContext");

                            } catch (JSONException e) {
                                Log.e(TAG, "package/parser error. exception = " + e.toString());
                                e.printStackTrace();
                            }
                        }

                        // For example, redeemType 1 with package name "A" opens the redeem-number
                        // screen with the typed code, "" and "A". Type 2 shows the coupon message,
                        // and 0 or any other value shows exchange_error.
                        switch (redeemType) {
                            case 1:
                                //開啟兌換碼輸入頁面
                                RedeemNumberActivityIntent intent = new RedeemNumberActivityIntent(editExchangeNumView.getText().toString(), "", packageName);
                                intent.go(getActivity(), AppConstant.ACTIVITY_REQUEST_CODE_REDEEM_NUMBER);
                                //跳到下一頁後清除這一頁的內容
                                editExchangeNumView.setText("");
                                // Resets any red error background left by an earlier failed
                                // attempt.
                                editExchangeLayout.setBackground(getContext().getResources().getDrawable(R.drawable.redeem_recode_edit_white_background));
                                break;
                            case 2:
                                alertRedeemMsg.setText(getString(R.string.redeem_package_is_coupon));
                                alertRedeemMsg.setVisibility(View.VISIBLE);
                                break;
                            default: //其他
                                alertRedeemMsg.setText(getString(R.string.exchange_error));
                                alertRedeemMsg.setVisibility(View.VISIBLE);
                                break;
                        }
                    }
                }
            }

            @Override
            public void onError(APIResponse response) {
                // Every error first resets to a white background and an empty message, so each
                // branch below only sets what it shows. 2176, 2177 and 2179 use a dialog, 2022 and
                // 2026 show nothing, and every other code shows an inline message on a red
                // background.
                editExchangeLayout.setBackground(getContext().getResources().getDrawable(R.drawable.redeem_recode_edit_white_background));
                alertRedeemMsg.setText("");
                switch (response.getCode()) {
                    case 2176:
                    case 2177:
                        errorPackageDialog(getString(R.string.redeem_error1));
                        break;
                    case 2178:
                        alertRedeemMsg.setText(R.string.redeem_error3);
                        alertRedeemMsg.setVisibility(View.VISIBLE);
                        editExchangeLayout.setBackground(getContext().getResources().getDrawable(R.drawable.redeem_recode_edit_red_background));
                        break;
                    case 2179:
                        errorPackageDialog(getString(R.string.redeem_error2));
                        break;
                    case 2174:
                        alertRedeemMsg.setText(R.string.redeem_error4);
                        alertRedeemMsg.setVisibility(View.VISIBLE);
                        editExchangeLayout.setBackground(getContext().getResources().getDrawable(R.drawable.redeem_recode_edit_red_background));
                        break;
                    //兌換相關錯誤處理
                    case 2020: //逾期
                        alertRedeemMsg.setText(R.string.exchange_overdue);
                        alertRedeemMsg.setVisibility(View.VISIBLE);
                        editExchangeLayout.setBackground(getContext().getResources().getDrawable(R.drawable.redeem_recode_edit_red_background));
                        break;
                    case 2022:
                    case 2026:
                        //這兩個代碼不顯示訊息
                        break;
                    case 2021:
                        alertRedeemMsg.setText(R.string.exchange_error);
                        alertRedeemMsg.setVisibility(View.VISIBLE);
                        editExchangeLayout.setBackground(getContext().getResources().getDrawable(R.drawable.redeem_recode_edit_red_background));
                        break;
                    case 2214:
                        alertRedeemMsg.setText(R.string.exchange_finish);
                        alertRedeemMsg.setVisibility(View.VISIBLE);
                        editExchangeLayout.setBackground(getContext().getResources().getDrawable(R.drawable.redeem_recode_edit_red_background));
                        break;
                    default:
                        // Unlisted codes show the server's own message text.
                        alertRedeemMsg.setText(response.getMessage());
                        alertRedeemMsg.setVisibility(View.VISIBLE);
                        editExchangeLayout.setBackground(getContext().getResources().getDrawable(R.drawable.redeem_recode_edit_red_background));
                        break;
                }
            }

            @Override
            public void onFinish(APIResponse response) {
                // Re-enables confirm after each request, even when the field was cleared in case
                // 1; onResume corrects this later.
                btnConfirm.setEnabled(true);
            }
        };
    }

    /**
     * The dialog offers a negative button that only dismisses it and a more-action button that
     * leads to buying a package. The positive callback is empty.
     */
    private void errorPackageDialog(String message) {
        FDialog.newInstance(FDialog.STYLE_CANCEL_ON_TOUCH_OUTSIDE | FDialog.STYLE_NEGATIVE_BUTTON | FDialog.STYLE_MORE_ACTION_BUTTON)
                .setMessageText(message)
                .setDialogCancelable(false)
                .setMoreActionButtonText(getString(R.string.friday_dialog_confirm))
                .setNegativeButtonText(getString(R.string.friday_dialog_cancel))
                .setDialogEventListener(new FDialog.DialogEventListener() {
                    @Override
                    public void onPositiveButtonClick(FDialog dialog) {
                    }

                    @Override
                    public void onNegativeButtonClick(FDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onMoreActionButtonClick(FDialog dialog) {
                        // The URL is used only in the InnerBrowser branch.
                        String targetUrl = AppConfiguration.GET_OFFICIAL_WEBSITE() + "m/packages";
                        // Skips navigation when the fragment is no longer attached; the dialog is
                        // dismissed either way.
                        if (getContext() != null) {
                            //Google,用原生
                            if (AppConfiguration.isGoogleIABFlag()) {
                                Intent intent = new Intent(getActivity(), PurchaseDetailActivity.class);
                                intent.putExtra("KEY_I_CONTENT_ID", 0);
                                intent.putExtra("KEY_I_IS_SUSPEND", false);
                                getActivity().startActivity(intent);
                            } else {
                                Intent intent = new Intent(getContext(), InnerBrowser.class);
                                intent.putExtra("INNER_BROWSER_URL", targetUrl);
                                intent.putExtra("INNER_BROWSER_TITLE", "");
                                getContext().startActivity(intent);
                            }
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void onDismiss() {
                    }
                }).show(getFragmentManager(), "FDialog");
    }

    /**
     * Without a context no ad is created, and mAdView keeps its earlier value, which is null on a
     * first call.
     */
    private void setAdView() {
        if (getContext() == null) return;
        mAdView = AdBannerFactory.createAdView(getContext(), ADS_BANNER_ID, AdSize.BANNER, new AdListener() {
            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // A failed load flips the shared tag to false, which the delayed check below
                // reads.
                mAdView.setTag(false);
            }

            @Override
            public void onAdImpression() {

            }

            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdOpened() {

            }
        });

        // The tag starts at true so that addAdView, called right after, attaches the view. Both
        // readers cast the tag to boolean, so it must never be left null.
        mAdView.setTag(true);

        AdBannerFactory.loadAd(mAdView);

        // After 5000 ms the container is shown only if no failure was reported. A load that has
        // neither succeeded nor failed by then still has the tag true and stays visible.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked again because the delayed task reads the field rather than a captured
                // view.
                if (mAdView == null) return;
                if ((boolean) mAdView.getTag()) {//廣告顯示
                    adViewLayout.setVisibility(View.VISIBLE);
                } else {//長時間未讀取到廣告 或 讀取廣告失敗
                    adViewLayout.setVisibility(View.GONE);
                }
            }
        }, 5000);
    }

    /**
     * Index 0 puts the banner first in the container. The view is attached only while its tag is
     * true, that is, before any load failure.
     */
    private void addAdView(AdView adView, int index) {
        if (adView == null) return;
        if (adViewLayout != null) {
            if ((boolean) adView.getTag()) {
                // Removing first means a repeat call moves the view instead of adding it to this
                // layout twice.
                adViewLayout.removeView(adView);
                adViewLayout.addView(adView, index);
            }
        }
    }
}
