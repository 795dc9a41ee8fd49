package net.drarevex.fetvod.member.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.AppConstant;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.member.download.DownloadManagerActivity;
import net.drarevex.fetvod.member.est.list.ESTListActivity;
import net.drarevex.fetvod.member.helpCenter.issueReport.IssueReportActivity;
import net.drarevex.fetvod.member.helpCenter.wishPool.WishPoolActivity;
import net.drarevex.fetvod.member.points.PointsActivity;
import net.drarevex.fetvod.member.recap.RecapActivity;
import net.drarevex.fetvod.object.oldObject.ServiceNote;
import net.drarevex.fetvod.payment.PurchaseDetailActivity;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.tool.ImageLoader.ImageLoader;
import net.drarevex.fetvod.tool.intent.MemberCommentActivityIntent;
import net.drarevex.fetvod.tool.intent.MemberDetailActivityIntent;
import net.drarevex.fetvod.tool.intent.ServiceActivityIntent;
import net.drarevex.fetvod.tool.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 側邊選單欄位布局
 */
public class MemberDrawerView extends ScrollView {
    public final static String TAG = "MemberDrawerView";
    private EventClickListener eventClickListener;
    private MemberDrawerView.OnLogoutClickListener logoutClickListener;
    private static final int FCOIN_MAX_SHOW = 9999;

    public MemberDrawerView(Context context) {
        super(context);
        inflate(getContext(), R.layout.member_drawer_layout, this);
        initUI();
    }

    public MemberDrawerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.member_drawer_layout, this);
        initUI();
    }

    public MemberDrawerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.member_drawer_layout, this);
        initUI();
    }

    private void initUI() {
        this.setVerticalScrollBarEnabled(false);
        this.setHorizontalScrollBarEnabled(false);
        // A no-op default keeps logoutClickListener non-null, so a logout tap before
        // setLogoutListener is called does nothing instead of throwing.
        this.logoutClickListener = new OnLogoutClickListener() {
            @Override
            public void click(View v) {

            }
        };
        setClickListener();

        // The fCoin row is hidden in CDN mode, but setfCoinValueView can make it visible again
        // when called with a positive balance.
        if(AppConfiguration.isCdn()){
            //隱藏不開CDN所隱藏的項目
            hideItems();
        }
    }

    /**
     * 隱藏 fCoin 區塊
     */
    private void hideItems(){
        // The variable name does not match the view it holds; it refers to the fCoin row.
        RelativeLayout lifeCircleLayout = (RelativeLayout) findViewById(R.id.fCoinLayout);
        lifeCircleLayout.setVisibility(GONE);
    }

    public void setMemberImageViewFromDrawable(int drawable) {
        ImageView imageView = (ImageView) findViewById(R.id.menuImageView);
        // The value must be a drawable resource id; an invalid id makes getDrawable throw.
        imageView.setImageDrawable(getResources().getDrawable(drawable));
    }

    public void setMemberImageViewFromUrl(String url) {
        ImageView imageView = (ImageView) findViewById(R.id.menuImageView);
        // The member icon is used both as the placeholder and as the fallback shown when loading
        // fails.
        ImageLoader.loadMemberImage(getContext(), imageView, url, R.drawable.icon_member, R.drawable.icon_member, true);
    }

    public void setMessageCountView(int messageCount) {
        TextView unReadView = (TextView) findViewById(R.id.unReadView);
        // A count of zero or less hides the unread badge, and any positive count is shown in full
        // with no upper cap.
        if (messageCount > 0) {
            unReadView.setVisibility(VISIBLE);
            unReadView.setText(String.valueOf(messageCount));
        } else {
            unReadView.setVisibility(GONE);
        }
    }

    public void setfCoinValueView(int fCoinValueView) {
        TextView fCoinValue = (TextView) findViewById(R.id.fCoinValueView);
        RelativeLayout fCoinLayout = (RelativeLayout) findViewById(R.id.fCoinLayout);

        // Zero or a negative balance hides the whole fCoin row; fCoinValue itself is not hidden,
        // so it becomes visible again with the row on the next positive value.
        if (fCoinValueView > 0) {
            fCoinLayout.setVisibility(VISIBLE);
            fCoinValue.setVisibility(VISIBLE);

            // Balances above 9999 show as "9999+", so 12000 displays as "9999+" while 9999
            // displays as "9999".
            if(fCoinValueView > FCOIN_MAX_SHOW){
                fCoinValue.setText(FCOIN_MAX_SHOW + "+");
            }else{
                fCoinValue.setText(String.valueOf(fCoinValueView));
            }
        } else {
            fCoinLayout.setVisibility(GONE);
        }
    }

    private void setClickListener() {
        // Every id in this list gets the shared listener and is cleared when another item is
        // selected, so a row left out here is never clickable from this view.
        final int[] memberItems = {R.id.contentWatch, R.id.contentCollection,
                R.id.contentBook, R.id.contentMessageLayout, R.id.contentTransaction,
                R.id.contentRedeem, R.id.contentRedeemRecord , R.id.contentPoints,
                R.id.fCoinLayout, R.id.contentAccount, R.id.contentDevice,
                R.id.contentTVLogin, R.id.contentSet, R.id.memberLogout,
                R.id.contentDownload, R.id.contentEST, R.id.contentGroup , R.id.wishPool,
                R.id.commonQuestion , R.id.issueReport , R.id.contentPurchase , R.id.recap,
                R.id.inviteFriend , R.id.comment
        };

        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Points, logout and the fCoin row open another screen or log out, so they do not
                // take over the highlighted selection; every other click clears all rows and marks
                // only the tapped one.
                if(v.getId() != R.id.contentPoints
                        && v.getId() != R.id.memberLogout
                        && v.getId() != R.id.fCoinLayout){
                    for (int id : memberItems) {
                        findViewById(id).setSelected(false);
                    }
                    v.setSelected(true);
                }

                // Navigation runs before the listener callback, so eventItemClick sees a click
                // whose screen has already been launched.
                dispatchClickEvent(MemberDrawerView.this, v);

                if(eventClickListener != null){
                    // Logout does not fire eventItemClick, so whatever that callback does (such as
                    // closing the drawer) is left to the logout listener.
                    if(v.getId() != R.id.memberLogout){
                        eventClickListener.eventItemClick();
                    }
                }
            }
        };

        //--- 年度回顧，只開放phone ---
        TextView mRecap = (TextView) findViewById(R.id.recap);
        // Screens with a smallest width of 600dp or more count as tablets, and the recap row is
        // removed there; it still gets a listener, but a GONE view cannot be tapped.
        boolean isTablet = Utils.isDeviceSW600(getContext());
        if(isTablet){
            mRecap.setVisibility(View.GONE);
        }else{
            mRecap.setVisibility(View.VISIBLE);
        }
        for (int id : memberItems) {
            findViewById(id).setOnClickListener(listener);
        }
    }

    /**
     * dispatch click event
     */
    public static void dispatchClickEvent(MemberDrawerView memberDrawerView , View clickView) {
        // Static entry point that lets other classes trigger the same navigation as a tap, without
        // the selection highlight and without the eventItemClick callback.
        memberDrawerView.clickEventCase(clickView);
    }
    /**
     * Static accessor for the listener stored on the given drawer; it can return null if none has
     * been set.
     */
    public static EventClickListener getEventClickListener(MemberDrawerView memberDrawerView){
        return  memberDrawerView.eventClickListener;
    }

    private void clickEventCase(View clickView){
        switch (clickView.getId()) {
            case R.id.contentWatch:
            case R.id.contentCollection:
            case R.id.contentBook:
            case R.id.contentMessageLayout:
            case R.id.contentTransaction:
            case R.id.contentRedeem:
            case R.id.contentRedeemRecord:
            case R.id.contentPoints:
            case R.id.contentPurchase:
            case R.id.contentDownload:
            case R.id.contentEST:
                Intent intent;
                // The inner switch repeats the outer case ids, so an id added to the outer group
                // without an inner case passes through silently and opens nothing.
                switch (clickView.getId()){
                    case R.id.contentWatch:
                        new MemberDetailActivityIntent(4, 14).go(getContext());
                        if(AppController.getInstance().getFirebaseAnalytics() != null){
                            AppController.getInstance().getFirebaseAnalytics().memberClickEvent("觀看紀錄");
                        }
                        break;
                    case R.id.contentCollection:
                        new MemberDetailActivityIntent(5, 14).go(getContext());
                        if(AppController.getInstance().getFirebaseAnalytics() != null){
                            AppController.getInstance().getFirebaseAnalytics().menuCollection();
                            AppController.getInstance().getFirebaseAnalytics().memberClickEvent("收藏清單");
                        }
                        break;
                    case R.id.contentBook:
                        new MemberDetailActivityIntent(2, 14).go(getContext());
                        if(AppController.getInstance().getFirebaseAnalytics() != null){
                            AppController.getInstance().getFirebaseAnalytics().memberClickEvent("預約紀錄");
                        }
                        break;
                    case R.id.contentMessageLayout:
                        new MemberDetailActivityIntent(1, 14).go(getContext());
                        if(AppController.getInstance().getFirebaseAnalytics() != null){
                            AppController.getInstance().getFirebaseAnalytics().memberClickEvent("訊息中心");
                        }
                        break;
                    case R.id.contentTransaction:
                        // The second argument depends on the stored fCoin balance: 23 is used when
                        // the balance is positive and 16 otherwise.
                        if(SharedPreferencesGetter.getFCoinBalance() > 0){
                            new MemberDetailActivityIntent(3, 23).go(getContext());
                        }else{
                            new MemberDetailActivityIntent(3, 16).go(getContext());
                        }
                        if(AppController.getInstance().getFirebaseAnalytics() != null){
                            AppController.getInstance().getFirebaseAnalytics().memberClickEvent("消費紀錄");
                        }
                        break;
                    case R.id.contentRedeem:
                        new MemberDetailActivityIntent(15, 16).go(getContext());
                        if(AppController.getInstance().getFirebaseAnalytics() != null){
                            AppController.getInstance().getFirebaseAnalytics().memberClickEvent("序號兌換");
                        }
                        break;
                    case R.id.contentRedeemRecord:
                        new MemberDetailActivityIntent(20, 16).go(getContext());
                        if(AppController.getInstance().getFirebaseAnalytics() != null){
                            AppController.getInstance().getFirebaseAnalytics().memberClickEvent("序號兌換紀錄");
                        }
                        break;
                    case R.id.contentPoints:
                        intent = new Intent(getContext(), PointsActivity.class);
                        getContext().startActivity(intent);
                        if(AppController.getInstance().getFirebaseAnalytics() != null){
                            AppController.getInstance().getFirebaseAnalytics().memberClickEvent("紅利集點");
                        }
                        break;
                    case R.id.contentPurchase:
                        if(AppController.getInstance().getFirebaseAnalytics() != null){
                            AppController.getInstance().getFirebaseAnalytics().memberClickEvent("方案購買");
                        }

                        intent = new Intent(getContext(),PurchaseDetailActivity.class);
                        // The purchase screen opens with content id 0 and not suspended, which
                        // means no specific title is preselected.
                        intent.putExtra("KEY_I_CONTENT_ID",0);
                        intent.putExtra("KEY_I_IS_SUSPEND",false);
                        getContext().startActivity(intent);
                        break;
                    case R.id.contentDownload:
                        intent = new Intent(getContext(),DownloadManagerActivity.class);
                        getContext().startActivity(intent);
                        if(AppController.getInstance().getFirebaseAnalytics() != null){
                            AppController.getInstance().getFirebaseAnalytics().memberClickEvent("下載管理");
                        }
                        break;
                    case R.id.contentEST:
                        intent = new Intent(getContext(), ESTListActivity.class);
                        getContext().startActivity(intent);
                        if(AppController.getInstance().getFirebaseAnalytics() != null){
                            AppController.getInstance().getFirebaseAnalytics().memberClickEvent("數位珍藏");
                        }
                        break;
                }

                break;
            case R.id.contentAccount:
                new MemberDetailActivityIntent(6, 16).go(getContext());
                if(AppController.getInstance().getFirebaseAnalytics() != null){
                    AppController.getInstance().getFirebaseAnalytics().memberClickEvent("我的帳號與方案");
                }
                break;
            case R.id.contentDevice:
                new MemberDetailActivityIntent(16, 16).go(getContext());
                if(AppController.getInstance().getFirebaseAnalytics() != null){
                    AppController.getInstance().getFirebaseAnalytics().memberClickEvent("裝置管理");
                }
                break;
            case R.id.contentTVLogin:
                new MemberDetailActivityIntent(17, 16).go(getContext());
                if(AppController.getInstance().getFirebaseAnalytics() != null){
                    AppController.getInstance().getFirebaseAnalytics().memberClickEvent("TV驗證碼");
                }
                break;
            case R.id.contentSet:
                new MemberDetailActivityIntent(7, 16).go(getContext());
                if(AppController.getInstance().getFirebaseAnalytics() != null){
                    AppController.getInstance().getFirebaseAnalytics().memberClickEvent("設定");
                }
                break;
            case R.id.memberLogout:
                logoutClickListener.click(clickView);
                break;

            case R.id.fCoinLayout:
                // The fCoin row leaves the app and opens this fixed link through whichever
                // external handler accepts ACTION_VIEW.
                Uri uri = Uri.parse("https://links.example/link?url=https%3A%2F%2Fwww.portal.example%2Fcontent%2Fcbu%2Ftw%2Flifecircle%2Fappinfo.html&opentab=life");
                Intent fcoinIntent = new Intent(Intent.ACTION_VIEW, uri);
                getContext().startActivity(fcoinIntent);

                if(AppController.getInstance().getFirebaseAnalytics() != null){
                    AppController.getInstance().getFirebaseAnalytics().memberClickEvent("電子幣專區");
                }
                break;
            case R.id.wishPool:
                if(AppController.getInstance().getFirebaseAnalytics() != null){
                    AppController.getInstance().getFirebaseAnalytics().memberClickEvent("影片許願池");
                }

                Intent wishIntent = new Intent(getContext(), WishPoolActivity.class);
                getContext().startActivity(wishIntent);
                break;
            case R.id.recap:
                //--- 年度回顧 ---
                if(AppController.getInstance().getFirebaseAnalytics() != null){
                    AppController.getInstance().getFirebaseAnalytics().onClickRecapEvent("click_年度回顧menu","-1");
                }
                // This cast requires the view to be inflated with an Activity context; any other
                // context throws ClassCastException before the null check below is reached.
                Activity act = (Activity)getContext();
                Intent i = new Intent(act, RecapActivity.class);
                if(act != null){
                    act.startActivity(i);
                    // The slide-in animation is applied right after startActivity so it affects
                    // this transition only.
                    act.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
                //--- 年度回顧 ---
                break;
            case R.id.inviteFriend:
                if(AppController.getInstance().getFirebaseAnalytics() != null){
                    AppController.getInstance().getFirebaseAnalytics().memberClickEvent("推薦好友");
                }
                new MemberDetailActivityIntent(21, 16).go(getContext());
                break;
            case R.id.comment:
                if(AppController.getInstance().getFirebaseAnalytics() != null){
                    AppController.getInstance().getFirebaseAnalytics().memberClickEvent("我的評論");
                }
                new MemberCommentActivityIntent("").go(getContext());
                break;
            case R.id.issueReport:
                if(AppController.getInstance().getFirebaseAnalytics() != null){
                    AppController.getInstance().getFirebaseAnalytics().memberClickEvent("問題反饋");
                }

                Intent reportIntent = new Intent(getContext(), IssueReportActivity.class);
                getContext().startActivity(reportIntent);
                break;
            case R.id.contentGroup:
                new MemberDetailActivityIntent(19, 16).go(getContext());
                if(AppController.getInstance().getFirebaseAnalytics() != null){
                    AppController.getInstance().getFirebaseAnalytics().memberClickEvent("共享帳號管理");
                }
                break;
            case R.id.commonQuestion:
                if(AppController.getInstance().getFirebaseAnalytics() != null){
                    AppController.getInstance().getFirebaseAnalytics().memberClickEvent("常見問題");
                }

                // The common questions screen is not opened directly; it opens only after the
                // service note list has loaded and a matching entry is found.
                MemberDrawerView.this.requestServiceNoteApi();
                break;
        }
    }

    public void setEventClickListener(EventClickListener listener){
        this.eventClickListener = listener;
    }

    public void setLogoutListener(MemberDrawerView.OnLogoutClickListener listener){
        this.logoutClickListener = listener;
    }

    public interface EventClickListener{
        void eventItemClick();
    }

    public interface OnLogoutClickListener{
        void click(View view);
    }
    /**
     * Requests the service note list and opens the first entry whose name equals
     * SERVICE_NOTE_NAMES[0]; if no entry matches, or the request fails, nothing is shown.
     */
    public void requestServiceNoteApi(){
        new APIManager(getContext(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "serviceNote/list", new APIParams()) {
            @Override
            public void onFinish(APIResponse APIResponseResult) {
            }

            @Override
            public void onSuccess(APIResponse APIResponseResult) {
                if(APIResponseResult == null){
                    return;
                }
                if(APIResponseResult.getJsonData() == null){
                    return;
                }
                if(APIResponseResult.getJsonData().has("serviceNoteList")){
                    // SERVICE_NOTE_NAMES needs at least one entry to pass the check below, since
                    // only index 0 is compared.
                    final int MIN_SERVICE_NOTE_COUNT = 1;
                    JSONArray serviceNoteList = APIResponseResult.getJsonData().optJSONArray("serviceNoteList");
                    if(serviceNoteList == null){
                        return;
                    }
                    // The response order decides which entry wins: the first entry in the list
                    // that matches is opened, and the ones after it are not checked.
                    for (int i = 0, l = serviceNoteList.length(); i < l; i++) {
                        try {
                            // A bad entry is logged and skipped through the catch below, so one
                            // malformed element does not stop the scan of the rest.
                            if(serviceNoteList.get(i) == null){
                                throw new JSONException("serviceNoteList/list is null");
                            }

                            if(serviceNoteList.get(i) instanceof JSONObject){
                                ServiceNote serviceNote = new ServiceNote((JSONObject) serviceNoteList.get(i));

                                // This check runs again for every list element, so a too-short
                                // names array logs one error per entry and opens nothing.
                                if(AppConstant.SERVICE_NOTE_NAMES == null || AppConstant.SERVICE_NOTE_NAMES.length < MIN_SERVICE_NOTE_COUNT){
                                    throw new JSONException("serviceNoteList : SERVICE_NOTE_NAMES is null or size = 0 .");
                                }
                                /**
                                 * 以 serviceNoteList 順序為主要順序
                                 * 以 SERVICE_NOTE_NAME 的陣列順序過濾
                                 */
                                if(AppConstant.SERVICE_NOTE_NAMES[0].equals(serviceNote.name)){
                                    String noteValue = String.valueOf(serviceNote.value);
                                    ServiceActivityIntent serviceActivityIntent = new ServiceActivityIntent(serviceNote.name , serviceNote.type, noteValue);
                                    serviceActivityIntent.go(MemberDrawerView.this.getContext());
                                    // Returning here ends the whole scan, so at most one service
                                    // screen is launched per request.
                                    return; // stop query
                                }

                            }else{
                                throw new JSONException("serviceNoteList/is not a JSONObject , so it cannot be cast to JSONObject.");
                            }

                        } catch (JSONException e) {
                            Log.e(TAG , "serviceNoteList/parser error. exception = "+ e.toString());
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onError(APIResponse APIResponseResult) {
            }
        };
    }
}
