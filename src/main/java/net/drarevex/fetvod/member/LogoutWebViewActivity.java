/*
 * Logs the user out through either a Custom Tab or an in-app WebView, chosen by
 * Utils.isUsingCustomTabs. onCreate builds the logout URL from AppConfiguration and starts one of
 * the two flows; it also signs out of Facebook when a token is present. The Custom Tabs flow ends
 * in onNewIntent when the redirect URL comes back. The WebView flow ends in
 * AuthenticationWebViewClient, either after navigation or on a load error. Each ending sets the
 * analytics user type to -1 and returns RESULT_LOGOUT_COMPLETE, except the back button, which just
 * finishes.
 */
package net.drarevex.fetvod.member;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.AppConstant;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.tool.intent.Fido2CustomTabsIntent;
import net.drarevex.fetvod.tool.utils.Constant;
import net.drarevex.fetvod.tool.utils.Utils;

public class LogoutWebViewActivity extends AppCompatActivity {

  public static final String TAG = "LogoutWebViewActivity";

  private WebView webView;
  private ProgressBar progressBar;
  /**
   * Set once the WebView has been sent to the second logout page; from then on, the next
   * navigation completes the logout.
   */
  private boolean isLogoutFriday = false;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_service_webview);

    String authUrl;
    // V2 appends "url=" with the redirect from getRedirectUrl; the older form appends the
    // client_id instead.
    if (AppConfiguration.isLoginV2()) {
      authUrl = AppConfiguration.GET_AUTHORIZATION_LOGOUT() + "url=" + getRedirectUrl();
    } else {
      authUrl = AppConfiguration.GET_AUTHORIZATION_LOGOUT() + "&client_id=" + AppConfiguration.GET_AUTHORIZATION_CLIENT_ID();
    }

    progressBar = findViewById(R.id.progressBar);

    if (Utils.isUsingCustomTabs(this)) {
      customTabsLogout(authUrl);
    } else {
      webViewLogout(authUrl);
    }

    ImageView backView = findViewById(R.id.backView);
    backView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
      }
    });

    // Facebook logout runs whichever flow was chosen.
    if (AccessToken.getCurrentAccessToken() != null) {
      LoginManager.getInstance().logOut();
    }
  }

  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    Log.e(TAG, "onNewIntent : " + intent);
    // Only an intent whose data starts with the custom-tabs logout redirect URL completes the
    // logout; any other intent is ignored.
    if (intent != null &&
            intent.getData() != null &&
            intent.getData().toString().startsWith(AppConfiguration.GET_CUSTOM_TABS_LOGOUT_REDIRECT_URL())) {
      if (AppController.getInstance().getFirebaseAnalytics() != null) {
        AppController.getInstance().getFirebaseAnalytics().setUserType(-1);
      }
      setResult(AppConstant.RESULT_LOGOUT_COMPLETE);
      finish();
    }
  }

  /**
   * For Custom Tabs, returns the custom-tabs redirect, UTF-8 URL-encoded so it can be a query
   * value. If encoding fails, it shows a toast and falls back to the raw value. For the WebView,
   * returns the plain logout redirect URL without encoding.
   */
  private String getRedirectUrl() {
    if (Utils.isUsingCustomTabs(this)) {
      String redirectUrl = AppConfiguration.GET_CUSTOM_TABS_LOGOUT_REDIRECT_URL();
      try {
        return URLEncoder.encode(redirectUrl, "utf-8");
      } catch (UnsupportedEncodingException e) {
        Toast.makeText(this, "UnsupportedEncodingException : " + e.toString(), Toast.LENGTH_SHORT).show();
        return AppConfiguration.GET_CUSTOM_TABS_LOGOUT_REDIRECT_URL();
      }
    } else {
      return AppConfiguration.GET_LOGOUT_REDIRECT_URL();
    }
  }

  /**
   * The progress bar is hidden at once because the page opens outside this activity's layout.
   */
  private void customTabsLogout(String url) {
    Fido2CustomTabsIntent customTabsIntent = new Fido2CustomTabsIntent(url);
    customTabsIntent.go(this);
    progressBar.setVisibility(View.GONE);
  }

  /**
   * JavaScript and content access are enabled for the logout page, and both clients are attached
   * before loadUrl.
   */
  private void webViewLogout(String url) {
    webView = findViewById(R.id.webView);
    webView.getSettings().setSupportZoom(true);
    webView.getSettings().setBuiltInZoomControls(true);
    webView.getSettings().setDisplayZoomControls(false);
    webView.setVerticalScrollBarEnabled(false);
    webView.setHorizontalScrollBarEnabled(false);
    webView.setWebViewClient(createWebViewClient());
    webView.setWebChromeClient(createChromeClient());
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setAllowContentAccess(true);
    webView.setWebViewClient(createWebViewClient());
    webView.setWebChromeClient(createChromeClient());
    webView.loadUrl(url);
  }

  public WebChromeClient createChromeClient() {
    return new LogoutWebViewActivity.AuthenticationWebChromeClient();
  }

  public WebViewClient createWebViewClient() {
    return new LogoutWebViewActivity.AuthenticationWebViewClient();
  }

  public class AuthenticationWebViewClient extends WebViewClient {

    private AuthenticationWebViewClient() {
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      // When not V2, or once the second page has been requested, any navigation counts as a
      // completed logout.
      if (!AppConfiguration.isLoginV2() || isLogoutFriday) {
        if (AppController.getInstance().getFirebaseAnalytics() != null) {
          AppController.getInstance().getFirebaseAnalytics().setUserType(-1);
        }
        setResult(AppConstant.RESULT_LOGOUT_COMPLETE);
        finish();
      } else {
        // V2 first stage: a URL that begins with the logout redirect loads a second logout page
        // and sets the flag. Constant.APP_VERSION == 0 picks the first of the two addresses, any
        // other value the second. Any other URL is left alone.
        if (url.indexOf(AppConfiguration.GET_LOGOUT_REDIRECT_URL()) == 0 && url.contains(AppConfiguration.GET_LOGOUT_REDIRECT_URL())) {
          String param = Constant.APP_VERSION == 0 ? "https://member.video-service.example/sso/logout?" : "https://member-test.video-service.example/sso/logout?";
          webView.loadUrl(param);
          isLogoutFriday = true;
        }
      }
      // Returning false lets the WebView load the URL itself.
      return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
      progressBar.setVisibility(View.GONE);
    }

    /**
     * A load error ends the flow the same way as success: user type -1, RESULT_LOGOUT_COMPLETE,
     * finish.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
      super.onReceivedError(view, errorCode, description, failingUrl);
      if (AppController.getInstance().getFirebaseAnalytics() != null) {
        AppController.getInstance().getFirebaseAnalytics().setUserType(-1);
      }
      setResult(AppConstant.RESULT_LOGOUT_COMPLETE);
      finish();
    }

    @Override
    public void onReceivedSslError(WebView view, @NonNull SslErrorHandler handler, SslError error) {
      // default handling cancels the load
      super.onReceivedSslError(view, handler, error);
    }

  }

  public class AuthenticationWebChromeClient extends WebChromeClient {

    private AuthenticationWebChromeClient() {
    }

    /**
     * The bar is visible while progress is below 100 and hidden at 100 or more; onPageFinished
     * also hides it.
     */
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
      if (newProgress >= 100) {
        progressBar.setVisibility(View.GONE);
      } else {
        progressBar.setVisibility(View.VISIBLE);
      }
    }
  }

}
