/*
 * Fetches the special-event configuration from the API, stores its flags in AppConfiguration and
 * the domain manager, and then either shows an event page in this WebView or hides itself.
 * callSpecialEventAPI drives everything: it clears the domain manager and the link list, sends the
 * request, and the success callback branches on eventType, configuring the WebView and loading the
 * URL only for type 1. Outcomes go to an optional EventWebViewEventListener, and the view changes
 * its own visibility: it hides on errors and on results that are not a page, shows when the client
 * reports the page finished, and hides again when the page raises an intent. isAPIRequestFinished
 * lets callers poll whether the request's onFinish callback has run.
 */
package net.drarevex.fetvod.ui.eventPage;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.ArrayList;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.ApiDomainManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.tool.EventWebViewClient;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventWebView extends WebView{

    /**
     * Kept for the API request and for the web view client, which both take a Context.
     */
    private Context context;
    /**
     * Event link URLs from the latest type 1 response; cleared at the start of each request and
     * filled before setWebView builds the client that receives it.
     */
    private ArrayList<String> urlList = new ArrayList<>();
    private EventWebViewEventListener eventListener;
    /**
     * Reset to false at the start of each request and set true only in onFinish; a call with
     * useWebView false leaves it unchanged.
     */
    private boolean isAPIRequestFinished = false;

    public EventWebView(Context context) {
        super(context);
        this.context = context;
    }

    public EventWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public EventWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * Applies zoom, scrolling, client and page settings; it runs only in the type 1 branch, after
     * urlList is filled and before loadUrl, so the client is built with the current links.
     * LOAD_NO_CACHE makes every load fetch the page from the network, and SINGLE_COLUMN with wide
     * viewport and overview mode fits the page to the view width.
     */
    private void setWebView() {
        getSettings().setSupportZoom(true);
        getSettings().setBuiltInZoomControls(true);
        getSettings().setDisplayZoomControls(false);
        setVerticalScrollBarEnabled(true);
        setHorizontalScrollBarEnabled(false);

        setWebViewClient(getEventWebViewClient());
        setWebChromeClient(new EventWebChromeClient());

        getSettings().setJavaScriptEnabled(true);//支援javascript解譯
        getSettings().setAllowContentAccess(true);
        getSettings().setUseWideViewPort(true);

        getSettings().setLoadWithOverviewMode(true);
        getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    }

    /**
     * Forwards each loading progress value from the page to the listener, if one is set.
     */
    public class EventWebChromeClient extends WebChromeClient {
        private EventWebChromeClient() {}

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (eventListener != null) {
                eventListener.onLoadingProgressChanged(newProgress);
            }
        }
    }

    /**
     * Builds a client bound to this view's urlList; it hides the view after handing an intent URI
     * to the listener and shows the view once a page finishes loading.
     */
    public EventWebViewClient getEventWebViewClient() {
        return new EventWebViewClient(context, 1, urlList) {
            @Override
            public void onWebViewIntent(int intent, Uri uri) {
                if (eventListener != null) {
                    eventListener.onWebViewClosed(uri);
                }

                setVisibility(GONE);
            }

            @Override
            public void onWebViewClose() {

            }

            @Override
            public void onWebViewPageFinished() {
                setVisibility(VISIBLE);
            }
        };
    }

    /**
     * Starts the special-event request, or with useWebView false reports onNoSpecialEvent at once
     * without touching the domain manager, urlList or the finished flag. Results arrive later
     * through the APIManager callbacks below.
     */
    public void callSpecialEventAPI(final boolean useWebView) {
        if (!useWebView) {
            if (eventListener != null) {
                eventListener.onNoSpecialEvent();
            }

            return;
        }

        final ApiDomainManager apiDomainManager = AppController.getInstance().getApiDomainManager();
        // Cleared before the request; onSuccess later sets the domains, rebuilds the API map and
        // loads items into it.
        apiDomainManager.clear();

        isAPIRequestFinished = false;
        urlList.clear();

        new APIManager(context, APIManager.API_REQUEST_TYPE_JSON_OBJECT, "specialEvent/get", new APIParams().setSpecialEventParam(SharedPreferencesGetter.getPlatform())) {
            // A failed request reports the no-argument onWebViewClosed, hides the view and resets
            // AppConfiguration, so no event settings are applied.
            @Override
            public void onError(APIResponse response) {
                if (eventListener != null) {
                    eventListener.onWebViewClosed();
                }

                setVisibility(GONE);
                AppConfiguration.resetSetting();
            }

            @Override
            public void onSuccess(APIResponse response) {
                // A null response, or one without JSON data below, is handled like no event: the
                // view is hidden, onNoSpecialEvent is reported and settings are reset.
                if (response == null) {
                    setVisibility(GONE);
                    if (eventListener != null) {
                        eventListener.onNoSpecialEvent();
                    }
                    AppConfiguration.resetSetting();

                    return;
                }

                JSONObject jsonSpecialEvent = response.getJsonData();
                if (jsonSpecialEvent == null) {
                    setVisibility(GONE);
                    if (eventListener != null) {
                        eventListener.onNoSpecialEvent();
                    }

                    AppConfiguration.resetSetting();
                    return;
                }

                // optInt returns 0 when eventType is missing, which falls to the final else branch
                // and reports no special event; missing strings become empty and missing booleans
                // take the defaults given, so aiCabinet and wDRMAndroidPhone are true when absent
                // while the other flags are false.
                int eventType = jsonSpecialEvent.optInt("eventType");
                String eventMsg = jsonSpecialEvent.optString("eventMessage");
                String eventUrl = jsonSpecialEvent.optString("eventUrl");

                boolean cdnFlag = jsonSpecialEvent.optBoolean("cdnFlag");
                String cdnUrl = jsonSpecialEvent.optString("cdnUrl");

                String transUrl = jsonSpecialEvent.optString("transferUrl");

                boolean detectFlag = jsonSpecialEvent.optBoolean("detectFlag", false);

                String dbCrashFlag = jsonSpecialEvent.optString("dbCrashFlag");
                String popupMsg = jsonSpecialEvent.optString("popupMsg", "");
                boolean loginV2Flag = jsonSpecialEvent.optBoolean("loginV2Flag", false);
                boolean free30DayFlag = jsonSpecialEvent.optBoolean("free30AndroidFlag", false);

                boolean isLaunchAD = jsonSpecialEvent.optBoolean("launchAd", false);

                boolean aiCabinet = jsonSpecialEvent.optBoolean("aiCabinet", true);
                int channelIdChatroom = jsonSpecialEvent.optInt("chatChannelId");
                String nameForChatroom = jsonSpecialEvent.optString("chatRoomName", "");

                boolean googleIABFlag = jsonSpecialEvent.optBoolean("googleIABFlag", false);

                boolean wDRM = jsonSpecialEvent.optBoolean("wDRMAndroidPhone", true);

                // The reset runs before the setters, so each successful response applies its
                // values on top of a reset configuration.
                AppConfiguration.resetSetting();
                AppConfiguration.setEventType(eventType);
                AppConfiguration.setCdnFlag(cdnFlag);
                AppConfiguration.setDetectFlag(detectFlag);
                AppConfiguration.setDbCrashFlag(dbCrashFlag);
                AppConfiguration.setPopupMsg(popupMsg);
                AppConfiguration.setLoginV2Flag(loginV2Flag);
                AppConfiguration.set30DayFreeFlag(free30DayFlag);
                AppConfiguration.setLaunchAd(isLaunchAD);
                AppConfiguration.setAICabinet(aiCabinet);
                AppConfiguration.setChannelIdForChatroom(channelIdChatroom);
                AppConfiguration.setNameForChatroom(nameForChatroom);

                AppConfiguration.setGoogleIABFlag(googleIABFlag);

                AppConfiguration.setwDRM(wDRM);

                // The CDN and transfer domains are set before createApiMap, and the item lists are
                // loaded from the same JSON afterwards; when the stored configuration reports a
                // database crash, streaming/get is also added as a transfer item.
                apiDomainManager.setCdnDomain(cdnUrl);
                apiDomainManager.setTransferDomain(transUrl);
                apiDomainManager.createApiMap();

                apiDomainManager.loadCdnItem(jsonSpecialEvent);
                apiDomainManager.loadTransferItem(jsonSpecialEvent);

                if (AppConfiguration.isDbCrash()) {
                    apiDomainManager.addTransferItem("streaming/get");
                }

                apiDomainManager.printApiSupportMap();

                // The event detector is stopped only when detectFlag is false or absent; a true
                // flag does not start it here.
                if (!detectFlag) {
                    AppController.getInstance().stopEventDetector();
                }

                // Type 1 shows the event page, type 2 reports out of service with eventMessage,
                // and any other value reports no event; type 1 is the only branch that does not
                // hide the view.
                if (eventType == 1) {
                    JSONArray jsonArray = jsonSpecialEvent.optJSONArray("eventLinkList");

                    // An eventType 1 response without an eventLinkList array loads with no links,
                    // and a non-object entry is skipped.
                    int count = jsonArray == null ? 0 : jsonArray.length();
                    for (int i=0; i<count; i++) {
                        JSONObject jsonEventLink = jsonArray.optJSONObject(i);
                        if (jsonEventLink == null) {
                            continue;
                        }

                        String eventLinkName = jsonEventLink.optString("name");
                        String eventLinkUrl = jsonEventLink.optString("url");

                        // Each link url is appended in response order, as an empty string when the
                        // entry has no url.
                        urlList.add(eventLinkUrl);
                    }

                    setWebView();

                    // Adds the app_wv=yes query flag with the right separator: /promo becomes
                    // /promo?app_wv=yes and /promo?id=5 becomes /promo?id=5&app_wv=yes.
                    String wvUrl = eventUrl.contains("?") ? eventUrl + "&app_wv=yes" : eventUrl + "?app_wv=yes";

                    // The listener is told of the event page before loadUrl starts the load.
                    if (eventListener != null) {
                        eventListener.onSpecialEventPage();
                    }

                    loadUrl(wvUrl);
                } else if (eventType == 2) {
                    if (eventListener != null) {
                        eventListener.onOutOfService(eventMsg);
                    }
                    setVisibility(GONE);
                } else {
                    if (eventListener != null) {
                        eventListener.onNoSpecialEvent();
                    }
                    setVisibility(GONE);
                }
            }

            // Marks the request as finished; this is the only place the flag becomes true.
            @Override
            public void onFinish(APIResponse response) {
                isAPIRequestFinished = true;
            }
        };
    }

    /**
     * Lets callers check whether the latest request's onFinish has run; before any request it is
     * false.
     */
    public boolean isAPIRequestFinished() {
        return isAPIRequestFinished;
    }

    /**
     * The listener may be null or replaced at any time; every callback checks for null before use.
     */
    public void setEventListener(EventWebViewEventListener eventListener) {
        this.eventListener = eventListener;
    }
}
