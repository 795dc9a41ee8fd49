/*
 * Wraps the Google Play Billing client for buying subscription and one-time products and for
 * checking an owned subscription, reporting each outcome through a single PurchasedListener. The
 * constructor builds the client, startConnection connects it, and the query and purchase calls
 * only proceed once the client is built and ready. A purchase first fetches the product's details,
 * then launches the billing flow, and the shared PurchasesUpdatedListener finishes the deal by
 * acknowledging or consuming it. A combined product query gathers subscription and in-app results
 * in a bit mask and reports once both sides are done. Every error path calls releaseResource,
 * which clears that shared state.
 */
package net.drarevex.fetvod.payment;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.payment.object.PackageDetail;
import net.drarevex.fetvod.payment.object.PurchaseInfo;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Context given to the constructor is kept for string lookups and is cast to Activity when a
 * purchase is launched, so purchasing needs an Activity.
 */
public class GoogleBillingManager {
    public static final String TAG = "GoogleBillingManager";
    private static final String LOG_FORMAT = "#" + TAG + " : %s";

    /**
     * Every callback is called from a billing callback or a guard check, not on a schedule. For
     * onPurchaseSuccess, purchaseStatus is 1 after a subscription acknowledge and 2 after an
     * in-app consume. A responseCode of -1 means no Google response code was available.
     */
    public interface PurchasedListener {
        void onPurchaseSuccess(PurchaseInfo purchaseInfo, int purchaseStatus);

        void onPurchaseFail(int resultCode, int responseCode);

        void onQuerySuccess(List<ProductDetails> subsListItem, List<ProductDetails> inAppListItem);

        void onQueryFailure(String productType, int resultCode, int responseCode, String responseMessage);

        void onInitialFailure();

        void onConnectionSuccess();

        void onConnectionError(int responseCode, String responseMessage);

        void onDisconnect();

        void onQueryPurchaseSuccess(PurchaseInfo purchaseInfo);

        void onQueryPurchaseFail(int resultCode);
    }

    //查詢商品結果錯誤碼
    public static final int QUERY_PRODUCT_INFO_SUCCESS = 200;       //查造商品資訊成功
    /**
     * These 20x codes are the resultCode fed into processQueryResult and
     * processQueryResultByPurchase. Only 204 and 205 reach onQueryFailure directly. For a
     * pre-purchase lookup, any code other than 200 is turned into 309.
     */
    public static final int QUERY_TYPE_ERROR = 201;         //查詢商品資訊錯誤 商品類型不符
    public static final int QUERY_EMPTY_PURCHASE_INFO = 202;    //查詢結果為空
    public static final int QUERY_GOOGLE_EXCEPTION = 203;       //查詢時google回傳錯誤或無結果
    public static final int QUERY_REQUEST_DATA_EMPTY = 204;     //查詢商品資訊時的商品物件為空
    public static final int QUERY_REQUEST_SUBS_OR_IN_APP_FAILURE = 205;     //查詢商品資訊時訂閱商品查詢失敗或單次消耗型商品查詢失敗

    //processPurchase response code
    public static final int PURCHASES_UPDATED_STATUS_FAIL = 301;         //完成交易 回傳狀態碼非成功
    /**
     * The 30x codes go to onPurchaseFail as resultCode through processPurchaseError. The second
     * argument carries the Billing response code, or 0 for 308 because no Google request was made.
     */
    public static final int PURCHASES_EMPTY_PRODUCT_DETAILS = 302;      //商品為空
    public static final int PURCHASE_ALREADY_OWNED = 303;           //已訂閱過商品
    public static final int PURCHASE_PENDING = 304;                 //訂閱過程發生中斷，交易內容為未完成狀態
    public static final int PURCHASE_UNSPECIFIED_STATE = 305;       //訂閱過程不明原因中斷
    //processPurchase errCode
    public static final int PURCHASE_ACKNOWLEDGE_FAIL = 306;    //訂閱型商品 確認交易金額失敗
    public static final int PURCHASE_CONSUME_FAIL = 307;        //消耗型商品 確認交易失敗
    public static final int PURCHASE_PACKAGE_TYPE_ERROR = 308;  //購買傳入商品種類錯誤 需為 1 or 2
    public static final int PURCHASE_QUERY_RESULT_ERROR = 309;  //購買前的商品查詢 錯誤
    public static final int PURCHASE_EXECUTE_FAIL = 310;        //執行交易失敗
    public static final int PURCHASE_USER_CANCELED = 311;       //用戶取消

    /**
     * Passed as the responseCode of onConnectionError in place of a Google code when
     * startConnection throws.
     */
    public static final int ERR_CONNECTION_EXCEPTION = 101;     //執行connect時失敗

    /**
     * The delay is in milliseconds. A failed acknowledge or consume is retried at most
     * RETRY_MAX_COUNT times, so there are up to four attempts in all.
     */
    public static final int RETRY_DELAY_TIME = 1000;
    public static final int RETRY_MAX_COUNT = 3;

    private BillingClient mBillingClient;//google billing功能實體
    private BillingClient.Builder mBillingBuilder; //initial 賦予功能範本
    private PurchasedListener mPurchasedListener;//處理交易接口
    /**
     * Each product type owns two bits: a low "completed" bit and a high "has result" bit.
     * Subscription uses bits 0 and 1 and in-app uses bits 2 and 3, so COMPLETED checks both low
     * bits and ALL_SUCCESS checks all four.
     */
    public static final int MONITOR_QUERY_SUBS_COMPLETED = 0b1;     //是否處理完訂閱型商品結果 bit mask
    public static final int MONITOR_QUERY_IN_APP_COMPLETED = 0b100; //是否處理單次消耗型商品結果 bit mask
    public static final int MONITOR_QUERY_COMPLETED = 0b101;        //商品狀態是否處理完
    /**
     * A SUCCESS mask is its COMPLETED bit plus its RESULT bit, so one OR marks a type as both
     * finished and successful. A failure sets only the COMPLETED bit.
     */
    public static final int MONITOR_QUERY_SUBS_SUCCESS = 0b11;      //訂閱型商品查到的是否成功
    public static final int MONITOR_QUERY_IN_APP_SUCCESS = 0b1100; //單次消耗型商品查到的是否成功
    public static final int MONITOR_QUERY_ALL_SUCCESS = 0b1111;     //商品狀態是否成功
    public static final int MONITOR_QUERY_SUBS_RESULT = 0b10;       //訂閱型商品是否有查到資料
    public static final int MONITOR_QUERY_IN_APP_RESULT = 0b1000;   //單次消耗型商品是否有查到資料
    /**
     * Only OR is applied between resets, and only releaseResource sets it back to 0.
     */
    private int mMonitorQueryFlow = 0b0;                 //flow總和狀態 initial 0 (未接收到任何狀態)
    /**
     * Set by executePurchase before the billing flow opens and matched against incoming purchases.
     * Because releaseResource nulls it, a purchase update arriving after any error reports 302.
     */
    private ProductDetails mTargetProductDetails;//即將購買商品
    /**
     * Reset to 0 only when a call succeeds. It counts retries across every acknowledge call made
     * by this instance.
     */
    private int mRetrySubsAcknowledgeCount = 0;//限制subs retry
    private int mRetryInAppConsumeCount = 0;//限制consume retry
    private List<ProductDetails> mSubsProductPurchaseInfoList;//取得訂閱型商品清單
    private List<ProductDetails> mInAppProductPurchaseInfoList;//取得單次消耗型商品清單
    /**
     * Compared against each returned purchase's product ids in queryGooglePurchaseByFriday, and
     * set to the empty string once a match is reported.
     */
    private String mProductId;//要由google確認是否訂閱的商品id
    private Context mContext;

    /**
     * DEBUG is a compile-time constant declared further down, so logging is controlled there.
     */
    private void printLog(String msg) {
        if (DEBUG) {
            Log.e(TAG, String.format(LOG_FORMAT, msg));
        }
    }

    /**
     * 設定interface
     *
     * @param purchasedListener 接口
     */
    public void setPurchasedListener(PurchasedListener purchasedListener) {
        mPurchasedListener = purchasedListener;
    }

    /**
     * google billing 初始化接口
     *
     * @param context .
     */
    public GoogleBillingManager(Context context) {
        // With a null context, both billing fields stay null, so every later guarded call fails
        // isInitializeCompleted and returns early.
        if (context == null) {
            return;
        }
        mContext = context;
        init(context);
    }

    /**
     * google billing 連線初始化接口
     *
     * @param context .
     */
    private void init(Context context) {
        initBillingBuilder(context);
    }

    /**
     * google billing 功能初始化
     *
     * @param context .
     */
    private void initBillingBuilder(Context context) {
        try {
            // Any exception below, including the explicit one, lands in the catch block, which
            // leaves the instance in the uninitialised state.
            mBillingBuilder = BillingClient.newBuilder(context);
            if (null == mBillingBuilder) {
                printLog("BillingClient newBuilder failure.");
                throw new Exception("BillingClient newBuilder failure.");
            }
            // This single listener receives the result of every launched billing flow. An OK code
            // with a non-null list goes to processPurchases, and USER_CANCELED becomes 311.
            // Anything else becomes 301, including OK with a null list.
            PurchasesUpdatedListener purchasesUpdatedListener = (billingResult, purchases) -> {
                if (null != purchases
                        && BillingClient.BillingResponseCode.OK == billingResult.getResponseCode()) {

                    processPurchases(purchases, billingResult.getResponseCode());
                } else if (BillingClient.BillingResponseCode.USER_CANCELED == billingResult.getResponseCode()) {

                    processPurchaseError(PURCHASE_USER_CANCELED, billingResult.getResponseCode());

                    printLog("BillingBuilder user canceled responseCode : " + billingResult.getResponseCode()
                            + " debugMessage " + billingResult.getDebugMessage());
                } else {
                    processPurchaseError(PURCHASES_UPDATED_STATUS_FAIL, billingResult.getResponseCode());

                    printLog("BillingBuilder PurchasesUpdatedListener responseCode : " + billingResult.getResponseCode()
                            + " debugMessage " + billingResult.getDebugMessage());
                }
            };
            // Enabling pending purchases lets PENDING states reach processPurchases, where they
            // are reported as 304.
            mBillingClient = mBillingBuilder.enablePendingPurchases()
                    .setListener(purchasesUpdatedListener)
                    .build();
        } catch (Exception e) {
            // Nulling both fields makes isInitializeCompleted return false from now on, so each
            // public operation short-circuits.
            printLog("Exception = " + e.toString());
            if (null != mPurchasedListener) {
                mPurchasedListener.onInitialFailure();
            }
            mBillingBuilder = null;
            mBillingClient = null;
        }
    }

    /**
     * google billing startConnection
     */
    public void startConnection() {
        try {
            // When not initialised, the guard has already fired onInitialFailure, and no
            // connection callback follows.
            if (!isInitializeCompleted()) {
                return;
            }
            BillingClientStateListener billingClientStateListener = new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                    // Only OK counts as connected. Queries still check isConnectionReady on their
                    // own, so callers should wait for onConnectionSuccess before querying.
                    if (BillingClient.BillingResponseCode.OK == billingResult.getResponseCode()) {
                        printLog("onBillingSetupFinished success");
                        if (mPurchasedListener != null) {
                            mPurchasedListener.onConnectionSuccess();
                        }
                    } else {
                        // The failure is sent to analytics only when a listener is set, because
                        // both calls sit inside the same null check.
                        int responseCode = billingResult.getResponseCode();
                        String debugMsg = billingResult.getDebugMessage();

                        printLog("Google billing connection failure responseCode : " + responseCode + " - " + debugMsg);

                        if (mPurchasedListener != null) {
                            //記錄google廠商狀態 responseMessage
                            setFirebaseAnalytics(mContext.getString(R.string.purchase_firebase_failure_connection), responseCode);
                            mPurchasedListener.onConnectionError(responseCode, debugMsg);
                        }
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    // The client is ended rather than reconnected here. Reconnecting requires
                    // another startConnection call, for example from onDisconnect.
                    endConnection();//end the service
                    printLog("BillingClient BillingServiceDisconnected");
                    if (mPurchasedListener != null) {
                        mPurchasedListener.onDisconnect();
                    }
                }
            };
            mBillingClient.startConnection(billingClientStateListener);
        } catch (Exception e) {
            // Exceptions thrown while starting are reported with code 101 and the exception text
            // as the message, instead of a Google response.
            String outputMsg = "BillingClient Start Connection Fail. Exception = " + e.toString();
            printLog(outputMsg);
            if (mPurchasedListener != null) {
                mPurchasedListener.onConnectionError(ERR_CONNECTION_EXCEPTION, outputMsg);
            }
        }
    }

    /**
     * google billing endConnection
     */
    public void endConnection() {
        if (!isInitializeCompleted()) {
            return;
        }
        // Calls BillingClient.endConnection, which also happens automatically when the service
        // disconnects.
        mBillingClient.endConnection();
    }

    /**
     * google billing isReady
     */
    public boolean isConnectionReady() {
        if (!isInitializeCompleted()) {
            return false;
        }
        // isReady is false before setup finishes and after endConnection, so every query and
        // confirm call made in those states returns without a callback.
        if (mBillingClient.isReady()) {
            return true;
        } else {
            if (null != mPurchasedListener) {
                printLog("BillingClient not connected.");
            }
            return false;
        }
    }

    /**
     * Checked first by nearly every billing call. Each false return also fires onInitialFailure,
     * so a listener can receive it many times.
     */
    public boolean isInitializeCompleted() {
        if (null == mBillingBuilder) {
            printLog("BillingClient newBuilder failure.");
            if (mPurchasedListener != null) {
                mPurchasedListener.onInitialFailure();
            }
            return false;
        }
        if (null == mBillingClient) {
            printLog("BillingClient BillingBuilder enablePendingPurchases build failure.");
            if (mPurchasedListener != null) {
                mPurchasedListener.onInitialFailure();
            }
            return false;
        }
        return true;
    }

    /**
     * @param purchases    購買的內容
     * @param responseCode 狀態
     */
    private void processPurchases(List<Purchase> purchases, int responseCode) {
        // Without a stored target there is nothing to match against, for example after
        // releaseResource ran. The whole batch is then reported once as 302.
        if (null == mTargetProductDetails) {
            processPurchaseError(PURCHASES_EMPTY_PRODUCT_DETAILS, responseCode);
            return;
        }
        // Purchases for other product ids are skipped silently. Each matching purchase is handled
        // on its own, so a batch can produce several callbacks.
        for (Purchase purchase : purchases) {
            if (purchase.getProducts().contains(mTargetProductDetails.getProductId())) {
                //已確認交易放行
                if (Purchase.PurchaseState.PURCHASED == purchase.getPurchaseState()) {
                    //尚未確認才進入
                    if (!purchase.isAcknowledged()) {
                        // Subscriptions are acknowledged, while in-app products are consumed,
                        // which lets them be bought again.
                        if (BillingClient.ProductType.SUBS.equals(mTargetProductDetails.getProductType())) {
                            purchaseAcknowledge(purchase.getPurchaseToken(), purchase.getOriginalJson());
                        } else if (BillingClient.ProductType.INAPP.equals(mTargetProductDetails.getProductType())) {
                            purchaseConsume(purchase.getPurchaseToken(), purchase.getOriginalJson());
                        }
                    } else {
                        // An already acknowledged matching purchase is reported as 303 instead of
                        // as success.
                        processPurchaseError(PURCHASE_ALREADY_OWNED, responseCode);
                        printLog("Purchase product item already owned");
                    }
                } else {
                    // A PENDING purchase is reported as 304, and any other non-purchased state as
                    // 305. Both are also sent to analytics.
                    if (Purchase.PurchaseState.PENDING == purchase.getPurchaseState()) {
                        processPurchaseError(PURCHASE_PENDING, responseCode);
                        printLog("Purchase is Pending. Please complete Transaction");
                    } else {
                        processPurchaseError(PURCHASE_UNSPECIFIED_STATE, responseCode);
                        printLog("Purchase Status Unknown");
                    }
                    //如果流程發生錯誤，記錄google廠商狀態 responseMessage
                    setFirebaseAnalytics(mContext.getString(R.string.purchase_firebase_failure_purchase), responseCode);
                }
            }
        }
    }

    /**
     * 蒐集流程中資料進行處理
     *
     * @param type       訂閱型或單次消耗型
     * @param resultCode 回填status(狀態碼)
     */
    private void processQueryResult(String type, int resultCode, int responseCode, String responseMessage) {
        printLog(String.format(Locale.getDefault(), "Debug : type = %s , resultCode = %d , responseCode = %d , responseMessage = %s", type, resultCode, responseCode, responseMessage));
        // Folds one type's result into mMonitorQueryFlow, then reports only when both types are
        // done. For example, a subscription success gives 0b0011 and an in-app failure adds
        // 0b0100, making 0b0111.
        if (BillingClient.ProductType.SUBS.equals(type)) {
            //訂閱型商品查詢回填 紀錄查詢資料與結果狀態
            if (QUERY_PRODUCT_INFO_SUCCESS == resultCode) {
                mMonitorQueryFlow |= MONITOR_QUERY_SUBS_SUCCESS;
            } else {
                mMonitorQueryFlow |= MONITOR_QUERY_SUBS_COMPLETED;
                printLog("Google billing query subs Product failure resultCoce(" + resultCode + ")");
            }
        }
        if (BillingClient.ProductType.INAPP.equals(type)) {
            //單次消耗型商品查詢回填 紀錄查詢資料與結果狀態
            printLog("check in inapp : " + resultCode);
            if (QUERY_PRODUCT_INFO_SUCCESS == resultCode) {
                mMonitorQueryFlow |= MONITOR_QUERY_IN_APP_SUCCESS;
            } else {
                mMonitorQueryFlow |= MONITOR_QUERY_IN_APP_COMPLETED;
                printLog("Google billing query in app Product failure resultCode : " + resultCode);
            }
        }
        // 判斷兩種商品的查詢狀態
        if (MONITOR_QUERY_COMPLETED == (mMonitorQueryFlow & MONITOR_QUERY_COMPLETED)) {
            if (MONITOR_QUERY_ALL_SUCCESS == (mMonitorQueryFlow & MONITOR_QUERY_ALL_SUCCESS)) {
                if (mPurchasedListener != null) {
                    printLog("Google billing query Product success");
                    mPurchasedListener.onQuerySuccess(mSubsProductPurchaseInfoList, mInAppProductPurchaseInfoList);
                }
                // releaseResource only nulls the fields, so the lists just handed to
                // onQuerySuccess keep their contents. The getters return null afterwards.
                releaseResource();
            } else {
                printLog("onQueryFailure");
                releaseResource();
                if (mPurchasedListener != null) {
                    //記錄google廠商狀態 responseMessage
                    setFirebaseAnalytics(mContext.getString(R.string.purchase_firebase_failure_query), responseCode);
                    // The listener always gets 205 with -1 and empty strings. The Google response
                    // code of the last arriving result only goes to analytics.
                    mPurchasedListener.onQueryFailure("", QUERY_REQUEST_SUBS_OR_IN_APP_FAILURE, -1, "");
                }
            }
        }
    }

    /**
     * 處理購買流程進行前的商品查詢狀態
     *
     * @param type       訂閱型或單次消耗型
     * @param resultCode 回填status(狀態碼)
     */
    private void processQueryResultByPurchase(ProductDetails productDetails, String type, int resultCode, int responseCode, String responseMessage) {
        // A success code alone is not enough; null details also become 309, so executePurchase
        // never receives null.
        if (QUERY_PRODUCT_INFO_SUCCESS == resultCode && productDetails != null) {
            executePurchase(productDetails);
        } else {
            processPurchaseError(PURCHASE_QUERY_RESULT_ERROR, responseCode);
        }
    }

    /**
     * 資源釋放
     */
    public void releaseResource() {
        mMonitorQueryFlow = 0;
        mSubsProductPurchaseInfoList = null;
        mInAppProductPurchaseInfoList = null;
        mTargetProductDetails = null;
    }

    /**
     * @param productType  商品類型 1.單次消耗型商品採用 BillingClient.ProductType.INAPP
     *                     2.訂閱型商品採用 BillingClient.ProductType.SUBS
     * @param productIdArr 商品id
     *                     List
     */
    private void queryGoogleBillingProductList(String productType, List<QueryProductDetailsParams.Product> productIdArr) {
        printLog("Google Billing Query1");
        // If either guard fails, no callback runs and no mask bit is set for this product type.
        if (!isInitializeCompleted()) {
            return;
        }
        if (!isConnectionReady()) {
            return;
        }
        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(productIdArr)
                .build();
        // The callback runs once per query and turns every outcome into a single
        // processQueryResult call for productType.
        ProductDetailsResponseListener productDetailsResponseListener = (billingResult, productDetailsList) -> {
            if (null == billingResult) {
                processQueryResult(productType, QUERY_GOOGLE_EXCEPTION, -1, "");
                return;
            }

            int responseCode = billingResult.getResponseCode();
            String debugMessage = billingResult.getDebugMessage();
            if (BillingClient.BillingResponseCode.OK == billingResult.getResponseCode()) {
                printLog("Google Billing Query Size : " + productDetailsList.size() + ", Response : " + productDetailsList.toString());
                // An OK response with no products is treated as a failure of this type (202) and
                // sets only its COMPLETED bit.
                if (productDetailsList.size() == 0) {
                    printLog("query google purchase Product info is empty");
                    processQueryResult(productType, QUERY_EMPTY_PURCHASE_INFO, responseCode, "query google purchase Product info is empty");
                } else {
                    if (BillingClient.ProductType.SUBS.equals(productType)) {
                        // The list is created on first use and cleared on reuse. After
                        // releaseResource it is null, so each new query builds a fresh list.
                        if (null == mSubsProductPurchaseInfoList) {
                            mSubsProductPurchaseInfoList = new ArrayList<>();
                        } else {
                            mSubsProductPurchaseInfoList.clear();
                        }
                        mSubsProductPurchaseInfoList.addAll(productDetailsList);
                        processQueryResult(productType, QUERY_PRODUCT_INFO_SUCCESS, responseCode, debugMessage);

                    } else if (BillingClient.ProductType.INAPP.equals(productType)) {

                        if (null == mInAppProductPurchaseInfoList) {
                            mInAppProductPurchaseInfoList = new ArrayList<>();
                        } else {
                            mInAppProductPurchaseInfoList.clear();
                        }
                        mInAppProductPurchaseInfoList.addAll(productDetailsList);
                        processQueryResult(productType, QUERY_PRODUCT_INFO_SUCCESS, responseCode, debugMessage);
                    } else {
                        // A type that is neither SUBS nor INAPP sets no mask bit in
                        // processQueryResult, so the combined query cannot complete from it.
                        processQueryResult(productType, QUERY_TYPE_ERROR, responseCode, debugMessage);
                    }
                }
            } else {
                // Any non-OK Google response becomes 203, and the real response code is passed
                // along for logging and analytics.
                processQueryResult(productType, QUERY_GOOGLE_EXCEPTION, responseCode, debugMessage);
            }
        };
        mBillingClient.queryProductDetailsAsync(queryProductDetailsParams, productDetailsResponseListener);
    }

    /**
     * 查詢google billing商品具體資訊
     *
     * @param productType 商品類型 1.單次消耗型商品採用 BillingClient.ProductType.INAPP
     *                    2.訂閱型商品採用 BillingClient.ProductType.SUBS
     * @param productId   商品id
     */
    private void queryGoogleBillingProduct(String productType, String productId) {
        printLog("Google Billing Query2");
        if (!isInitializeCompleted()) {
            return;
        }
        if (!isConnectionReady()) {
            return;
        }
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        // The lookup is for exactly one product, so at most one details object is expected back.
        QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId)
                .setProductType(productType)
                .build();
        products.add(product);
        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(products)
                .build();
        ProductDetailsResponseListener productDetailsResponseListener = (billingResult, productDetailsList) -> {
            if (null == billingResult) {
                processQueryResultByPurchase(null, productType, QUERY_GOOGLE_EXCEPTION, -1, "");
                return;
            }

            int responseCode = billingResult.getResponseCode();
            String debugMessage = billingResult.getDebugMessage();
            if (BillingClient.BillingResponseCode.OK == billingResult.getResponseCode()) {

                printLog("Google Billing Query Size1 : " + productDetailsList.size() + ", Response : " + productDetailsList);
                if (productDetailsList.size() > 0) {
                    // Only the first returned details object is used for the purchase.
                    ProductDetails productDetails = productDetailsList.get(0);
                    processQueryResultByPurchase(productDetails, productType, QUERY_PRODUCT_INFO_SUCCESS, responseCode, debugMessage);

                } else {
                    // An OK response with no products is reported the same way as a Google error,
                    // which ends up as 309.
                    processQueryResultByPurchase(null, productType, QUERY_GOOGLE_EXCEPTION, responseCode, debugMessage);
                }
            } else {
                processQueryResultByPurchase(null, productType, QUERY_GOOGLE_EXCEPTION, responseCode, debugMessage);
            }
        };
        mBillingClient.queryProductDetailsAsync(queryProductDetailsParams, productDetailsResponseListener);
    }

    /**
     * @param packageDetail 商品資訊 (種類 1.訂閱型商品採用 subs 2.單次消耗型商品採用 inapp，及商品id)
     */
    public void purchaseByFriday(PackageDetail packageDetail) {
        // packageDetail must not be null, and its type must be 1 for subscription or 2 for in-app,
        // as checked by queryPurchase.
        queryPurchase(packageDetail.getPackageType(), packageDetail.getProductId());
    }

    /**
     * 訂閱或購買
     *
     * @param packageType 1:訂閱 2:購買
     * @param packageId   商品id
     */
    private void queryPurchase(int packageType, String packageId) {
        // Maps 1 to SUBS and 2 to INAPP. Any other value fails with 308 before contacting Google.
        if (1 == packageType) {
            queryGoogleBillingProduct(BillingClient.ProductType.SUBS, packageId);
        } else if (2 == packageType) {
            queryGoogleBillingProduct(BillingClient.ProductType.INAPP, packageId);
        } else {
            processPurchaseError(PURCHASE_PACKAGE_TYPE_ERROR, 0);
        }
    }

    /**
     * 進行商品購買動作
     *
     * @param productDetails 即將購買的商品
     */
    private void executePurchase(ProductDetails productDetails) {
        // The target is stored before launching, because the purchase result arrives later through
        // the shared PurchasesUpdatedListener, which matches against it.
        mTargetProductDetails = productDetails;
        ArrayList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                new ArrayList<>();
        if (BillingClient.ProductType.SUBS.equals(productDetails.getProductType())) {
            // Subscriptions need an offer token, and the first offer's token is used, so the
            // product must have at least one subscription offer.
            productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(productDetails)
                    .setOfferToken(productDetails.getSubscriptionOfferDetails().get(0).getOfferToken())
                    .build());
        } else {
            productDetailsParamsList.add(
                    BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build()
            );
        }
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build();
        // mContext must be an Activity here, since it is cast without a check.
        BillingResult billingResult = mBillingClient.launchBillingFlow((Activity) mContext, billingFlowParams);

        // OK only means the purchase screen was launched. The real outcome arrives through the
        // PurchasesUpdatedListener.
        if (BillingClient.BillingResponseCode.OK != billingResult.getResponseCode()) {
            processPurchaseError(PURCHASE_EXECUTE_FAIL, billingResult.getResponseCode());
            printLog("Purchase execute failure responseCode : " + billingResult.getResponseCode() + " - " + billingResult.getResponseCode());
        }
    }

    /**
     * 訂閱型商品確認交易
     */
    private void purchaseAcknowledge(String purchaseToken, String purchasedInfo) {
        if (!isInitializeCompleted()) {
            return;
        }
        if (!isConnectionReady()) {
            return;
        }

        // Acknowledges the subscription purchase by its token. purchasedInfo is the purchase's
        // original JSON, parsed only after success.
        AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams
                .newBuilder()
                .setPurchaseToken(purchaseToken)
                .build();
        mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                // On success the retry counter resets and the listener gets status 1. If the JSON
                // fails to parse, the failure is only logged and the listener is not told.
                if (BillingClient.BillingResponseCode.OK == billingResult.getResponseCode()) {
                    mRetrySubsAcknowledgeCount = 0;
                    try {
                        JSONObject jsonObject = new JSONObject(purchasedInfo);
                        PurchaseInfo purchaseInfo = new PurchaseInfo(jsonObject);
                        if (mPurchasedListener != null) {
                            mPurchasedListener.onPurchaseSuccess(purchaseInfo, 1);
                        }
                        printLog("google billing success subs token : " + purchaseToken
                                + "purchasedInfo : " + purchasedInfo);
                    } catch (JSONException pE) {
                        printLog("purchaseInfo parse failure");
                    }
                } else {
                    // With a max of 3, failures move the count 0→1→2→3, each followed by a
                    // one-second retry. The fourth failure finds the count at 3 and reports 306.
                    if (mRetrySubsAcknowledgeCount < GoogleBillingManager.RETRY_MAX_COUNT) {
                        mRetrySubsAcknowledgeCount++;

                        // A Handler made with no arguments posts back to the looper of the thread
                        // running this callback.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                purchaseAcknowledge(purchaseToken, purchasedInfo);
                            }
                        }, GoogleBillingManager.RETRY_DELAY_TIME);

                    } else {
                        //記錄google廠商狀態 responseMessage
                        setFirebaseAnalytics(mContext.getString(R.string.purchase_firebase_failure_acknowledge), billingResult.getResponseCode());
                        processPurchaseError(PURCHASE_ACKNOWLEDGE_FAIL, billingResult.getResponseCode());

                        printLog("\u8a02\u95b1\u578b\u5546\u54c1 \u78ba\u8a8d\u4ea4\u6613\u91d1\u984d\u5931\u6557");
                    }
                }
            }
        });
    }

    /**
     * 單次消耗型商品確認交易
     */
    private void purchaseConsume(String purchaseToken, String purchasedInfo) {
        if (!isInitializeCompleted()) {
            return;
        }
        if (!isConnectionReady()) {
            return;
        }
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchaseToken)
                .build();

        mBillingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String s) {
                // On success the listener gets status 2. A JSON parse failure is logged and no
                // callback is made.
                if (BillingClient.BillingResponseCode.OK == billingResult.getResponseCode()) {
                    mRetryInAppConsumeCount = 0;
                    try {
                        JSONObject jsonObject = new JSONObject(purchasedInfo);
                        PurchaseInfo purchaseInfo = new PurchaseInfo(jsonObject);
                        if (mPurchasedListener != null) {
                            mPurchasedListener.onPurchaseSuccess(purchaseInfo, 2);
                        }
                    } catch (JSONException pE) {
                        printLog("purchaseInfo parse failure");
                    }
                    printLog("google billing success in app token : " + purchaseToken
                            + "purchasedInfo : " + purchasedInfo);

                } else {
                    // The retry works the same as the acknowledge one and uses its own counter, so
                    // the fourth consecutive failure reports 307.
                    if (mRetryInAppConsumeCount < GoogleBillingManager.RETRY_MAX_COUNT) {
                        mRetryInAppConsumeCount++;

                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                purchaseConsume(purchaseToken, purchasedInfo);
                            }
                        }, GoogleBillingManager.RETRY_DELAY_TIME);
                    } else {
                        //記錄google廠商狀態 responseMessage
                        setFirebaseAnalytics(mContext.getString(R.string.purchase_firebase_failure_consume), billingResult.getResponseCode());
                        processPurchaseError(PURCHASE_CONSUME_FAIL, billingResult.getResponseCode());

                        printLog("\u6d88\u8017\u578b\u5546\u54c1 \u6d88\u8017\u5546\u54c1\u5931\u6557");
                    }
                }
            }
        });

    }

    /**
     * @param subsProductId  訂閱型商品
     * @param inAppProductId 單次消耗型商品
     */
    public void queryPurchaseInfoByFriday(PackageDetail subsProductId, PackageDetail inAppProductId) {
        // When both are null, 204 is reported here, and processing continues to the checks below.
        if (subsProductId == null && inAppProductId == null) {
            if (mPurchasedListener != null) {
                //沒資料資訊可以查詢，通知google頁面退回上一頁 或提示用戶
                mPurchasedListener.onQueryFailure("", QUERY_REQUEST_DATA_EMPTY, -1, "");
            }
        }
        if (subsProductId != null) {
            List<QueryProductDetailsParams.Product> subsProducts = new ArrayList<>();
            subsProducts.add(QueryProductDetailsParams.Product.newBuilder().setProductId(subsProductId.getProductId()).setProductType(BillingClient.ProductType.SUBS).build());
            queryGoogleBillingProductList(BillingClient.ProductType.SUBS, subsProducts);//訂閱型商品查詢
        } else {
            // With no subscription to look up, that type is marked successful at once, so
            // completion depends only on the in-app result. For example, the flow becomes 0b0011
            // while the in-app query runs.
            mMonitorQueryFlow |= MONITOR_QUERY_SUBS_SUCCESS;
        }
        if (inAppProductId != null) {
            List<QueryProductDetailsParams.Product> products = new ArrayList<>();
            products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(inAppProductId.getProductId()).setProductType(BillingClient.ProductType.INAPP).build());
            mBillingClient.isFeatureSupported("fff");
            queryGoogleBillingProductList(BillingClient.ProductType.INAPP, products);//單次消耗型商品查詢
        } else {
            mMonitorQueryFlow |= MONITOR_QUERY_IN_APP_SUCCESS;
        }
        // This is reached when both arguments were null, because both else branches set their
        // SUCCESS masks. The mask is left set, since no releaseResource runs here.
        if (MONITOR_QUERY_ALL_SUCCESS == (mMonitorQueryFlow & MONITOR_QUERY_ALL_SUCCESS)) {
            if (null != mPurchasedListener) {
                mPurchasedListener.onQueryFailure("", QUERY_REQUEST_DATA_EMPTY, -1, "");
            }
        }
    }

    private static final boolean DEBUG = true;

    /**
     * @param unusedArg 未使用
     * @param productId 要由google確認是否訂閱的商品id
     */
    public void queryGooglePurchaseByFriday(String unusedArg, String productId) {
        if (!isInitializeCompleted()) {
            return;
        }
        if (!isConnectionReady()) {
            return;
        }
        // Stored so the async callback can match against it.
        mProductId = productId;

        PurchasesResponseListener purchasesResponseListener = (billingResult, purchaseList) -> {
            if (null == billingResult) {

                processQueryPurchaseError(QUERY_PURCHASE_GOOGLE_EXCEPTION);
                return;
            }
            if (BillingClient.BillingResponseCode.OK == billingResult.getResponseCode()) {
                // An empty purchase list is reported as success with null, meaning no subscription
                // is owned.
                if (purchaseList.size() == 0) {
                    if (null != mPurchasedListener) {
                        mPurchasedListener.onQueryPurchaseSuccess(null);
                    }
                    return;
                }
                for (Purchase purchase : purchaseList) {
                    // If no purchase contains the stored id, or every matching one fails to parse,
                    // the loop ends without a listener callback.
                    if (purchase.getProducts().contains(mProductId)) {
                        try {
                            JSONObject jsonObject = new JSONObject(purchase.getOriginalJson());
                            PurchaseInfo purchaseInfo = new PurchaseInfo(jsonObject);
                            if (mPurchasedListener != null) {
                                mPurchasedListener.onQueryPurchaseSuccess(purchaseInfo);
                            }
                            // Cleared only after a successful match, so a failed or unmatched
                            // query keeps the old id until the next call replaces it.
                            mProductId = "";
                            printLog("google billing queryGooglePurchaseByFriday success token : " + purchase.toString()
                                    + "purchasedInfo : " + purchase.getOriginalJson());
                            return;
                        } catch (JSONException pE) {
                            printLog("queryGooglePurchaseByFriday parse json failure");
                        }
                    }
                }
            } else {
                processQueryPurchaseError(QUERY_PURCHASE_INFO_FAILURE);
            }
        };

        // Only subscription purchases are queried, so in-app product ids never match here.
        mBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.SUBS)
                .build(), purchasesResponseListener);
    }

    /**
     * Result codes sent to onQueryPurchaseFail: 401 when no BillingResult came back, and 402 for a
     * non-OK response.
     */
    public static final int QUERY_PURCHASE_GOOGLE_EXCEPTION = 401;
    public static final int QUERY_PURCHASE_INFO_FAILURE = 402;

    /**
     * The listener is told before the shared query state and purchase target are cleared, so the
     * next flow starts from zero flags.
     */
    public void processPurchaseError(int resultCode, int responseCode) {
        if (mPurchasedListener != null) {
            mPurchasedListener.onPurchaseFail(resultCode, responseCode);
        }
        releaseResource();
    }

    public void processQueryPurchaseError(int resultCode) {
        if (mPurchasedListener != null) {
            mPurchasedListener.onQueryPurchaseFail(resultCode);
        }
        releaseResource();
    }

    /**
     * @param responseCode google 回傳狀態碼
     */
    private void setFirebaseAnalytics(String contentMessage, int responseCode) {
        //記錄google廠商狀態 responseMessage
        if (AppController.getInstance().getFirebaseAnalytics() != null) {
            // Skipped when the app has no analytics instance. Otherwise the stored member id is
            // sent along with the Google code and the failure label.
            String memberID = SharedPreferencesGetter.getMemberID();
            AppController.getInstance().getFirebaseAnalytics().googlePurchaseFailure(memberID, responseCode, contentMessage);
        }
    }

    /**
     * Returns null before a successful query, and again after releaseResource has run.
     */
    public List<ProductDetails> getInAppPurchaseInfoList() {
        return mInAppProductPurchaseInfoList;
    }

    public List<ProductDetails> getSubsPurchaseInfoList() {
        return mSubsProductPurchaseInfoList;
    }
}
