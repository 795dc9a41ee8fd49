/*
 * Coordinates in-app buying between a backend package API, Google Play Billing through
 * GoogleBillingManager, and a per-user purchase cache kept in shared preferences. queryPackageInfo
 * fetches the package list and keeps at most one subscription and one in-app package. It asks the
 * billing manager for their Play product details and reports through FridayPaymentListener which
 * fragments to show. confirmPurchase checks the chosen package against the cache, and for the buy
 * page also against the server's canBuy flag, then resends a cached purchase, asks Play for an
 * existing subscription or starts a new purchase; a finished purchase is cached, posted to
 * androidPackage/buy, and removed from the cache once the server accepts it. All in-flight state
 * lives in instance fields that releaseResource clears after each success or error, and the query
 * and purchase paths dereference the billing manager, so initGoogleBilling has to run first.
 */
package net.drarevex.fetvod.payment;

import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;

import java.util.ArrayList;
import java.util.List;

import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.payment.object.PackageDetail;
import net.drarevex.fetvod.payment.object.PurchaseInfo;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.sp.SharedPreferencesSetter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the state of one query or purchase at a time; the billing callbacks and the API callbacks
 * read and write the same fields, so starting a second flow on one instance overwrites the first.
 */
public class FridayPayment {

    public static final String TAG = "FridayPayment";
    /**
     * Every printLog call is guarded by this flag; the direct Log.e calls in requestPackageBuyAPI
     * are not.
     */
    private static final boolean DEBUG = true;
    /**
     * printLog feeds this to String.format, so a message "x" is written as "#FridayPayment : x".
     */
    private static final String LOG_FORMAT = "#" + TAG + " : %s";

    // visible layout bits
    public static final int VISIBLE_FRAGMENT_LAYOUT     = 0xFFFF;
    /**
     * Each flag is a single bit, so setLayoutVisible can OR several together and getLayoutVisible
     * masks the result with VISIBLE_FRAGMENT_LAYOUT, the low 16 bits.
     */
    public static final int FRAGMENT_BUY_PAGE_LAYOUT    = 0x0001;
    public static final int FRAGMENT_SVOD_LAYOUT        = 0x0002;
    public static final int FRAGMENT_TVOD_LAYOUT        = 0x0004;
    /**
     * Both the SVOD and TVOD bits, 2 | 4 = 6, which getLayoutVisible returns when a content page
     * query matched both a subscription and an in-app package.
     */
    public static final int VISIBLE_MULTIPLE_FRAGMENT_LAYOUT = FRAGMENT_SVOD_LAYOUT | FRAGMENT_TVOD_LAYOUT;  // = 6;

    // process package list
    public static final int PROCESS_PACKAGE_LIST_FOR_QUERY = 1;
    /**
     * Selects the branch in processApiPackageListSuccess: 1 for queryPackageInfo, which reads up
     * to two packages and queries Play, and 2 for the buy page path of confirmPurchase, which
     * matches the chosen package and checks canBuy.
     */
    public static final int PROCESS_PACKAGE_LIST_FOR_PURCHASE = 2;

    // purchase type
    public static final int PURCHASE_TYPE_FOR_BUY_PAGE = 3;
    public static final int PURCHASE_TYPE_FOR_BONUS = 5;

    // button type
    public static final int BUTTON_FOR_PURCHASE = 1;
    /**
     * Stored in mPurchaseAction by confirmPurchase; checkPurchaseFlow reports a reapply failure
     * for APPLY and starts a Play purchase for PURCHASE once no existing purchase covers the
     * package.
     */
    public static final int BUTTON_FOR_APPLY = 2;

    //限制的購買次數
    public static final int SVOD_PURCHASE_MAX_COUNT = 1;
    /**
     * processGooglePurchase blocks a new in-app purchase once the cache holds this many entries
     * for other content ids, e.g. cached items for contents 7, 8 and 9 block a purchase for
     * content 10.
     */
    public static final int TVOD_PURCHASE_MAX_COUNT = 3;

    // Firebase Analytics order
    public static final int FIREBASE_ORDER_IAP = 1;
    /**
     * Passed to setFirebaseAnalytics to pick the itemFlow value: IAP when Play reports the
     * purchase, COMPLETE after androidPackage/buy succeeds.
     */
    public static final int FIREBASE_ORDER_COMPLETE= 2;



    // API ERROR
    public static final int ERROR_API_QUERY_REQUEST_PARAM_IS_EMPTY = 101;
    /**
     * The 1xx codes come from the androidPackage/list steps and the 6xx codes from
     * androidPackage/buy; all reach the listener through processError.
     */
    public static final int ERROR_API_QUERY_RESPONSE_IS_EMPTY = 102;
    public static final int ERROR_API_QUERY_REQUEST_FAILURE = 103;
    public static final int ERROR_API_QUERY_REPEAT_APPLY = 104;
    public static final int ERROR_API_PURCHASE_RESPONSE_IS_EMPTY = 601;
    public static final int ERROR_API_PURCHASE_RESPONSE_ERROR = 602;
    public static final int ERROR_API_PURCHASE_REPEAT_APPLY = 603;
    public static final int ERROR_API_PURCHASE_NO_COMPLETE = 604;

    //GooglePlayStore Error Code
    public static final int ERROR_GOOGLE_PLAY_NOT_LOGIN = 201;
    /**
     * Raised from the billing connection callbacks; BILLING_UNAVAILABLE maps to NOT_LOGIN and
     * every other connection error to ERROR_GOOGLE_QUERY_EXCEPTION.
     */
    public static final int ERROR_GOOGLE_BILLING_INITIAL_FAILURE = 202;
    public static final int ERROR_GOOGLE_BILLING_DISCONNECT = 203;

    //GooglePlayStore Query
    public static final int ERROR_GOOGLE_QUERY_PRODUCT_NO_MAPPING = 301;
    public static final int ERROR_GOOGLE_QUERY_EXCEPTION = 302;

    // PURCHASE PROCESS FLOW
    public static final int ERROR_PURCHASE_TVOD_OVER_MAX_COUNT = 501;
    /**
     * OVER_MAX_COUNT codes are raised by processGooglePurchase from the cached entries;
     * REAPPLY_FAILURE codes by checkPurchaseFlow when the apply button found no existing purchase.
     */
    public static final int ERROR_PURCHASE_SVOD_OVER_MAX_COUNT = 502;
    public static final int ERROR_PURCHASE_SVOD_REAPPLY_FAILURE = 503;
    public static final int ERROR_PURCHASE_TVOD_REAPPLY_FAILURE = 504;

    // Google Purchase Error Code
    public static final int ERROR_GOOGLE_PURCHASE_QUERY_FAILURE = 401;
    /**
     * QUERY_FAILURE comes from onQueryPurchaseFail and FAILURE from onPurchaseFail, each with the
     * Play result code passed as googleResponseCode.
     */
    public static final int ERROR_GOOGLE_PURCHASE_FAILURE = 402;


    // 分隔符號
    public static final String UNDER_LINE = "_";
    /**
     * Regex for a literal pipe, used to split the androidPackage/buy error message; the part
     * before the first pipe is parsed as an integer code.
     */
    public static final String ERROR_MESSAGE_SPLIT_REGEX = "\\|";

    // cache key
    public static final String CACHE_KEY_PURCHASE = "purchaseList";

    // package limit count
    public static final int PACKAGE_LIST_MAX_COUNT = 2;

    // payment listener
    public interface FridayPaymentListener {
        /**
         * onGoogleConnectionSuccess follows a billing connection; onSuccess and onError are each
         * followed by releaseResource clearing this object's state; onUpdatePackageInfoFinish gets
         * the visible-layout bits with the subscription and in-app details, either of which may be
         * null.
         */
        void onGoogleConnectionSuccess();
        void onSuccess();
        void onError(int errorCode, int googleResponseCode, ArrayList<String> errorMessages);
        void onUpdatePackageInfoFinish(int visibleFragment, PackageDetail subsDetail, PackageDetail inappDetail);

    }

    // API key
    public static final String API_KEY_MSISDN = "msisdn";



    /**
     * May be null; every callback site checks it before calling, so a missing listener just drops
     * the result.
     */
    private FridayPaymentListener mListener;
    /**
     * Used to build API requests and read string resources; queryPackageInfo clears state and
     * stops when it is null.
     */
    private Context mContext;
    /**
     * Created by initGoogleBilling and kept across flows, since releaseResource does not clear it.
     */
    private GoogleBillingManager googleBillingManager;

    /**
     * The package the current query or purchase is about; set by queryPackageInfo and
     * confirmPurchase, read by the billing callbacks and the buy request, cleared by
     * releaseResource.
     */
    private PackageDetail mPackageDetail;
    /**
     * Subscription (packageType 1) and in-app (packageType 2) entries chosen from the package
     * list; onQuerySuccess matches their product ids against Play and copies their titles onto the
     * Play-based details.
     */
    private PackageDetail mSubsPackageDetail;
    private PackageDetail mInAppPackageDetail;

    /**
     * The purchase being reported to androidPackage/buy; it comes either from a Play callback or
     * from a cached entry.
     */
    private PurchaseInfo mPurchaseInfo;

    /**
     * Bitwise OR of FRAGMENT_* flags built up in onQuerySuccess and reset to 0 by releaseResource.
     */
    private int mVisibleFragmentLayout;
    /**
     * Holds the purchaseType argument of confirmPurchase, compared with BUTTON_FOR_*; 0 after
     * releaseResource, which makes checkPurchaseFlow do nothing.
     */
    private int mPurchaseAction = 0;

    /**
     * Only stores the context; no billing connection exists until initGoogleBilling.
     */
    public FridayPayment(Context context) {
        this.mContext = context;
    }




    /**
     * 初始化 Google Billing
     */
    private boolean createGoogleBillingManager() {
        // Replaces any earlier manager; the listener installed below routes every billing result
        // back into this object's shared fields.
        googleBillingManager = new GoogleBillingManager(mContext);

        googleBillingManager.setPurchasedListener(new GoogleBillingManager.PurchasedListener() {

            @Override
            public void onQuerySuccess(List<ProductDetails> subsDetail, List<ProductDetails> inappDetail) {
                if (mPackageDetail == null) {
                    if (DEBUG) { printLog("onQuerySuccess mPackageDetail is null"); }
                }
                // contentId and purchaseType decide below whether this result is for the buy page
                // or for a content page.
                int contentId = mPackageDetail.getContentId();
                int purchaseType = mPackageDetail.getPurchaseType();

                ProductDetails googleSubsDetail;
                PackageDetail subsDetails = null;

                // Only the first product of each list is considered, and it is kept only when its
                // id matches the package chosen from the API list, e.g. Play returning id B while
                // the list held A leaves subsDetails null.
                if( subsDetail != null && subsDetail.size() >0) {
                    googleSubsDetail = subsDetail.get(0);
                    if (googleSubsDetail.getProductId().equals(mSubsPackageDetail.getProductId())) {
                        subsDetails = new PackageDetail(googleSubsDetail);
                        // The display title comes from the API package rather than from Play.
                        subsDetails.setTitle(mSubsPackageDetail.getTitle());
                    }
                }

                PackageDetail inAppDetails = null;
                if( inappDetail != null && inappDetail.size() >0){
                    ProductDetails googleInAppDetail = inappDetail.get(0);
                    if (googleInAppDetail.getProductId().equals(mInAppPackageDetail.getProductId())) {
                        inAppDetails = new PackageDetail(googleInAppDetail);
                        inAppDetails.setTitle(mInAppPackageDetail.getTitle());
                    }
                }

                // 來源為購買頁 ( query all 2 個方案款式 )
                if (contentId == 0 && purchaseType == PURCHASE_TYPE_FOR_BUY_PAGE) {

                    if (subsDetails == null) {
                        processError(ERROR_GOOGLE_QUERY_PRODUCT_NO_MAPPING, 0, null);
                    } else {
                        setLayoutVisible(FRAGMENT_BUY_PAGE_LAYOUT);

                        // callback
                        if (mListener != null) { mListener.onUpdatePackageInfoFinish(getLayoutVisible(), subsDetails, null); }

                        // Clears per-query state once the listener has the details; a later
                        // confirmPurchase sets mPackageDetail again.
                        releaseResource();
                    }

                }else{
                    // Content page: succeeds when either product matched, setting the SVOD bit for
                    // a type 1 subscription and the TVOD bit for a type 2 in-app item; with both
                    // the listener gets 6.
                    if (subsDetails == null && inAppDetails == null) {
                        processError(ERROR_GOOGLE_QUERY_PRODUCT_NO_MAPPING, 0, null);
                    } else {
                        if (subsDetails != null && subsDetails.getPackageType() == 1) {
                            setLayoutVisible(FRAGMENT_SVOD_LAYOUT);
                        }

                        if (inAppDetails != null && inAppDetails.getPackageType() == 2) {
                            setLayoutVisible(FRAGMENT_TVOD_LAYOUT);
                        }

                        // callback
                        if (mListener != null) { mListener.onUpdatePackageInfoFinish(getLayoutVisible(), subsDetails, inAppDetails); }

                        releaseResource();
                    }
                }

            }

            @Override
            public void onPurchaseSuccess(PurchaseInfo purchase, int packageType) {
                // The purchase is cached before the buy request, so it stays stored until
                // androidPackage/buy succeeds or reports a repeat apply, and a later
                // processGooglePurchase can find and resend it.
                mPurchaseInfo = purchase;

                // add cache and query api
                addCachePurchase(packageType, mPurchaseInfo, mPackageDetail);
                // Records the IAP stage before the server confirms; the COMPLETE stage is recorded
                // in requestPackageBuyAPI. Both calls read mPackageDetail, so they must run before
                // releaseResource.
                setFirebaseAnalytics(FIREBASE_ORDER_IAP);
                requestPackageBuyAPI();

                if (DEBUG) { printLog("onPurchaseSuccess : " + purchase.toString()); }
            }

            @Override
            public void onPurchaseFail(int resultCode, int purchaseState) {
                // Falls back to an empty product id when no package is selected so the fail log
                // can still be sent.
                String productId="";
                if(mPackageDetail != null &&  mPackageDetail.getProductId()!=null){
                    productId = mPackageDetail.getProductId();
                }

                // Result codes with a case in purchaseErrorCodeToMessage become English text; any
                // other code sends an empty message.
                String message = purchaseErrorCodeToMessage(resultCode);
                requestPackageLogFailAPI(productId ,message);

                // The fail log request is not awaited; the error callback and state reset happen
                // right away.
                processError(ERROR_GOOGLE_PURCHASE_FAILURE, resultCode, null);


            }

            @Override
            public void onQueryPurchaseSuccess(PurchaseInfo purchase) {

                // No existing subscription on Play: checkPurchaseFlow then reports a reapply
                // failure for the apply button or starts a Play purchase for the purchase button.
                if (purchase == null) {

                    // With no package selected the type stays 0, which checkPurchaseFlow treats
                    // like the in-app type when choosing its error code.
                    int packageType = 0;
                    if (mPackageDetail != null) {
                        packageType = mPackageDetail.getPackageType();
                    }

                    checkPurchaseFlow(packageType);

                }else{
                    mPurchaseInfo = purchase;

                    // add cache and query api
                    addCachePurchase(1, mPurchaseInfo, mPackageDetail);
                    if (DEBUG) { printLog("onQueryPurchaseSuccess getCachePurchase : "+ getCachePurchase(1).toString()); }

                    requestPackageBuyAPI();
                }

            }

            @Override
            public void onQueryPurchaseFail(int resultCode) {
                if (DEBUG) { printLog("Google billing purchase query failure resultCode(" + resultCode + ")"); }

                processError(ERROR_GOOGLE_PURCHASE_QUERY_FAILURE, resultCode, null);
            }

            @Override
            public void onQueryFailure(String debugMessage, int responseCode, int purchaseState, String message) {
                // processError runs first, which also clears state, and only then is the failure
                // logged.
                processError(ERROR_GOOGLE_QUERY_EXCEPTION, responseCode, null);

                if (DEBUG) { printLog("Google billing onQueryFailure resultCode(" + responseCode + ") responseMessage  = " + message); }

            }

            @Override
            public void onConnectionSuccess() {
                if (DEBUG) { printLog("FridayPayment onConnectionSuccess"); }

                if (mListener != null)
                    mListener.onGoogleConnectionSuccess();

            }

            @Override
            public void onConnectionError(int responseCode, String message) {

                // BILLING_UNAVAILABLE is reported as the Play Store not being signed in; every
                // other response code becomes ERROR_GOOGLE_QUERY_EXCEPTION with the Play code
                // attached.
                if (responseCode != BillingClient.BillingResponseCode.BILLING_UNAVAILABLE) {
                    if (DEBUG) { printLog("BillingManager exception"
                            + " GoogleResponseCode("+ responseCode +") responseMessage  = "+ message);}

                    processError(ERROR_GOOGLE_QUERY_EXCEPTION, responseCode, null);

                } else {

                    if (DEBUG) { printLog("Google play store not login"
                            + " GoogleResponseCode("+ responseCode +") responseMessage  = "+ message); }

                    processError(ERROR_GOOGLE_PLAY_NOT_LOGIN, responseCode, null);

                }

            }

            @Override
            public void onInitialFailure() {
                // Initialization failure and disconnect carry no Play response code, so 0 is
                // passed.
                processError(ERROR_GOOGLE_BILLING_INITIAL_FAILURE, 0, null);

                if (DEBUG) { printLog("Google BillingManager initial failure"); }
            }

            @Override
            public void onDisconnect() {
                processError(ERROR_GOOGLE_BILLING_DISCONNECT, 0, null);

                if (DEBUG) { printLog("Google BillingManager disconnect"); }
            }
        });

        // initGoogleBilling skips startConnection when this reports that initialization did not
        // complete.
        return googleBillingManager.isInitializeCompleted();
    }


    /**
     * set cache purchase
     */
    private void addCachePurchase(int packageType, PurchaseInfo purchaseInfo, PackageDetail packageDetail) {

        // Appends one entry to the stored list for this user and type: packageType 1 uses the key
        // uid_SVOD, any other value uid_TVOD, e.g. uid 42 with type 2 gives 42_TVOD. An exception
        // is only logged and leaves the stored value as it was, since the write is the last step.
        try {
            final String packageName = (packageType == 1) ? "SVOD" : "TVOD";
            final String cacheId = SharedPreferencesGetter.getUID() + UNDER_LINE + packageName;

            JSONObject newJson = new JSONObject();
            // The existing list is read back and extended, so entries accumulate, including
            // repeats of the same product, until removeCachePurchase filters them.
            JSONObject cache = getCachePurchase(packageType);
            JSONArray cacheArray = new JSONArray();

            if (cache != null) {
                cacheArray = cache.optJSONArray(CACHE_KEY_PURCHASE);
            }

            JSONObject newObj = new JSONObject();
            newObj.put("purchaseToken", purchaseInfo.getPurchaseToken());
            newObj.put("productId", purchaseInfo.getProductId());
            newObj.put("contentId", packageDetail.getContentId());
            // Subscriptions store the fixed name SVOD; in-app entries keep the package's Chinese
            // name, which later fills the over-limit message list.
            newObj.put("chineseName", packageType == 1 ? "SVOD" : packageDetail.getChineseName());
            newObj.put("systemTime", System.currentTimeMillis());

            cacheArray.put(newObj);
            newJson.put(CACHE_KEY_PURCHASE, cacheArray);

            // The whole object is rewritten each time, e.g. a stored list of two entries becomes
            // three.
            SharedPreferencesSetter.setPurchaseInfo(cacheId, newJson.toString());

        } catch (Exception e) {
            if (DEBUG) {
                printLog("addCachePurchase parse json failure. Exception = " + e.toString());
            }
        }
    }


    /**
     * get cache purchase item
     * @param packageType   for svod and tvod
     * @return              JSONObject
     */
    private JSONObject getCachePurchase(int packageType) {

        // Stays null when nothing is stored, the value is empty, or it cannot be parsed as JSON;
        // every caller treats null as an empty list.
        JSONObject cacheJson = null;

        try {
            final String packageName = (packageType == 1) ? "SVOD" : "TVOD";
            final String cacheId = SharedPreferencesGetter.getUID() + UNDER_LINE + packageName;

            String cache = SharedPreferencesGetter.getPurchaseInfo(cacheId);

            if (cache != null && !"".equals(cache)) {
                cacheJson = new JSONObject(cache);

                if (DEBUG) {
                    printLog("getCachePurchase purchase information : " + cacheJson.toString());
                }
            }

        } catch (Exception e) {

            if (DEBUG) {
                printLog("getCachePurchase parse json failure. Exception = " + e.toString());
            }
        }

        return cacheJson;
    }


    /**
     *  remove expire cache
     * @param purchaseInfo      item purchase information
     * @param packageDetail     item package detail
     */
    private void removeCachePurchase(PurchaseInfo purchaseInfo, PackageDetail packageDetail) {

        try {
            int packageType = packageDetail.getPackageType();
            int newContentId = packageDetail.getContentId();
            // The variable named token holds the product id, so subscription entries are matched
            // by product id, not by purchase token.
            String token = purchaseInfo.getProductId();

            final String packageName = (packageType == 1) ? "SVOD" : "TVOD";
            final String cacheId = SharedPreferencesGetter.getUID() + UNDER_LINE + packageName;


            JSONObject cache = getCachePurchase(packageType);

            // create new purchase json
            JSONArray cacheArray = new JSONArray();
            JSONObject newJson = new JSONObject();
            JSONArray newArray = new JSONArray();

            if (cache != null) {
                cacheArray = cache.optJSONArray(CACHE_KEY_PURCHASE);
            }

            // Rebuilds the list without matching entries: type 1 drops every entry with the same
            // product id, type 2 every entry with the same content id, e.g. cached contents 7, 8,
            // 7 with content 7 purchased leave only 8. Any other package type keeps nothing, so
            // the uid_TVOD list is emptied.
            for (int i = 0; i < cacheArray.length(); i++) {

                if (cacheArray.get(i) != null && cacheArray.get(i) instanceof JSONObject) {

                    JSONObject cacheObj = cacheArray.optJSONObject(i);

                    if (cacheObj != null) {
                        PurchaseInfo purchase = new PurchaseInfo(cacheObj);

                        if (packageType == 1) {
                            if (!purchase.getProductId().equals(token)) {
                                newArray.put(cacheObj);
                            }
                        } else if (packageType == 2) {
                            if (purchase.getContentId() != newContentId) {
                                newArray.put(cacheObj);
                            }
                        }
                    }
                }
            }

            newJson.put(CACHE_KEY_PURCHASE, newArray);
            SharedPreferencesSetter.setPurchaseInfo(cacheId, newJson.toString());


        } catch (Exception e) {

            if (DEBUG) {
                printLog("removeCachePurchase parse json failure. Exception = " + e.toString());
            }
        }
    }


    /**
     * 以成功訂閱後,判斷分類重複購買
     */
    private void checkPurchaseFlow(int packageType) {

        // Apply button: report a reapply failure, the SVOD code for type 1 and the TVOD code
        // otherwise. Purchase button: start the Play purchase when connected. When the connection
        // is not ready, or the action is neither value, nothing happens and no listener callback
        // fires.
        if (mPurchaseAction == BUTTON_FOR_APPLY) {

            processError(packageType == 1
                    ? ERROR_PURCHASE_SVOD_REAPPLY_FAILURE
                    : ERROR_PURCHASE_TVOD_REAPPLY_FAILURE, 0, null);

        } else if (mPurchaseAction == BUTTON_FOR_PURCHASE) {

            if (googleBillingManager.isConnectionReady()) {
                googleBillingManager.purchaseByFriday(mPackageDetail);
            }

        }
    }


    /**
     * google purchase 過程, 次數判斷流程
     */
    private void processGooglePurchase() {

        // Decides from the cache whether to resend a saved purchase, ask Play for an existing
        // subscription, or go on to checkPurchaseFlow. Exceptions inside are only logged, with no
        // listener callback.
        try {
            if( mPackageDetail == null){
                if (DEBUG) {
                    printLog("processGooglePurchase mPackageDetail is null");
                }
                return;
            }

            int packageType         = mPackageDetail.getPackageType();
            String defaultProductId = mPackageDetail.getProductId();
            int defaultContentId    = mPackageDetail.getContentId();

            // The cache key follows the package type, so subscriptions and in-app items are
            // counted in separate lists.
            JSONObject cache        = getCachePurchase(packageType);
            // Collects the entries that block this purchase: product ids for subscriptions,
            // Chinese names for in-app items; it becomes the errorMessages of the over-limit
            // error.
            ArrayList<String> data = new ArrayList<>();

            // subscription
            if (packageType == 1) {

                // 沒有訂閱紀錄檔
                if (cache == null || "".equals(cache)) {

                    // No cached subscription: ask Play whether one already exists before buying;
                    // the answer arrives in onQueryPurchaseSuccess.
                    queryGooglePurchase(defaultProductId);

                } else {

                    JSONArray cacheArray = cache.optJSONArray(CACHE_KEY_PURCHASE);

                    // 沒有訂閱紀錄
                    if (cacheArray.length() == 0) {
                        queryGooglePurchase(defaultProductId);
                    } else {

                        // The scan stops at the first entry with the chosen product id, so earlier
                        // entries do not block it, e.g. a cache of [B, A] while buying A resends
                        // A.
                        for (int i = 0; i < cacheArray.length(); i++) {

                            if (cacheArray.get(i) != null && cacheArray.get(i) instanceof JSONObject) {

                                JSONObject cacheObj = cacheArray.optJSONObject(i);

                                if (cacheObj != null) {
                                    PurchaseInfo purchase = new PurchaseInfo(cacheObj);

                                    if (purchase.getProductId().equals(defaultProductId)) {
                                        // continued subscription
                                        mPurchaseInfo = purchase;
                                        // A cached purchase of the same product is resent instead
                                        // of buying again; mPurchaseInfo must be set first because
                                        // requestPackageBuyAPI returns early without it.
                                        requestPackageBuyAPI();
                                        return;

                                    } else {
                                        data.add(purchase.getProductId());
                                    }

                                }
                            }
                        }


                        // SVOD 屬於個人帳號, 且有紀錄訂閱 detail
                        if (data.size() < 1) {

                            // Reached when no array element was a usable object, so the cache
                            // counts as empty and Play is asked as in the no-record case.
                            queryGooglePurchase(defaultProductId);

                        } else {
                            // Any cached subscription with another product id blocks the purchase,
                            // e.g. cache [B] while buying A reports the error with messages [B].
                            processError(ERROR_PURCHASE_SVOD_OVER_MAX_COUNT, 0, data);
                        }

                    }

                }

                // in app
            } else if (packageType == 2) {

                // 沒有購買次數相關
                if (cache == null || "".equals(cache)) {
                    // No cached in-app purchases: go straight to checkPurchaseFlow without a Play
                    // query.
                    checkPurchaseFlow(packageType);
                } else {

                    JSONArray cacheArray = cache.optJSONArray(CACHE_KEY_PURCHASE);

                    // 沒有購買次數
                    if (cacheArray.length() == 0) {
                        checkPurchaseFlow(packageType);
                    } else {

                        for (int i = 0; i < cacheArray.length(); i++) {

                            if (cacheArray.get(i) != null && cacheArray.get(i) instanceof JSONObject) {

                                JSONObject cacheObj = cacheArray.optJSONObject(i);

                                if (cacheObj != null) {
                                    PurchaseInfo purchase = new PurchaseInfo(cacheObj);

                                    // Entries for the same content but another product id are
                                    // neither resent nor counted; entries for other contents are
                                    // counted by their Chinese name.
                                    if (purchase.getContentId() == defaultContentId) {

                                        // 重複 contentId, 是否重購物品
                                        if (purchase.getProductId().equals(defaultProductId)) {
                                            mPurchaseInfo = purchase;
                                            requestPackageBuyAPI();

                                            return;
                                        }

                                    } else {
                                        data.add(purchase.getChineseName());
                                    }

                                }
                            }
                        }

                        // e.g. cached items for three other contents give a count of 3 and the
                        // error; two let checkPurchaseFlow continue.
                        if (data.size() >= TVOD_PURCHASE_MAX_COUNT) {

                            processError(ERROR_PURCHASE_TVOD_OVER_MAX_COUNT, 0, data);

                        } else {
                            checkPurchaseFlow(packageType);
                        }

                    }
                }
            }

        } catch (Exception e) {

            if (DEBUG) {
                printLog("process cachePurchase data occur a exception. Exception  = " + e.toString());
            }
        }
    }


    /**
     *  設定 FragmentLayout Visible
     */
    private void setLayoutVisible(int layout) {
        // Flags accumulate until releaseResource, so setting SVOD and then TVOD yields 6.
        mVisibleFragmentLayout |= layout;
    }

    public int getLayoutVisible() {
        // Every defined flag lies within the 16-bit mask, so this returns the accumulated flags
        // unchanged.
        return mVisibleFragmentLayout & VISIBLE_FRAGMENT_LAYOUT;
    }

    /**
     *  free 內 resource
     */
    public void releaseResource() {

        // Resets every per-flow field but keeps the listener, context and billing manager, so the
        // same object can run the next query or purchase.
        mVisibleFragmentLayout  = 0;

        mSubsPackageDetail      = null;
        mInAppPackageDetail     = null;
        mPackageDetail          = null;
        mPurchaseInfo           = null;
        mPurchaseAction         = 0;
    }


    /**
     * 處理回傳錯誤
     * @param errorCode
     * @param googleResponseCode
     * @param errorMessages
     */
    public void processError(int errorCode, int googleResponseCode, ArrayList<String> errorMessages) {

        // callback
        if (mListener != null) {
            // The listener hears the error before state is cleared. Every error path ends here, so
            // callers that throw afterwards only reach their own logging catch.
            mListener.onError(errorCode, googleResponseCode, errorMessages);
        }

        releaseResource();
    }


    /**
     * 準備初始化 Google Billing
     */
    public void initGoogleBilling() {
        // This method itself calls no listener callback; a successful connection is reported later
        // as onGoogleConnectionSuccess.
        if (!createGoogleBillingManager()) {
            if (DEBUG) { printLog("create InAppBillingManager failure"); }
            return;
        }

        googleBillingManager.startConnection();
    }


    /**
     * set listener
     * @param listener
     */
    public void setFridayPaymentListener(FridayPaymentListener listener) {
        mListener = listener;
    }


    /**
     * 更新package detail
     * @param packageDetail
     */
    public void queryPackageInfo(PackageDetail packageDetail) {

        try {
            mPackageDetail = packageDetail;

            int contentId       = mPackageDetail.getContentId();
            int purchaseType    = mPackageDetail.getPurchaseType();

            // Rejects only when both contentId and purchaseType are 0; the throw after
            // processError just exits to the catch, which logs it.
            if (contentId == 0 && purchaseType == 0) {
                processError(ERROR_API_QUERY_REQUEST_PARAM_IS_EMPTY, 0, null);
                throw new Exception("queryPackageInfo contentId or purchaseType must have value.");
            }

            // Without a context no request is made and state is cleared with no listener callback.
            if (mContext == null) {
                releaseResource();
                return;
            }

            // No method is called on the APIManager after construction; its overridden callbacks
            // carry the result back into processApiPackageListSuccess.
            APIManager apiManager = new APIManager(mContext, 1, "androidPackage/list", new APIParams()
                    .setAndroidPackageListParams(contentId, purchaseType)) {

                @Override
                public void onSuccess(APIResponse response) {

                    try {

                        // A null response or JSON body reports ERROR_API_QUERY_RESPONSE_IS_EMPTY;
                        // the throw only skips to the logging catch.
                        if (response == null) {
                            processError(ERROR_API_QUERY_RESPONSE_IS_EMPTY, 0, null);
                            throw new JSONException("Response is null.");
                        }

                        JSONObject jsonObject = response.getJsonData();

                        if (jsonObject == null) {
                            processError(ERROR_API_QUERY_RESPONSE_IS_EMPTY, 0, null);
                            throw new JSONException("Json Object is null.");
                        }

                        processApiPackageListSuccess(jsonObject, PROCESS_PACKAGE_LIST_FOR_QUERY);

                    } catch (Exception e) {
                        if (DEBUG) {
                            printLog("process API(androidPackage/list) response occur a exception. Exception  = " + e.toString());
                        }
                    }
                }

                @Override
                public void onError(APIResponse response) {

                    processError(ERROR_API_QUERY_REQUEST_FAILURE, 0, null);

                    if (DEBUG) {
                        printLog("process API(androidPackage/list) on error.");
                    }
                }

                @Override
                public void onFinish(APIResponse response) { }
            };

        } catch (Exception e) {
            if (DEBUG) { printLog("queryPackageInfo errors. Exception = " + e.toString()); }
        }
    }


    /**
     *  應用, 購買流程
     * @param packageDetail
     * @param purchaseType   按鈕依據
     */
    public void confirmPurchase(PackageDetail packageDetail, int purchaseType) {

        try {

            if (packageDetail == null) {
                processError(ERROR_API_QUERY_REQUEST_PARAM_IS_EMPTY, 0, null);
                throw new Exception("confirmPurchase packageDetail must have value.");
            }

            this.mPackageDetail = packageDetail;
            // The purchaseType argument is the button type, kept for checkPurchaseFlow; the
            // package's own purchase type is read separately below.
            this.mPurchaseAction = purchaseType;

            final int contentId = mPackageDetail.getContentId();
            final int mPurchaseType = mPackageDetail.getPurchaseType();

            if (contentId == 0 && mPurchaseType == 0) {
                processError(ERROR_API_QUERY_REQUEST_PARAM_IS_EMPTY, 0, null);
                throw new Exception("contentId or purchaseType must have value.");
            }


            // Content pages go straight to the cache and Play checks; the buy page first re-reads
            // the package list so the server's canBuy flag can refuse a repeat.
            if (mPurchaseType != PURCHASE_TYPE_FOR_BUY_PAGE) {
                // google purchase
                processGooglePurchase();

            } else {

                new APIManager(mContext, 1, "androidPackage/list", new APIParams()
                        .setAndroidPackageListParams(contentId, mPurchaseType)) {

                    @Override
                    public void onSuccess(APIResponse response) {

                        try {

                            if (response == null) {
                                processError(ERROR_API_QUERY_RESPONSE_IS_EMPTY, 0, null);
                                throw new JSONException("Response is null.");
                            }

                            JSONObject jsonObject = response.getJsonData();

                            if (jsonObject == null) {
                                processError(ERROR_API_QUERY_RESPONSE_IS_EMPTY, 0, null);
                                throw new JSONException("Json Object is null.");
                            }

                            processApiPackageListSuccess(jsonObject, PROCESS_PACKAGE_LIST_FOR_PURCHASE);

                        } catch (Exception e) {
                            if (DEBUG) {
                                printLog("process API(androidPackage/list) response occur a exception. Exception  = " + e.toString());
                            }
                        }
                    }

                    @Override
                    public void onError(APIResponse response) {

                        if (DEBUG) {
                            printLog("process API(androidPackage/list) Failure");
                        }

                        processError(ERROR_API_QUERY_REQUEST_FAILURE, 0, null);
                    }

                    @Override
                    public void onFinish(APIResponse response) { }
                };
            }

        } catch (Exception e) {
            if (DEBUG) { printLog("setPackageInfo errors. Exception = " + e.toString()); }
        }
    }


    /**
     * 查詢google訂閱
     * @param productId
     */
    private void queryGooglePurchase(String productId) {

        // Queries subscriptions only; when the billing connection is not ready nothing is sent and
        // no callback follows.
        if (googleBillingManager.isConnectionReady()) {
            googleBillingManager.queryGooglePurchaseByFriday(BillingClient.ProductType.SUBS, productId);
        }
    }


    /**
     * request package buy api
     */
    private void requestPackageBuyAPI() {

        // Needs both the purchase and the package; if either is missing it returns after logging,
        // without a listener callback.
        if (mPurchaseInfo == null || mPackageDetail == null) {
            if (DEBUG) { printLog("requestPackageBuyAPI mPurchaseInfo or mPackageDetail is null"); }
            return;
        }

        String purchaseToken = mPurchaseInfo.getPurchaseToken();
        String productId = mPurchaseInfo.getProductId();
        int contentId       = mPackageDetail.getContentId();

        new APIManager(mContext, 1, "androidPackage/buy",
                new APIParams().setAndroidPackageBuyParams(purchaseToken,productId, contentId)) {

            @Override
            public void onSuccess(APIResponse response) {

                try {

                    if (response == null) {
                        processError(ERROR_API_PURCHASE_RESPONSE_IS_EMPTY, 0, null);
                        throw new JSONException("Response is null.");
                    }

                    JSONObject jsonObject = response.getJsonData();

                    if (jsonObject == null) {
                        processError(ERROR_API_PURCHASE_RESPONSE_IS_EMPTY, 0, null);
                        throw new JSONException("Json Object is null.");
                    }

                    // Unlike printLog calls, this log and those in onError are written even when
                    // DEBUG is false.
                    Log.e("FridayPayment", "API(androidPackage/buy) Response success.");

                    // On success the purchase leaves the cache, the listener hears onSuccess,
                    // analytics records completion and state is cleared, in that order; the first
                    // and third steps read mPurchaseInfo and mPackageDetail, so they must precede
                    // releaseResource.
                    removeCachePurchase(mPurchaseInfo, mPackageDetail);

                    if (mListener != null) {mListener.onSuccess();}

                    setFirebaseAnalytics(FIREBASE_ORDER_COMPLETE);

                    releaseResource();

                } catch (Exception e) {
                    if (DEBUG) {
                        printLog("process API(androidPackage/buy) response occur a exception. Exception  = " + e.toString());
                    }
                }
            }

            @Override
            public void onError(APIResponse response) {

                int code = 0;
                String message = "";

                if (response != null) {
                    code = response.getCode();
                    message = response.getMessage();
                }

                // For code 2180 the message is split on pipes and its first part is parsed as an
                // integer passed as googleResponseCode, e.g. "12|text" gives 12.
                if ( code == 2180 ) {

                    Log.e("FridayPayment", "process API(androidPackage/buy) response occur a exception. = " + message);

                    String[] messages = message.split(ERROR_MESSAGE_SPLIT_REGEX);

                    if(messages.length>0){
                        int errorCode = Integer.valueOf(messages[0]);
                        processError(ERROR_API_PURCHASE_RESPONSE_ERROR, errorCode, null);
                    }

                } else if ( code == 2188 ) {


                    // For code 2188 the msisdn value from the raw JSON, when present, becomes the
                    // only error message.
                    JSONObject jsonObject = response.getOriginalJsonData();
                    ArrayList<String> errorMessages = new ArrayList<>();

                    if (jsonObject!=null && jsonObject.has(API_KEY_MSISDN)) {
                        if (DEBUG) { printLog("jsonObject.optString(API_KEY_MSISDN) : " + jsonObject.optString(API_KEY_MSISDN)); }
                        errorMessages.add(jsonObject.optString(API_KEY_MSISDN));
                    }

                    // remove cache cause repeat apply
                    removeCachePurchase(mPurchaseInfo, mPackageDetail);

                    processError(ERROR_API_PURCHASE_REPEAT_APPLY, 0, errorMessages);


                } else {

                    // Any other code, including 0 for a null response, reports
                    // ERROR_API_PURCHASE_NO_COMPLETE and leaves the purchase cached, so
                    // processGooglePurchase can resend it later.
                    processError(ERROR_API_PURCHASE_NO_COMPLETE, code, null);
                }

                Log.e("FridayPayment", "process API(androidPackage/buy) response occur a exception. message =  "+ message + ", code = " + code);
            }

            @Override
            public void onFinish(APIResponse response) { }
        };
    }



    /**
     * Sends the product id and message to androidPackage/logFail; the outcome is only logged and
     * never reaches the listener.
     */
    private void requestPackageLogFailAPI(String productId ,String message) {

        new APIManager(mContext, 1, "androidPackage/logFail",
                new APIParams().setAndroidPackageLogFailParams(productId, message)) {

            @Override
            public void onSuccess(APIResponse response) {
                if (DEBUG) { printLog("process API(androidPackage/logFail) on success."); }
            }

            @Override
            public void onError(APIResponse response) {
                if (DEBUG) { printLog("process API(androidPackage/logFail) on error."); }
            }

            @Override
            public void onFinish(APIResponse response) { }
        };
    }


    /**
     * process request api success
     * @param jsonObject
     * @param processType
     */
    private void processApiPackageListSuccess(JSONObject jsonObject, int processType) {

        try {
            // A missing or empty packageList reports ERROR_API_QUERY_RESPONSE_IS_EMPTY; each throw
            // after processError only ends processing in the logging catch.
            if (!jsonObject.has("packageList")) {
                processError(ERROR_API_QUERY_RESPONSE_IS_EMPTY, 0, null);
                throw new JSONException("Can't found Json Object key(packageList).");
            }

            if (DEBUG) {
                printLog("jsonObject(packageList) = " + jsonObject.toString());
            }

            JSONArray jsonArray = jsonObject.optJSONArray("packageList");
            int jsonArrayLength = 0;
            if (jsonArray.length() == 0) {
                processError(ERROR_API_QUERY_RESPONSE_IS_EMPTY, 0, null);
                throw new JSONException("Response data length is zero.");
            }

            JSONObject tempJsonObject;
            // for update package info
            if (processType == PROCESS_PACKAGE_LIST_FOR_QUERY) {

                // Within the first two entries a later entry of the same type replaces an earlier
                // one, e.g. [subs A, subs B] keeps B and no in-app package.
                jsonArrayLength = jsonArray.length() > PACKAGE_LIST_MAX_COUNT ? PACKAGE_LIST_MAX_COUNT: jsonArray.length();

                for (int i = 0; i < jsonArrayLength; i++) {

                    if (jsonArray.get(i) != null && jsonArray.get(i) instanceof JSONObject) {

                        tempJsonObject = jsonArray.optJSONObject(i);

                        if (tempJsonObject != null) {

                            PackageDetail packageDetail = new PackageDetail(tempJsonObject);

                            if (1 == packageDetail.getPackageType()) {
                                if (DEBUG) {printLog("processApiPackageListSuccess2");
                                }

                                mSubsPackageDetail = packageDetail;

                            } else if (2 == packageDetail.getPackageType()) {
                                if (DEBUG) {printLog("processApiPackageListSuccess3");
                                }

                                mInAppPackageDetail = packageDetail;
                            }

                            if (DEBUG) {
                                if (DEBUG) {printLog("processApiPackageListSuccess4");
                                }
                            }
                        }
                    }
                }

                // 資料映射為空
                if (mSubsPackageDetail == null && mInAppPackageDetail == null) {
                    // Reached when neither type was found among the entries read, e.g. both have a
                    // packageType other than 1 or 2.
                    processError(ERROR_API_QUERY_RESPONSE_IS_EMPTY, 0, null);
                    throw new Exception("Response data no mapping for subs and inapp");
                }


                // Either detail may be null here; when the billing connection is not ready the
                // query is skipped and no listener callback follows.
                if (googleBillingManager.isConnectionReady()) {
                    googleBillingManager.queryPurchaseInfoByFriday(mSubsPackageDetail, mInAppPackageDetail);
                }


                // for purchase
            } else if (processType == PROCESS_PACKAGE_LIST_FOR_PURCHASE) {

                // Purchase mode scans the whole list for the entry with the chosen product id and
                // package type; canBuy 0 reports ERROR_API_QUERY_REPEAT_APPLY and any other value
                // continues to processGooglePurchase. If no entry matches, nothing further happens
                // and no callback fires.
                jsonArrayLength = jsonArray.length();

                for (int i = 0; i < jsonArrayLength; i++) {

                    if (jsonArray.get(i) != null && jsonArray.get(i) instanceof JSONObject) {

                        tempJsonObject = jsonArray.optJSONObject(i);

                        if (tempJsonObject != null) {

                            PackageDetail packageDetail = new PackageDetail(tempJsonObject);

                            String oldProductId = mPackageDetail.getProductId();
                            int oldPackageType = mPackageDetail.getPackageType();

                            String newProductId = packageDetail.getProductId();
                            int newPackageType = packageDetail.getPackageType();
                            int newCanBuy = packageDetail.getCanBuy();

                            if (oldProductId.equals(newProductId) && oldPackageType == newPackageType) {

                                if (newCanBuy == 0) {
                                    processError(ERROR_API_QUERY_REPEAT_APPLY, 0, null);
                                    throw new Exception("package repeat apply.");
                                }
                                processGooglePurchase();
                                return;
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            if (DEBUG) {
                printLog("processApiPackageListSuccess response occur a exception. Exception  = " + e.toString());
            }
        }

    }


    /**
     * 作為Google API error -> 公司內文案轉換
     * @param purchaseResultCode    google billing purchase result code
     * @return
     */
    private String purchaseErrorCodeToMessage(int purchaseResultCode) {

        // Codes without a case, e.g. 0 or 312, yield the empty string.
        String message="";

        switch (purchaseResultCode) {
            case 301:
                message = "Google billing purchase callback updated status failure";
                break;
            case 302:
                message = "Google billing purchase，callback product detail is empty";
                break;
            case 303:
                message = "Google billing purchase product item already owned";
                break;
            case 304:
                message = "Google billing purchase is Pending. Please complete Transaction";
                break;
            case 305:
                message = "Google billing purchase Status Unknown";
                break;
            case 306:
                message = "Google billing subscriptions acknowledge failure";
                break;
            case 307:
                message = "Google billing in app consume failure";
                break;
            case 308:
                message = "Google billing request package type error";
                break;
            case 309:
                message = "Google billing query product error";
                break;
            case 310:
                message = "Google billing purchase execute failure ";
                break;
            case 311:
                message = "Google billing user canceled ";
                break;
        }
        return message;
    }


    private void setFirebaseAnalytics(int orderType){

        // Skipped entirely when analytics is unavailable. Subscriptions are named by the buy page
        // title string when purchaseType is 3, otherwise by the package's Chinese name, with
        // itemFlow 3 for IAP and 4 for completion; in-app items use their Chinese name with 7 and
        // 8. Other package types send an empty id and 0.
        if (AppController.getInstance().getFirebaseAnalytics() != null) {

            String  productId = "";
            int itemFlow   = 0;

            if (mPackageDetail.getPackageType() == 1) {

                int purchaseType = mPackageDetail.getPurchaseType();
                productId = purchaseType == FridayPayment.PURCHASE_TYPE_FOR_BUY_PAGE
                        ? mContext.getString(R.string.purchase_package_page_title)
                        : mPackageDetail.getChineseName();

                itemFlow = orderType == FIREBASE_ORDER_IAP ? 3 : 4;


            } else if (mPackageDetail.getPackageType() == 2) {

                productId = mPackageDetail.getChineseName();
                itemFlow  = orderType == FIREBASE_ORDER_IAP ? 7 : 8;

            }

            AppController.getInstance().getFirebaseAnalytics().googlePurchase(itemFlow,productId);
        }

    }

    private void printLog(String message) {
        // Everything goes to the error log level under TAG, e.g. printLog("x") emits
        // "#FridayPayment : x".
        Log.e(TAG, String.format(LOG_FORMAT, message));
    }

}
