package net.drarevex.fetvod.player;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.fridayinterface.FridayInterface;
import net.drarevex.fetvod.fridayinterface.FridayResult;
import net.drarevex.fetvod.fridayinterface.MultiViewInfo;
import net.drarevex.fetvod.fridayinterface.MultiViewMedia;
import net.drarevex.fetvod.fridayinterface.MultiViewPlayConfiguration;
import net.drarevex.fetvod.object.UserFeedbackObject;
import net.drarevex.fetvod.service.castComponents.CastManager;
import net.drarevex.fetvod.service.fcm.analytics.FirebasePlayerEvent;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.tool.AliyunLogServiceError;
import net.drarevex.fetvod.tool.CdsWatchEvent;
import net.drarevex.fetvod.tool.UserFeedbackEvent;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.ui.dialog.CheckBoxDialog;
import net.drarevex.fetvod.ui.dialog.UserFeedbackDialog;
import net.drarevex.fetvod.ui.listener.LiveStreamTimeOutListener;
import net.drarevex.fetvod.view.FDSeekBar;
import net.drarevex.fetvod.voplayer.object.ProfileProperty;
import net.drarevex.fetvod.voplayer.object.SectionItem;

public class MultiViewActivity extends FragmentActivity implements View.OnClickListener, FridayInterface, CastManager.ChromeCastListener {
    private String strRemindLoginMin;
    // Views
    private Button m_btnEpisodeMulti;
    private Button m_btnEpisodePortrait;
    private Button m_btnMultiSubClose;
    private Button m_btnMultiSubOpen;
    private Button m_btnMultiSubPortrait;// 選集 多分割 -> 直版
    private Button m_btnPortraitSubClose;
    private Button m_btnPortraitSubOpen;
    private Button m_btnPortraitSubMulti;// 選集 直版  -> 多分割
    private ScrollView m_svMultiSub;
    private LinearLayout m_viewMultiPlayingMask;
    private LinearLayout m_popSection;
    // 多分割
    private RelativeLayout m_layoutMultiMainArea;//大畫面的layout
    private RelativeLayout m_layoutPortraitMainArea;//直版大畫面的layout
    private FDSeekBar m_seekMultiTime;
    private FDSeekBar m_seekPortraitTime;

    private boolean m_bLiveStreaming;
    private UserFeedbackEvent userFeedbackEvent;

    private int m_iPlayingType = 1;//判斷直版 或是 多分割 目前正在播放的模式
    private long m_lTimePositionNow = 0;
    private ArrayList<SectionItem> m_listSectionItem;

    // 同步資訊
    private MultiViewInfo m_multiViewInfo;
    private MultiViewPlayConfiguration m_multiViewConfig;

    // 多分割
    private ArrayList<ConstraintLayout> m_listLayoutMultiSubItem = new ArrayList<>();
    private ArrayList<FDPlayerView> m_listPlayerMulti = new ArrayList<>();//目前在畫面所有多分割的PlayerView list
    private int m_iMultiCount = 0;//多分割的數量
    private int m_iMultiPlaying = 0;//在大畫面主要撥放的多分割對應位置
    private boolean m_bStartPlayMulti = false;

    // 直版
    private FDPlayerView m_pvPortrait;
    private FDPlayerView m_pvPortraitMiniMulti;
    private RelativeLayout m_layoutPortraitMiniMulti;//直版轉多分割的layout
    private PortraitSubViewAdapter m_adapterPortraitSub;
    private int m_iPortraitCount = 0;
    private int m_iPortraitPlaying = 0;
    private boolean m_bStartPlayPortrait = false;

    private boolean m_bIsFullScreen = false;
    private long m_lTimeSectionHeader = -1;
    private long m_lTimeSectionTailer = -1;
    private long m_lTimeSectionEgg = -1;
    // 直版與多分割轉換為同一物件
    private List<FDPlayerView> m_tempPlayer = new ArrayList<>();

    public boolean isPlayerReady;
    private boolean mIsSectionSwitchEnable = false;
    private boolean mIsChangPortraitPosition = false;
    public CheckBoxDialog checkBoxDialog = null;

    private CdsWatchEvent mCdsWatchEvent = new CdsWatchEvent();

    /**
     * When the login reminder time runs out, the reminder is removed and the activity is closed
     * with code 20.
     */
    private LiveStreamTimeOutListener timeOutListener = new LiveStreamTimeOutListener() {

        @Override
        public void onRemindLoginMinutesTimeOut() {
            MultiViewActivity.invokeRemoveRemindLoginTimeOut(MultiViewActivity.this);
            MultiViewActivity.invokeCloseActivity(MultiViewActivity.this, 20);
        }
    };

    /**
     * All views are detached before the players are destroyed, then the streaming and content IDs
     * are replaced by the previous ones and a new request is sent. The position starts again at 0.
     */
    private void playPreMulti() {

        m_layoutMultiMainArea.removeAllViews();
        for (ConstraintLayout layoutItem : m_listLayoutMultiSubItem) {
            layoutItem.removeAllViews();
        }
        destroyMultiPlayer();//清空多分割的PlayerView list 準備播放前一則multi
        m_lTimePositionNow = 0;

        m_multiViewInfo.setStreamingId(m_multiViewInfo.getPreSId());
        m_multiViewInfo.setContentId(m_multiViewInfo.getPreCId());
        requestFridayStreamingGet(m_multiViewInfo);
    }

    /**
     * Unlike the multi-view path, this also resets m_iMultiPlaying so the new content starts from
     * the first multi-view slot.
     */
    private void playPrePortrait() {

        destroyPortraitPlayer();
        m_lTimePositionNow = 0;
        m_iMultiPlaying = 0;
        m_multiViewInfo.setStreamingId(m_multiViewInfo.getPreSId());
        m_multiViewInfo.setContentId(m_multiViewInfo.getPreCId());
        requestFridayStreamingGet(m_multiViewInfo);
    }

    /**
     * Runs only for non-members watching live. A result of -1 means no reminder. -2 means the time
     * is already up, so the timeout handler runs at once and closes the activity; the runnable is
     * still posted afterwards.
     */
    private void postRemindLoginTimeOut() {
        if ("member".equals(SharedPreferencesGetter.getScope())) {
            return;
        }
        if (!m_bLiveStreaming) {
            return;
        }
        int time = Utils.getRemindLoginTimeMilliSec(strRemindLoginMin);
        if (time == -1) {
            return;
        } else if (time == -2) {
            if (timeOutListener != null) {
                timeOutListener.onRemindLoginMinutesTimeOut();
            }
        } else {
            AppController.getInstance().setRemindLoginTimeOut(time);
        }
        AppController.getInstance().postTimeOutRunnable();
    }

    /**
     * Views are detached and the current portrait players are saved in m_tempPlayer before
     * destroyPortraitPlayer clears them, so the same player objects can be reused after the switch
     * to multi-view.
     */
    private void prepareRotateToMulti() {
        m_layoutPortraitMainArea.removeAllViews();//清空主播放畫面
        m_layoutPortraitMiniMulti.removeAllViews();//清空小畫面
        if (m_popSection != null && m_popSection.getVisibility() == View.VISIBLE)
            m_popSection.setVisibility(View.INVISIBLE);//若選集視窗是開的 關起來
        //清空tempPlayer，再加入直版目前的PlayerView
        if (m_tempPlayer == null) {
            m_tempPlayer = new ArrayList<>();
        } else {
            m_tempPlayer.clear();
        }
        if (m_pvPortrait != null)
            m_tempPlayer.add(m_pvPortrait);
        if (m_pvPortraitMiniMulti != null)
            m_tempPlayer.add(m_pvPortraitMiniMulti);
        //清空「直版」的所有FDPlayerView list 準備跳回上個多分割的頁面
        destroyPortraitPlayer();
        m_iPortraitPlaying = 0;//切回時在大畫面主要撥放的直板對應位置初始為0
        m_bStartPlayPortrait = false;

        checkDestroyPortrait();
    }

    /**
     * This mirrors prepareRotateToMulti: the multi-view players are copied into m_tempPlayer
     * before destroyMultiPlayer empties m_listPlayerMulti.
     */
    private void prepareRotateToPortrait() {
        //清空多分割全部的ConstraintLayout 跟主畫面的layout
        m_layoutMultiMainArea.removeAllViews();
        // Clears only the first m_iMultiCount slots; any extra sub layouts keep their views.
        for (int i = 0; i < m_iMultiCount; i++) {
            m_listLayoutMultiSubItem.get(i).removeAllViews();
        }
        if (m_popSection != null && m_popSection.getVisibility() == View.VISIBLE)
            m_popSection.setVisibility(View.INVISIBLE);//若選集視窗是開的 關起來
        //清空tempPlayer，再加入多分割目前的PlayerView
        if (m_tempPlayer == null) {
            m_tempPlayer = new ArrayList<>();
        } else {
            m_tempPlayer.clear();
        }
        if (m_listPlayerMulti != null)
            m_tempPlayer.addAll(m_listPlayerMulti);
        //清空「多分割」的所有FDPlayerView list 準備跳回上個直板的頁面
        destroyMultiPlayer();
        m_bStartPlayMulti = false;

        checkDestroyMulti();
    }

    /**
     * Called once a second; updates playback state, the episode buttons and the section marks.
     */
    private void refreshPerSecond() {
        fridayPlayUpdatePlaying();
        checkPopSectionBtn();//檢查選集相關按鈕
        checkSectionMark();
    }

    private void refreshSectionItem(FridayResult fridayResult) {
        m_listSectionItem = fridayResult.getSctionItem();//拿Section Info
        List<Integer> dotList = new ArrayList<>();
        if (m_listSectionItem != null && m_listSectionItem.size() > 0) {
            //有集數 才開選集與下一則按鈕
            m_btnEpisodeMulti.setVisibility(View.VISIBLE);
            m_btnEpisodePortrait.setVisibility(View.VISIBLE);

            for (SectionItem sectionItem : m_listSectionItem) {
                // Dots keep section times in seconds, while the header, tail and egg marks below
                // are stored in milliseconds (seconds * 1000).
                dotList.add(Long.valueOf(sectionItem.getSectionTime()).intValue());
                if (sectionItem.getSectionType() == 0) {
                    m_lTimeSectionHeader = sectionItem.getSectionTime() * 1000L;
                } else if (sectionItem.getSectionType() == 2) {
                    m_lTimeSectionTailer = sectionItem.getSectionTime() * 1000L;
                } else if (sectionItem.getSectionType() == 3) {
                    m_lTimeSectionEgg = sectionItem.getSectionTime() * 1000L;
                }
            }
            // Dots are shown only when sections exist and the configuration allows it; with no
            // sections they are always hidden.
            isPlayerReady = m_multiViewConfig.isSectionPointVisible();
            mIsSectionSwitchEnable = true;
        } else {
            //沒有集數  隱藏選集與下一則按鈕
            m_btnEpisodeMulti.setVisibility(View.GONE);
            m_btnEpisodePortrait.setVisibility(View.GONE);

            isPlayerReady = false;
            mIsSectionSwitchEnable = false;
        }
        if (m_iPlayingType == 1) {
            // An empty player list returns before get(m_iMultiPlaying), which would otherwise
            // throw; the section fields above are still updated in that case.
            if (m_listPlayerMulti == null || m_listPlayerMulti.size() == 0) return;
            long maxTime = m_listPlayerMulti.get(m_iMultiPlaying).getMaxTime();
            // The seek bar takes whole seconds, so the player's milliseconds are truncated, e.g.
            // 125999 ms gives 125 s.
            long maxTimeSec = maxTime / 1000;
            m_seekMultiTime.setIsShowDot(isPlayerReady);
            m_seekMultiTime.setDots(dotList);
            m_seekMultiTime.setTotlalTimeSec(maxTimeSec);
        } else {
            if (m_pvPortrait == null) return;
            long maxTime = m_pvPortrait.getMaxTime();
            long maxTimeSec = maxTime / 1000;
            m_seekPortraitTime.setIsShowDot(isPlayerReady);
            m_seekPortraitTime.setDots(dotList);
            m_seekPortraitTime.setTotlalTimeSec(maxTimeSec);
        }
    }

    private void refreshMultiInfoAndPlay(FridayResult fridayResult) {
        m_multiViewInfo = fridayResult.getMultiViewInfo();
        // Counts are reset from the new result each time; the portrait count is 0 when the list is
        // null or empty.
        m_iMultiCount = m_multiViewInfo.getMultiViewMediaArrayList().size();//目前多分割的數量
        if (m_multiViewInfo.getMultiPortraitMediaArrayList() != null && m_multiViewInfo.getMultiPortraitMediaArrayList().size() > 0) {
            //若為右左整屏（直版）需取得最大數量
            m_iPortraitCount = m_multiViewInfo.getMultiPortraitMediaArrayList().size();//目前直版的數量
        } else {
            m_iPortraitCount = 0;
        }
        // Type 1 is the multi-view mode; any other value is treated as portrait.
        if (m_iPlayingType == 1) {
            // Each new multi-view result starts again from the first slot in the main area.
            m_iMultiPlaying = 0;
            m_svMultiSub.setVisibility(View.VISIBLE);
            m_btnMultiSubClose.setVisibility(View.VISIBLE);
            m_btnMultiSubPortrait.setVisibility(View.VISIBLE);
            m_btnMultiSubOpen.setVisibility(View.GONE);
            this.initMultiSubItemUI();
            this.initMultiPlayer();
        } else {
            this.openPortraitSubView();
            m_btnPortraitSubClose.setVisibility(View.VISIBLE);
            m_btnPortraitSubMulti.setVisibility(View.VISIBLE);
            m_btnPortraitSubOpen.setVisibility(View.GONE);
            this.initPortraitPlayer();
            m_adapterPortraitSub.notifyDataSetChanged();
        }
    }

    private void refreshMultiSubPlayer() {
        // Loops over m_iMultiCount, so both m_listLayoutMultiSubItem and m_listPlayerMulti must
        // hold at least that many entries.
        for (int i = 0; i < m_iMultiCount; i++) {
            m_listLayoutMultiSubItem.get(i).removeAllViews();

            // Only the slot in the main area gets the mask and the current full-screen state;
            // every other slot is muted, not full screen, and its player is re-added only when its
            // layout is visible.
            if (m_iMultiPlaying == i) {
                m_listPlayerMulti.get(i).setFullScreen(m_bIsFullScreen);
                m_listLayoutMultiSubItem.get(i).addView(m_viewMultiPlayingMask);
            } else {
                m_listPlayerMulti.get(i).setFullScreen(false);
                if (m_listLayoutMultiSubItem.get(i).getVisibility() == View.VISIBLE) {
                    m_listLayoutMultiSubItem.get(i).addView(m_listPlayerMulti.get(i));
                }
                m_listPlayerMulti.get(i).mute();
            }
        }
    }

    private void processChangePortraitPosition(FridayResult fridayResult) {
        // Cleared first so that every early return below still leaves the flag reset.
        mIsChangPortraitPosition = false;
        m_multiViewInfo = fridayResult.getMultiViewInfo();
        if (m_multiViewInfo.getMultiPortraitMediaArrayList() == null) {
            return;
        }
        if (m_multiViewInfo.getMultiPortraitMediaArrayList().size() == 0) {
            return;
        }
        // Guards the get(m_iPortraitPlaying) below: if the new list is shorter than the current
        // position, nothing is switched and the old source keeps playing.
        if (m_multiViewInfo.getMultiPortraitMediaArrayList().size() <= m_iPortraitPlaying) {
            return;
        }
        // The watch event for the old stream is stopped and ended before the URL changes, so time
        // is not counted against the new URL.
        mCdsWatchEvent.stop();
        mCdsWatchEvent.end();
        String streamingUrl = m_multiViewInfo.getMultiPortraitMediaArrayList().get(m_iPortraitPlaying).getVideoUrl();
        mCdsWatchEvent.updateStreamingUrl(streamingUrl);
        m_pvPortrait.setSourceUrl(streamingUrl);
        setPlayerConfig();
    }

    private void processAliyunErrorEvent() {
        UserFeedbackObject tmpObj = null;
        if (isViewsMode() && getViewsMainPlayerView() != null) {
            tmpObj = getViewsMainPlayerView().getUserFeedbackObject();
        } else if (isPortraitMode() && getPortraitMainPlayer() != null) {
            tmpObj = getPortraitMainPlayer().getUserFeedbackObject();
        }
        if (tmpObj == null) {
            return;
        }

        String tmpMovieName = m_multiViewInfo.getChineseName();
        String tmpPlayTime = "";
        String tmpStreamingUrl = "";
        if (isViewsMode()) {
            tmpPlayTime = String.valueOf(getViewsMainPlayerView().getCurrentTime() / 1000);
            tmpStreamingUrl = getViewsMainPlayerView().getStreamingUrl();
        } else if (isPortraitMode()) {
            tmpPlayTime = String.valueOf(getPortraitMainPlayer().getCurrentTime() / 1000);
            tmpStreamingUrl = getPortraitMainPlayer().getStreamingUrl();
        }

        String tmpScope = SharedPreferencesGetter.getScope();
        // Any scope other than "member", including empty, is reported with member ID "-1".
        if (TextUtils.isEmpty(tmpScope) || !"member".equals(tmpScope)) {
            tmpObj.setMemberId("-1");
        }

        tmpObj.setMovieName(tmpMovieName);
        tmpObj.setPlayTime(tmpPlayTime);
        tmpObj.setStreamingUrl(tmpStreamingUrl);
        tmpObj.setNetworkType(Utils.getMobileNetworkType(this));

        // The log is sent only when userFeedbackEvent has been set, even though it is not used for
        // the send itself.
        if (userFeedbackEvent != null) {
            AliyunLogServiceError aliyunLogServiceError = new AliyunLogServiceError(this);
            aliyunLogServiceError.sendLog(tmpObj);
        }
    }

    private void processGoogleScriptPlayerErrorEvent() {
        UserFeedbackObject tmpObj = null;
        if (isViewsMode() && getViewsMainPlayerView() != null) {
            tmpObj = getViewsMainPlayerView().getUserFeedbackObject();
        } else if (isPortraitMode() && getPortraitMainPlayer() != null) {
            tmpObj = getPortraitMainPlayer().getUserFeedbackObject();
        }
        if (tmpObj == null) {
            return;
        }

        String tmpMovieName = m_multiViewInfo.getChineseName();
        String tmpPublicIp = SharedPreferencesGetter.getDevicePublicIp();
        String tmpPlayTime = "";
        String tmpStreamingUrl = "";
        if (isViewsMode()) {
            tmpPlayTime = String.valueOf(getViewsMainPlayerView().getCurrentTime() / 1000);
            tmpStreamingUrl = getViewsMainPlayerView().getStreamingUrl();
        } else if (isPortraitMode()) {
            tmpPlayTime = String.valueOf(getPortraitMainPlayer().getCurrentTime() / 1000);
            tmpStreamingUrl = getPortraitMainPlayer().getStreamingUrl();
        }

        String tmpScope = SharedPreferencesGetter.getScope();
        if (TextUtils.isEmpty(tmpScope) || !"member".equals(tmpScope)) {
            tmpObj.setMemberId("-1");
        }

        tmpObj.setMovieName(tmpMovieName);
        tmpObj.setIp(tmpPublicIp);
        tmpObj.setPlayTime(tmpPlayTime);
        tmpObj.setStreamingUrl(tmpStreamingUrl);
        tmpObj.setNetworkType(Utils.getMobileNetworkType(this));

        if (userFeedbackEvent != null) {
            userFeedbackEvent.setUserFeedbackObject(tmpObj).send();
        }
    }

    /**
     * Returns false when there is no feedback object or when neither mode is active; true only
     * after the event has been sent. The streaming ID comes from the media list entry at the
     * current slot of the active mode.
     */
    private boolean processFirebasePlayerErrorEvent(boolean isGoogleUrlScrap) {
        UserFeedbackObject tmpObj = null;
        if (isViewsMode() && getViewsMainPlayerView() != null) {
            tmpObj = getViewsMainPlayerView().getUserFeedbackObject();
        } else if (isPortraitMode() && getPortraitMainPlayer() != null) {
            tmpObj = getPortraitMainPlayer().getUserFeedbackObject();
        }
        if (tmpObj == null) {
            return false;
        }

        String tmpStreamingID = "";
        if (isViewsMode()) {
            // 分割畫面
            tmpStreamingID = String.valueOf(m_multiViewInfo.getMultiViewMediaArrayList().get(m_iMultiPlaying).getStreamingId());
        } else if (isPortraitMode()) {
            // 直版畫面
            tmpStreamingID = String.valueOf(m_multiViewInfo.getMultiPortraitMediaArrayList().get(m_iPortraitPlaying).getStreamingId());
        } else {
            return false;
        }

        tmpObj.setStreamingId(tmpStreamingID);

        FirebasePlayerEvent.onPlayerErrorEvent(
                tmpObj.getModelName(),
                tmpObj.getOsVersion(),
                tmpObj.getMode(),
                tmpObj.getStreamingId(),
                tmpObj.getAppVersion(),
                tmpObj.getErrorCode1(),
                tmpObj.getErrorCode2(),
                tmpObj.getMemberId(),
                tmpObj.getDrmType(),
                tmpObj.getDrmLevel()
        );

        return true;
    }

    /**
     * The optional confirm handler only fills in the feedback fields. Dismissal always sends both
     * error reports and then closes the activity with code 9, whether or not the user confirmed.
     */
    private void processUserFeedbackEvent() {
        UserFeedbackDialog dialog = UserFeedbackDialog.newInstance();
        dialog.setDialogEventListener(new UserFeedbackDialog.DialogEventListener() {
            @Override
            public void onClickClose(Dialog dialog) {
            }

            @Override
            public void onClickConfirm(Dialog dialog, int status, String msg) {
                UserFeedbackObject tmpObj = MultiViewActivity.invokeGetTargetPlayerView(MultiViewActivity.this).getUserFeedbackObject();
                tmpObj.setFeedbackType(String.valueOf(status));
                tmpObj.setFeedbackMsg(msg);
            }

            @Override
            public void onDismiss() {
                MultiViewActivity.invokeProcessGoogleScriptPlayerErrorEvent(MultiViewActivity.this);
                MultiViewActivity.invokeProcessAliyunErrorEvent(MultiViewActivity.this);
                checkBoxDialog = null;
                MultiViewActivity.invokeCloseActivity(MultiViewActivity.this, 9);
            }
        });
        dialog.show(getSupportFragmentManager(), "UserFeedbackDialog");
    }

    /**
     * Returns the height at iIndex only when some profile in the list has both that height and bit
     * rate iRate; otherwise 0. A null or empty list, or an index outside 0..size-1, also gives 0,
     * so callers cannot tell "no match" from "bad input".
     */
    private int profileIndexToHeight(ArrayList<ProfileProperty> listProfile, int iIndex, int iRate) {
        int iHeight = 0;
        int iCurrentHeight = 0;
        if (listProfile == null)
            return iHeight;

        if (listProfile.size() == 0)
            return iHeight;

        if (iIndex < 0)
            return iHeight;

        if (iIndex >= listProfile.size())
            return iHeight;

        iCurrentHeight = listProfile.get(iIndex).getResolutionHeight();

        for (ProfileProperty property : listProfile) {

            int iPropertyRate = Utils.stringToInt(property.getBitRate());
            int iPropertyHeight = property.getResolutionHeight();

            if (iPropertyRate == iRate && iPropertyHeight == iCurrentHeight) {
                iHeight = listProfile.get(iIndex).getResolutionHeight();
                break;
            }
        }

        return iHeight;
    }

    /**
     * Returns the first index whose height and bit rate both match, or 0 when nothing matches or
     * the list is null or empty. A 0 result is therefore both "first entry" and "not found".
     */
    private int profileHeightToIndex(ArrayList<ProfileProperty> listProfile, int iHeight, int iRate) {

        int iIndex = 0;

        if (listProfile == null)
            return iIndex;

        if (listProfile.size() == 0)
            return iIndex;

        // A height of 0 is turned into -1 so it never matches a profile that reports height 0;
        // asking with 0 falls through to index 0.
        if (iHeight == 0) {
            iHeight = -1;
        }

        for (int i = 0; i < listProfile.size(); i++) {

            int iPropertyRate = Utils.stringToInt(listProfile.get(i).getBitRate());

            if (listProfile.get(i).getResolutionHeight() == iHeight && iPropertyRate == iRate) {
                iIndex = i;
                break;
            }
        }

        return iIndex;
    }

}
