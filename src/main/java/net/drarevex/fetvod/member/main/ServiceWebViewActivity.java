/*
 * Shows a service note under a title from the title extra, either as a web page or as HTML text,
 * chosen by the type extra. Type 0, the default when the extra is missing, loads value as a URL in
 * a WebView. Any other type renders value with Html.fromHtml in a scroll view. Ten taps on the
 * title with gaps under two seconds turn on API debug mode, and both back paths play the same
 * slide-out animation.
 */
package net.drarevex.fetvod.member.main;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.BaseActivity;
import net.drarevex.fetvod.R;

public class ServiceWebViewActivity extends BaseActivity {


    public static final int SERVICE_NOTE_TYPE_URL = 0;

    public static final String INTENT_TYPE = "type";
    public static final String INTENT_VALUE = "value";
    public static final String INTENT_TITLE = "title";
    public static final String TAG = "net.drarevex.fetvod.member.main.ServiceWebViewActivity";

    private Handler mHandler;
    /**
     * Counts title taps in the current burst, and countDebugClickTask resets it to 0 once two
     * seconds pass with no tap.
     */
    private int clickCount = 0;
    private Runnable countDebugClickTask = new Runnable() {
        @Override
        public void run() {
            clickCount = 0;
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_webview);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

        // Missing keys fall back to type 0 and to empty strings for value and title.
        Bundle extras = getIntent().getExtras();
        int type = extras.getInt(INTENT_TYPE, SERVICE_NOTE_TYPE_URL);
        String value = extras.getString(INTENT_VALUE, "");
        String title = extras.getString(INTENT_TITLE, "");

        TextView titleView = (TextView) findViewById(R.id.actionBarTitle);
        WebView webView = (WebView) findViewById(R.id.webView);
        ScrollView textViewLayout = (ScrollView) findViewById(R.id.textViewLayout);
        ImageView backView = (ImageView) findViewById(R.id.backView);
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);

        mHandler = new Handler();

        titleView.setText(title);
        // Tapping the title ten times within the reset window turns on API debug mode
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap cancels the pending reset and schedules a new one two seconds out. Taps
                // spaced under two seconds keep adding up, while a longer pause drops the count
                // back to 0.
                if (mHandler != null) {
                    mHandler.removeCallbacks(countDebugClickTask);
                    mHandler.postDelayed(countDebugClickTask, 2000);
                }

                clickCount++;
                // Every tap from the tenth onward sets the flag again, and nothing here turns it
                // back off.
                if (clickCount >= 10) {
                    AppConfiguration.setApiDebug(true);
                }
            }
        });


        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() does not go through onBackPressed, so the exit animation is set here as
                // well.
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        });

        switch (type) {
            case SERVICE_NOTE_TYPE_URL: {
                webView.setVisibility(View.VISIBLE);
                textViewLayout.setVisibility(View.GONE);
                webView = (WebView) findViewById(R.id.webView);
                webView.getSettings().setDefaultTextEncodingName("UTF-8");
                webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                webView.getSettings().setSupportZoom(true);
                webView.getSettings().setBuiltInZoomControls(true);
                webView.getSettings().setDisplayZoomControls(false);
                webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                webView.getSettings().setUseWideViewPort(true);
                webView.getSettings().setLoadWithOverviewMode(true);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setAllowContentAccess(true);

                // app_wv=yes is joined with & when the URL already has a query, and with ?
                // otherwise. For example, a.html becomes a.html?app_wv=yes and a.html?x=1 becomes
                // a.html?x=1&app_wv=yes. An empty value is left untouched.
                if (!TextUtils.isEmpty(value)) {
                    if (value.contains("?")) {
                        value += "&app_wv=yes";
                    } else {
                        value += "?app_wv=yes";
                    }
                }

                webView.loadUrl(value);
                // The client is attached after loadUrl, and it hides the progress bar when a page
                // finishes loading.
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        progressBar.setVisibility(View.GONE);
                    }
                });
            }
            break;
            // Any type other than 0 treats value as HTML. Nothing loads here, so the progress bar
            // is hidden at once.
            default: {
                webView.setVisibility(View.GONE);
                textViewLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);

                TextView textView = (TextView) findViewById(R.id.htmlTextViewLayout);
                textView.setText(Html.fromHtml(value));
            }
        }

    }
}
