/*
 * Shows the login choices and runs the server handshake that follows a Facebook sign-in. The
 * screen ends by handing a result code back to whoever started it for a result, with a member
 * Intent on the success and not-agreed paths. The two account-login buttons and the register flow
 * start a LoginIntent screen with REQUEST_LOGIN, and onActivityResult passes that screen's result
 * straight through and closes this one. The Facebook path chains requestMemberLogin, then
 * updateToken, then updateMemberData alongside requestCTokenGetApi, each started from the previous
 * step's success callback. These steps share session values through SharedPreferencesSetter and
 * SharedPreferencesGetter rather than through fields.
 */
package net.drarevex.fetvod.member.login;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.List;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.AppConstant;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.BaseActivity;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.member.LogoutWebViewActivity;
import net.drarevex.fetvod.object.Member;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.service.api.setting.APIConstant;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.sp.SharedPreferencesSetter;
import net.drarevex.fetvod.tool.intent.LoginIntent;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.ui.FActionBar;
import net.drarevex.fetvod.ui.dialog.FDialog;
import net.drarevex.fetvod.voplayer.downloader.DownloadManager;
import net.drarevex.fetvod.voplayer.object.MemberInfo;

import org.json.JSONObject;

public class LoginMenuActivity extends BaseActivity {

    /**
     * Used as the log tag here and returned by getTag.
     */
    private static final String TAG = "LoginMenuActivity";

    /**
     * Created in onCreate before setFBLoginButton registers the Facebook callback on it.
     * onActivityResult forwards every request code other than REQUEST_LOGIN to it, which is how
     * the SDK's onSuccess, onCancel and onError get called.
     */
    private CallbackManager fbCallbackManager;
    /**
     * Made visible when the Facebook button is tapped. It is hidden again on cancel, on an SDK
     * error, or when the new-user block dialog is dismissed; the login API paths leave it showing
     * until the screen finishes.
     */
    private ProgressBar progressBar;


    /**
     * A result from a screen started with REQUEST_LOGIN becomes this screen's own result
     * unchanged, code and data alike, and this screen closes at once. Every other request code
     * goes to the Facebook callback manager.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == AppConstant.REQUEST_LOGIN) {
            setResult(resultCode, data);
            finish();
        } else {
            fbCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * A user exit reports RESULT_LOGIN_CLOSE_WEB_VIEW, a code separate from the API-failure and
     * device-limit codes set elsewhere. The action bar's back icon also routes here.
     */
    @Override
    public void onBackPressed() {
        setResult(AppConstant.RESULT_LOGIN_CLOSE_WEB_VIEW);
        finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Entry slides in from the right; the exits that set an animation use the reverse pair,
        // in_from_left and out_to_right.
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        setContentView(R.layout.activity_login_menu);

        // Must exist before setFBLoginButton runs, because that call registers the Facebook
        // callback against this manager.
        fbCallbackManager = CallbackManager.Factory.create();
        progressBar = findViewById(R.id.progress_bar);

        setActionBar();
        setLoginButton();
        setDrareVexLoginButton();
        setFBLoginButton();
        setRegisterButton();
        setMoreContactButton();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // Function

    private void goRegister() {
        // Every analytics call in this class first checks that the analytics object exists, so
        // tracking is skipped when it is absent.
        if (AppController.getInstance().getFirebaseAnalytics() != null)
            AppController.getInstance().getFirebaseAnalytics().loginButtonClick("註冊");

        // Started with REQUEST_LOGIN so that whatever the register screen returns is relayed by
        // onActivityResult and also closes this screen.
        startActivityForResult(new LoginIntent(this, LoginIntent.TARGET_REGISTER), AppConstant.REQUEST_LOGIN);
    }

    private void goMoreContact() {
        Uri uri = Uri.parse("https://www.telecom.example/help-center/contact-us.html");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // If no installed app can open the link, the ActivityNotFoundException is only logged and
        // the user stays on this screen.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "More contact information exception. Exception = " + e.toString());
        }
    }

    /**
     * Sends the Facebook access token, passed in as account, to the login endpoint with the given
     * type. On success it stores scope, fetToken and uid, then starts updateToken. Errors are
     * sorted by response code into a device-limit case, a blocked new Facebook user case, or a
     * generic failure.
     */
    private void requestMemberLogin(String type, String account) {
        String accessToken = "";
        // A stored token carries the seven-character "Bearer " prefix that the device-limit
        // branches add, so substring(7) sends only the raw token. For example, "Bearer abc" sends
        // "abc". A stored value shorter than seven characters sends an empty token.
        if (SharedPreferencesGetter.getToken().length() >= 7) {
            accessToken = SharedPreferencesGetter.getToken().substring(7);
        }

        // The same version flag also decides, in onSuccess, whether loginType is read from the
        // reply.
        String loginApi = AppConfiguration.isLoginV2() ? "member/loginv2" : "member/login";

        new APIManager(this, APIManager.API_REQUEST_TYPE_JSON_OBJECT, loginApi,
                new APIParams().setMemberLoginParam(
                        accessToken,
                        type,
                        account)) {
            @Override
            public void onSuccess(APIResponse response) {
                // optString gives an empty string for any missing field, so absent values are
                // stored as empty text rather than raising an error.
                String scope = response.getJsonData().optString("scope");
                String fetToken = response.getJsonData().optString("fetToken");
                String uid = response.getJsonData().optString("uid");
                SharedPreferencesSetter.setScope(scope);
                SharedPreferencesSetter.setFetToken(fetToken);
                SharedPreferencesSetter.setUID(uid);

                if (AppConfiguration.isLoginV2()) {
                    // The v2 reply carries loginType as text, which parseInt needs as decimal
                    // digits. For example, "2" is stored as 2.
                    int loginType = Integer.parseInt(response.getJsonData().optString("loginType"));
                    SharedPreferencesSetter.setLoginType(loginType);
                }

                // updateToken is the next handshake step. The login event report runs at the same
                // time and only logs its outcome, so it does not change the flow.
                triggerUpdateToken(LoginMenuActivity.this);
                triggerEventInsertApi(LoginMenuActivity.this, APIConstant.EVENT_INSERT_LOGIN);
            }

            @Override
            public void onError(@Nullable APIResponse response) {
                // Every failure first clears fetToken and resets scope to "default". With a null
                // response the method returns here, so this screen stays open with no result set.
                SharedPreferencesSetter.setFetToken("");
                SharedPreferencesSetter.setScope("default");

                if (response == null) return;

                // On a device-limit reply the server still returns a full session. It is stored
                // with the "Bearer " prefix added back, which the next login strips again, and the
                // caller receives RESULT_LOGIN_DEVICE_FAIL.
                if (response.getCode() == APIConstant.REQUEST_ERROR_DEVICE_OVER) {
                    String accessToken = "Bearer " + response.getJsonData().optString("accessToken");
                    String scope = response.getJsonData().optString("scope");
                    String fetToken = response.getJsonData().optString("fetToken");
                    String uid = response.getJsonData().optString("uid");
                    SharedPreferencesSetter.setToken(accessToken);
                    SharedPreferencesSetter.setScope(scope);
                    SharedPreferencesSetter.setFetToken(fetToken);
                    SharedPreferencesSetter.setUID(uid);
                    LoginMenuActivity.this.setResult(AppConstant.RESULT_LOGIN_DEVICE_FAIL);

                } else if (response.getCode() == APIConstant.RESPONSE_ERROR_NEW_FB_USER_ERROR) {
                    // A new Facebook user rejected with HTTP status 400 sees the block dialog and
                    // the screen stays open. Any other status with this code falls through to
                    // finish without a result being set in this method.
                    if (response.getStatus() == 400) {
                        triggerBlockNewFbUserDialog(LoginMenuActivity.this);
                        return;
                    }

                } else {
                    SharedPreferencesSetter.setFetToken("");
                    SharedPreferencesSetter.setScope("default");
                    LoginMenuActivity.this.setResult(AppConstant.RESULT_LOGIN_API_FAIL);
                }

                // Every handled error except the status-400 block case closes the screen with the
                // exit animation.
                LoginMenuActivity.this.finish();
                LoginMenuActivity.this.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }

            @Override
            public void onFinish(APIResponse response) {
            }
        };
    }

    /**
     * Posts the login event to event/insert and only logs the reply. Nothing is sent when no
     * access token is stored.
     */
    private void requestEventInsertApi(String status) {
        String accessToken = SharedPreferencesGetter.getToken();
        if (TextUtils.isEmpty(accessToken)) {
            return;
        }

        new APIManager(this, APIManager.API_REQUEST_TYPE_JSON_OBJECT, "event/insert",
                new APIParams().setEventInsertParam(status)) {
            @Override
            public void onSuccess(APIResponse response) {
                Log.e(TAG, "API(event/insert) Response success.");
            }

            @Override
            public void onError(@Nullable APIResponse response) {
                Log.e(TAG, "API(event/insert) Response failure : " + (response != null ? response.getMessage() : null));
            }

            @Override
            public void onFinish(APIResponse response) {
            }
        };
    }

    /**
     * Runs after a successful token update. It builds the CToken request only when an access token
     * is stored, and all four of its callbacks are empty, so the outcome changes nothing on this
     * screen.
     */
    private void requestCTokenGetApi() {
        String accessToken = SharedPreferencesGetter.getToken();
        if (TextUtils.isEmpty(accessToken)) {
            return;
        }

        new APIManager.CToken(this) {
            @Override
            public void onTokenSuccess(APIResponse response) {
            }

            @Override
            public void onTokenError(APIResponse response) {
            }

            @Override
            public void onTokenRetryMaxFail(APIResponse response) {
            }

            @Override
            public void onTokenFinish(APIResponse response) {
            }
        };
    }

    /**
     * Shown when the server rejects a new Facebook user. LogoutWebViewActivity is started before
     * the dialog, just as the register button starts it before the register flow. The dialog is
     * built as not cancelable: register dismisses it and starts goRegister, and close only
     * dismisses it.
     */
    private void showBlockNewFbUserDialog() {
        startActivity(new Intent(this, LogoutWebViewActivity.class));

        FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON)
                .setTitleText(getString(R.string.dialog_fb_block_new_user_title))
                .setTitleTextViewSize(18)
                .setMessageText(getString(R.string.dialog_fb_block_new_user_content))
                .setPositiveButtonText(getString(R.string.dialog_fb_block_new_user_register))
                .setNegativeButtonText(getString(R.string.dialog_fb_block_new_user_close))
                .setDialogCancelable(false)
                .setDialogEventListener(new FDialog.DialogEventListener() {
                    @Override
                    public void onPositiveButtonClick(FDialog dialog) {
                        dialog.dismiss();
                        triggerRegister(LoginMenuActivity.this);
                        if (AppController.getInstance().getFirebaseAnalytics() != null)
                            AppController.getInstance().getFirebaseAnalytics().clickFbBlockDialogRegisterEvent();
                    }

                    @Override
                    public void onNegativeButtonClick(FDialog dialog) {
                        dialog.dismiss();
                        if (AppController.getInstance().getFirebaseAnalytics() != null)
                            AppController.getInstance().getFirebaseAnalytics().clickFbBlockDialogCancelEvent();
                    }

                    @Override
                    public void onMoreActionButtonClick(FDialog dialog) {

                    }

                    @Override
                    public void onDismiss() {
                        // The spinner has stayed visible since the Facebook button was tapped; the
                        // null check covers a layout without progress_bar.
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                })
                .show(getSupportFragmentManager(), "FDialog");

        // The view event is logged right after show is called, whichever button the user later
        // picks.
        if (AppController.getInstance().getFirebaseAnalytics() != null)
            AppController.getInstance().getFirebaseAnalytics().viewFbBlockDialogEvent();
    }

    // UI

    private void setActionBar() {
        FActionBar actionBar = findViewById(R.id.actionBar);
        // The action bar is optional in the layout; without it the system back key still reaches
        // onBackPressed.
        if (actionBar == null) return;

        actionBar.setTitle(getString(R.string.main_menu_member_page));
        actionBar.setType(FActionBar.UI_TYPE_BACK);
        // The back icon reuses onBackPressed, so both ways out report the same close result.
        actionBar.getBackIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close
                onBackPressed();
            }
        });
    }

    /**
     * Starts the account login screen with REQUEST_LOGIN, so its result is relayed back by
     * onActivityResult.
     */
    private void setLoginButton() {
        ((Button) findViewById(R.id.btnOtherLogin)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login with your account
                if (AppController.getInstance().getFirebaseAnalytics() != null)
                    AppController.getInstance().getFirebaseAnalytics().loginButtonClick("會員登入");

                LoginIntent loginIntent = new LoginIntent(LoginMenuActivity.this, LoginIntent.TARGET_FRIDAY);
                // A redeem serial number given to this screen's launch Intent is passed on to the
                // login screen. getString falls back to an empty string when the key maps to null.
                // updateMemberData reads the same extra to choose RESULT_LOGIN_GO_TO_REDEEM.
                if (getIntent() != null && getIntent().hasExtra("KEY_SERIAL_NUMBER")) {
                    Bundle bundle = getIntent().getExtras();
                    if (bundle != null) {
                        loginIntent.setSerialNumber(bundle.getString("KEY_SERIAL_NUMBER", ""));
                    }
                }

                startActivityForResult(loginIntent, AppConstant.REQUEST_LOGIN);
            }
        });
    }

    /**
     * Same flow as setLoginButton, but the login screen target is TARGET_FET_NET.
     */
    private void setDrareVexLoginButton() {
        ((Button) findViewById(R.id.btnLogin)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DrareVex login
                if (AppController.getInstance().getFirebaseAnalytics() != null)
                    AppController.getInstance().getFirebaseAnalytics().loginButtonClick("遠傳用戶登入");

                LoginIntent loginIntent = new LoginIntent(LoginMenuActivity.this, LoginIntent.TARGET_FET_NET);
                if (getIntent() != null && getIntent().hasExtra("KEY_SERIAL_NUMBER")) {
                    Bundle bundle = getIntent().getExtras();
                    if (bundle != null) {
                        loginIntent.setSerialNumber(bundle.getString("KEY_SERIAL_NUMBER", ""));
                    }
                }

                startActivityForResult(loginIntent, AppConstant.REQUEST_LOGIN);
            }
        });
    }

    private void setFBLoginButton() {
        // Logging out of the Facebook SDK here clears any cached Facebook session, so a tap starts
        // a new login and yields a new access token instead of reusing an old one.
        LoginManager.getInstance().logOut();
        Button btnLogin = findViewById(R.id.btnFbLogin);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Facebook login
                if (AppController.getInstance().getFirebaseAnalytics() != null)
                    AppController.getInstance().getFirebaseAnalytics().loginButtonClick("FACEBOOK登入");

                getProgressBar(LoginMenuActivity.this).setVisibility(View.VISIBLE);
                List<String> permissionList = new ArrayList<>();
                // Only the email read permission is requested.
                permissionList.add("email");
                LoginManager.getInstance().logInWithReadPermissions(
                        LoginMenuActivity.this,
                        permissionList);
            }
        });

        // Registered once in each onCreate. Results reach it only because onActivityResult
        // forwards non-REQUEST_LOGIN codes to fbCallbackManager.
        LoginManager.getInstance().registerCallback(fbCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {
                // The Facebook access token string itself is the account sent to the server, with
                // login type "1".
                final String account = loginResult.getAccessToken().getToken();
                startMemberLogin(LoginMenuActivity.this, "1", account);
            }

            @Override
            public void onCancel() {
                getProgressBar(LoginMenuActivity.this).setVisibility(View.GONE);
            }

            @Override
            public void onError(final FacebookException error) {
                getProgressBar(LoginMenuActivity.this).setVisibility(View.GONE);
                // The SDK error's toString text is shown in a one-button dialog, and the screen
                // stays open so the user can try again.
                FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                        .setMessageText(error.toString())
                        .setPositiveButtonText(getString(R.string.alert_confirm))
                        .setDialogEventListener(new FDialog.DialogEventListener() {
                            @Override
                            public void onPositiveButtonClick(FDialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onNegativeButtonClick(FDialog dialog) {

                            }

                            @Override
                            public void onMoreActionButtonClick(FDialog dialog) {

                            }

                            @Override
                            public void onDismiss() {

                            }
                        })
                        .show(getSupportFragmentManager(), "FDialog");
            }
        });
    }

    private void setRegisterButton() {
        ((Button) findViewById(R.id.btn_register)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One tap starts two screens, LogoutWebViewActivity and then the register flow;
                // only the register screen is tied to REQUEST_LOGIN and so can close this screen
                // through onActivityResult.
                Intent intent = new Intent(LoginMenuActivity.this, LogoutWebViewActivity.class);
                startActivity(intent);
                triggerRegister(LoginMenuActivity.this);
            }
        });
    }

    private void setMoreContactButton() {
        ((Button) findViewById(R.id.more_contact_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                triggerMoreContact(LoginMenuActivity.this);
            }
        });
    }

    /**
     * Second handshake step, sent explicitly with send(). Success starts updateMemberData and
     * requestCTokenGetApi. A device-limit error stores the returned session and exits with
     * RESULT_LOGIN_DEVICE_FAIL. Any other error, or running out of retries, shows a server-failure
     * dialog whose confirm button exits with RESULT_LOGIN_API_FAIL.
     */
    private void updateToken() {
        new APIManager.Token(this) {
            @Override
            public void onTokenSuccess(APIResponse response) {
                Log.e(TAG, "token get success");

                triggerUpdateMemberData(LoginMenuActivity.this);
                triggerCTokenGetApi(LoginMenuActivity.this);
            }

            @Override
            public void onTokenError(APIResponse response) {
                Log.e(TAG, "token get fail");

                if (response.getCode() == APIConstant.REQUEST_ERROR_DEVICE_OVER) {
                    // Stores the session the same way as the device-limit branch in
                    // requestMemberLogin, "Bearer " prefix included.
                    String accessToken = "Bearer " + response.getJsonData().optString("accessToken");
                    String scope = response.getJsonData().optString("scope");
                    String fetToken = response.getJsonData().optString("fetToken");
                    String uid = response.getJsonData().optString("uid");
                    SharedPreferencesSetter.setToken(accessToken);
                    SharedPreferencesSetter.setScope(scope);
                    SharedPreferencesSetter.setFetToken(fetToken);
                    SharedPreferencesSetter.setUID(uid);
                    LoginMenuActivity.this.setResult(AppConstant.RESULT_LOGIN_DEVICE_FAIL);
                    LoginMenuActivity.this.finish();
                    LoginMenuActivity.this.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);

                } else {
                    // A screen that is already finishing gets no dialog, and its result stays
                    // whatever was set before.
                    if (LoginMenuActivity.this.isFinishing()) return;
                    // popup window
                    FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                            .setMessageText(LoginMenuActivity.this.getString(R.string.api_error_server_fail))
                            .setDialogCancelable(false)
                            .setPositiveButtonText(LoginMenuActivity.this.getString(R.string.friday_dialog_confirm))
                            .setDialogEventListener(new FDialog.DialogEventListener() {
                                @Override
                                public void onPositiveButtonClick(FDialog dialog) {
                                    dialog.dismiss();
                                    LoginMenuActivity.this.setResult(AppConstant.RESULT_LOGIN_API_FAIL);
                                    LoginMenuActivity.this.finish();
                                    LoginMenuActivity.this.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                                }

                                @Override
                                public void onNegativeButtonClick(FDialog dialog) {
                                }

                                @Override
                                public void onMoreActionButtonClick(FDialog dialog) {
                                }

                                @Override
                                public void onDismiss() {
                                }
                            })
                            .show(LoginMenuActivity.this.getSupportFragmentManager(), "FDialog");
                }
            }

            @Override
            public void onTokenRetryMaxFail(APIResponse response) {
                // The token request is re-sent after an error; once a 3001 reply has closed this
                // screen, no dialog is shown on it.
                if (LoginMenuActivity.this.isFinishing()) return;
                Log.e(TAG, "token get retry fail");

                // popup window
                FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                        .setMessageText(LoginMenuActivity.this.getString(R.string.api_error_server_fail))
                        .setDialogCancelable(false)
                        .setPositiveButtonText(LoginMenuActivity.this.getString(R.string.friday_dialog_confirm))
                        .setDialogEventListener(new FDialog.DialogEventListener() {
                            @Override
                            public void onPositiveButtonClick(FDialog dialog) {
                                dialog.dismiss();
                                LoginMenuActivity.this.setResult(AppConstant.RESULT_LOGIN_API_FAIL);
                                LoginMenuActivity.this.finish();
                                LoginMenuActivity.this.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                            }

                            @Override
                            public void onNegativeButtonClick(FDialog dialog) {
                            }

                            @Override
                            public void onMoreActionButtonClick(FDialog dialog) {
                            }

                            @Override
                            public void onDismiss() {
                            }
                        })
                        .show(LoginMenuActivity.this.getSupportFragmentManager(), "FDialog");
            }

            @Override
            public void onTokenFinish(APIResponse response) {
            }
        }.send();
    }

    /**
     * Final step. It loads member/get, caches the profile and push settings, and picks the result
     * code. onFinish closes the screen, so onSuccess and onError here only choose which result is
     * delivered.
     */
    private void updateMemberData() {
        new APIManager(this, APIManager.API_REQUEST_TYPE_JSON_OBJECT, "member/get", new APIParams()) {
            @Override
            public void onSuccess(APIResponse response) {
                JSONObject jsonObject = response.getJsonData().optJSONObject("member");
                final Member member = new Member(jsonObject);
                // The cached member type, level, message count and account come from the reply's
                // "member" object.
                SharedPreferencesSetter.saveMemberData(
                        member.memberType,
                        member.memberLevel,
                        member.messageCount,
                        member.account);
                SharedPreferencesSetter.setLivePush(member.isApnLive);
                SharedPreferencesSetter.setMoviePush(member.isApnMovie);

                //---------------------------------
                // Check member status.
                // 0 - Not agree, 1 - Agree
                final Intent intent = new Intent();
                // The member goes into the result Intent on both the not-agreed and the success
                // paths, so the caller can read it under KEY_MEMBER_OBJECT.
                intent.putExtra("KEY_MEMBER_OBJECT", member);

                // A not-agreed member gets RESULT_LOGIN_NOT_AGREE_SERVICE, and both the download
                // setup and the loginSuccess analytics event are skipped.
                if (!Utils.intToBool(member.isAgree)) {
                    LoginMenuActivity.this.setResult(AppConstant.RESULT_LOGIN_NOT_AGREE_SERVICE, intent);

                } else {
                    // Offline & Download event
                    DownloadManager downloadManager = AppController.getInstance().getDownloadManager();
                    // Offline downloads are pointed at the logged-in member, using the uid that
                    // requestMemberLogin stored, and then reloaded with load(0).
                    if (downloadManager != null) {
                        String uid = SharedPreferencesGetter.getUID();
                        downloadManager.setMemberInfo(new MemberInfo(
                                uid,
                                member.xpEndTime,
                                member.memberType,
                                member.isMemberPaid));
                        downloadManager.load(0);
                    }

                    // With no launch extras, or an empty KEY_SERIAL_NUMBER, the result is
                    // RESULT_LOGIN_SUCCESS. A non-empty serial is copied onto the result with
                    // RESULT_LOGIN_GO_TO_REDEEM. For example, serial "A1" gives GO_TO_REDEEM with
                    // KEY_SERIAL_NUMBER "A1" in the Intent.
                    if (LoginMenuActivity.this.getIntent() == null
                            || LoginMenuActivity.this.getIntent().getExtras() == null) {
                        LoginMenuActivity.this.setResult(AppConstant.RESULT_LOGIN_SUCCESS, intent);
                    } else {
                        String serialNumber = LoginMenuActivity.this.getIntent().getExtras().getString("KEY_SERIAL_NUMBER");
                        if (TextUtils.isEmpty(serialNumber)) {
                            LoginMenuActivity.this.setResult(AppConstant.RESULT_LOGIN_SUCCESS, intent);
                        } else {
                            intent.putExtra("KEY_SERIAL_NUMBER", serialNumber);
                            LoginMenuActivity.this.setResult(AppConstant.RESULT_LOGIN_GO_TO_REDEEM, intent);
                        }
                    }

                    if (AppController.getInstance().getFirebaseAnalytics() != null)
                        AppController.getInstance().getFirebaseAnalytics().loginSuccess();
                }
                // The member type is recorded for analytics whether or not the member has agreed.
                if (AppController.getInstance().getFirebaseAnalytics() != null)
                    AppController.getInstance().getFirebaseAnalytics().setUserType(member.memberType);
            }

            @Override
            public void onError(@Nullable APIResponse response) {
                // Only scope is reset on failure; the fetToken and uid stored by the login step
                // are kept.
                SharedPreferencesSetter.setScope("default");
                LoginMenuActivity.this.setResult(AppConstant.RESULT_LOGIN_API_FAIL);
            }

            @Override
            public void onFinish(APIResponse response) {
                LoginMenuActivity.this.finish();
                LoginMenuActivity.this.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        };
    }

    /**
     * These static helpers take the activity as an explicit argument and call through to its
     * private field or method. The anonymous API and SDK callbacks above use them to reach this
     * screen.
     */
    public static ProgressBar getProgressBar(LoginMenuActivity activity) {
        return activity.progressBar;
    }

    /**
     * The Facebook callback calls this with type "1" and the Facebook access token as the account.
     */
    public static void startMemberLogin(LoginMenuActivity activity, String type, String account) {
        activity.requestMemberLogin(type, account);
    }

    public static void triggerRegister(LoginMenuActivity activity) {
        activity.goRegister();
    }

    /**
     * Called from requestMemberLogin's success callback; it starts the token step that leads on to
     * updateMemberData.
     */
    public static void triggerUpdateToken(LoginMenuActivity activity) {
        activity.updateToken();
    }

    public static void triggerEventInsertApi(LoginMenuActivity activity, String status) {
        activity.requestEventInsertApi(status);
    }

    public static void triggerUpdateMemberData(LoginMenuActivity activity) {
        activity.updateMemberData();
    }

    /**
     * Called only from requestMemberLogin when a new Facebook user is refused with HTTP status
     * 400.
     */
    public static void triggerBlockNewFbUserDialog(LoginMenuActivity activity) {
        activity.showBlockNewFbUserDialog();
    }

    public static void triggerCTokenGetApi(LoginMenuActivity activity) {
        activity.requestCTokenGetApi();
    }

    public static void triggerMoreContact(LoginMenuActivity activity) {
        activity.goMoreContact();
    }

    /**
     * Gives other classes the log tag this screen uses.
     */
    public static String getTag() {
        return TAG;
    }
}
