/*
 * Custom action bar view that inflates the action_bar layout into itself, caches its icon and text
 * child views, and switches their visibility by an integer UI type passed to setType. Screens pick
 * a UI_TYPE_* constant, call setType, and wire click handlers through the getters, since the bar
 * attaches no listeners itself. updateUI only turns on or off the views each case names, so views
 * shown by an earlier type keep their state; the type field records the last value passed.
 * addCastButton positions the cast route button and hands it to the app's cast manager after a
 * short delay, and setActionLogoVisible swaps the logo with the title.
 */
package net.drarevex.fetvod.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.voplayer.ui.MediaRouteButtonHoloLight;

/**
 * 自定義的 layout
 */
public class FActionBar extends RelativeLayout{

    /**
     * Back arrow, made visible by most navigation types; only UI_TYPE_MODE_EDIT hides it.
     */
    private ImageView backIcon;

    /**
     * Shown only for UI_TYPE_REMOTE, and no case hides it again.
     */
    private ImageView backToBottomIcon;

    /**
     * Close icon, shown by the movie, drama, trailer, highlight, stills, member-close and purchase
     * types; updateUI never hides it.
     */
    private ImageView closeIcon;

    /**
     * Shown only for UI_TYPE_ON_EVENT and hidden by the regular and member index types.
     */
    private ImageView liveIcon;

    /**
     * Shown only on the member index type, when the database is not marked as crashed and the
     * stored scope is "member".
     */
    private ImageView drawerIcon;

    /**
     * Shown on the member index type unless AppConfiguration.isDbCrash() is true; the regular and
     * on-event types hide it.
     */
    private ImageView serviceNoteMenuIcon;

    /**
     * Shown by the light package and curate types only.
     */
    private ImageView shareIcon;

    private TextView  titleView;

    /**
     * Together with txtCancel and txtDelete, visible only in edit mode; view mode hides all three.
     */
    private TextView  txtAllSelect;

    private TextView  txtCancel;

    private TextView  txtDelete;

    /**
     * Shown by the FCoin detail type only when AppConfiguration.isCdn() is false.
     */
    private TextView  txtFcoinDetail;

    /**
     * Shown in view mode and hidden in edit mode.
     */
    private TextView txtManage;

    /**
     * No case in updateUI touches this checkbox, so callers control it through getCollectionIcon.
     */
    private CheckBox collectionIcon;

    /**
     * addCastButton and disableCastButton both set this button GONE; nothing in this class makes
     * it visible.
     */
    private MediaRouteButtonHoloLight castButton;

    /**
     * Kept opposite to the title by setActionLogoVisible and hidden at construction.
     */
    private ImageView logo;
    /**
     * 按鈕顯示類型
     */
    private int type = -1;
    /**
     * 複寫原生的介面
     *
     * @param context
     */
    public FActionBar(Context context){
        super(context);
        // Inflating with this view as root attaches the layout's children to it, so init's
        // findViewById calls can find them; init must run after the inflation.
        LayoutInflater.from(context).inflate(R.layout.action_bar, this);
        init();
    }

    public FActionBar(Context context, AttributeSet attrs){
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.action_bar, this);
        init();
    }

    private void init(){
        // Each lookup casts to the view type the layout must declare for that id; a different type
        // throws ClassCastException, and an id missing from the layout leaves the field null.
        backIcon = (ImageView) findViewById(R.id.actionbarBack);
        backToBottomIcon = (ImageView) findViewById(R.id.actionbarBackToBottom);
        closeIcon = (ImageView) findViewById(R.id.actionbarClose);
        collectionIcon = (CheckBox) findViewById(R.id.actionbarCollection);
        drawerIcon = (ImageView) findViewById(R.id.actionbarDrawer);
        liveIcon = (ImageView) findViewById(R.id.actionbarLive);
        serviceNoteMenuIcon = (ImageView) findViewById(R.id.actionbarServiceNoteMenu);
        shareIcon = (ImageView) findViewById(R.id.actionbarShare);
        titleView = (TextView) findViewById(R.id.actionbarTitle);
        txtAllSelect = (TextView) findViewById(R.id.actionbarAllSelect);
        txtCancel = (TextView) findViewById(R.id.actionbarCancel);
        txtDelete = (TextView) findViewById(R.id.actionbarDelete);
        txtManage = (TextView) findViewById(R.id.actionbarManage);
        txtFcoinDetail = (TextView) findViewById(R.id.actionbarFCoinDetail);
        castButton = (MediaRouteButtonHoloLight) findViewById(R.id.castButton);
        logo = (ImageView) findViewById(R.id.action_bar_logo);
        // Starts with the logo hidden and the title shown; if the layout has no logo view,
        // setActionLogoVisible returns early and the title keeps its layout visibility.
        setActionLogoVisible(GONE);
    }

    private void updateUI(int type){
        // Stored before the switch, so getType reports even a value no case handles; such a value
        // changes no visibility.
        this.type = type;
        switch(type){
            //一般類型 顯示標題.
            case UI_TYPE_REGULAR:
                liveIcon.setVisibility(View.GONE);
                drawerIcon.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                serviceNoteMenuIcon.setVisibility(View.GONE);
                break;
            //會員主頁 雙排/漢堡icon.
            case UI_TYPE_MEMBER_INDEX:
                    // With the database marked as crashed both member menus stay hidden; otherwise
                    // the service note menu shows and the drawer icon follows the stored scope.
                    // getScope() must return a non-null string here because equals is called on
                    // it.
                    if(AppConfiguration.isDbCrash()){
                        drawerIcon.setVisibility(View.GONE);
                        serviceNoteMenuIcon.setVisibility(View.GONE);
                    }else {
                        serviceNoteMenuIcon.setVisibility(View.VISIBLE);
                        String scope = SharedPreferencesGetter.getScope();
                        if(scope.equals("member")){
                            drawerIcon.setVisibility(View.VISIBLE);
                        }else {
                            drawerIcon.setVisibility(View.GONE);
                        }
                    }
                liveIcon.setVisibility(View.GONE);
                break;
            //更多列表頁 返回.
            case UI_TYPE_MORE_LIST:
                backIcon.setVisibility(View.VISIBLE);
                break;
            //電影 大x.
            case UI_TYPE_MOVIE:
            //戲劇
            case UI_TYPE_DRAMA:
                // There is no break here, so movie and drama fall through to the back-icon cases
                // below and show both the close and back icons.
                closeIcon.setVisibility(View.VISIBLE);
            //電影院
            case UI_TYPE_CINEMA:
            //精選分類
            case UI_TYPE_GPT_RECOMMEND:
            //會員主頁商品,輕選包記錄返回
            case UI_TYPE_MEMBER_DEFAULT:
                backIcon.setVisibility(View.VISIBLE);
                break;
            //輕選包
            case UI_TYPE_LIGHT_PACKAGE:
            //策展文選
            case UI_TYPE_CURATE:
                backIcon.setVisibility(View.VISIBLE);
                shareIcon.setVisibility(VISIBLE);
                break;
            //單頻道 直播文選/收訓 返回.
            case UI_TYPE_LIVE_CHANNEL:
                backIcon.setVisibility(View.VISIBLE);
                break;
            //預告片 roll, 時尚精選大圖X,劇照滑動大X,購買項目大X
            case UI_TYPE_TRAILER:
            case UI_TYPE_HIGH_LIGHT:
            case UI_TYPE_STILLS:
            case UI_TYPE_MEMBER_CLOSE:
            case UI_TYPE_PURCHASE:
                closeIcon.setVisibility(View.VISIBLE);
                break;
            //返回清單原頁
            case UI_TYPE_REMOTE:
                backToBottomIcon.setVisibility(View.VISIBLE);
                break;
            //返回
            case UI_TYPE_BACK:
                backIcon.setVisibility(View.VISIBLE);
                break;
            //首頁公告
            case UI_TYPE_ON_EVENT:
                liveIcon.setVisibility(View.VISIBLE);
                drawerIcon.setVisibility(View.GONE);
                serviceNoteMenuIcon.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                break;
            //模式改成檢視
            case UI_TYPE_MODE_VIEW:
                // View mode and edit mode set the same six views to opposite states, so switching
                // between them fully swaps the bar's contents.
                txtAllSelect.setVisibility(View.GONE);
                txtCancel.setVisibility(View.GONE);
                txtDelete.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                backIcon.setVisibility(View.VISIBLE);
                txtManage.setVisibility(View.VISIBLE);
                break;
            //模式改成編輯
            case UI_TYPE_MODE_EDIT:
                backIcon.setVisibility(View.GONE);
                txtManage.setVisibility(View.GONE);
                titleView.setVisibility(View.GONE);
                txtAllSelect.setVisibility(View.VISIBLE);
                txtCancel.setVisibility(View.VISIBLE);
                txtDelete.setVisibility(View.VISIBLE);
                break;
            case UI_TYPE_MEMBER_FCOIN_DETAIL:
                backIcon.setVisibility(View.VISIBLE);
                // The FCoin detail link is added only when isCdn() is false; otherwise the back
                // icon alone is shown.
                if(!AppConfiguration.isCdn()){
                    txtFcoinDetail.setVisibility(View.VISIBLE);
                }
                break;
            case UI_TYPE_COMMENT:
                backIcon.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.VISIBLE);
                break;
        }
    }

    public void addCastButton(int margin){
        // Without a cast manager the button is left untouched.
        if(AppController.getInstance().getCastManager() == null)return;
        if(castButton != null){
            //將castButton設定右對齊
            RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams
                    (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layout.addRule(RelativeLayout.ALIGN_PARENT_END);
            layout.addRule(RelativeLayout.CENTER_VERTICAL);
            // The end margin is the action_bar_cast_margin dimension times margin; for example,
            // margin 2 gives twice that dimension in pixels, while zero or a negative value leaves
            // no margin.
            if(margin > 0)
                layout.setMarginEnd(getResources().getDimensionPixelSize(R.dimen.action_bar_cast_margin)*margin);
            castButton.setLayoutParams(layout);
            // Hidden here; the button goes to the cast manager 300 ms later through a Handler
            // bound to the calling thread's Looper, so this must be called from a thread that has
            // one, such as the UI thread.
            castButton.setVisibility(View.GONE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppController.getInstance().getCastManager().setMediaRouteButton(castButton);
                }
            }, 300);
       }
    }

    public void disableCastButton(){
        if(castButton != null){
            castButton.setVisibility(View.GONE);
        }
    }

    public ImageView getBackIcon(){
        return backIcon;
    }

    public ImageView getBackToBottomIcon(){
        return backToBottomIcon;
    }

    public ImageView getCloseIcon(){
        return closeIcon;
    }

    public CheckBox getCollectionIcon(){
        return collectionIcon;
    }

    public ImageView getDrawerIcon(){
        return drawerIcon;
    }

    public ImageView getLiveIcon(){
        return liveIcon;
    }


    public ImageView getServiceNoteMenuIcon(){
        return serviceNoteMenuIcon;
    }

    public void setActionLogoVisible(int visibility){
        if(logo == null)return;
        // Logo and title are mutually exclusive: only GONE for the logo shows the title, while
        // VISIBLE or INVISIBLE hides it.
        if(visibility == View.GONE){
            titleView.setVisibility(View.VISIBLE);
        }else {
            titleView.setVisibility(View.GONE);
        }
        logo.setVisibility(visibility);

    }

    public ImageView getShareIcon(){
        return shareIcon;
    }

    public String getTitle(){
        // Returns an empty string when the layout has no title view.
        return titleView == null ? "" : titleView.getText().toString();
    }

    public void setTitle(String title){
        if(titleView != null){
            titleView.setText(title);
        }
    }

    public TextView getTitleView(){
        return titleView;
    }


    public TextView getTxtAllSelect() {
        return txtAllSelect;
    }

    public TextView getTxtCancel() {
        return txtCancel;
    }

    public TextView getTxtDelete() {
        return txtDelete;
    }

    public TextView getTxtFcoinDetail() {
        return txtFcoinDetail;
    }

    public TextView getTxtManage() {
        return txtManage;
    }

    /**
     * Returns -1 until setType is first called.
     */
    public int getType() {
        return type;
    }

    /**
     * 設定介面狀態
     * @参数:"UI_TYPE_REGULAR" 一般類型 顯示標題.
     * @参数:"UI_TYPE_MORE_LIST" 更多列表頁 只有返回鍵.
     * @参数:"UI_TYPE_MOVIE"  電影 有返回及關閉鍵.
     * @参数:"UI_TYPE_DRAMA"  戲劇 有返回及關閉鍵.
     * @参数:"UI_TYPE_LIVE_CHANNEL" 單頻道 直播文選 只有返回鍵.
     * @参数:"UI_TYPE_TRAILER" 預告片 只有關閉鍵.
     * @参数:"UI_TYPE_BACK" 顯示返回icon.
     * @参数:"UI_TYPE_HIGH_LIGHT" 關閉鍵
     * @参数:"UI_TYPE_STILLS" 關閉鍵
     */
    public void setType(int type){
        updateUI(type);
    }
    //一般類型 顯示標題
    public static final int UI_TYPE_REGULAR = 0;
    //會員主頁 雙排/漢堡icon.
    public static final int UI_TYPE_MEMBER_INDEX = 1;
    //更多列表頁 只有返回鍵.
    public static final int UI_TYPE_MORE_LIST = 2;
    //電影 最左側有關閉鍵
    public static final int UI_TYPE_MOVIE = 3;
    //戲劇 有返回及關閉鍵.
    public static final int UI_TYPE_DRAMA = 4;
    //電影院 只有返回鍵.
    public static final int UI_TYPE_CINEMA = 5;
    //策展文選
    public static final int UI_TYPE_CURATE = 6;
    //單頻道 直播文選/回播 只有返回鍵.
    public static final int UI_TYPE_LIVE_CHANNEL = 7;
    //預告片 只有關閉鍵.
    public static final int UI_TYPE_TRAILER = 8;
    //時尚精選大圖
    public static final int UI_TYPE_HIGH_LIGHT = 9;
    //劇照滑動
    public static final int UI_TYPE_STILLS = 10;
    //會員主頁包月記錄/訂單返回鍵
    public static final int UI_TYPE_MEMBER_DEFAULT = 16;
    //會員主頁點點功能關閉鍵
    public static final int UI_TYPE_MEMBER_CLOSE = 17;
    //返回「清單」原頁
    public static final int UI_TYPE_REMOTE = 19;
    //返回 <
    public static final int UI_TYPE_BACK = 20;
    //首頁公告
    public static final int UI_TYPE_ON_EVENT = 21;
    //購買項目
    public static final int UI_TYPE_PURCHASE = 22;
    //FCoin記錄
    public static final int UI_TYPE_MEMBER_FCOIN_DETAIL = 23;
    //精選分類
    public static final int UI_TYPE_GPT_RECOMMEND = 24;
    // comment
    public static final int UI_TYPE_COMMENT = 25;
    //輕選包
    public static final int UI_TYPE_LIGHT_PACKAGE = 26;
    //一般狀態
    public static final int UI_TYPE_MODE_VIEW = 14;
    //編輯狀態
    public static final int UI_TYPE_MODE_EDIT = 15;
}
