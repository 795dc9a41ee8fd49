/*
 * Shows a purchase screen with a subscription (SVOD) page and a per-title (TVOD) page, and turns
 * FridayPayment results into dialogs and activity results. onCreate reads the intent extras,
 * registers the payment listener and starts billing. A billing-connection callback queues a
 * package query, and its result comes back as MSG_UPDATE_CONTENT, which builds both fragments, the
 * tabs and the pager. All UI work goes through messageHandler on the main looper, so payment
 * callbacks post messages instead of touching views. The dialog fields are shared scratch state:
 * error branches fill them, showDialog copies them into a message and then clears them.
 */
package net.drarevex.fetvod.payment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.material.tabs.TabLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.BaseActivity;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.detail.listener.FragmentCallback;
import net.drarevex.fetvod.object.ContentTab;
import net.drarevex.fetvod.object.Member;
import net.drarevex.fetvod.payment.object.PackageDetail;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.sp.SharedPreferencesSetter;
import net.drarevex.fetvod.tool.JumpPageParser;
import net.drarevex.fetvod.ui.FActionBar;
import net.drarevex.fetvod.ui.NonSwipeableViewPager;
import net.drarevex.fetvod.ui.TabView;
import net.drarevex.fetvod.ui.dialog.FDialog;
import net.drarevex.fetvod.voplayer.downloader.DownloadManager;
import net.drarevex.fetvod.voplayer.object.MemberInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements FragmentCallback through the two sendMessage overrides, so anything holding this
 * activity as a FragmentCallback can queue work on messageHandler.
 */
public class PurchaseDetailActivity extends BaseActivity implements FragmentCallback {

    public static final String TAG = "PurchaseDetailActivity";
    private static final boolean DEBUG = false;

    /**
     * Keys for the intent extras read in onCreate and for the message bundles built in this class
     * and read in handleMessage.
     */
    public static final String KEY_S_CHINESE_NAME = "KEY_S_CHINESE_NAME";
    public static final String KEY_I_CONTENT_ID = "KEY_I_CONTENT_ID";
    public static final String KEY_I_VISIBLE_LAYOUT = "KEY_I_VISIBLE_LAYOUT";
    public static final String KEY_O_SUBS_PACKAGE_DETAIL = "KEY_O_SUBS_PACKAGE_DETAIL";
    public static final String KEY_O_IN_APP_PACKAGE_DETAIL = "KEY_O_IN_APP_PACKAGE_DETAIL";
    public static final String KEY_I_DIALOG_STYLE = "KEY_I_DIALOG_STYLE";
    public static final String KEY_S_DIALOG_TITLE = "KEY_S_DIALOG_TITLE";
    public static final String KEY_S_DIALOG_MESSAGE = "KEY_S_DIALOG_MESSAGE";
    public static final String KEY_S_DIALOG_BUTTON_TITLE = "KEY_S_DIALOG_BUTTON_TITLE";
    public static final String KEY_B_IS_BACK = "KEY_B_IS_BACK";
    public static final String KEY_B_IS_ERROR = "KEY_B_IS_ERROR";
    public static final String KEY_B_MEMBER_HOME = "KEY_B_MEMBER_HOME";
    public static final String KEY_I_IS_SUSPEND = "KEY_I_IS_SUSPEND";
    public static final String KEY_I_IS_PLAY_LIMIT = "KEY_I_IS_PLAY_LIMIT";

    /**
     * Message codes dispatched by the switch in messageHandler.handleMessage.
     */
    public static final int MSG_UPDATE_CONTENT = 0;
    public static final int MSG_QUERY_PACKAGE_INFO = 1;
    public static final int MSG_HIDE_LOADING_PAGE = 2;
    public static final int MSG_SHOW_LOADING_PAGE = 3;
    public static final int MSG_SHOW_DIALOG = 4;
    /**
     * Tab ids set in packageDisplay and matched in getPurchaseFragment; packageDisplay also passes
     * them to setCurrentItem as pager positions.
     */
    private static final int FRAGMENT_ID_SVOD = 0;
    private static final int FRAGMENT_ID_TVOD = 1;
    /**
     * Sent to JumpPageParser as the string "0" when a dialog closes without going back and
     * mMemberHome is set.
     */
    private static final int CHECK_PURCHASE_PACKAGE_PAGE = 0;
    /**
     * Purchase type for any content id other than 0, and the first pager item when both package
     * kinds exist.
     */
    private static final int DEFAULT_PURCHASE_TYPE = 0;

    private static final String LOG_FORMAT = "#PurchaseDetailActivity : %s";
    /**
     * Separator placed between TVOD names when error 501 lists them.
     */
    public static final String SEMICOLON = "、";

    private FActionBar mActionBar;

    private PurchaseSVodFragment mSvodfragment;
    private PurchaseTVodFragment mTvodfragment;

    /**
     * Scratch values for the next dialog. Error branches fill them, and restDialogData clears them
     * after every queued dialog.
     */
    private String mDialogTitle = "";
    private String mMessage = "";
    private int mStyle;
    private String mButtonTitle = "";
    /**
     * Delay in milliseconds before the dialog message is handled. It is 0 unless an error branch
     * sets 500.
     */
    private int mDelayTime = 0;
    private boolean mIsBack = false;
    private boolean mMemberHome = false;
    private String mTitle;
    /**
     * Set by queryFridayPackageInfo and copied into both PackageDetail objects by updateContent.
     */
    private int mPurchaseType;

    private FridayPayment mFridayPayment;

    private TabView mTabView;

    private ArrayList<ContentTab> mTabList;
    private NonSwipeableViewPager mViewPager;

    private ConstraintLayout mLoadingPage;

    /**
     * Stays 0 when the intent has no extras, and becomes -1 when extras exist but lack the key.
     * Only 0 selects the package page in queryFridayPackageInfo.
     */
    private int mContentId;
    private String mChineseName;
    private int isSuspend;
    private boolean isPlayLimit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_detail);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

        // Without extras, every field below keeps its Java default: 0, null or false.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mContentId = bundle.getInt(PurchaseDetailActivity.KEY_I_CONTENT_ID, -1);
            printLog("## INTENT mContentId :" + mContentId);
            mChineseName = bundle.getString(PurchaseDetailActivity.KEY_S_CHINESE_NAME, "");
            printLog("## INTENT mChineseName :" + mChineseName);
            isSuspend = bundle.getInt(PurchaseDetailActivity.KEY_I_IS_SUSPEND, -1);
            printLog("## INTENT isSuspend :" + isSuspend);
            mMemberHome = bundle.getBoolean(PurchaseDetailActivity.KEY_B_MEMBER_HOME, false);
            printLog("## INTENT mMemberHome :" + mMemberHome);
            isPlayLimit = bundle.getBoolean(PurchaseDetailActivity.KEY_I_IS_PLAY_LIMIT, false);
            printLog("## INTENT isPlayLimit :" + isPlayLimit);
        }

        // The listener is registered before initGoogleBilling, which runs last, after initView.
        // The callback chain ends in queryFridayPackageInfo, and that method uses mActionBar.
        mFridayPayment = new FridayPayment(this);
        fridayPaymentCallback();

        initView();
        setActionBar();
        mFridayPayment.initGoogleBilling();
    }


    private void initView(){
        mActionBar = findViewById(R.id.actionBar);
        mViewPager = findViewById(R.id.tabViewPager);
        mTabView = findViewById(R.id.tabLayout);
        mLoadingPage = findViewById(R.id.loadingPage);
    }

    /**
     * Resets every scratch dialog field except mMemberHome. The next error branch then starts with
     * an empty title and button, no delay and mIsBack false, unless it sets them itself.
     */
    private void restDialogData() {
        mDialogTitle = "";
        mMessage = "";
        mStyle = 0;
        mButtonTitle = "";
        mDelayTime = 0;
        mIsBack = false;
    }


    /**
     * Short form that takes the delay and back flag from the current mDelayTime and mIsBack
     * fields.
     */
    private void showDialog(int style, String title, String message, String buttonTitle, boolean isError) {
        showDialog(style, title, message, buttonTitle, mDelayTime, mIsBack, isError);
    }

    /**
     * Packs the arguments into a MSG_SHOW_DIALOG bundle. The bundle holds the values passed in, so
     * the restDialogData call after sending does not change the queued dialog.
     */
    private void showDialog(int style, String title, String message, String buttonTitle, int delayMillis, boolean isBack, boolean isError) {
        Message msg = new Message();
        msg.what = MSG_SHOW_DIALOG;
        Bundle data = new Bundle();
        data.putInt(KEY_I_DIALOG_STYLE, style);
        data.putString(KEY_S_DIALOG_TITLE, title);
        data.putString(KEY_S_DIALOG_MESSAGE, message);
        data.putString(KEY_S_DIALOG_BUTTON_TITLE, buttonTitle);
        data.putBoolean(KEY_B_IS_BACK, isBack);
        data.putBoolean(KEY_B_IS_ERROR, isError);
        msg.setData(data);
        // delayMillis delays handling of the message. With 500, the dialog appears about half a
        // second later.
        sendMessage(msg, delayMillis);
        restDialogData();
    }


    private void setActionBar(){
        // The action bar, close button and title are optional at this point. With no action bar
        // view, none of them is set up.
        if(mActionBar == null){
            return;
        }
        mActionBar.setType(FActionBar.UI_TYPE_PURCHASE);
        ImageView closeBtn = mActionBar.getCloseIcon();
        closeBtn.setContentDescription(getString(R.string.closeBtn));
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets result 1200 before backing out, so the caller receives that code when the
                // close icon is used.
                setResult(1200);
                onBackPressed();
            }
        });
    }

    /**
     * Pager adapter whose page count follows the tab count, 0 when there is no tab view. Its pages
     * are the two fragments built in updateContent.
     */
    public class PurchaseFragmentAdapter extends FragmentPagerAdapter {

        public PurchaseFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mTabView == null ? 0 : mTabView.getTabCount();
        }

        @Override
        public Fragment getItem(int position) {
            return getPurchaseFragment(position);
        }
    }

    /**
     * Maps a pager position to a fragment through the tab at that position. A TVOD id gives
     * mTvodfragment, and any other id gives mSvodfragment. Returns null until packageDisplay has
     * built mTabList. The fragments must already exist when the adapter asks for them.
     */
    public Fragment getPurchaseFragment(int position) {
        if (mTabList == null) return null;
        Fragment fragment;
        int tabId = mTabList.get(position).id;
        switch (tabId) {
            case FRAGMENT_ID_TVOD:
                fragment = mTvodfragment;
                break;
            default:
                fragment = mSvodfragment;
        }
        return fragment;
    }

    private void setViewPager(){
        if(mViewPager == null || mTabView == null){
            return;
        }
        mViewPager.setAdapter(new PurchaseFragmentAdapter(getSupportFragmentManager()));
        // The limit is one less than the tab count. With the two tabs added in packageDisplay it
        // is 1, so both pages stay alive.
        mViewPager.setOffscreenPageLimit((mTabView.getTabCount() - 1));
        // Page changes move the tab selection. The tab listener in packageDisplay covers the other
        // direction.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabView));

    }


    @Override
    public void onBackPressed() {
        // The transition is overridden after super, so the exit animation runs right-to-left in
        // reverse of the one set in onCreate.
        super.onBackPressed();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void sendMessage(Message msg) {
        sendMessage(msg, 0);
    }

    @Override
    public void sendMessage(Message msg, int delayMillis) {
        // Every message goes to a handler on the main looper, so handleMessage and the view work
        // it does run on the main thread.
        if (messageHandler != null)
            messageHandler.sendMessageDelayed(msg, delayMillis);
    }

    /**
     * Single dispatch point for UI work. Each case reads only the bundle keys written by the
     * matching sender.
     */
    @SuppressLint("HandlerLeak")
    public Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            Bundle bundle = msg.getData();
            switch(what) {
                case MSG_UPDATE_CONTENT:
                    // visibleLayout defaults to 0, which sets no page bits in packageDisplay.
                    int visibleLayout = bundle.getInt(KEY_I_VISIBLE_LAYOUT, 0);
                    PackageDetail subsPackageDetail = bundle.getParcelable(KEY_O_SUBS_PACKAGE_DETAIL);
                    PackageDetail inAppPackageDetail = bundle.getParcelable(KEY_O_IN_APP_PACKAGE_DETAIL);
                    updateContent(visibleLayout, subsPackageDetail, inAppPackageDetail);
                    break;
                case MSG_QUERY_PACKAGE_INFO:
                    queryFridayPackageInfo();
                    break;
                case MSG_HIDE_LOADING_PAGE:
                    mLoadingPage.setVisibility(View.GONE);
                    break;
                case MSG_SHOW_LOADING_PAGE:
                    mLoadingPage.setVisibility(View.VISIBLE);
                    break;
                case MSG_SHOW_DIALOG:
                    int style = bundle.getInt(PurchaseDetailActivity.KEY_I_DIALOG_STYLE, 0);
                    String title = bundle.getString(PurchaseDetailActivity.KEY_S_DIALOG_TITLE, "");
                    String message = bundle.getString(PurchaseDetailActivity.KEY_S_DIALOG_MESSAGE, "");
                    String buttonTitle = bundle.getString(PurchaseDetailActivity.KEY_S_DIALOG_BUTTON_TITLE, "");
                    boolean isBack = bundle.getBoolean(PurchaseDetailActivity.KEY_B_IS_BACK, false);
                    boolean isError = bundle.getBoolean(PurchaseDetailActivity.KEY_B_IS_ERROR, false);

                    // The click and dismiss listeners capture isBack and isError from this
                    // message, so later changes to the fields do not affect them.
                    FDialog.newInstance(style).setTitleText(title).setMessageText(message).setPositiveButtonText(buttonTitle).setDialogEventListener(new FDialog.DialogEventListener() {
                        @Override
                        public void onPositiveButtonClick(FDialog dialog) {
                            dialog.dismiss();

                            // The positive button checks the activity's mIsBack field at click
                            // time, not the isBack value carried in the message.
                            if (PurchaseDetailActivity.this.mIsBack) {
                                if (isError) {
                                    setResult(1202);
                                } else {
                                    setResult(1201);
                                }
                                finish();
                            }
                        }

                        @Override
                        public void onNegativeButtonClick(FDialog dialog) {
                            // no-op
                        }

                        @Override
                        public void onMoreActionButtonClick(FDialog dialog) {

                        }

                        @Override
                        public void onDismiss() {
                            // With isBack, the result is 1202 for errors and 1201 otherwise, and
                            // the activity finishes. Otherwise the screen stays, and a member-home
                            // launch jumps to the page selected by JumpPageParser with arguments
                            // 15 and "0".
                            if (isBack) {
                                if (isError) {
                                    setResult(1202);
                                } else {
                                    setResult(1201);
                                }
                                finish();
                            } else {
                                if (mMemberHome) {
                                    new JumpPageParser(PurchaseDetailActivity.this, "", 15, String.valueOf(CHECK_PURCHASE_PACKAGE_PAGE)).go();
                                }
                            }
                        }
                    }).show(getSupportFragmentManager(), "FDialog");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * These go through messages, so payment callbacks can call them from any thread.
     */
    public void hideLoadingPage() {
        Message msg = new Message();
        msg.what = MSG_HIDE_LOADING_PAGE;
        sendMessage(msg);
    }

    public void showLoadingPage() {
        Message msg = new Message();
        msg.what = MSG_SHOW_LOADING_PAGE;
        sendMessage(msg);
    }

    /**
     * Builds the SVOD and TVOD tabs, attaches the pager and selects the first page from the bits
     * in visibleLayout. It also logs an analytics purchase event when the analytics object exists.
     */
    private  void packageDisplay(int visibleLayout){

        // The list is cleared and refilled on each call, so it always holds exactly the two tabs
        // in SVOD, TVOD order.
        if (mTabList == null) {
            mTabList = new ArrayList<>();
        }
        else
            mTabList.clear();

        ContentTab item;
        item = new ContentTab(getString(R.string.purchase_default_svod_tab_title));
        item.id = FRAGMENT_ID_SVOD;
        mTabList.add(item);

        item = new ContentTab(getString(R.string.purchase_default_tvod_tab_title));
        item.id = FRAGMENT_ID_TVOD;
        mTabList.add(item);

        mTabView.init(mTabList);
        mTabView.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if(AppController.getInstance().getFirebaseAnalytics() != null){
                    // Selecting position 0 logs type 1, and any other position logs type 5, both
                    // with mChineseName.
                    int type = tab.getPosition() == 0 ? 1 : 5;
                    String title = mChineseName;
                    AppController.getInstance().getFirebaseAnalytics().googlePurchase(type,title);
                }
                mViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        setViewPager();
        // visibleLayout flags: 2 = SVOD packages, 4 = TVOD packages, 1 = package page
        boolean existSVodPackage = ((visibleLayout & 2) == 2);
        boolean existTVodPackage = ((visibleLayout & 4) == 4);
        // Worked examples: 6 sets both bits, so the tab bar stays and page 0 is shown. 4 hides the
        // tab bar and selects TVOD. 2 hides it and selects SVOD. 1 hides it, selects SVOD and logs
        // the package-page title. 0 hides it, selects nothing and logs nothing.
        if (existSVodPackage && existTVodPackage) {
            mViewPager.setCurrentItem(DEFAULT_PURCHASE_TYPE);
            if(AppController.getInstance().getFirebaseAnalytics() != null)
                AppController.getInstance().getFirebaseAnalytics().googlePurchase(1,mChineseName);
        } else {
            // With only one package kind, or none, the tab bar is hidden and the pager shows a
            // single fixed page.
            mTabView.setVisibility(View.GONE);
            if ((visibleLayout & 4) == 4) {
                mViewPager.setCurrentItem(FRAGMENT_ID_TVOD);
                if(AppController.getInstance().getFirebaseAnalytics() != null)
                AppController.getInstance().getFirebaseAnalytics().googlePurchase(1,mChineseName);
            }
            else if ((visibleLayout & 2) == 2) {
                mViewPager.setCurrentItem(FRAGMENT_ID_SVOD);
                if(AppController.getInstance().getFirebaseAnalytics() != null) {
                    AppController.getInstance().getFirebaseAnalytics().googlePurchase(1,mChineseName);
                }
            }
            else if ((visibleLayout & 1) == 1) {
                mViewPager.setCurrentItem(FRAGMENT_ID_SVOD);
                if(AppController.getInstance().getFirebaseAnalytics() != null) {
                    String title = getString(R.string.purchase_package_page_title);
                    AppController.getInstance().getFirebaseAnalytics().googlePurchase(1,title);
                }
            }
        }


        // The loading page is hidden whatever visibleLayout holds, including when no bit is set.
        hideLoadingPage();

    }

    /**
     * Stamps the activity's content id, purchase type and suspend value onto the details, builds
     * new fragments, and then lays out the tabs. Both fragments must be assigned before
     * packageDisplay attaches the adapter that returns them.
     */
    private void updateContent(int visibleLayout, PackageDetail subsPackageDetail, PackageDetail inAppPackageDetail) {

        if(subsPackageDetail != null) {
            subsPackageDetail.setContentId(mContentId);
            subsPackageDetail.setPurchaseType(mPurchaseType);
            subsPackageDetail.setSuspend(isSuspend);
        }

        // Only the in-app detail gets the Chinese name and the play-limit flag.
        if (inAppPackageDetail != null) {
            inAppPackageDetail.setContentId(mContentId);
            inAppPackageDetail.setPurchaseType(mPurchaseType);
            inAppPackageDetail.setChineseName(mChineseName);
            inAppPackageDetail.setSuspend(isSuspend);
            inAppPackageDetail.setPlayLimit(isPlayLimit);
        }

        // newInstance receives the detail even when it is null, so the fragments must handle a
        // missing package.
        mSvodfragment = PurchaseSVodFragment.newInstance(subsPackageDetail);
        mSvodfragment.setPayment(mFridayPayment);


        mTvodfragment = PurchaseTVodFragment.newInstance(inAppPackageDetail);
        mTvodfragment.setPayment(mFridayPayment);

        packageDisplay(visibleLayout);

    }

    /**
     * Picks the purchase type and action-bar title from mContentId, then asks FridayPayment for
     * package info. The answer arrives in onUpdatePackageInfoFinish.
     */
    private void queryFridayPackageInfo() {

        mPurchaseType = DEFAULT_PURCHASE_TYPE;
        // For example, an intent with no extras leaves mContentId at 0, which gives type 3 and the
        // package-page title. A missing key (-1) or a real id gives type 0 and the confirm title.
        if (mContentId == 0) {
            mPurchaseType = 3;
            mTitle = PurchaseDetailActivity.this.getString(R.string.purchase_package_page_title);
        } else {
            mTitle = PurchaseDetailActivity.this.getString(R.string.purchase_confirm_apply_title);
        }
        // Assumes the action bar view was found in initView.
        mActionBar.setTitle(mTitle);
        PackageDetail packageDetail = new PackageDetail();
        packageDetail.setContentId(mContentId);
        packageDetail.setPurchaseType(mPurchaseType);
        printLog("queryFridayPackageInfo");
        mFridayPayment.queryPackageInfo(packageDetail);
    }

    /**
     * Refreshes the cached member state after a purchase. No reference to the APIManager is kept,
     * and all handling lives in its overridden callbacks.
     */
    private void requestMemberGetAPI() {
        new APIManager(PurchaseDetailActivity.this, APIManager.API_REQUEST_TYPE_JSON_OBJECT, "member/get", new APIParams()) {
            @Override
            public void onFinish(APIResponse response) {
                // no-op
            }

            @Override
            public void onError(APIResponse response) {
                Log.e(TAG, "API(member/get)Response failure : " + response.getMessage());
            }

            @Override
            public void onSuccess(APIResponse response) {
                try {
                    // A missing response, missing data or missing "member" key is turned into a
                    // JSONException. The catch below logs it, so none of the preferences are
                    // written in those cases.
                    if (response == null) {
                        throw new JSONException("Response is null.");
                    }
                    JSONObject jsonData = response.getJsonData();
                    if (jsonData == null) {
                        throw new JSONException("Json Object is null.");
                    }
                    if (!jsonData.has("member")) {
                        throw new JSONException("Can't found Json Object key(member).");
                    }
                    JSONObject memberObject = jsonData.optJSONObject("member");
                    Member member = new Member(memberObject);
                    int memberType = member.memberType;
                    int memberLevel = member.memberLevel;
                    int messageCount = member.messageCount;
                    int isApnLive = member.isApnLive;
                    int isApnMovie = member.isApnMovie;

                    // Member fields from the response replace the values kept in shared
                    // preferences.
                    SharedPreferencesSetter.setMemberType(memberType);
                    SharedPreferencesSetter.setMemberLevel(memberLevel);
                    SharedPreferencesSetter.setMessageCount(messageCount);
                    SharedPreferencesSetter.setLivePush(isApnLive);
                    SharedPreferencesSetter.setMoviePush(isApnMovie);

                    // Stores today's date, formatted as year, month and day with the pattern's
                    // literal markers, as the points date.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
                    Date curDate = new Date(System.currentTimeMillis()); // 獲取當前時間
                    String strCurDate = formatter.format(curDate);
                    if (DEBUG)
                        Log.d(TAG, "strCurDate = " + strCurDate);
                    SharedPreferencesSetter.setPointsGetDate(strCurDate);

                    // The download manager gets fresh member info only when AppController has one.
                    // The UID comes from preferences, not from the response.
                    DownloadManager downloadManager = AppController.getInstance().getDownloadManager();
                    if (downloadManager != null) {
                        String uid = SharedPreferencesGetter.getUID();

                        MemberInfo memberInfo = new MemberInfo(uid, member.xpEndTime, member.memberType, member.isMemberPaid);
                        downloadManager.setMemberInfo(memberInfo);
                    }
                    // The analytics object may be absent, so the user type is set only when it
                    // exists.
                    if(AppController.getInstance().getFirebaseAnalytics() != null){
                        AppController.getInstance().getFirebaseAnalytics().setUserType(member.memberType);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e(TAG, "process API(member/get) response occur a exception. Exception  = " + e.toString());
                }
            }
        };
    }

    /**
     * Registers the handler for every FridayPayment callback. Each branch either queues a handler
     * message or fills the scratch dialog fields and calls showDialog.
     */
    private void fridayPaymentCallback() {

        mFridayPayment.setFridayPaymentListener(new FridayPayment.FridayPaymentListener() {
            @Override
            public void onGoogleConnectionSuccess() {
                printLog("onGoogleConnectionSuccess");
                Message msg = new Message();
                msg.what = PurchaseDetailActivity.MSG_QUERY_PACKAGE_INFO;
                // Package info is queried 500 ms after billing connects. onDestroy cancels the
                // message if the screen closes first.
                sendMessage(msg, 500);
            }

            @Override
            public void onUpdatePackageInfoFinish(int visibleLayout, PackageDetail subsPackageDetail, PackageDetail inAppPackageDetail) {
                Message msg = new Message();
                msg.what = PurchaseDetailActivity.MSG_UPDATE_CONTENT;
                Bundle bundle = new Bundle();
                bundle.putInt(PurchaseDetailActivity.KEY_I_VISIBLE_LAYOUT, visibleLayout);
                bundle.putParcelable(PurchaseDetailActivity.KEY_O_SUBS_PACKAGE_DETAIL, subsPackageDetail);
                bundle.putParcelable(PurchaseDetailActivity.KEY_O_IN_APP_PACKAGE_DETAIL, inAppPackageDetail);
                msg.setData(bundle);
                sendMessage(msg);
            }

            @Override
            public void onSuccess() {
                hideLoadingPage();
                mMessage = PurchaseDetailActivity.this.getString(R.string.purchase_success);
                mStyle = 33619968;
                // After a successful purchase, a member-home launch stays on screen and jumps on
                // dismiss. Any other launch returns result 1201 and finishes.
                if (mMemberHome) {
                    mIsBack = false;
                } else {
                    mIsBack = true;
                }
                // The member refresh is started before the success dialog is queued.
                requestMemberGetAPI();
                showDialog(mStyle, mDialogTitle, mMessage, mButtonTitle, mDelayTime, mIsBack, false);
                printLog("PaymentActivity 購買成功");
            }

            @Override
            public void onError(int outerErrorCode, int innerErrorCode, ArrayList<String> tvodList) {
                hideLoadingPage();
                printLog("PaymentActivity onError errorCode : " + outerErrorCode + " googleResponseCode : " + innerErrorCode);
                // Each known code picks a message string, style and button, then queues a dialog
                // with isError true. Codes 202, 203, 301, 302, 101, 102 and 103 use the short
                // showDialog, so mIsBack keeps any value set earlier.
                switch (outerErrorCode) {
                    case 202:
                    case 203:
                    case 301:
                    case 302:
                        mMessage = String.format(PurchaseDetailActivity.this.getString(R.string.purchase_billing_failure), outerErrorCode);
                        mStyle = 131072;
                        mButtonTitle = PurchaseDetailActivity.this.getString(R.string.friday_dialog_confirm);
                        showDialog(mStyle, mDialogTitle, mMessage, mButtonTitle, true);
                        break;
                    case 401:
                    case 502:
                    case 601:
                        mMessage = String.format(PurchaseDetailActivity.this.getString(R.string.purchase_svod_failure), outerErrorCode);
                        mStyle = 33619968;
                        mDelayTime = 500;
                        showDialog(mStyle, mDialogTitle, mMessage, mButtonTitle, mDelayTime, mIsBack, true);
                        break;
                    case 104:
                        mMessage = PurchaseDetailActivity.this.getString(R.string.purchase_member_repeat_apply);
                        mStyle = 33619968;
                        showDialog(mStyle, mDialogTitle, mMessage, mButtonTitle, true);
                        break;
                    case 402:
                        // Code 402 with inner code 311 only writes a debug log, with no dialog.
                        // Other 402 errors fall through to the same delayed message as 401.
                        if (innerErrorCode == 311) {
                            printLog("用戶取消購買");
                            break;
                        }
                        mMessage = String.format(PurchaseDetailActivity.this.getString(R.string.purchase_svod_failure), outerErrorCode);
                        mStyle = 33619968;
                        mDelayTime = 500;
                        showDialog(mStyle, mDialogTitle, mMessage, mButtonTitle, mDelayTime, mIsBack, true);
                        break;
                    case 602:
                    case 604:
                        // These two codes put the inner code into the message, not the outer one.
                        mMessage = String.format(PurchaseDetailActivity.this.getString(R.string.purchase_svod_failure), innerErrorCode);
                        mStyle = 33619968;
                        showDialog(mStyle, mDialogTitle, mMessage, mButtonTitle, true);
                        break;
                    case 201:
                        mDialogTitle = PurchaseDetailActivity.this.getString(R.string.purchase_google_play_not_login_title);
                        mMessage = String.format(PurchaseDetailActivity.this.getString(R.string.purchase_google_play_not_login_text), outerErrorCode);
                        mStyle = 131072;
                        mButtonTitle = PurchaseDetailActivity.this.getString(R.string.friday_dialog_confirm);
                        // A not-logged-in error ends the screen with result 1202 once the dialog
                        // is dismissed.
                        mIsBack = true;
                        showDialog(mStyle, mDialogTitle, mMessage, mButtonTitle, mDelayTime, mIsBack, true);
                        break;
                    case 101:
                    case 102:
                    case 103:
                        mMessage = String.format(PurchaseDetailActivity.this.getString(R.string.purchase_query_package_failure), outerErrorCode);
                        mStyle = 131072;
                        mButtonTitle = PurchaseDetailActivity.this.getString(R.string.friday_dialog_confirm);
                        showDialog(mStyle, mDialogTitle, mMessage, mButtonTitle, true);
                        break;
                    case 501:
                        // Joins the names with SEMICOLON, adding none after the last. For example,
                        // A, B, C gives "A、B、C", and an empty list gives "".
                        String tvodDescList = "";
                        int size = tvodList.size();
                        for (int i = 0; i < size; i++) {
                            if (i == (size - 1)) {
                                tvodDescList = tvodDescList + tvodList.get(i);
                            } else {
                                tvodDescList = tvodDescList + tvodList.get(i) + SEMICOLON;
                            }
                        }
                        mMessage = String.format(PurchaseDetailActivity.this.getString(R.string.purchase_tvod_over_max_count), tvodDescList);
                        mStyle = 33619968;
                        mIsBack = true;
                        showDialog(mStyle, mDialogTitle, mMessage, mButtonTitle, mDelayTime, mIsBack, true);
                        break;
                    case 603:
                        // With an empty list, no dialog is shown for 603.
                        if (tvodList.size() > 0) {
                            mMessage = String.format(PurchaseDetailActivity.this.getString(R.string.purchase_member_tvod_repeat_apply), tvodList.get(0));
                            mStyle = 33619968;
                            showDialog(mStyle, mDialogTitle, mMessage, mButtonTitle, true);
                        }
                        break;
                    case 503:
                        mMessage = PurchaseDetailActivity.this.getString(R.string.purchase_svod_get_receipt_failure);
                        mStyle = 33619968;
                        showDialog(mStyle, mDialogTitle, mMessage, mButtonTitle, true);
                        break;
                    case 504:
                        mDialogTitle = PurchaseDetailActivity.this.getString(R.string.purchase_tvod_get_receipt_failure_title);
                        mMessage = PurchaseDetailActivity.this.getString(R.string.purchase_tvod_get_receipt_failure);
                        mStyle = 131072;
                        mButtonTitle = PurchaseDetailActivity.this.getString(R.string.subtitle_none);
                        // mIsBack false keeps the screen open after the receipt-failure dialog.
                        mIsBack = false;
                        showDialog(mStyle, mDialogTitle, mMessage, mButtonTitle, mDelayTime, mIsBack, true);
                        break;
                    // Unknown codes produce no dialog. They write only a debug log.
                    default:
                        printLog("purchase failure. code = " + outerErrorCode);
                        break;
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        if (messageHandler != null) {
            // Passing null removes every pending message, including delayed dialogs and the
            // delayed package query, so none runs after destroy.
            messageHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    private void printLog(String message) {
        // DEBUG is a compile-time false, so debug logs are off unless the constant is changed.
        if (DEBUG) {
            String log = String.format(LOG_FORMAT, message);
            Log.d(TAG, log);
        }

    }

}
