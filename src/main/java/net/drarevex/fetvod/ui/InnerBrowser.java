/*
 * Shows a web page inside the app in a WebView, with a title bar, a back button and a load
 * progress bar. onCreate reads the URL and title from the intent extras and always adds an
 * app_wv=yes query parameter. For member scope on the token host, it first requests a token and
 * appends login type, uid and that token to the URL. All other cases load the URL directly. The
 * WebView is hidden in initWebView and shown only by loadWebViewUrl. The web client launches
 * MainActivity for intent code 1 and finishes on close, and the chrome client shows the progress
 * bar until loading reaches 100.
 */
package net.drarevex.fetvod.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.drarevex.fetvod.BaseActivity;
import net.drarevex.fetvod.MainActivity;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.tool.EventWebViewClient;

import org.json.JSONObject;

import java.util.Locale;

public class InnerBrowser extends BaseActivity {
    public static final String TAG = "InnerBrowser";
    public static final String INNER_BROWSER_URL = "INNER_BROWSER_URL";
    public static final String INNER_BROWSER_TITLE = "INNER_BROWSER_TITLE";

    public WebView webView;
    public TextView titleView;
    private ProgressBar progressBar;
    public Context context;

    /**
     * Returns early when the layout has no WebView, leaving later loads to no-op the same way.
     */
    private void initWebView() {
        if (webView == null) {
            return;
        }

        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(true);
        // 支援內建縮放
        webView.getSettings().setBuiltInZoomControls(true);
        // 隱藏webview縮放按鈕
        webView.getSettings().setDisplayZoomControls(false);
        // 顯示垂直scrollbar
        webView.setVerticalScrollBarEnabled(true);
        // 不顯示水平scrollbar
        webView.setHorizontalScrollBarEnabled(false);

        webView.setWebViewClient(createWebViewClient());
        webView.setWebChromeClient(createWebChromeClient());

        boolean isJSEnabled = true;
        webView.getSettings().setJavaScriptEnabled(isJSEnabled);
        webView.getSettings().setAllowContentAccess(true);

        // 支援viewport設定
        webView.getSettings().setUseWideViewPort(true);
        // 支援自適應螢幕
        webView.getSettings().setLoadWithOverviewMode(true);
        String defaultUserAgent = webView.getSettings().getUserAgentString();
        webView.getSettings().setUserAgentString(defaultUserAgent);

        int sdkInt = android.os.Build.VERSION.SDK_INT;
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // Hidden until loadWebViewUrl shows it, so nothing is visible before a URL is chosen. If
        // no load ever happens, the view stays hidden.
        webView.setVisibility(View.GONE);

        if (sdkInt >= Build.VERSION_CODES.O) {
            PackageInfo webViewPackage = WebView.getCurrentWebViewPackage();
            String versionName = webViewPackage.versionName;
        }
    }

    /**
     * A null or empty URL is ignored and the WebView keeps its current visibility.
     */
    private void loadWebViewUrl(String url) {
        if (webView == null || TextUtils.isEmpty(url)) {
            return;
        }
        webView.loadUrl(url);
        webView.setVisibility(View.VISIBLE);
    }

    private void requestTokenGetApi(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Success with JSON data appends the token parameters. A null response, missing JSON or a
        // token error loads the plain URL. Retry exhaustion loads nothing, so the page stays
        // hidden in that case.
        APIManager.Token token = new APIManager.Token(this) {
            @Override
            public void onTokenSuccess(APIResponse response) {
                if (response == null) {
                    loadWebViewUrl(url);
                    return;
                }

                JSONObject jsonObject = response.getJsonData();
                if (jsonObject == null) {
                    loadWebViewUrl(url);
                    return;
                }

                String urlParams = "";
                String tempUrl = url;

                String loginType = String.valueOf(SharedPreferencesGetter.getLoginType());
                String uid = SharedPreferencesGetter.getUID();

                if (loginType.equals("0")) {
                    // Both idToken and fetToken fall back to an empty string when the key is
                    // missing from the response.
                    String idToken = jsonObject.optString("idToken", "");
                    urlParams = "&loginType=" + loginType +
                                "&uid=" + uid +
                                "&idToken=" + idToken;
                    tempUrl += urlParams;
                    loadWebViewUrl(tempUrl);
                } else if (loginType.equals("1")) {
                    String fetToken = jsonObject.optString("fetToken");
                    urlParams = "&loginType=" + loginType +
                                "&uid=" + uid +
                                "&fetToken=" + fetToken;
                    tempUrl += urlParams;
                    loadWebViewUrl(tempUrl);
                } else {
                    loadWebViewUrl(url);
                }
            }

            @Override
            public void onTokenRetryMaxFail(APIResponse response) {

            }

            @Override
            public void onTokenError(APIResponse response) {
                loadWebViewUrl(url);
            }

            @Override
            public void onTokenFinish(APIResponse response) {

            }
        };
        token.send();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // This exit slide mirrors the enter slide set in onCreate.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_webview);

        context = this;
        // Slides in from the right, matched by the reverse animation in onBackPressed.
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        titleView = (TextView) findViewById(R.id.actionBarTitle);
        ImageView backView = (ImageView) findViewById(R.id.backView);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        webView = (WebView) findViewById(R.id.webView);
        initWebView();

        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // Get data
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            String url = bundle.getString(INNER_BROWSER_URL, "");
            String title = bundle.getString(INNER_BROWSER_TITLE, "");
            setTitle(title);

            if (url == null) {
                return;
            }

            // 在原始連結後加上 app_wv=yes
            if (url.contains("?")) {
                url += "&app_wv=yes";
            } else {
                url += "?app_wv=yes";
            }

            // Only member scope goes through the token request, and only for URLs on the token
            // host.
            if (SharedPreferencesGetter.getScope().equals("member")) {
                // 檢查網址是否須更新idToken
                if (isTokenHost(url)) {
                    requestTokenGetApi(url);
                } else {
                    // 不須更新idToken, 導去webView
                    loadWebViewUrl(url);
                }
            } else {
                loadWebViewUrl(url);
            }

        }
    }

    /**
     * Compares the host case-insensitively and accepts the exact host or any subdomain. The suffix
     * starts with a dot, so a name that merely ends in the same letters does not match. URLs
     * without a host return false.
     */
    private static boolean isTokenHost(String url) {
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return host.equals("video.streaming.example") || host.endsWith(".video.streaming.example");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * Goes through onBackPressed so the exit animation plays.
     */
    public void close() {
        onBackPressed();
    }

    public WebViewClient createWebViewClient() {
        EventWebViewClient eventWebViewClient = new EventWebViewClient(context, 2) {
            @Override
            public void onWebViewIntent(int intentCode, Uri data) {
                // Only code 1 is handled: it opens MainActivity flagged as in-app and passes along
                // the link data when present. Other codes are ignored.
                if (intentCode == 1) {
                    Intent intent = new Intent(InnerBrowser.this.context, MainActivity.class);
                    intent.putExtra("isInApp", true);
                    if (data != null) {
                        intent.setData(data);
                    }
                    InnerBrowser.this.context.startActivity(intent);
                }
            }

            @Override
            public void onWebViewPageFinished() {
            }

            @Override
            public void onWebViewClose() {
                // Finishes directly, without the exit animation that onBackPressed adds.
                InnerBrowser.this.finish();
            }
        };
        return eventWebViewClient;
    }

    public WebChromeClient createWebChromeClient() {
        WebChromeClient webChromeClient = new EventWebChromeClient();
        return webChromeClient;
    }

    public class EventWebChromeClient extends WebChromeClient {
        private EventWebChromeClient() {
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Any progress below 100 shows the bar, and reaching 100 hides it again.
            if (newProgress >= 100) {
                getProgressBar(InnerBrowser.this).setVisibility(View.GONE);
            } else {
                getProgressBar(InnerBrowser.this).setVisibility(View.VISIBLE);
            }
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            // Supplies a small blank 10x10 bitmap as the placeholder poster for video elements on
            // the page.
            return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        }
    }

    public static ProgressBar getProgressBar(InnerBrowser browser){
        return browser.progressBar;
    }

    /**
     * Lets outside code load through the same path, which ignores empty URLs and makes the WebView
     * visible.
     */
    public static void loadUrl(InnerBrowser browser, String url){
        browser.loadWebViewUrl(url);
    }

}
