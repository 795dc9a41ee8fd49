/*
 * Opens the account-editing web page inside a WebView, with a URL built from configuration values
 * and a token read from shared preferences. The activity slides in from the right and slides back
 * out to the right on both exit paths. The two nested clients share the activity's progressBar:
 * the chrome client shows it while progress is below 100, and both clients hide it once loading
 * completes. progressBar is assigned at the end of onCreate, and WebView delivers these callbacks
 * later on the main thread.
 */
package net.drarevex.fetvod.member.account;

import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.BaseActivity;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;

public class AccountEditActivity extends BaseActivity {
    public static final String TAG = AccountEditActivity.class.getName();
    private ProgressBar progressBar;

    @Override
    public void onBackPressed() {
        // super finishes the activity, so the reverse slide set next replaces its default exit
        // animation.
        super.onBackPressed();

        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_service_webview);
        // Entry animation; it must follow the start of this activity, so it is set in onCreate.
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

        ImageView backButton = findViewById(R.id.backView);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same exit path as the system back key: finish, then the reverse slide.
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        });

        // Each parameter is appended with '&', so it extends the query string already present in
        // the modify endpoint value.
        String url = AppConfiguration.GET_AUTHORIZATION_MODIFY() +
                "&client_id=" + AppConfiguration.GET_AUTHORIZATION_CLIENT_ID() +
                "&access_token=" + SharedPreferencesGetter.getFetToken() +
                "&redirect_uri=" + AppConfiguration.GET_REDIRECT_URL();

        WebView webView = findViewById(R.id.webView);
        // Pinch zoom stays on while the built-in on-screen zoom buttons are hidden.
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setWebViewClient(createWebViewClient());
        webView.setWebChromeClient(createWebChromeClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.setWebViewClient(createWebViewClient());
        webView.setWebChromeClient(createWebChromeClient());
        webView.loadUrl(url);

        progressBar = findViewById(R.id.progressBar);
    }

    public WebChromeClient createWebChromeClient() {
        return new AuthenticationWebChromeClient();
    }

    public WebViewClient createWebViewClient() {
        return new AuthenticationWebViewClient();
    }

    public class AuthenticationWebViewClient extends WebViewClient {

        private AuthenticationWebViewClient() {
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, @NonNull SslErrorHandler handler, SslError error) {
            // The default implementation cancels the load on certificate errors.
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets this WebView load every navigation itself, including the
            // redirect URI, instead of passing it to another app.
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
        }
    }

    public class AuthenticationWebChromeClient extends WebChromeClient {

        private AuthenticationWebChromeClient() {
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // newProgress runs from 0 to 100, so only a complete load hides the bar.
            if (newProgress >= 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }
}
