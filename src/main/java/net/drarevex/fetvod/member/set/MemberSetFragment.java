/*
 * Builds the member settings screen: each row is filled from the stored preferences, and each
 * change is written back, reported to Firebase analytics and, for the push switches, sent to the
 * server as an apn/update request. Rows that open a detail screen (adult lock, download quality,
 * display mode, stream type) take the choice there, and onResume reads the preferences again so
 * the rows show it. Account deletion runs in a fixed order: a login screen through loginLauncher,
 * then the memberDelTerms/get request, then the deleting screen with the returned terms. The FIDO2
 * row fetches a token and opens an authorization URL built from it in a custom tab.
 */
package net.drarevex.fetvod.member.set;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.AppConstant;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.member.login.LoginWebViewActivity;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.service.fcm.analytics.FridayFirebaseAnalytics;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.sp.SharedPreferencesSetter;
import net.drarevex.fetvod.tool.intent.Fido2CustomTabsIntent;
import net.drarevex.fetvod.tool.intent.LoginIntent;
import net.drarevex.fetvod.tool.intent.MemberDetailActivityIntent;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.ui.dialog.FDialog;

public class MemberSetFragment extends Fragment {

    /**
     * Row views looked up in initUI; they stay null until onCreateView has run, which is why
     * onResume checks drmTypeView first.
     */
    private MemberSetListSwichItem videoNotifyView;
    private MemberSetListSwichItem newsNotifyView;
    private MemberSetListSwichItem adultContentSwitch;
    private MemberSetListSwichItem grantScreenShotSwitch;
    private MemberSetListTextItem lustLockView;
    private MemberSetListTextItem downloadProfileView;
    private MemberSetListTextItem drmTypeView;
    private MemberSetListTextItem switchDisplayModeView;
    private MemberSetListTextItem accountDeletingLayout;
    private MemberSetListTextItem fido2BindingView;

    /**
     * Registered in initUI; its callback turns the login screen's result code into the next
     * deletion step or an error dialog.
     */
    public ActivityResultLauncher<Intent> loginLauncher;
    public static final String TAG = "memberSetFragment";

    public MemberSetFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view to
        // container itself.
        View view = inflater.inflate(R.layout.member_set_main, container, false);
        initUI(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The view is null until onCreateView has run. On resume the rows edited on the detail
        // screens are refreshed, so that a choice made there shows up here.
        if(drmTypeView != null){
            // Same value-to-label mapping as in initUI.
            switch (SharedPreferencesGetter.getDrmType()){
                case 2:
                    drmTypeView.setContent(getString(R.string.drm_type_widevine_name_text));
                    break;
                case 4:
                    drmTypeView.setContent(getString(R.string.drm_type_verimatrix_name_text));
                    break;
                case 16:
                    drmTypeView.setContent(getString(R.string.drm_type_aes128_name_text));
                    break;
                default:
                    drmTypeView.setContent(getString(R.string.drm_type_weitech_dash_widevine_name_text));
            }
            showSavedChoices();
        }


    }

    /**
     * Shows the display mode, adult lock and download quality that are stored now.
     */
    private void showSavedChoices() {
        // Display mode 1 or -1 shows the tablet label and any other value shows the phone label,
        // so a stored 0 reads as phone.
        if(SharedPreferencesGetter.getDisplayMode() == 1 ||
                SharedPreferencesGetter.getDisplayMode() == -1){
            switchDisplayModeView.setContent(getString(R.string.switch_display_mode_tablet));
        }else{
            switchDisplayModeView.setContent(getString(R.string.switch_display_mode_phone));
        }

        if(SharedPreferencesGetter.getAdultLock()){
            lustLockView.setContent(getString(R.string.member_set_open));
        }else{
            lustLockView.setContent(getString(R.string.member_set_close));
        }

        // Only exactly 480 counts as the default quality; any other stored value, such as 720,
        // shows the high label.
        if(SharedPreferencesGetter.getDownloadProfile() == 480){
            downloadProfileView.setContent(getString(R.string.download_profile_default));
        }else{
            downloadProfileView.setContent(getString(R.string.download_profile_high));
        }
    }

    private void initUI(View view) {

        // 影片通知
        videoNotifyView = view.findViewById(R.id.videoNotifyView);
        // 新聞通知
        newsNotifyView = view.findViewById(R.id.newsNotifyView);
        // 情慾鎖
        lustLockView = view.findViewById(R.id.lustLockView);
        // 影片預設下載畫質
        downloadProfileView = view.findViewById(R.id.downloadProfileView);
        //Fido2設定
        fido2BindingView = view.findViewById(R.id.fido2BindingView);
        // 串流類型預設
        drmTypeView = view.findViewById(R.id.drmTypeView);
        // 顯示限制級分類
        adultContentSwitch = view.findViewById(R.id.switch_adult_content);
        // 允許截圖
        grantScreenShotSwitch = view.findViewById(R.id.switch_grant_screenshot);
        // APP版本
        TextView versionView = view.findViewById(R.id.versionView);
        // 顯示模式
        switchDisplayModeView = view.findViewById(R.id.switch_display_mode);

        // 註銷服務
        accountDeletingLayout = view.findViewById(R.id.account_deleting_layout);
        // The row shows only its title; its content text is left empty.
        accountDeletingLayout.setTitle(getString(R.string.account_deleting_text));
        accountDeletingLayout.setFrontViewShow(true);
        accountDeletingLayout.setContent("");
        accountDeletingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics event is sent before login starts, whether or not the deletion
                // later goes on.
                sendMemberFirebaseEvent("刪除帳號");
                goLoginActivity();
            }
        });

        if(AppConfiguration.isCdn()){
            accountDeletingLayout.setVisibility(View.GONE);
        }else{
            accountDeletingLayout.setVisibility(View.VISIBLE);
        }
        
        // The result code decides the deletion flow: a device failure or a successful deleting
        // login both fetch the terms, closing the web view ends with no message, a different user
        // or empty data each get their own error, and any other code asks the user to retry.
        loginLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        switch (result.getResultCode()){
                            case AppConstant.RESULT_LOGIN_DEVICE_FAIL:
                            case AppConstant.RESULT_LOGIN_SUCCESS_DEL:
                                requestMemberDelTermsGetApi();
                                break;
                            case AppConstant.RESULT_LOGIN_SUCCESS_DEL_DIFF_USER:
                                showErrorDialog(getString(R.string.account_deleting_auth_failure));
                                break;
                            case AppConstant.RESULT_LOGIN_SUCCESS_DEL_EMPTY:
                                showErrorDialog(getString(R.string.account_deleting_data_failure));
                                break;
                            case AppConstant.RESULT_LOGIN_CLOSE_WEB_VIEW:
                                break;
                            default:
                                showErrorDialog(getString(R.string.account_deleting_auth_retry));
                        }
                    }
        });

        videoNotifyView.setTitle(getString(R.string.member_set_movie_msg_notify));
        newsNotifyView.setTitle(getString(R.string.member_set_news_msg_notify));
        lustLockView.setTitle(getString(R.string.member_set_lust_lock));
        lustLockView.setFrontViewShow(true);
        downloadProfileView.setTitle(getString(R.string.member_set_download_profile_title));
        downloadProfileView.setFrontViewShow(true);
        fido2BindingView.setTitle(getString(R.string.member_set_fido2_binding));
        fido2BindingView.setFrontViewShow(true);

        drmTypeView.setTitle(getString(R.string.drm_type_title_text));
        drmTypeView.setFrontViewShow(true);

        switchDisplayModeView.setTitle(getString(R.string.switch_display_mode_title));
        switchDisplayModeView.setFrontViewShow(true);
        // The display mode row is offered only where Utils.isDeviceSW600 accepts the device;
        // elsewhere it stays hidden, although showSavedChoices still fills it.
        if(Utils.isDeviceSW600(getContext(), false)){
            switchDisplayModeView.setVisibility(View.VISIBLE);
        }else{
            switchDisplayModeView.setVisibility(View.GONE);
        }

        adultContentSwitch.setTitle(getString(R.string.member_set_adult_content));
        grantScreenShotSwitch.setTitle(getString(R.string.member_set_grant_screenshot));

        // 設定內容
        showSavedChoices();

        // The stored states are set before any switch listener is attached below, so restoring
        // them sends no analytics event and no apn/update request.
        videoNotifyView.setChecked(Utils.intToBool(SharedPreferencesGetter.getMoviePush()));
        newsNotifyView.setChecked(Utils.intToBool(SharedPreferencesGetter.getLivePush()));

        // Stored values 2, 4 and 16 select a named stream type; every other value shows the
        // default stream name.
        switch (SharedPreferencesGetter.getDrmType()){
            case 2:
                drmTypeView.setContent(getString(R.string.drm_type_widevine_name_text));
                break;
            case 4:
                drmTypeView.setContent(getString(R.string.drm_type_verimatrix_name_text));
                break;
            case 16:
                drmTypeView.setContent(getString(R.string.drm_type_aes128_name_text));
                break;
            default:
                drmTypeView.setContent(getString(R.string.drm_type_weitech_dash_widevine_name_text));
        }

        adultContentSwitch.setChecked(SharedPreferencesGetter.getIsShowAdultContent());
        grantScreenShotSwitch.setChecked(SharedPreferencesGetter.getIsGrantScreenShot());


        // Content descriptions give accessibility services a spoken label; the switch rows get one
        // per state here and are updated again in their listeners.
        downloadProfileView.setContentDescription(getString(R.string.bitrateSettingBtn));

        if(videoNotifyView.isChecked()){
            videoNotifyView.setContentDescription(getString(R.string.messageNotifyOn));
        }else{
            videoNotifyView.setContentDescription(getString(R.string.messageNotifyOff));
        }

        if(newsNotifyView.isChecked()){
            newsNotifyView.setContentDescription(getString(R.string.newsNotifyOn));
        }else{
            newsNotifyView.setContentDescription(getString(R.string.newsNotifyOff));
        }

        lustLockView.setContentDescription(getString(R.string.ratingLockBtn));

        if(adultContentSwitch.isChecked()){
            adultContentSwitch.setContentDescription(getString(R.string.showLimitOn));
        }else{
            adultContentSwitch.setContentDescription(getString(R.string.showLimitOff));
        }







        // 影片通知 switch
        videoNotifyView.setSwitchListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                String scope =  SharedPreferencesGetter.getScope();
                // Only the member scope acts on a change; for any other scope the switch moves but
                // nothing is stored, reported or sent.
                if(scope.equals("member")){
                    if(isChecked){
                        sendMemberFirebaseEvent("電影訊息通知_開");
                    } else {
                        sendMemberFirebaseEvent("電影訊息通知_關");
                    }
                    // The preference is written only when it differs from the switch, but
                    // apn/update is sent either way with both current flags, live first; for
                    // example, with news stored as 1 and video turned off, 0 is stored for video
                    // and the request carries live true, movie false.
                    boolean sp_isChecked = Utils.intToBool(SharedPreferencesGetter.getMoviePush());
                    if(sp_isChecked != isChecked){
                        SharedPreferencesSetter.setMoviePush(Utils.boolToInt(isChecked));
                    }
                    apnUpdateApi(SharedPreferencesGetter.getLivePush(),SharedPreferencesGetter.getMoviePush());
                    if(isChecked){
                        videoNotifyView.setContentDescription(getString(R.string.messageNotifyOn));
                    }else{
                        videoNotifyView.setContentDescription(getString(R.string.messageNotifyOff));
                    }
                }
            }
        });

        // 新聞通知 switch
        newsNotifyView.setSwitchListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                String scope =  SharedPreferencesGetter.getScope();
                if(scope.equals("member")){
                    if(isChecked){
                        sendMemberFirebaseEvent("新聞訊息通知_開");
                    } else {
                        sendMemberFirebaseEvent("新聞訊息通知_關");
                    }
                    boolean sp_isChecked = Utils.intToBool(SharedPreferencesGetter.getLivePush());
                    if(sp_isChecked != isChecked){
                        SharedPreferencesSetter.setLivePush(Utils.boolToInt(isChecked));
                    }
                    // Same steps as the video switch; turning news on while video is stored as 0
                    // sends live true, movie false.
                    apnUpdateApi(SharedPreferencesGetter.getLivePush(),SharedPreferencesGetter.getMoviePush());
                    if(isChecked){
                        newsNotifyView.setContentDescription(getString(R.string.newsNotifyOn));
                    }else{
                        newsNotifyView.setContentDescription(getString(R.string.newsNotifyOff));
                    }
                }

            }
        });

        // 情慾鎖 檢視詳情
        lustLockView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                sendMemberFirebaseEvent("情慾鎖");

                // Code 71 opens the adult lock detail screen; the state chosen there is shown
                // again by showSavedChoices in onResume.
                MemberDetailActivityIntent lustLockIntent = new MemberDetailActivityIntent(
                        71,
                        16);

                lustLockIntent.go(getContext());
            }
        });

        // 下載影片預設下載畫質
        downloadProfileView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                sendMemberFirebaseEvent("影片預設下載畫質");

                // Code 70 opens the download quality screen; onResume shows the new value on
                // return.
                MemberDetailActivityIntent downloadProfileIntent = new MemberDetailActivityIntent(
                        70,
                        16);

                downloadProfileIntent.go(getContext());
            }
        });

        switchDisplayModeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                sendMemberFirebaseEvent("顯示模式");

                // Code 74 opens the display mode screen; onResume shows the new mode on return.
                MemberDetailActivityIntent displayModeIntent = new MemberDetailActivityIntent(
                        74,
                        16);

                displayModeIntent.go(getContext());
            }
        });

        // 串流類型預設畫質
        drmTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Unlike the other detail rows this one sends no analytics event; code 73 opens
                // the stream type screen.
                MemberDetailActivityIntent streamTypeIntent = new MemberDetailActivityIntent(
                        73,
                        16);

                streamTypeIntent.go(getContext());
            }
        });

        //設定頁面直接連接不同url
        fido2BindingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FIDO2 binding needs Android 7.0 (API 24) or later; older devices only see a
                // dialog.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    showUnsupportedDialog(getString(R.string.fido2_supported_only_android_7));
                } else if(String.valueOf(SharedPreferencesGetter.getLoginType()).equals("1")) {
                    showUnsupportedDialog(getString(R.string.fido2_unsupported_facebook));
                } else {
                    if (AppController.getInstance().getFirebaseAnalytics() != null) {
                        AppController.getInstance().getFirebaseAnalytics().clickFido2Binding();
                    }
                    // Only onTokenSuccess acts; an error, the finish call or reaching the retry
                    // limit ends with nothing shown to the user.
                    new APIManager.Token(getActivity()) {
                        @Override
                        public void onTokenError(APIResponse response) {
                        }

                        @Override
                        public void onTokenSuccess(APIResponse response) {
                            loginWithToken(response);
                        }

                        @Override
                        public void onTokenFinish(APIResponse response) {
                        }

                        @Override
                        public void onTokenRetryMaxFail(APIResponse response) {
                        }
                    }.send();
                }
            }
        });

        //如果是白名單使用者才顯示Drm設定選項
        if (SharedPreferencesGetter.getIsWhite()) {
            drmTypeView.setVisibility(View.VISIBLE);
        } else {
            drmTypeView.setVisibility(View.GONE);
        }

        // 設定目前 APP 版本號
        versionView.setText(getString(R.string.member_set_version_value, Utils.getAppVersionName(getContext())));

        // 設定 顯示限制級分類
        adultContentSwitch.setSwitchListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // The description follows the new state and the choice is stored at once; no
                // request goes to the server for this switch.
                if(isChecked){
                    sendMemberFirebaseEvent("顯示限制級分類_開");
                    adultContentSwitch.setContentDescription(getString(R.string.showLimitOn));
                }else{
                    sendMemberFirebaseEvent("顯示限制級分類_關");
                    adultContentSwitch.setContentDescription(getString(R.string.showLimitOff));
                }
                SharedPreferencesSetter.setIsShowAdultContent(isChecked);
            }
        });

        // 設定允許截圖
        grantScreenShotSwitch.setSwitchListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning it on clears FLAG_SECURE right away, while the notice dialog is still
                // showing, so the window can be captured; turning it off sets FLAG_SECURE again,
                // which blocks screenshots and screen recording of this activity's window.
                if(isChecked) {
                    FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                            .setTitleText("")
                            .setMessageText(getString(R.string.member_set_grant_screenshot_alert))
                            .setPositiveButtonText(getString(R.string.chrome_cast_intro_confirm))
                            .setTextAlignCenter()
                            .setDialogEventListener(new FDialog.DialogEventListener() {
                                @Override
                                public void onPositiveButtonClick(FDialog fDialog) {
                                    fDialog.dismiss();
                                }

                                @Override
                                public void onNegativeButtonClick(FDialog fDialog) {

                                }

                                @Override
                                public void onMoreActionButtonClick(FDialog fDialog) {

                                }

                                @Override
                                public void onDismiss() {

                                }
                            })
                            .show(getFragmentManager(), "FDialog");
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                } else {
                    getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
                }
                // Stored in both branches, after the window flag has been changed.
                SharedPreferencesSetter.setIsGrantScreenShot(isChecked);
            }
        });
    }

    // FCM firebase 訊息
    public void sendMemberFirebaseEvent(String mTitlePage){

        // Returns without sending when the analytics object is null, so callers need no check of
        // their own.
        FridayFirebaseAnalytics firebaseAnalytics = AppController.getInstance().getFirebaseAnalytics();
        if (null==firebaseAnalytics){
            return;
        }
        firebaseAnalytics.memberClickEvent(mTitlePage);
    }

    private void goLoginActivity() {
        // The launcher is null only before initUI has run; a call then does nothing.
        if (loginLauncher == null) return;
        // The result of this login screen comes back to the loginLauncher callback registered in
        // initUI.
        Intent intent = new LoginIntent(getActivity(), LoginIntent.TARGET_FRIDAY_FOR_DELETING);

        loginLauncher.launch(intent);
    }

    private void goDeletingServiceActivity(String terms){
        // Code 75 opens the deleting screen with the terms text, which may be empty when the
        // response had no termsData.
        new MemberDetailActivityIntent(75,
                16, terms).go(getContext());
    }

    private void apnUpdateApi(final int LivePush,final int MoviePush){

        // All three callbacks are empty, so the preference written by the switch listener stays as
        // set whatever the response, and the user is told nothing.
        new APIManager(getActivity(),
                APIManager.API_REQUEST_TYPE_JSON_OBJECT,
                "apn/update",
                new APIParams().setApnUpdateParam(Utils.intToBool(LivePush), Utils.intToBool(MoviePush))){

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

    }

    private void requestMemberDelTermsGetApi(){

        new APIManager(getContext(),
                APIManager.API_REQUEST_TYPE_JSON_OBJECT,
                "memberDelTerms/get",
                new APIParams()){

            @Override
            public void onSuccess(APIResponse response) {
                // optString gives an empty string when termsData is absent, so the deleting screen
                // still opens, with no terms.
                String terms = response.getJsonData().optString("termsData");
                goDeletingServiceActivity(terms);
            }

            @Override
            public void onError(APIResponse response) {
                // Any request error shows the out-of-service dialog and ends the deletion flow.
                showErrorDialog(getString(R.string.account_deleting_out_of_service));
            }

            @Override
            public void onFinish(APIResponse response) {

            }
        };

    }

    private void showErrorDialog(String message){
        // Posted to the main looper with no delay, so the dialog is shown on the main thread after
        // the current callback, such as the activity result handler, has returned.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                        .setMessageText(message)
                        .setPositiveButtonText(getString(R.string.alert_confirm))
                        .setDialogCancelable(false)
                        .setDialogEventListener(new FDialog.DialogEventListener() {
                            @Override
                            public void onPositiveButtonClick(FDialog fDialog) {
                                fDialog.dismiss();
                            }

                            @Override
                            public void onNegativeButtonClick(FDialog fDialog) {

                            }

                            @Override
                            public void onMoreActionButtonClick(FDialog fDialog) {

                            }

                            @Override
                            public void onDismiss() {

                            }
                        })
                        .show(getChildFragmentManager(), "FDialog");
            }
        }, 0);
    }

    private void loginWithToken(APIResponse response){

        // optString returns an empty string when idToken is missing, and that empty hint is still
        // appended.
        String idTokenHint = response.getJsonData().optString("idToken");
        // Builds an OpenID Connect authorization request with PKCE: a new random state, an S256
        // code challenge from a new code verifier, the FIDO2 binding URL as redirect_uri and the
        // fetched id token as id_token_hint.
        String appLoginUrl =         AppConfiguration.GET_AUTHORIZATION_LOGIN() +
                "response_type="+AppConfiguration.GET_AUTHORIZATION_RESPONSE_TYPE() +
                "&scope=openid" +
                "&client_id="+AppConfiguration.GET_AUTHORIZATION_CLIENT_ID() +
                "&redirect_uri="+ AppConfiguration.GET_FIDO2_BINDING_URL() +
                "&state=" + LoginWebViewActivity.getRandomString() +
                "&nonce=927ad9c0b8f0" +
                "&code_challenge_method=S256" +
                "&code_challenge="+ LoginWebViewActivity.getCodeChallenge(LoginWebViewActivity.getCodeVerifier()) +
                "&x_one_number=true" +
                "&eventId="+ AppConfiguration.GET_LOGIN_EVENT_ID() +
                "&x_aic_login=false" +
                "&id_token_hint="+idTokenHint;
        new Fido2CustomTabsIntent(appLoginUrl).go(getContext());
    }
    private void showUnsupportedDialog(String message){
        // Shown at once through the child fragment manager, unlike showErrorDialog which posts
        // first; only the confirm button closes it.
        FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                .setDialogCancelable(false)
                .setMessageText(message)
                .setPositiveButtonText(getString(R.string.chrome_cast_intro_confirm))
                .setDialogEventListener(new FDialog.DialogEventListener() {
                    @Override
                    public void onPositiveButtonClick(FDialog fDialog) {
                        fDialog.dismiss();
                    }

                    @Override
                    public void onNegativeButtonClick(FDialog fDialog) {
                    }

                    @Override
                    public void onMoreActionButtonClick(FDialog fDialog) {
                    }

                    @Override
                    public void onDismiss() {
                    }
                })
                .show(getChildFragmentManager(), "FDialog");
    }

}
