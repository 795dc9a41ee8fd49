/*
 * Hosts one member-area screen, chosen by an integer page type from the launching Intent, in a
 * single fragment container under a shared action bar. onCreate reads the page type, action bar
 * type and an optional string from the Intent, or from saved state on recreation. It then builds
 * the matching fragment and sets the action bar's title and buttons, and a page type with no title
 * makes the activity finish. The manage, cancel, delete and select-all buttons are forwarded to
 * the current fragment when it is a MemberRecordMainFragment. Player results update the queued
 * content's last-play record and route to the detail page, a purchase page or an error dialog,
 * sometimes asking first about paused downloads.
 */
package net.drarevex.fetvod.member;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.AppConstant;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.BaseActivity;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.fridayinterface.MultiViewInfo;
import net.drarevex.fetvod.member.account.MemberAccountFragment;
import net.drarevex.fetvod.member.booking.MemberBookingMainFragment;
import net.drarevex.fetvod.member.buy.RedeemRecodeContentFragment;
import net.drarevex.fetvod.member.buy.RedeemRecodeFragment;
import net.drarevex.fetvod.member.buy.TransactionFragment;
import net.drarevex.fetvod.member.collection.MemberCollectionMainFragment;
import net.drarevex.fetvod.member.device.MemberDeviceFragment;
import net.drarevex.fetvod.member.group.GroupMainFragment;
import net.drarevex.fetvod.member.invite.MemberInviteFragment;
import net.drarevex.fetvod.member.message.MemberMessageMainFragment;
import net.drarevex.fetvod.member.set.AdultLockFragment;
import net.drarevex.fetvod.member.set.AdultModifyFragment;
import net.drarevex.fetvod.member.set.MemberAccountDeletingFragment;
import net.drarevex.fetvod.member.set.MemberSetDisplayModeFragment;
import net.drarevex.fetvod.member.set.MemberSetDownloadProfileFragment;
import net.drarevex.fetvod.member.set.MemberSetDrmTypeFragment;
import net.drarevex.fetvod.member.set.MemberSetFragment;
import net.drarevex.fetvod.member.tv.TVLoginFragment;
import net.drarevex.fetvod.member.watched.MemberWatchedMainFragment;
import net.drarevex.fetvod.object.FinalPlay;
import net.drarevex.fetvod.object.VideoContent;
import net.drarevex.fetvod.payment.PurchaseDetailActivity;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.tool.intent.DetailActivityIntent;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.ui.FActionBar;
import net.drarevex.fetvod.ui.InnerBrowser;
import net.drarevex.fetvod.ui.dialog.FDialog;
import net.drarevex.fetvod.voplayer.object.MediaInfo;

import org.json.JSONObject;

/**
 * Launched with INTENT_PAGE_TYPE set to one of the MEMBER_ codes below. The Intent must carry
 * extras, since getBundle reads from them directly on a fresh start.
 */
public class MemberDetailActivity extends BaseActivity{

    /**
     * Page codes read from INTENT_PAGE_TYPE. changeFragment maps each handled code to a fragment
     * and getTitleText maps it to a title. Codes handled by neither, such as MEMBER_GUIDE (8) or
     * MEMBER_POINT (10), fall to getTitleText's default and close the activity.
     */
    public static final int MEMBER_MESSAGE = 1;
    public static final int MEMBER_BOOKING = 2;
    public static final int MEMBER_TRANSACTION = 3;
    public static final int MEMBER_WATCHED = 4;
    public static final int MEMBER_COLLECTION = 5;
    public static final int MEMBER_ACCOUNT = 6;
    public static final int MEMBER_SET = 7;
    public static final int MEMBER_GUIDE = 8;
    public static final int MEMBER_MESSAGE_DETAIL = 9;
    public static final int MEMBER_POINT = 10;
    public static final int MEMBER_SELF_COMMENT = 11;
    public static final int MEMBER_SELF_SHARE = 12;
    public static final int MEMBER_PROBLEM_FEEDBACK = 14;
    public static final int MEMBER_REDEEM = 15;
    public static final int MEMBER_DEVICE = 16;
    public static final int MEMBER_TV_LOGIN = 17;
    public static final int MEMBER_GROUP = 19;
    public static final int MEMBER_REDEEM_RECORD = 20;
    public static final int MEMBER_INVITE = 21;
    public static final int MEMBER_SET_DOWNLOAD = 70;
    public static final int MEMBER_ADULT_LOCK = 71;
    public static final int MEMBER_ADULT_MODIFY = 72;
    public static final int MEMBER_SET_DRM_TYPE = 73; // 選擇DRM解密模式
    public static final int MEMBER_SWITCH_DISPLAY_MODE = 74; // 切換顯示模式
    public static final int MEMBER_ACCOUNT_DELETING = 75;
    public static final int MEMBER_POINT_EXCHANGE = 99;
    /**
     * Opens the same watched-list fragment as MEMBER_WATCHED, but with the argument
     * KEY_IS_FROM_INDEX set to true, and it shares MEMBER_WATCHED's title.
     */
    public static final int MEMBER_WATCHED_FROM_INDEX = 41;

    /**
     * Not mapped by either switch in this activity, so it reaches getTitleText's default branch
     * here.
     */
    public static final int SEARCH_RESULT_TAB = 800;

    /**
     * The page type and action bar type keys are used both in the launching Intent and in the
     * saved-state bundle. INTENT_CURRENT_FRAGMENT is only used in saved state, and
     * INTENT_STRING_VALUE is only read from the Intent.
     */
    public static final String INTENT_PAGE_TYPE = "pageType";
    public static final String INTENT_ACTION_BAR_TYPE = "actionBarType";
    public static final String INTENT_CURRENT_FRAGMENT = "currentFragment";
    public static final String INTENT_STRING_VALUE = "stringValue";

    /**
     * Set once in getBundle and written back in onSaveInstanceState, so a recreated activity
     * rebuilds the same page.
     */
    private int pageType;
    private int actionBarType;
    /**
     * Optional argument handed to the redeem, group and account-deleting fragments. It is read
     * only from the launching Intent, because on recreation the restored fragment is reused
     * instead of built again.
     */
    private String stringValue;
    /**
     * Non-null after recreation because it is restored through the fragment manager, and that
     * makes changeFragment skip creating a new one. The button handlers check its type before
     * forwarding to it.
     */
    private Fragment currentFragment;

    /**
     * Assigned in setActionBar and null before that, which is why resetActionBarUI checks it.
     */
    private FActionBar actionBar;



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_list);
        // Slide in from the right; onBackPressed plays the mirrored pair of animations on exit.
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        // getBundle has to run first because changeFragment and setActionBar both read the fields
        // it fills. setActionBar runs last and may call finish() for an unknown page type, after
        // changeFragment has committed nothing for that type.
        getBundle(savedInstanceState);
        changeFragment(pageType);
        setActionBar(pageType);
    }

    /**
     * On recreation the saved bundle takes priority over the Intent, and currentFragment is
     * resolved by the key that onSaveInstanceState wrote. Missing ints default to 0, which matches
     * no page code and therefore ends in finish().
     */
    private void getBundle(Bundle saveInstance) {
        if (saveInstance != null) {
            pageType = saveInstance.getInt(INTENT_PAGE_TYPE);
            actionBarType = saveInstance.getInt(INTENT_ACTION_BAR_TYPE);
            currentFragment = getSupportFragmentManager().getFragment(saveInstance, INTENT_CURRENT_FRAGMENT);
        } else {
            Bundle bundle = getIntent().getExtras();
            pageType = bundle.getInt(INTENT_PAGE_TYPE);
            actionBarType = bundle.getInt(INTENT_ACTION_BAR_TYPE);
            stringValue = bundle.getString(INTENT_STRING_VALUE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(INTENT_PAGE_TYPE, pageType);
        outState.putInt(INTENT_ACTION_BAR_TYPE, actionBarType);
        // putFragment stores a reference that getFragment resolves to the restored instance on
        // recreation. It is skipped when no fragment was built for the page.
        if (currentFragment != null)
            getSupportFragmentManager().putFragment(outState, INTENT_CURRENT_FRAGMENT, currentFragment);
    }

    /**
     * Builds a fragment only when none was restored, and in either case places it in R.id.fragment
     * with replace, so a restored instance is re-attached rather than duplicated. The description,
     * when set, becomes the root layout's content description for accessibility. Pages such as
     * MEMBER_DEVICE or the settings sub-pages set none, and a restored fragment leaves it empty
     * too.
     */
    private void changeFragment(int pageType) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        String description = "";
        if (currentFragment == null) {
            // Handled before the switch because this page needs arguments: the watched fragment
            // gets KEY_IS_FROM_INDEX = true.
            if (pageType == MEMBER_WATCHED_FROM_INDEX) {
                currentFragment = new MemberWatchedMainFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("KEY_IS_FROM_INDEX", true);
                currentFragment.setArguments(bundle);
                description = getString(R.string.play_list_view);
            } else {
                switch (pageType) {
                    case MEMBER_MESSAGE:
                        description = getString(R.string.message_view);
                        currentFragment = new MemberMessageMainFragment();
                        break;
                    case MEMBER_BOOKING:
                        description = getString(R.string.booking_view);
                        currentFragment = new MemberBookingMainFragment();
                        break;
                    case MEMBER_TRANSACTION:
                        description = getString(R.string.transaction_record_view);
                        currentFragment = new TransactionFragment();
                        break;
                    case MEMBER_WATCHED:
                        currentFragment = new MemberWatchedMainFragment();
                        description = getString(R.string.play_list_view);
                        break;
                    case MEMBER_COLLECTION:
                        currentFragment = new MemberCollectionMainFragment();
                        description = getString(R.string.want_list_view);
                        break;
                    case MEMBER_ACCOUNT:
                        description = getString(R.string.account_info_view);
                        currentFragment = new MemberAccountFragment();
                        break;
                    case MEMBER_SET:
                        description = getString(R.string.setting_view);
                        currentFragment = new MemberSetFragment();
                        break;
                    case MEMBER_REDEEM:
                        description = getString(R.string.redeem_view);
                        // The Intent's string extra goes to the fragment's factory.
                        // Bundle.getString returns null when the extra was not supplied.
                        currentFragment = RedeemRecodeFragment.newInstance(stringValue);
                        break;
                    case MEMBER_REDEEM_RECORD:
                        description = getString(R.string.redeem_record_view);
                        currentFragment = RedeemRecodeContentFragment.newInstance();
                        break;
                    case MEMBER_TV_LOGIN:
                        description = getString(R.string.tv_code_view);
                        currentFragment = new TVLoginFragment();
                        break;
                    case MEMBER_DEVICE:
                        currentFragment = new MemberDeviceFragment();
                        break;
                    case MEMBER_GROUP:
                        description = getString(R.string.family_group_view);
                        currentFragment = GroupMainFragment.newInstance(stringValue);
                        break;
                    case MEMBER_INVITE:
                        currentFragment = new MemberInviteFragment();
                        break;
                    case MEMBER_SET_DOWNLOAD:
                        currentFragment = new MemberSetDownloadProfileFragment();
                        break;
                    case MEMBER_ADULT_LOCK:
                        currentFragment = new AdultLockFragment();
                        break;
                    case MEMBER_ADULT_MODIFY:
                        currentFragment = new AdultModifyFragment();
                        break;
                    case MEMBER_SET_DRM_TYPE:
                        currentFragment = new MemberSetDrmTypeFragment();
                        break;
                    case MEMBER_SWITCH_DISPLAY_MODE:
                        currentFragment = new MemberSetDisplayModeFragment();
                        break;
                    case MEMBER_ACCOUNT_DELETING:
                        // Falls into default, which only breaks, so this case ends the same way as
                        // the others.
                        currentFragment = MemberAccountDeletingFragment.newInstance(stringValue);
                    default:
                        break;
                }
            }
        }
        // For an unhandled page type currentFragment stays null and the transaction is never
        // committed. setActionBar then finishes the activity through getTitleText.
        if (currentFragment != null) {
            fragmentTransaction.replace(R.id.fragment, currentFragment);
            // commit() schedules the replace on the main thread instead of running it at once.
            fragmentTransaction.commit();
            if (!TextUtils.isEmpty(description)) {
                LinearLayout rootLayout = findViewById(R.id.rootView);
                rootLayout.setContentDescription(description);
            }
        }
    }

    /**
     * Applies the type read in getBundle and the page's title, and getTitleText may call finish()
     * here. Each button forwards to this activity's own methods, which then drive the current
     * fragment.
     */
    private void setActionBar(int pageType){
        actionBar = findViewById(R.id.actionBar);
        actionBar.setType(actionBarType);
        actionBar.setTitle(getTitleText(pageType));
        actionBar.getBackIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayout rootLayout = findViewById(R.id.rootView);
                String description = (String) rootLayout.getContentDescription();
                // Going through onBackPressed makes the back icon play the same exit animation as
                // the system back key.
                MemberDetailActivity.this.onBackPressed();
            }
        });
        TextView txt_manage = actionBar.getTxtManage();
        txt_manage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches the bar to edit mode and sends mode 15 through changeGirdMode. The
                // cancel button below reverses both, with view mode and 14.
                MemberDetailActivity.this.getActionBarOf(MemberDetailActivity.this).setType(FActionBar.UI_TYPE_MODE_EDIT);
                MemberDetailActivity.this.changeGirdMode(15);
                LinearLayout rootLayout = findViewById(R.id.rootView);
                String description = (String) rootLayout.getContentDescription();
            }
        });
        txt_manage.setContentDescription(getString(R.string.manageBtn));
        TextView txt_cancel = actionBar.getTxtCancel();
        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MemberDetailActivity.this.getActionBarOf(MemberDetailActivity.this).setType(FActionBar.UI_TYPE_MODE_VIEW);
                MemberDetailActivity.this.changeGirdMode(14);
            }
        });
        txt_cancel.setContentDescription(getString(R.string.cancelBtn));
        TextView txt_delete = actionBar.getTxtDelete();
        txt_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards to deleteItem, which acts only when the current page is a
                // MemberRecordMainFragment.
                MemberDetailActivity.this.deleteItem();
            }
        });
        txt_delete.setContentDescription(getString(R.string.deleteBtn));
        TextView txt_all_select = actionBar.getTxtAllSelect();
        txt_all_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards to selectAll, under the same page-type condition as delete.
                MemberDetailActivity.this.selectAll();
            }
        });
        txt_all_select.setContentDescription(getString(R.string.selectAllBtn));
        TextView txt_fcoin_detail = actionBar.getTxtFcoinDetail();
        txt_fcoin_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs a member click event only when the analytics instance exists, then opens an
                // external link with ACTION_VIEW and leaves the choice of handler to the system.
                if(AppController.getInstance().getFirebaseAnalytics()!=null) AppController.getInstance().getFirebaseAnalytics().memberClickEvent("\u6d88\u8cbb\u7d00\u9304_\u9060\u50b3\u5e63\u660e\u7d30");

                Uri uri = Uri.parse("https://links.example/link?url=https%3A%2F%2Fwww.coins.example%2Fcontent%2Fcbu%2Ftw%2Flifecircle%2Fappinfo.html&openCoinPage=history");
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
            }
        });
    }

    /**
     * Several codes share a title: both watched codes share one, and the download, display-mode
     * and DRM pages reuse the settings title. Any other code calls finish() and returns an empty
     * string. For example, pageType 0 from a missing extra closes the activity right after
     * onCreate.
     */
    public String getTitleText(int pageType){
        switch (pageType){
            case MEMBER_WATCHED_FROM_INDEX:
            case MEMBER_WATCHED:
                return getString(R.string.member_title_watched);
            case MEMBER_COLLECTION:
                return getString(R.string.member_title_collection);
            case MEMBER_BOOKING:
                return getString(R.string.member_title_booking);
            case MEMBER_MESSAGE:
                return getString(R.string.member_message_title);
            case MEMBER_ACCOUNT:
                return getString(R.string.member_account_title);
            case MEMBER_SET:
                return getString(R.string.member_set_title);
            case MEMBER_TRANSACTION:
                return getString(R.string.transaction_title);
            case MEMBER_TV_LOGIN:
                return getString(R.string.tv_login_title);
            case MEMBER_REDEEM_RECORD:
                return getString(R.string.redeem_title_record);
            case MEMBER_REDEEM:
                return getString(R.string.redeem_title);
            case MEMBER_DEVICE:
                return getString(R.string.device_title);
            case MEMBER_GROUP:
                return getString(R.string.group_management);
            case MEMBER_INVITE:
                return getString(R.string.member_account_invite);
            case MEMBER_ADULT_LOCK:
                return getString(R.string.member_adult_lock_title);
            case MEMBER_ADULT_MODIFY:
                return getString(R.string.member_adult_modify_title);
            case MEMBER_SET_DOWNLOAD:
            case MEMBER_SWITCH_DISPLAY_MODE:
            case MEMBER_SET_DRM_TYPE:
                return getString(R.string.member_set_title);
            case MEMBER_ACCOUNT_DELETING:
                return getString(R.string.account_deleting_title_text);
            default:
                finish();
                return "";
        }
    }

    /**
     * Sends controllerChildFragment(3, mode) only when the current fragment is a
     * MemberRecordMainFragment; on any other page the call does nothing. The action bar passes 15
     * from manage and 14 from cancel.
     */
    public void changeGirdMode(int mode){
        if(currentFragment!=null && currentFragment instanceof MemberRecordMainFragment){
            MemberRecordMainFragment memberRecordMainFragment = (MemberRecordMainFragment) currentFragment;
            memberRecordMainFragment.controllerChildFragment(3,mode);
        }
    }

    /**
     * Same forwarding pattern as changeGirdMode, with code 2 and mode -1.
     */
    public void deleteItem(){
        if(currentFragment!=null && currentFragment instanceof MemberRecordMainFragment){
            MemberRecordMainFragment memberRecordMainFragment = (MemberRecordMainFragment) currentFragment;
            memberRecordMainFragment.controllerChildFragment(2,-1);
        }
    }

    /**
     * Same forwarding pattern, with code 1 and mode -1.
     */
    public void selectAll(){
        if(currentFragment!=null && currentFragment instanceof MemberRecordMainFragment){
            MemberRecordMainFragment memberRecordMainFragment = (MemberRecordMainFragment) currentFragment;
            memberRecordMainFragment.controllerChildFragment(1,-1);
        }
    }

    /**
     * Puts the bar back in view mode, and does nothing if called before setActionBar has assigned
     * actionBar.
     */
    public void resetActionBarUI() {
        if(actionBar != null) {
            actionBar.setType(FActionBar.UI_TYPE_MODE_VIEW);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reverse slide animations, the mirror of the pair set in onCreate.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    /**
     * Handles two request codes, and only when data is present: player results (single or
     * multi-view) and the redeem-number flow. Every result, handled or not, is also passed to
     * super at the end.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if ((requestCode == AppConstant.ACTIVITY_REQUEST_CODE_UI_PLAYER || requestCode == AppConstant.ACTIVITY_REQUEST_CODE_MULTI_VIEW_PLAYER) && data != null) {
            // -1 means the player set no close reason, which reaches the default branch below and
            // opens the detail page with action -1.
            int closeReason = data.getIntExtra("KEY_I_CLOSE_REASON", -1);
            Bundle bundle = data.getExtras();
            boolean isMultiView = false;
            if (bundle != null) {
                isMultiView = bundle.getBoolean("KEY_B_IS_MULTI_VIEW_PLAYER");
            }
            // Defaults used when the player returned no info object. vod_type starts at 1, and
            // only a multi-view result can change it.
            int content_id = 0;
            int content_group_id = -1;
            int content_group_type = -1;
            String chinese_name = "";
            boolean is_preview = false;
            String duration = "0";
            String episode_name = "";
            int video_position_seconds = 0;
            int streaming_id = -1;
            int streaming_type = -1;
            int sort = 0;
            int vod_type = 1;
            int main_streaming_id = -1;
            if (isMultiView) {
                MultiViewInfo multiViewInfo = bundle == null ? null : (MultiViewInfo) bundle.getParcelable("KEY_O_MULTI_VIEW_INFO");
                if (multiViewInfo != null) {
                    content_id = multiViewInfo.getContentId();
                    content_group_id = multiViewInfo.getContentGroupId();
                    content_group_type = multiViewInfo.getContentGroupType();
                    chinese_name = multiViewInfo.getChineseName();
                    is_preview = multiViewInfo.isPreview();
                    duration = multiViewInfo.getDuration();
                    episode_name = multiViewInfo.getEpisodeName();
                    video_position_seconds = multiViewInfo.getVideoPositionSec();
                    streaming_id = multiViewInfo.getStreamingId();
                    streaming_type = multiViewInfo.getStreamingType();
                    // Multi-view mode 1 gives vod_type 4, mode 2 gives 5, and any other mode keeps
                    // 1. For example, mode 2 with main streaming id 77 later saves vodType 5 and
                    // streamingId 77.
                    vod_type = multiViewInfo.getMultiViewMode() == 1 ? 4 : multiViewInfo.getMultiViewMode() == 2 ? 5 : vod_type;
                    main_streaming_id = multiViewInfo.getMainStreamingId();
                }
            } else {
                MediaInfo mediaInfo = bundle == null ? null : (MediaInfo) bundle.getParcelable("KEY_O_MEDIA_INFO");
                if (mediaInfo != null) {
                    content_id = mediaInfo.getContentId();
                    content_group_id = mediaInfo.getContentGroupId();
                    content_group_type = mediaInfo.getContentGroupType();
                    chinese_name = mediaInfo.getChineseName();
                    is_preview = mediaInfo.isPreview();
                    duration = mediaInfo.getDuration();
                    episode_name = mediaInfo.getEpisodeName();
                    video_position_seconds = mediaInfo.getVideoPositionSec();
                    streaming_id = mediaInfo.getStreamingId();
                    streaming_type = mediaInfo.getStreamingType();
                    // sort is read only from the single-view info, so multi-view results keep 0.
                    sort = mediaInfo.getSort();
                }
            }
            boolean isStopDownload = bundle != null && bundle.getBoolean("KEY_B_IS_STOP_DOWNLOAD");
            int suspendStatus = bundle != null ? bundle.getInt("KEY_I_IS_SUSPEND", -1) : -1;
            switch (closeReason) {
                // store the last play position, then open the detail page
                case 0:
                case 3:
                case 16:
                case 19:
                    // The result of get() is dereferenced directly, so the app-wide queue must
                    // hold content at this point.
                    VideoContent content = AppController.getInstance().getQueue().get();
                    final FinalPlay finalPlay;
                    // Previews never update the stored play position. Otherwise the first
                    // FinalPlay is reused, or a new one is built from null JSON when the list is
                    // empty. The list is then cleared and the updated entry added back, so it ends
                    // with exactly one entry.
                    if (!is_preview && content.getFinalPlaysList() != null) {
                        if (content.getFinalPlaysList().size() != 0) {
                            finalPlay = content.getFinalPlaysList().get(0);

                        } else {
                            finalPlay = new FinalPlay((JSONObject) null);
                        }

                        content.getFinalPlaysList().clear();

                        finalPlay.setDuration(duration);
                        finalPlay.setEpisodeName(episode_name);
                        finalPlay.setStopTime(String.valueOf(video_position_seconds));

                        finalPlay.setSort(sort);

                        // Multi-view records the main stream's id rather than the id of the stream
                        // that was showing.
                        if (isMultiView) {
                            finalPlay.setStreamingId(main_streaming_id);
                        } else {
                            finalPlay.setStreamingId(streaming_id);
                        }
                        finalPlay.setStreamingType(streaming_type);
                        finalPlay.setVodType(vod_type);

                        content.getFinalPlaysList().add(finalPlay);
                    }
                    int detailAction = -1;
                    // Action 3 is requested only for close reasons 0 and 3, and only when the
                    // stored watching-time-exceeded flag is set. Reasons 16 and 19 always use -1.
                    if ((closeReason == 3 || closeReason == 0) && SharedPreferencesGetter.getIsUserWatchingExceedTime()) {
                        detailAction = 3;
                    }
                    gotoDetailPage(detailAction, isStopDownload);
                    break;
                // Close reason 6 opens the detail page with action 0. Reason 7 uses 4 for
                // multi-view and 1 for single view.
                case 6:
                    gotoDetailPage(0, isStopDownload);
                    break;
                case 7:
                    if (isMultiView) {
                        gotoDetailPage(4, isStopDownload);
                    } else {
                        gotoDetailPage(1, isStopDownload);
                    }
                    break;
                case 18:
                    // Both the group id and type must have been reported (not -1) and must yield a
                    // non-empty detail URL. Then, depending on AppConfiguration's IAB flag, either
                    // the purchase screen receives the content id, suspend status and name, or the
                    // in-app browser opens the URL. Otherwise nothing happens, and this branch
                    // never opens the detail page.
                    if (content_group_id != -1 && content_group_type != -1) {
                        String url = Utils.getDetailWebViewURL(content_group_type, content_group_id);
                        if (!TextUtils.isEmpty(url)) {
                            if (AppConfiguration.isGoogleIABFlag()) {
                                Intent transactionIntent = new Intent(this, PurchaseDetailActivity.class);
                                transactionIntent.putExtra("KEY_I_CONTENT_ID", content_id);
                                transactionIntent.putExtra("KEY_I_IS_SUSPEND", suspendStatus);
                                transactionIntent.putExtra("KEY_S_CHINESE_NAME", chinese_name);
                                startActivity(transactionIntent);
                            } else {
                                Intent intent = new Intent(this, InnerBrowser.class);
                                intent.putExtra("INNER_BROWSER_URL", url);
                                intent.putExtra("INNER_BROWSER_TITLE", chinese_name);
                                startActivity(intent);
                            }
                        }
                    }
                    break;
                case 5:
                case 8:
                    // Close reasons 5 and 8 show a one-button error dialog. The detail page opens
                    // with action -1 only after the user taps confirm.
                    String msg = getString(R.string.api_response_parser_error);
                    boolean finalIsStopDownload = isStopDownload;
                    FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                            .setMessageText(msg)
                            .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                            .setDialogEventListener(new FDialog.DialogEventListener() {
                                @Override
                                public void onPositiveButtonClick(FDialog fridayDialog) {
                                    fridayDialog.dismiss();
                                    gotoDetailPage(-1, finalIsStopDownload);
                                }

                                @Override
                                public void onNegativeButtonClick(FDialog fridayDialog) {

                                }

                                @Override
                                public void onMoreActionButtonClick(FDialog fridayDialog) {

                                }

                                @Override
                                public void onDismiss() {

                                }
                            })
                            .show(getSupportFragmentManager(), "FDialog");
                    break;
                default:
                    gotoDetailPage(-1, isStopDownload);
            }
        } else if (requestCode == AppConstant.ACTIVITY_REQUEST_CODE_REDEEM_NUMBER && data != null) {
            Bundle b = data.getExtras();
            // When the redeem flow reports INTENT_RESPONSE_KEY == 1, this screen closes as well.
            if(b != null && b.getInt("INTENT_RESPONSE_KEY")==1){
                finish();
            }
        }

        // Runs after the branches above, so any fragment-level handling in the base class still
        // receives every result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Stores detailAction on the shared queue and starts the detail activity through
     * DetailActivityIntent. When downloads were stopped for playback, it first shows a
     * non-cancelable dialog whose positive button resumes the download queue and whose negative
     * button stops it. Navigation sits in onDismiss, so it is not tied to either button handler.
     */
    private void gotoDetailPage(final int detailAction, final boolean isStopDownload) {
        if ( isStopDownload) {
            // Posting to the current thread's looper shows the dialog after the running callback,
            // such as onActivityResult, has returned.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON)
                            .setMessageText(getString(R.string.download_resume_reminding_text))
                            .setPositiveButtonText(getString(R.string.keep_downloading))
                            .setNegativeButtonText(getString(R.string.friday_dialog_cancel))
                            .setDialogCancelable(false)
                            .setDialogEventListener(new FDialog.DialogEventListener() {
                                @Override
                                public void onPositiveButtonClick(FDialog fridayDialog) {
                                    fridayDialog.dismiss();
                                    AppController.getInstance().getDownloadManager().resumeQueue();
                                }

                                @Override
                                public void onNegativeButtonClick(FDialog fridayDialog) {
                                    fridayDialog.dismiss();
                                    AppController.getInstance().getDownloadManager().stopQueue();
                                }

                                @Override
                                public void onMoreActionButtonClick(FDialog fridayDialog) {

                                }

                                @Override
                                public void onDismiss() {
                                    // The action is set on the queue before the detail activity
                                    // starts, in this branch and in the direct branch below.
                                    AppController.getInstance().getQueue().setDetailAction(detailAction);
                                    new DetailActivityIntent().go(MemberDetailActivity.this);
                                }
                            })
                            .show(getSupportFragmentManager(), "FDialog");
                }
            });
        } else {
            AppController.getInstance().getQueue().setDetailAction(detailAction);
            new DetailActivityIntent().go(MemberDetailActivity.this);
        }
    }

    /**
     * Static accessor used by the manage and cancel handlers above. It returns null until
     * setActionBar has run.
     */
    public static FActionBar getActionBarOf(MemberDetailActivity activity){
        return activity.actionBar;
    }

    /**
     * Static entry point that lets code holding only the activity reference reach the private
     * gotoDetailPage, with the same dialog and navigation behavior.
     */
    public static void navigateDetailPage(MemberDetailActivity activity, int detailAction, boolean isStopDownload) {
        activity.gotoDetailPage(detailAction, isStopDownload);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


}
