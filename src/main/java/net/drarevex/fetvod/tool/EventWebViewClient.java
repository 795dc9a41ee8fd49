/*
 * WebViewClient for event pages and the in-app browser. It sends some link clicks out of the
 * WebView and reports load results to the subclass through three callbacks. Non-http(s) links go
 * to an external app. Official-site links with a detail, home, point or goto path go to
 * onWebViewIntent with status 1. Links equal to an entry in the supplied list are recorded through
 * the special-event API, then either close the view or open externally. Other links load in place.
 * Load errors report status 2 and set isWebViewOpenFail, so the next onPageFinished skips
 * onWebViewPageFinished.
 */
package net.drarevex.fetvod.tool;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;

public abstract class EventWebViewClient extends WebViewClient {

    private String TAG = EventWebViewClient.class.getSimpleName();

    public static final String OFFICIAL_WEBSITE_DOMAIN_NAME = "video.vodsite.example";

    public static final String PATH_INTENT_ACTION_HOME = "http://video.vodsite.example/home";
    public static final String PATH_INTENT_ACTION_MOVIEAPP = "movieapp";
    public static final String PATH_INTENT_ACTION_DRAMAAPP = "dramaapp";
    public static final String PATH_INTENT_ACTION_SHOWAPP = "showapp";
    public static final String PATH_INTENT_ACTION_ANIMEAPP = "animeapp";
    public static final String PATH_INTENT_ACTION_TV = "tv";
    public static final String PATH_INTENT_ACTION_CATEGORYAPP = "categoryapp";
    public static final String PATH_INTENT_ACTION_GROUP = "group";
    public static final String PATH_INTENT_ACTION_GOTO = "goto";
    public static final String PATH_INTENT_ACTION_POINT = "gotopoint";
    public static final String PATH_INTENT_ACTION_POINT_PARAM_TAG = "page"; // gotopoint 參數
    public static final String PATH_INTENT_ACTION_POINT_GIFT = "gift";

    public static final String PATH_PREFIX_ANIME = "/m/animeapp/detail";
    public static final String PATH_PREFIX_DRAMA = "/m/dramaapp/detail";
    public static final String PATH_PREFIX_SHOW = "/m/showapp/detail";
    public static final String PATH_PREFIX_MOVIE = "/m/movieapp/detail";

    /**
     * These are the status values passed to onWebViewIntent; the methods below pass the literals 1
     * and 2 directly.
     */
    public static final int WEB_VIEW_OPEN_SUCCESS = 1;
    public static final int WEB_VIEW_OPEN_FAIL = 2;

    /**
     * onReceivedHttpError compares mSourceType with the literal 2 for the in-app browser case.
     */
    public static final int SOURCE_TYPE_EVENT_PAGE = 1;
    public static final int SOURCE_TYPE_INNER_BROWSER = 2;

    /**
     * Set by the error callbacks, then read and reset by the next onPageFinished.
     */
    private boolean isWebViewOpenFail;

    private Context mContext;
    private int mSourceType;
    /**
     * Holds the last URL that passed the scheme check. It is the fallback opened externally when a
     * deep link has no handler.
     */
    private String preUrl;
    private final String PATH_MAPPING_CLOSE = "close";
    /**
     * Empty when the two-argument constructor is used, so the list-matching branch never fires in
     * that case.
     */
    private ArrayList<String> mUrlArray = new ArrayList<>();

    public abstract void onWebViewIntent(int webViewStatus, Uri data);

    public abstract void onWebViewClose();

    public abstract void onWebViewPageFinished();

    public EventWebViewClient(Context context, int sourceType, ArrayList<String> urlArray) {
        this.mContext = context;
        this.mSourceType = sourceType;
        isWebViewOpenFail = false;
        // The entries are copied, so later changes to the caller's list are not seen. A null list
        // is allowed.
        if (urlArray != null) mUrlArray.addAll(urlArray);
    }

    public EventWebViewClient(Context context, int sourceType) {
        this.mContext = context;
        this.mSourceType = sourceType;
        isWebViewOpenFail = false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        // Links with any other scheme are handed to an external app. If no app handles one, the
        // last http(s) URL is opened externally instead, or a toast says the related app is not
        // installed. Every path through this branch calls onWebViewClose and returns true, so the
        // WebView never loads the link.
        if (mContext != null && !TextUtils.isEmpty(url) && !url.startsWith("http://") && !url.startsWith("https://")) {
            try {
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                if (!TextUtils.isEmpty(preUrl) && (preUrl.startsWith("http://") || preUrl.startsWith("https://"))) {
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(preUrl)));
                } else {
                    Toast.makeText(mContext, "相關APP尚未被安裝！", Toast.LENGTH_SHORT).show();
                }
            }
            onWebViewClose();
            return true;
        }

        preUrl = url;
        // The checks are plain substring matches. For example, an official-site URL containing
        // "/m/movieapp/detail" is passed to onWebViewIntent(1, uri), and the WebView does not load
        // it.
        if (!TextUtils.isEmpty(url) && url.contains(OFFICIAL_WEBSITE_DOMAIN_NAME) &&
                (url.contains(PATH_PREFIX_MOVIE) || url.contains(PATH_PREFIX_DRAMA) ||
                        url.contains(PATH_INTENT_ACTION_HOME) || url.contains(PATH_INTENT_ACTION_POINT) ||
                        url.contains(PATH_PREFIX_ANIME) || url.contains(PATH_PREFIX_SHOW) ||
                        url.contains(PATH_INTENT_ACTION_GOTO))) {

            Uri data = Uri.parse(url);

            onWebViewIntent(1, data);

        } else {
            boolean hasError = false;
            boolean isContainsClose = false;
            // A list entry matches only if it is exactly equal to the URL, and the first match
            // wins. Whether that URL contains "close" then decides what happens next.
            for (int i = 0; i < mUrlArray.size(); i++) {
                Log.e("scheme", "ArrayList(" + i + ")=" + mUrlArray.get(i));
                if (url.equals(mUrlArray.get(i))) {

                    hasError = true;

                    if (url.contains(PATH_MAPPING_CLOSE)) {
                        isContainsClose = true;
                    } else {
                        isContainsClose = false;
                    }

                    break;
                }
            }

            if (hasError) {

                // The insert request is not awaited: its callbacks only log, and navigation below
                // goes ahead right away.
                new APIManager(mContext, APIManager.API_REQUEST_TYPE_JSON_OBJECT,
                        "specialEvent/insert",
                        new APIParams().setSpecialEventInsert(url)) {
                    @Override
                    public void onError(final APIResponse apiResponse) {
                        Log.e(TAG, "SpecialEventInsert onError");
                    }

                    @Override
                    public void onFinish(APIResponse apiResponse) {

                    }

                    @Override
                    public void onSuccess(final APIResponse apiResponse) {
                        Log.e(TAG, "SpecialEventInsert onSuccess");
                    }
                };

                // A matched URL containing "close" reports status 1 with null data. Any other
                // matched URL is opened in an external app.
                if (isContainsClose) {
                    onWebViewIntent(1, null);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    mContext.startActivity(intent);
                }
            } else {
                // Returning false lets the WebView load the URL itself.
                return false;
            }
        }

        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The flag is cleared after every page finish, so one error suppresses only the next
        // finish callback.
        if (!isWebViewOpenFail) {
            onWebViewPageFinished();
        }
        isWebViewOpenFail = false;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        Log.e(TAG, "failingUrl = " + failingUrl);
        // The failure is reported before the flag is set, and the flag is set in time for the
        // onPageFinished that follows.
        onWebViewIntent(2, null);
        isWebViewOpenFail = true;
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);

        //內部瀏覽器不顯示錯誤頁面
        if (mSourceType == 2) {
            return;
        }

        if (request == null) {
            onWebViewIntent(2, null);
            isWebViewOpenFail = true;
            return;
        }

        String url = request.getUrl().toString();
        if (url.contains(OFFICIAL_WEBSITE_DOMAIN_NAME)) {
            onWebViewIntent(2, null);
            isWebViewOpenFail = true;
        }
    }

    @Override
    public void onReceivedSslError(WebView view, @NonNull SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(view, handler, error);
    }
}
