/*
 * Runs an OpenID-style authorization-code login and reports the outcome to the caller through the
 * activity result code. onCreate builds the authorization URL. Its query depends on the login
 * flavor (V2 with PKCE and state, or the older form), the target passed in the intent and the
 * active network type, and it is opened in Custom Tabs or in the embedded WebView. The redirect
 * carrying the code comes back through onNewIntent (Custom Tabs) or shouldOverrideUrlLoading
 * (WebView); both check the state and hand the code to sendLoginAPI. A successful login stores the
 * returned identity in shared preferences and then starts the token request, whose success fetches
 * member data; member/get closes the screen in its onFinish. The codeVerifier and state fields are
 * what tie the URL that was sent to the redirect and login call that follow, so they must be
 * generated before the page is opened.
 */
package net.drarevex.fetvod.member.login;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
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
import net.drarevex.fetvod.tool.intent.Fido2CustomTabsIntent;
import net.drarevex.fetvod.tool.intent.LoginIntent;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.ui.dialog.FDialog;
import net.drarevex.fetvod.voplayer.downloader.DownloadManager;
import net.drarevex.fetvod.voplayer.object.MemberInfo;

import org.json.JSONObject;

/**
 * Activity that shows the authorization page and finishes with one of the AppConstant
 * RESULT_LOGIN_* codes. It may also finish with the default result when it closes early, for
 * example with no active network.
 */
public class LoginWebViewActivity extends BaseActivity {

    public final static String TAG = "LoginWebViewActivity";

    /**
     * Values sent as the drarevex query parameter by the older URL format: 1 and 2 for the friday
     * targets (Wi-Fi and other networks), 3 and 6 for the fet-net target (Wi-Fi and other
     * networks).
     */
    private final static int FET_NET_TYPE_1 = 1;
    private final static int FET_NET_TYPE_2 = 2;
    private final static int FET_NET_TYPE_3 = 3;
    private final static int FET_NET_TYPE_6 = 6;

    /**
     * Only assigned by webViewLogin, so it stays null on the Custom Tabs path.
     */
    private WebView webView;
    private ProgressBar progressBar;

    /**
     * PKCE verifier created when the V2 URL is built and sent to the login API, so the server can
     * check it against the code_challenge in the URL. In the older flow it stays empty and an
     * empty verifier is sent.
     */
    private String codeVerifier = "";

    /**
     * Random value put in the V2 URL and expected back on the redirect. It stays empty in the
     * older flow, and then isExpectedState accepts any redirect.
     */
    private String state = "";

    // ##############################
    // #          override          #
    // ##############################
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_webview);

        // 動畫
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

        // Without an active network no URL can be built, because later branches read its type. The
        // screen closes without setting a result, so the caller sees the default canceled result.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Only the older friday branch sets this, and it turns into the isAIC flag.
        boolean isMobile = false;

        if (activeNetwork == null) {
            finish();
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            return;
        }

        String authUrl;

        // V2 flow: every creation of the screen makes a fresh verifier, challenge and state. They
        // are copied into the fields so the redirect check and the login call use exactly the
        // values that went into this URL.
        if (AppConfiguration.isLoginV2()) {
            int logInTarget = getLoginTarget();
            String codeVerifier = LoginWebViewActivity.getCodeVerifier();
            this.codeVerifier = codeVerifier;
            // The challenge is the S256 transform of the verifier, matching
            // code_challenge_method=S256 below.
            String codeChallenge = LoginWebViewActivity.getCodeChallenge(codeVerifier);
            String state = LoginWebViewActivity.getRandomString();
            this.state = state;

            // The register target asks the page to open registration directly (x_reg_msisdn=true).
            // It uses the same parameters as goRegister and does not add any network-based flag.
            if (logInTarget == LoginIntent.TARGET_REGISTER) {
                String redirectUrl = getRedirectUrl();
                String hardCode_nonce = "927ad9c0b8f0";
                authUrl =
                        AppConfiguration.GET_AUTHORIZATION_LOGIN() + "response_type=" + AppConfiguration.GET_AUTHORIZATION_RESPONSE_TYPE() + "&" +
                                "scope=openid&" +
                                "client_id=" + AppConfiguration.GET_AUTHORIZATION_CLIENT_ID() + "&" +
                                "redirect_uri=" + redirectUrl + "&" +
                                "state=" + state + "&" +
                                "nonce=" + hardCode_nonce + "&" +
                                "code_challenge_method=S256&" +
                                "code_challenge=" + codeChallenge + "&" +
                                "x_remember_me=false&" +
                                "x_logo=video&" +
                                "eventId=" + AppConfiguration.GET_LOGIN_EVENT_ID() + "&" +
                                "x_reg_msisdn=true"; //直接打開註冊頁
            } else {
                // The login URL for the other targets adds the x_one_number and x_legacy*
                // switches, then gets target-specific parameters appended below.
                String redirectUrl = getRedirectUrl();
                String hardCode_nonce = "927ad9c0b8f0";
                authUrl =
                        AppConfiguration.GET_AUTHORIZATION_LOGIN() + "response_type=" + AppConfiguration.GET_AUTHORIZATION_RESPONSE_TYPE() + "&" +
                                "scope=openid&" +
                                "client_id=" + AppConfiguration.GET_AUTHORIZATION_CLIENT_ID() + "&" +
                                "redirect_uri=" + redirectUrl + "&" +
                                "state=" + state + "&" +
                                "nonce=" + hardCode_nonce + "&" +
                                "code_challenge_method=S256&" +
                                "code_challenge=" + codeChallenge + "&" +
                                "x_one_number=true&" +
                                "x_legacy=false&" +
                                "x_legacy_btn=true&" +
                                "x_remember_me=false&" +
                                "x_logo=video&" +
                                "eventId=" + AppConfiguration.GET_LOGIN_EVENT_ID();


                if (logInTarget == LoginIntent.TARGET_FET_NET)
                {
                    // x_aic_login is true on every network other than Wi-Fi. For example, a mobile
                    // connection gives "&x_aic_login=true" and Wi-Fi gives "&x_aic_login=false".
                    authUrl = authUrl + "&x_aic_login=" + !(activeNetwork.getType() == ConnectivityManager.TYPE_WIFI);
                }
                else if ( logInTarget == LoginIntent.TARGET_FRIDAY
                        || logInTarget == LoginIntent.TARGET_FRIDAY_FOR_DELETING) {
                    // x_friday carries a parameter string encoded by getEncodedString (URL-safe
                    // Base64 without padding), so its own '&' and '=' characters do not break the
                    // outer query.
                    authUrl = authUrl + "&x_friday=" + getEncodedString("fb=0&apple=0&google=0") +
                            "&x_aic_login=false";
                } else {
                    // A target that is neither fet-net nor a friday target closes the screen.
                    finish();
                    overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                }
            }
        } else {
            // Older flow: no scope, state, nonce or PKCE parameters are added, so state and
            // codeVerifier keep their empty defaults.
            authUrl =
                    AppConfiguration.GET_AUTHORIZATION_LOGIN() + "response_type=" + AppConfiguration.GET_AUTHORIZATION_RESPONSE_TYPE() + "&" +
                            "client_id=" + AppConfiguration.GET_AUTHORIZATION_CLIENT_ID() + "&" +
                            "redirect_uri=" + getRedirectUrl();
            int logInTarget = getLoginTarget();
            if (logInTarget == LoginIntent.TARGET_FRIDAY ||
                    logInTarget == LoginIntent.TARGET_FRIDAY_FOR_DELETING) {
                authUrl = authUrl +
                        "&fb=0";
                // Wi-Fi sends drarevex 1. Mobile and every other network type send 2, but only
                // mobile sets isAIC to 1.
                if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                    authUrl = authUrl +
                            "&drarevex=" + FET_NET_TYPE_1;
                } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                    isMobile = true;
                    authUrl = authUrl +
                            "&drarevex=" + FET_NET_TYPE_2;
                } else {
                    authUrl = authUrl +
                            "&drarevex=" + FET_NET_TYPE_2;
                }
                // isAIC is 1 only for a mobile connection. For example, Wi-Fi gives
                // "&drarevex=1&isAIC=0", mobile gives "&drarevex=2&isAIC=1" and any other type
                // gives "&drarevex=2&isAIC=0".
                authUrl = authUrl +
                        "&isAIC=" + (isMobile ? 1 : 0);
            } else if (logInTarget == LoginIntent.TARGET_FET_NET) {
                // Target 3 sends drarevex 3 on Wi-Fi and 6 on any other network.
                if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                    authUrl = authUrl +
                            "&drarevex=" + FET_NET_TYPE_3;
                } else {
                    authUrl = authUrl +
                            "&drarevex=" + FET_NET_TYPE_6;
                }
            } else {
                // Same early close as in the V2 branch for unknown targets.
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        }

        // Looked up before either login path starts, because the WebView clients, the Custom Tabs
        // path and the block dialog all toggle it.
        progressBar = findViewById(R.id.progressBar);

        // The deleting target always goes through the embedded WebView. The others use Custom Tabs
        // when Utils reports it is enabled.
        if (Utils.isUsingCustomTabs(this) && getLoginTarget() != LoginIntent.TARGET_FRIDAY_FOR_DELETING) {
            customTabsLogin(authUrl);
        } else {
            webViewLogin(authUrl);
        }

        ImageView backView = findViewById(R.id.backView);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * On the Custom Tabs path the redirect reaches the activity here as a new intent whose data is
     * the redirect URI.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.e(TAG, "onNewIntent : " + intent);

        // Intents without a data URI are ignored.
        if (intent == null || intent.getData() == null) return;
        Uri uri = intent.getData();
        // The URI must start with the same redirect URL used to build the request and carry the
        // expected state. Anything else is dropped silently and the screen stays open.
        if (uri.toString().startsWith(getRedirectUrl()) && isExpectedState(uri.toString())) {
            // 取得code
            String code = getCode(uri.toString());

            sendLoginAPI(code);
        }
    }

    @Override
    public void onBackPressed() {
        // Set before super so that the finishing activity returns the close-web-view code instead
        // of the default result.
        setResult(AppConstant.RESULT_LOGIN_CLOSE_WEB_VIEW);
        super.onBackPressed();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    // ##############################
    // #       private method       #
    // ##############################

    private int getLoginTarget() {
        // Falls back to TARGET_FRIDAY when the intent has no KEY_TARGET_TYPE extra or its extras
        // bundle is null.
        int loginTarget = LoginIntent.TARGET_FRIDAY;

        if (getIntent() != null && getIntent().hasExtra("KEY_TARGET_TYPE")) {
            Bundle bundle = getIntent().getExtras();

            if (bundle == null) return LoginIntent.TARGET_FRIDAY;

            loginTarget = bundle.getInt("KEY_TARGET_TYPE");
        }
        return loginTarget;
    }

    /**
     * Sets up the embedded WebView with zoom, JavaScript and the two authentication clients, then
     * loads the URL. It is called from onCreate and again by goRegister, which replaces the page
     * shown in the same view.
     */
    private void webViewLogin(String authUrl) {
        webView = findViewById(R.id.webView);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setWebViewClient(createWebViewClient());
        webView.setWebChromeClient(createWebChromeClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.setWebViewClient(createWebViewClient());
        webView.setWebChromeClient(createWebChromeClient());
        // Cookies are cleared before every load, so the authorization page never sees an earlier
        // session's cookies, including when goRegister reloads it.
        clearCookie();
        webView.loadUrl(authUrl);
    }

    private void clearCookie() {
        // removeAllCookies runs asynchronously with no callback. flush then writes the cookie
        // store's current state to storage.
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
    }

    /**
     * x_fido=true is added only on this path. The page opens outside this activity, so the local
     * progress bar is hidden at once and the result arrives later through onNewIntent.
     */
    private void customTabsLogin(String authurl) {
        String authUrl = authurl + "&x_fido=true";
        Fido2CustomTabsIntent intent = new Fido2CustomTabsIntent(authUrl);
        intent.go(this);

        findViewById(R.id.progressBar).setVisibility(View.GONE);
    }

    /**
     * An empty stored state (older flow) accepts any URL. Otherwise the query's state must equal
     * it exactly, and a missing parameter yields null, which fails the check.
     */
    private boolean isExpectedState(String url) {
        if (TextUtils.isEmpty(state)) return true;
        return state.equals(Uri.parse(url).getQueryParameter("state"));
    }

    /**
     * Takes the first "code" query value and also saves it through
     * SharedPreferencesSetter.setCode. Without any code it returns "" and saves nothing, and
     * callers still pass that "" on to sendLoginAPI.
     */
    private String getCode(String url) {
        List<String> codes = Uri.parse(url).getQueryParameters("code");
        if (codes.size() > 0) {
            String code = codes.get(0);
            SharedPreferencesSetter.setCode(code);
            return code;
        }
        return "";
    }

    /**
     * Encodes the UTF-8 bytes as URL-safe Base64 with no padding or line breaks, and returns "" if
     * the charset is unavailable. For example, the 21-byte "fb=0&apple=0&google=0" becomes 28
     * characters, because 7 full 3-byte groups give 4 characters each.
     */
    private String getEncodedString(@NonNull String json) {
        String encodeString = "";
        try {
            byte[] text = json.getBytes("UTF-8");
            encodeString = new String(android.util.Base64.encode(text, android.util.Base64.URL_SAFE | android.util.Base64.NO_PADDING | android.util.Base64.NO_WRAP));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
        return encodeString;
    }


    /**
     * Chosen with the same Utils check on every call. The URL built in onCreate and the later
     * redirect matching and login call therefore agree only while that setting does not change
     * during the login.
     */
    private String getRedirectUrl() {
        String redirectUrl;
        if (Utils.isUsingCustomTabs(this)) {
            redirectUrl = AppConfiguration.GET_CUSTOM_TABS_REDIRECT_URL();
        } else {
            redirectUrl = AppConfiguration.GET_REDIRECT_URL();
        }
        return redirectUrl;
    }

    public WebViewClient createWebViewClient() {
        return new AuthenticationWebViewClient();
    }

    public WebChromeClient createWebChromeClient() {
        return new AuthenticationWebChromeClient();
    }

    /**
     * Builds a 16-character value. Each character is taken from index 0 to 60 of the literal,
     * chosen by SecureRandom.nextInt(61). It serves as the state parameter.
     */
    public static String getRandomString() {

        String randomString = "";
        SecureRandom random = new SecureRandom();

        for (int i = 0; i < 16; i++) {
            int rand = random.nextInt(61);
            randomString = randomString + "0123456789ABCDEFGHIJKLMNOPQRSTUVWXTZabcdefghiklmnopqrstuvwxyz".substring(rand, rand + 1);
        }
        return randomString;
    }

    /**
     * Computes the PKCE S256 challenge: SHA-256 over the verifier's ASCII bytes, then URL-safe
     * Base64 without padding. The 32-byte digest always gives 43 characters. On a missing charset
     * or algorithm it returns "".
     */
    public static String getCodeChallenge(String codeverifier) {
        String hashStr = "";
        try {
            byte[] bytes = codeverifier.getBytes("US-ASCII");
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(bytes, 0, bytes.length);
            byte[] digest = messageDigest.digest();
            hashStr = new String(android.util.Base64.encode(digest, android.util.Base64.URL_SAFE | android.util.Base64.NO_PADDING | android.util.Base64.NO_WRAP));
        } catch (UnsupportedEncodingException | NoSuchAlgorithmException e2) {
            e2.printStackTrace();
            return "";
        }
        return hashStr;
    }

    /**
     * 32 random bytes encoded as URL-safe Base64 without padding give a 43-character verifier: 30
     * bytes make 40 characters and the last 2 bytes make 3 more.
     */
    public static String getCodeVerifier() {
        SecureRandom sr = new SecureRandom();
        byte[] code = new byte[32];
        sr.nextBytes(code);
        String encodeStr = Base64.encodeToString(code, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        return encodeStr == null ? "" : encodeStr;
    }

    /**
     * Restarts the V2 flow on the registration page inside the embedded WebView. It is reached
     * from the block-new-user dialog's positive button.
     */
    private void goRegister() {
        // GA event
        if (AppController.getInstance().getFirebaseAnalytics() != null) {
            AppController.getInstance().getFirebaseAnalytics().loginButtonClick("註冊");
        }

        // The chained assignments replace the stored verifier and state, so the redirect of this
        // new page is checked against, and redeemed with, the values it was built from.
        String codeVerifier = this.codeVerifier = LoginWebViewActivity.getCodeVerifier();
        String codeChallenge = LoginWebViewActivity.getCodeChallenge(codeVerifier);
        String state = this.state = LoginWebViewActivity.getRandomString();

        String redirectUrl = getRedirectUrl();
        String hardCode_nonce = "927ad9c0b8f0";

        String authUrl =
                AppConfiguration.GET_AUTHORIZATION_LOGIN() + "response_type=" + AppConfiguration.GET_AUTHORIZATION_RESPONSE_TYPE() + "&" +
                        "scope=openid&" +
                        "client_id=" + AppConfiguration.GET_AUTHORIZATION_CLIENT_ID() + "&" +
                        "redirect_uri=" + redirectUrl + "&" +
                        "state=" + state + "&" +
                        "nonce=" + hardCode_nonce + "&" +
                        "code_challenge_method=S256&" +
                        "code_challenge=" + codeChallenge + "&" +
                        "x_remember_me=false&" +
                        "x_logo=video&" +
                        "eventId=" + AppConfiguration.GET_LOGIN_EVENT_ID() + "&" +
                        "x_reg_msisdn=true";

        webViewLogin(authUrl);

    }

    // ##############################
    // #        static method       #
    // ##############################
    public static void triggerMemberUpdate(LoginWebViewActivity loginActivity) {
        loginActivity.updateMemberData();
    }

    public static void triggerCTokenRequest(LoginWebViewActivity loginActivity) {
        loginActivity.requestCTokenGetApi();
    }

    public static void triggerGoRegister(LoginWebViewActivity loginActivity) {
        loginActivity.goRegister();
    }

    public static String getRedirectUrlOf(LoginWebViewActivity loginActivity) {
        return loginActivity.getRedirectUrl();
    }

    public static String getCodeFrom(LoginWebViewActivity loginActivity, String uri) {
        return loginActivity.getCode(uri);
    }

    public static void sendLoginRequest(LoginWebViewActivity loginActivity, String code) {
        loginActivity.sendLoginAPI(code);
    }

    /**
     * Returns null until onCreate has looked up the progress bar.
     */
    public static ProgressBar getProgressBar(LoginWebViewActivity loginActivity) {
        return loginActivity.progressBar;
    }

    public static int readLoginTarget(LoginWebViewActivity loginActivity) {
        return loginActivity.getLoginTarget();
    }

    public static void triggerTokenUpdate(LoginWebViewActivity loginActivity) {
        loginActivity.updateToken();
    }

    public static void requestEventInsertFor(LoginWebViewActivity loginActivity, String eventExtra) {
        loginActivity.requestEventInsertApi(eventExtra);
    }

    public static void triggerBlockNewFbUserDialog(LoginWebViewActivity activity) {
        activity.showBlockNewFbUserDialog();
    }

    // ##############################
    // #          API request       #
    // ##############################

    private void updateToken() {
        new APIManager.Token(this) {
            @Override
            public void onTokenSuccess(APIResponse response) {
                Log.e(TAG, "token get success");
                // 更新會員資料
                triggerMemberUpdate(LoginWebViewActivity.this);
                // 再請求c-token
                triggerCTokenRequest(LoginWebViewActivity.this);
            }

            @Override
            public void onTokenError(APIResponse response) {
                Log.e(TAG, "token get fail");
                if (response.getCode() == APIConstant.REQUEST_ERROR_DEVICE_OVER) {
                    JSONObject jData = response.getJsonData();
                    // The stored token gets a "Bearer " prefix. sendLoginAPI relies on this when
                    // it drops the first 7 characters.
                    String auth = "Bearer " + jData.optString("accessToken");
                    String scope = jData.optString("scope");

                    String legacyToken = jData.optString("fetToken");

                    String uid = jData.optString("uid");

                    SharedPreferencesSetter.setToken(auth);
                    SharedPreferencesSetter.setScope(scope);
                    SharedPreferencesSetter.setFetToken(legacyToken);
                    SharedPreferencesSetter.setUID(uid);

                    setResult(AppConstant.RESULT_LOGIN_DEVICE_FAIL);
                    LoginWebViewActivity.this.finish();
                    LoginWebViewActivity.this.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);

                } else {
                    // No dialog is shown once the activity is already finishing.
                    if (LoginWebViewActivity.this.isFinishing()) return;
                    FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                            .setMessageText(getString(R.string.api_error_server_fail))
                            .setDialogCancelable(false)
                            .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                            .setDialogEventListener(new FDialog.DialogEventListener() {
                                @Override
                                public void onPositiveButtonClick(FDialog dialog) {
                                    dialog.dismiss();
                                    setResult(AppConstant.RESULT_LOGIN_API_FAIL);
                                    LoginWebViewActivity.this.finish();
                                    LoginWebViewActivity.this.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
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
                            .show(LoginWebViewActivity.this.getSupportFragmentManager(), "FDialog");
                }
            }

            @Override
            public void onTokenFinish(APIResponse response) {
            }

            @Override
            public void onTokenRetryMaxFail(APIResponse response) {
                // The token request is re-sent after an error; once a 3001 reply has closed this
                // screen, no dialog is shown on it.
                if (LoginWebViewActivity.this.isFinishing()) return;
                Log.e(TAG, "token get retry fail");

                FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                        .setMessageText(getString(R.string.api_error_server_fail))
                        .setDialogCancelable(false)
                        .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                        .setDialogEventListener(new FDialog.DialogEventListener() {
                            @Override
                            public void onPositiveButtonClick(FDialog dialog) {
                                dialog.dismiss();
                                setResult(AppConstant.RESULT_LOGIN_API_FAIL);
                                LoginWebViewActivity.this.finish();
                                LoginWebViewActivity.this.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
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
                        .show(LoginWebViewActivity.this.getSupportFragmentManager(), "FDialog");
            }
        }.send();
    }

    private void requestCTokenGetApi() {
        // Does nothing when no token is stored. Its callbacks are all empty, so the c-token
        // outcome never changes this screen's result.
        if (TextUtils.isEmpty(SharedPreferencesGetter.getToken())) return;

        new APIManager.CToken(this) {
            @Override
            public void onTokenSuccess(APIResponse response) {
            }

            @Override
            public void onTokenError(APIResponse response) {
            }

            @Override
            public void onTokenFinish(APIResponse response) {
            }

            @Override
            public void onTokenRetryMaxFail(APIResponse response) {

            }
        };
    }

    private void requestEventInsertApi(String eventType) {
        // Skipped when no token is stored. Success and failure are only logged.
        if (TextUtils.isEmpty(SharedPreferencesGetter.getToken())) return;

        APIManager apiManager = new APIManager(LoginWebViewActivity.this,
                APIManager.API_REQUEST_TYPE_JSON_OBJECT,
                "event/insert",
                new APIParams()
                        .setEventInsertParam(eventType)) {

            @Override
            public void onSuccess(APIResponse response) {
                Log.e(TAG, "API(event/insert) Response success.");
            }

            @Override
            public void onError(APIResponse response) {
                Log.e(TAG, "API(event/insert) Response failure : " + response.getMessage());
            }

            @Override
            public void onFinish(APIResponse response) {

            }
        };
    }

    /**
     * Exchanges the authorization code with the login API, using the path that matches the login
     * flavor. The stored verifier and the current redirect URL go with it, so they must match the
     * request that produced the code.
     */
    private void sendLoginAPI(String code) {
        // strip the "Bearer " prefix
        String token = SharedPreferencesGetter.getToken().length() >= 7
                ? SharedPreferencesGetter.getToken().substring(7)
                : "";

        String grantType = "0";
        String apiPath = AppConfiguration.isLoginV2() ? "member/loginv2" : "member/login";

        // The request is created with the application instance from AppController rather than this
        // activity.
        APIManager apiManager = new APIManager(AppController.getInstance(),
                APIManager.API_REQUEST_TYPE_JSON_OBJECT,
                apiPath,
                new APIParams()
                        .setMemberLoginParam(token, code, grantType, codeVerifier, getRedirectUrl())) {

            @Override
            public void onSuccess(APIResponse response) {
                String scope = response.getJsonData().optString("scope");
                String legacyToken = response.getJsonData().optString("fetToken");
                String uid = response.getJsonData().optString("uid");

                // The deleting target only checks who signed in and stores nothing. An empty
                // returned uid or an empty saved uid gives RESULT_LOGIN_SUCCESS_DEL_EMPTY, the
                // same uid gives RESULT_LOGIN_SUCCESS_DEL, and a different uid gives
                // RESULT_LOGIN_SUCCESS_DEL_DIFF_USER.
                if (LoginWebViewActivity.readLoginTarget(LoginWebViewActivity.this) == LoginIntent.TARGET_FRIDAY_FOR_DELETING)
                {

                    if (TextUtils.isEmpty(uid))
                    {
                        LoginWebViewActivity.this.setResult(AppConstant.RESULT_LOGIN_SUCCESS_DEL_EMPTY, null);
                        LoginWebViewActivity.this.finish();
                        return;
                    }

                    String savedUid = SharedPreferencesGetter.getUID();

                    if (TextUtils.isEmpty(savedUid))
                    {
                        LoginWebViewActivity.this.setResult(AppConstant.RESULT_LOGIN_SUCCESS_DEL_EMPTY, null);
                        LoginWebViewActivity.this.finish();
                        return;
                    }

                    if (savedUid.equals(uid))
                        LoginWebViewActivity.this.setResult(AppConstant.RESULT_LOGIN_SUCCESS_DEL, null);
                    else
                        LoginWebViewActivity.this.setResult(AppConstant.RESULT_LOGIN_SUCCESS_DEL_DIFF_USER, null);

                    LoginWebViewActivity.this.finish();
                    return;
                }

                // A normal login stores scope, legacy token and uid. The screen stays open here,
                // because it is closed later by the member/get call that updateToken triggers.
                SharedPreferencesSetter.setScope(scope);
                SharedPreferencesSetter.setFetToken(legacyToken);
                SharedPreferencesSetter.setUID(uid);

                if (AppConfiguration.isLoginV2()){
                    // loginType is read only in V2 and stored as an int.
                    String loginType = response.getJsonData().optString("loginType");
                    SharedPreferencesSetter.setLoginType(Integer.parseInt(loginType));
                }

                // The token request chains to member/get and the c-token request. The login event
                // is requested separately and does not affect the result.
                triggerTokenUpdate(LoginWebViewActivity.this);
                requestEventInsertFor(LoginWebViewActivity.this, APIConstant.EVENT_INSERT_LOGIN);
            }

            @Override
            public void onError(APIResponse response) {

                // For the deleting target, device-over is reported as a different user and every
                // other error as RESULT_LOGIN_FAIL_DELETING.
                if (LoginWebViewActivity.readLoginTarget(LoginWebViewActivity.this) == LoginIntent.TARGET_FRIDAY_FOR_DELETING)
                {
                    if (response.getCode() == APIConstant.REQUEST_ERROR_DEVICE_OVER)
                        LoginWebViewActivity.this.setResult(AppConstant.RESULT_LOGIN_SUCCESS_DEL_DIFF_USER, null);
                    else
                        LoginWebViewActivity.this.setResult(AppConstant.RESULT_LOGIN_FAIL_DELETING, null);

                    LoginWebViewActivity.this.finish();
                    return;
                }

                // Scope and legacy token are reset first. The device-over branch then overwrites
                // them with the values from the error payload.
                SharedPreferencesSetter.setFetToken("");
                SharedPreferencesSetter.setScope("default");
                if (response.getCode() == APIConstant.REQUEST_ERROR_DEVICE_OVER) {

                    JSONObject jData = response.getJsonData();
                    String auth = "Bearer " + jData.optString("accessToken");
                    String scope = jData.optString("scope");

                    String legacyToken = jData.optString("fetToken");

                    String uid = jData.optString("uid");

                    SharedPreferencesSetter.setToken(auth);
                    SharedPreferencesSetter.setScope(scope);
                    SharedPreferencesSetter.setFetToken(legacyToken);
                    SharedPreferencesSetter.setUID(uid);

                    // Closes with RESULT_LOGIN_DEVICE_FAIL after storing the payload's
                    // credentials, the same handling as the token request's device-over case.
                    LoginWebViewActivity.this.setResult(AppConstant.RESULT_LOGIN_DEVICE_FAIL);
                } else if (response.getCode() == APIConstant.RESPONSE_ERROR_NEW_FB_USER_ERROR) {
                    // Only an HTTP 400 keeps the screen open for the block dialog. With any other
                    // status this code falls through to finish without setting a result here.
                    if (response.getStatus() == 400) {
                        triggerBlockNewFbUserDialog(LoginWebViewActivity.this);
                        return;
                    }
                } else {
                    SharedPreferencesSetter.setFetToken("");
                    SharedPreferencesSetter.setScope("default");
                    LoginWebViewActivity.this.setResult(AppConstant.RESULT_LOGIN_API_FAIL);
                }
                LoginWebViewActivity.this.finish();
                LoginWebViewActivity.this.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }

            @Override
            public void onFinish(APIResponse response) {
            }
        };
    }

    /**
     * Starts LogoutWebViewActivity, then shows a two-button dialog over this screen. Register
     * restarts the flow on the registration page through goRegister. Close only dismisses, leaving
     * this screen open. Each dismissal hides the progress bar that shouldOverrideUrlLoading
     * showed.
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
                        triggerGoRegister(LoginWebViewActivity.this);


                        // GA event
                        if (AppController.getInstance().getFirebaseAnalytics() != null) {
                            AppController.getInstance().getFirebaseAnalytics().clickFbBlockDialogRegisterEvent();
                        }
                    }

                    @Override
                    public void onNegativeButtonClick(FDialog dialog) {
                        dialog.dismiss();

                        // GA event
                        if (AppController.getInstance().getFirebaseAnalytics() != null) {
                            AppController.getInstance().getFirebaseAnalytics().clickFbBlockDialogCancelEvent();
                        }
                    }

                    @Override
                    public void onDismiss() {
                        if (getProgressBar(LoginWebViewActivity.this) != null) {
                            getProgressBar(LoginWebViewActivity.this).setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onMoreActionButtonClick(FDialog dialog) {

                    }
                })
                .show(getSupportFragmentManager(), "FDialog");

        // GA event
        if (AppController.getInstance().getFirebaseAnalytics() != null) {
            AppController.getInstance().getFirebaseAnalytics().viewFbBlockDialogEvent();
        }
    }

    /**
     * Fetches the member, stores its fields and push settings, and picks the result. If the member
     * has not agreed, the result is RESULT_LOGIN_NOT_AGREE_SERVICE. Otherwise it is
     * RESULT_LOGIN_GO_TO_REDEEM when a serial number was passed in, or RESULT_LOGIN_SUCCESS. The
     * member object is attached to the result data.
     */
    private void updateMemberData() {
        new APIManager(this,
                APIManager.API_REQUEST_TYPE_JSON_OBJECT,
                "member/get",
                new APIParams()) {
            @Override
            public void onSuccess(APIResponse response) {
                JSONObject jData = response.getJsonData();
                JSONObject jMember = jData.optJSONObject("member");
                Member member = new Member(jMember);

                SharedPreferencesSetter.saveMemberData(member.memberType, member.memberLevel, member.messageCount, member.account);

                SharedPreferencesSetter.setLivePush(member.isApnLive);
                SharedPreferencesSetter.setMoviePush(member.isApnMovie);

                Intent data = new Intent();
                data.putExtra("KEY_MEMBER_OBJECT", member);

                if (!Utils.intToBool(member.isAgree)) {
                    LoginWebViewActivity.this.setResult(AppConstant.RESULT_LOGIN_NOT_AGREE_SERVICE, data);
                } else {
                    DownloadManager downloadManager = AppController.getInstance().getDownloadManager();
                    // When a download manager exists, it receives the logged-in member's uid and
                    // plan, then load(0) is called.
                    if (downloadManager != null) {
                        String fetUid = SharedPreferencesGetter.getUID();
                        downloadManager.setMemberInfo(new MemberInfo(fetUid, member.xpEndTime, member.memberType, member.isMemberPaid));
                        //downloader start load db
                        downloadManager.load(0);
                    }

                    // The serial number from the launching intent is passed back so the caller can
                    // continue to redeem. If the extras bundle is null, no result is set here.
                    if (getIntent() != null && getIntent().hasExtra("KEY_SERIAL_NUMBER")) {
                        Bundle bundle = getIntent().getExtras();

                        if (bundle != null) {
                            data.putExtra("KEY_SERIAL_NUMBER", bundle.getString("KEY_SERIAL_NUMBER"));
                            LoginWebViewActivity.this.setResult(AppConstant.RESULT_LOGIN_GO_TO_REDEEM, data);
                        }
                    } else {
                        LoginWebViewActivity.this.setResult(AppConstant.RESULT_LOGIN_SUCCESS, data);
                    }
                    // GA event
                    if (AppController.getInstance().getFirebaseAnalytics() != null) {
                        AppController.getInstance().getFirebaseAnalytics().loginSuccess();
                    }

                }

                // The analytics user type is set whether or not the member has agreed.
                if (AppController.getInstance().getFirebaseAnalytics() != null) {
                    AppController.getInstance().getFirebaseAnalytics().setUserType(member.memberType);
                }
            }

            @Override
            public void onError(APIResponse response) {
                // On failure the scope falls back to "default" and the result is
                // RESULT_LOGIN_API_FAIL.
                SharedPreferencesSetter.setScope("default");
                LoginWebViewActivity.this.setResult(AppConstant.RESULT_LOGIN_API_FAIL);
            }

            @Override
            public void onFinish(APIResponse response) {
                // Closes the screen after success and after error alike, so the result chosen
                // above is what the caller receives.
                LoginWebViewActivity.this.finish();
                LoginWebViewActivity.this.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        };
    }

    // ##############################
    // #         inner class        #
    // ##############################

    public class AuthenticationWebViewClient extends WebViewClient {

        private AuthenticationWebViewClient() {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            getProgressBar(LoginWebViewActivity.this).setVisibility(View.GONE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Any URL that does not begin with the redirect URL loads normally in the WebView.
            if (url.indexOf(getRedirectUrlOf(LoginWebViewActivity.this)) != 0 || !url.contains(getRedirectUrlOf(LoginWebViewActivity.this)))
                return false;

            // A redirect with the wrong state is swallowed: the WebView does not load it and no
            // login is sent.
            if (!isExpectedState(url))
                return true;

            String code = getCodeFrom(LoginWebViewActivity.this, url);

            // The progress bar is shown while the login API runs and hidden again on the next page
            // finish or by the block dialog.
            sendLoginRequest(LoginWebViewActivity.this, code);
            getProgressBar(LoginWebViewActivity.this).setVisibility(View.VISIBLE);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, @NonNull SslErrorHandler handler, SslError error) {
            // Defers to the default WebViewClient handling of certificate errors.
            super.onReceivedSslError(view, handler, error);
        }
    }

    /**
     * Shows the progress bar while a page loads and hides it once progress reaches 100.
     */
    public class AuthenticationWebChromeClient extends WebChromeClient {

        private AuthenticationWebChromeClient() {
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Any progress of 100 or more hides the bar, and anything lower shows it again. For
            // example, 40 shows it and 100 hides it.
            if (newProgress >= 100) {
                getProgressBar(LoginWebViewActivity.this).setVisibility(View.GONE);
            } else {
                getProgressBar(LoginWebViewActivity.this).setVisibility(View.VISIBLE);
            }
        }
    }
}
