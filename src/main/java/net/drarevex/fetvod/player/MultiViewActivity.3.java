package net.drarevex.fetvod.player;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.fridayinterface.FridayInterface;
import net.drarevex.fetvod.fridayinterface.MultiViewInfo;
import net.drarevex.fetvod.fridayinterface.MultiViewMedia;
import net.drarevex.fetvod.fridayinterface.MultiViewPlayConfiguration;
import net.drarevex.fetvod.service.castComponents.CastManager;
import net.drarevex.fetvod.sp.SharedPreferencesSetter;
import net.drarevex.fetvod.tool.CdsWatchEvent;
import net.drarevex.fetvod.ui.dialog.CheckBoxDialog;
import net.drarevex.fetvod.view.FDSeekBar;
import net.drarevex.fetvod.voplayer.object.AudioProperty;
import net.drarevex.fetvod.voplayer.object.MediaInfo;
import net.drarevex.fetvod.voplayer.object.SectionItem;
import net.drarevex.fetvod.voplayer.object.Subtitle;

public class MultiViewActivity extends FragmentActivity implements View.OnClickListener, FridayInterface , CastManager.ChromeCastListener {
    private boolean m_bLiveStreaming = false;
    // 1: multi view, 2: portrait
    private int m_iPlayingType = 1;

    private LinearLayout m_popSection;
    private Button m_btnMultiPause;
    private Button m_btnMultiPlay;
    private Button m_btnEpisodeMulti;
    private Button m_btnMultiSubOpen;
    private Button m_btnMultiSubPortrait;
    private Button m_btnMultiSubClose;
    private FDSeekBar m_seekMultiTime;

    private Button m_btnPortraitPause;
    private Button m_btnPortraitPlay;
    private Button m_btnEpisodePortrait;
    private Button m_btnPortraitSubOpen;
    private Button m_btnPortraitSubMulti;
    private Button m_btnPortraitSubClose;
    private FDSeekBar m_seekPortraitTime;

    private int m_iCloseReason;
    private long m_lTimePositionNow = 0;

    private ProgressBar m_progressBuffer;
    private MultiViewInfo m_multiViewInfo;
    private MultiViewPlayConfiguration m_multiViewConfig;
    private ArrayList<ConstraintLayout> m_listLayoutMultiSubItem = new ArrayList<ConstraintLayout>();
    private ArrayList<FDPlayerView> m_listPlayerMulti = new ArrayList<FDPlayerView>();
    private ArrayList<SectionItem> m_listSectionItem;

    private int m_iMultiPlaying = 0;
    private boolean m_bStartPlayMulti = false;
    private int m_iPortraitPlaying = 0;
    private boolean m_bStartPlayPortrait = false;

    private FDPlayerView m_pvPortrait;
    private FDPlayerView m_pvPortraitMiniMulti;

    private TextView m_tvSectionBtn;
    private boolean m_bIsShowPopHeader = true;
    private boolean m_bIsShowPopTailer = true;
    private boolean m_bIsShowPopEgg = true;
    private long m_lTimeSectionHeader = -1;
    private long m_lTimeSectionTailer = -1;
    private long m_lTimeSectionEgg = -1;
    private List<FDPlayerView> m_tempPlayer = new ArrayList<FDPlayerView>();

    private long mCountWatchMilliSec;
    private boolean mIsNeedCountWatchTime = false;
    public CheckBoxDialog checkBoxDialog = null;
    private CdsWatchEvent mCdsWatchEvent = new CdsWatchEvent();

    private void checkSectionMark(){
        if(m_bLiveStreaming)return;
        if(m_iPlayingType == 1){
            // The total time is filled in only while it is still unknown (<= 0). Max time is in
            // ms, so 125000 ms is set as 125 s.
            if(m_seekMultiTime != null && m_seekMultiTime.getTotalTime() <= 0){
                if(m_listPlayerMulti != null && m_listPlayerMulti.size() > m_iMultiPlaying){
                    long lTimeSec =m_listPlayerMulti.get(m_iMultiPlaying).getMaxTime() / 1000;
                    m_seekMultiTime.setTotlalTimeSec(lTimeSec);
                }
            }
        }else{
            if(m_seekPortraitTime != null && m_seekPortraitTime.getTotalTime() <= 0){
                if(m_pvPortrait != null){
                    long lTimeSec =m_pvPortrait.getMaxTime() / 1000;
                    m_seekPortraitTime.setTotlalTimeSec(lTimeSec);
                }
            }
        }
    }

    private void checkPopSectionBtn(){

        if(m_popSection == null)return;

        if(m_bLiveStreaming){
            m_popSection.setVisibility(View.GONE);
            return;
        }

        // The button is hidden when the player for the current mode, or its SDK player, is
        // missing. This guard also keeps the get() calls below within range.
        if (m_iPlayingType == 1) {
            if (m_listPlayerMulti == null){
                m_popSection.setVisibility(View.GONE);
                return;
            }
            else if( m_listPlayerMulti.size() <=  m_iMultiPlaying ||
                    m_listPlayerMulti.get(m_iMultiPlaying) == null ||
                    m_listPlayerMulti.get(m_iMultiPlaying).getsdkPlayer() ==  null){
                m_popSection.setVisibility(View.GONE);
                return;
            }
        }
        else if (m_iPlayingType == 2){
            if (m_pvPortrait == null || m_pvPortrait.getsdkPlayer() ==  null){
                m_popSection.setVisibility(View.GONE);
                return;
            }
        }

        // With no section items nothing changes, and the button keeps its current visibility.
        if(m_listSectionItem == null || m_listSectionItem.size() <= 0)
        {
            return;
        }

        long lTimeNow = 0 , lTimeEnd = 0;

        if(m_iPlayingType == 1) {
            lTimeNow = m_listPlayerMulti.get(m_iMultiPlaying).getCurrentTime();
        }else if(m_iPlayingType == 2) {
            lTimeNow = m_pvPortrait.getCurrentTime();
        }

        if(m_iPlayingType == 1) {
            // The end mark sits 2000 ms before the maximum time, so the tailer button is hidden
            // just before playback ends.
            lTimeEnd = m_listPlayerMulti.get(m_iMultiPlaying).getMaxTime() - 2000;
        }else if(m_iPlayingType == 2) {
            lTimeEnd = m_pvPortrait.getMaxTime() - 2000;
        }

        // While the button is shown, it is hidden once the current time passes the end of the
        // section named by its tag (0 header, 2 tailer, 3 egg). Otherwise the first matching
        // section is offered, checked in the order header, egg, tailer.
        if (m_popSection.getVisibility()==View.VISIBLE){
            if (null!=m_tvSectionBtn.getTag()){
                int iSectionType = (int) m_tvSectionBtn.getTag();
                if (iSectionType==0){
                    //Header
                    if (lTimeNow > m_lTimeSectionHeader){
                        // Header hides with GONE, while tailer and egg use INVISIBLE.
                        m_popSection.setVisibility(View.GONE);
                        return;
                    }
                }else if (2==iSectionType){
                    //Tailer
                    if (lTimeNow > lTimeEnd){
                        m_popSection.setVisibility(View.INVISIBLE);
                        return;
                    }
                }else if (3==iSectionType){
                    //Egg
                    if (lTimeNow > m_lTimeSectionEgg){
                        m_popSection.setVisibility(View.INVISIBLE);
                        return;
                    }
                }
            }
        }else{
            // A time of -1 means the section mark is not set. Egg needs both the tailer and egg
            // marks, and matches only between them.
            if (m_bIsShowPopHeader
                    && -1!=m_lTimeSectionHeader
                    && lTimeNow < m_lTimeSectionHeader){
                //Header
                m_tvSectionBtn.setText(getString(R.string.player_btn_section_header));
                m_tvSectionBtn.setTag(0);
                setPopSectionPosition(false);
            }else if(m_bIsShowPopEgg
                    && -1!=m_lTimeSectionEgg
                    &&-1!=m_lTimeSectionTailer
                    && lTimeNow > m_lTimeSectionTailer && lTimeNow < m_lTimeSectionEgg){
                //Egg
                m_tvSectionBtn.setText(getString(R.string.player_btn_section_egg));
                m_tvSectionBtn.setTag(3);
                setPopSectionPosition(true);
            }else if(m_bIsShowPopTailer
                    && -1!=m_lTimeSectionTailer
                    && lTimeNow > m_lTimeSectionTailer && lTimeNow < lTimeEnd){
                //Tailer
                m_tvSectionBtn.setText(getString(R.string.player_btn_section_tailer));
                m_tvSectionBtn.setTag(2);
                setPopSectionPosition(true);
            }

        }
    }




    private void checkSubtitleEnable(FDPlayerView player) {
        if (m_multiViewConfig != null && m_multiViewInfo != null) {
            int iIndex = m_multiViewConfig.getVideoSubtitleIndex();
            ArrayList<Subtitle> arrSubtitle = m_multiViewInfo
                    .getSubtitleArrayList();
            if (arrSubtitle == null)
                return;

            if (arrSubtitle.size() == 0)
                return;

            // An index beyond the subtitle list leaves the subtitle state unchanged. An entry with
            // an empty URL disables subtitles.
            if (arrSubtitle.size() <= iIndex)
                return;

            Subtitle subtitle = arrSubtitle.get(iIndex);

            if (subtitle == null)
                return;

            if (TextUtils.isEmpty(subtitle.url)) {
                player.setSubtitleEnable(false);
            } else {
                player.setSubtitleEnable(true);
            }

        }
    }

    private void chromecastStreamingGetSuccess() {
        if (m_multiViewInfo == null)
            return;

        if (m_multiViewConfig == null)
            return;

        AudioProperty audioProperty = m_multiViewConfig.getAudioProperty();
        String sAudioLanguage = "";
        // Audio language stays empty for live streams.
        if (audioProperty != null && !m_bLiveStreaming) {
            sAudioLanguage = audioProperty.getLanguage();
        }

        MediaInfo mediaInfo = m_multiViewInfo.toMediaInfo();
        // The URL of the media being watched replaces the default one when the index is within
        // range. Otherwise the URL from toMediaInfo is kept.
        if (m_iPlayingType == 1
                && m_multiViewInfo.getMultiViewMediaArrayList() != null
                && m_multiViewInfo.getMultiViewMediaArrayList().size() > m_iMultiPlaying) {
            mediaInfo.setVideoURL(((MultiViewMedia) m_multiViewInfo.getMultiViewMediaArrayList().get(m_iMultiPlaying)).getVideoUrl());
        } else if (m_iPlayingType == 2
                && m_multiViewInfo.getMultiPortraitMediaArrayList() != null
                && m_multiViewInfo.getMultiPortraitMediaArrayList().size() > m_iPortraitPlaying) {
            mediaInfo.setVideoURL(((MultiViewMedia) m_multiViewInfo.getMultiPortraitMediaArrayList().get(m_iPortraitPlaying)).getVideoUrl());
        }

        // Remote playback resumes from m_lTimePositionNow, and local playback is then closed with
        // reason 19.
        AppController.getInstance().getCastManager().loadRemoteMedia(mediaInfo, m_lTimePositionNow, true, m_multiViewConfig.getVideoSubtitleIndex(), sAudioLanguage);
        closeActivity(19);
    }

    private void closeActivity(int iCloseReason) {
        m_progressBuffer.setVisibility(View.GONE);

        fridayPlayUpdateStop();

        if(m_popSection != null && m_popSection.getVisibility() == View.VISIBLE){
            m_popSection.setVisibility(View.INVISIBLE);
        }
        // m_tempPlayer keeps references to the players being destroyed so that the delayed checks
        // can poll them. It is cleared first so that players from an earlier close are not polled
        // again.
        if (m_tempPlayer ==null){
            m_tempPlayer = new ArrayList<FDPlayerView>();
        }else{
            m_tempPlayer.clear();
        }
        // Only the players of the current mode are saved and destroyed: the multi list in mode 1,
        // the portrait and mini multi players otherwise.
        if (1 == m_iPlayingType) {
            if(m_listPlayerMulti != null){
                m_tempPlayer.addAll(m_listPlayerMulti);
            }

            if (m_tempPlayer != null && m_tempPlayer.size()>0) {
                destroyMultiPlayer();
            }
        }
        else {
            if (m_pvPortrait != null) {
                m_tempPlayer.add(m_pvPortrait);
            }
            if(m_pvPortraitMiniMulti != null){
                m_tempPlayer.add(m_pvPortraitMiniMulti);
            }
            if(m_tempPlayer != null && m_tempPlayer.size() > 0) {
                destroyPortraitPlayer();
            }
        }
        // The reason is stored before the stop request and the delayed finish, so that later steps
        // can read it.
        m_iCloseReason = iCloseReason;

        requestFridayPlayStop(m_multiViewInfo);
        mCdsWatchEvent.endSession();
        // Finishing is deferred through polling rather than done here, because the destroyed
        // players may not have released their SDK players yet.
        checkFinishActivity();

        AppController.getInstance().abandonAudioFocusRequest();

    }

    private void countWatchTime() {
        if (mIsNeedCountWatchTime) {
            // The count grows by 500 per call, so the 10-minute cap (600000 ms) is reached after
            // 1200 calls. After that, counting stops and the exceeded flag is saved once.
            if (mCountWatchMilliSec < 1000 * 60 * 10) {//10分鐘後就停
                mCountWatchMilliSec += 500;
            } else {
                mIsNeedCountWatchTime = false;
                SharedPreferencesSetter.setIsUserWatchingExceedTime(true);
            }
        }

    }

    /**
     * The timer is stopped before the players are destroyed. The list is cleared afterwards, so
     * m_listPlayerMulti is empty after this call.
     */
    private void destroyMultiPlayer() {
        stopTimerMulti();
        for (FDPlayerView player : m_listPlayerMulti) {
            if (player != null) {
                player.destroy();
            }
        }
        mCdsWatchEvent.end();
        mCdsWatchEvent.endSession();
        m_listPlayerMulti.clear();
    }

    private void destroyPortraitPlayer() {
        stopTimerPortrait();
        // The watch session is ended only when a portrait player existed. The mini multi player is
        // destroyed without ending it.
        if (m_pvPortrait != null) {
            m_pvPortrait.destroy();
            mCdsWatchEvent.end();
            mCdsWatchEvent.endSession();
        }
        if(m_pvPortraitMiniMulti != null){
            m_pvPortraitMiniMulti.destroy();
        }
    }

    private void doErrorControlMulti(final int iIndex, int iCode, String sMsg) {
        // An error in the player being watched opens a single blocking dialog, and a second error
        // while it is open is ignored. An error in any other view just removes that sub view.
        if (iIndex == m_iMultiPlaying) {
            if (checkBoxDialog != null) {
                return;
            }
            checkBoxDialog = CheckBoxDialog.newInstance();
            checkBoxDialog.setMessage(sMsg);
            checkBoxDialog.setPageViewContentDesc(getString(R.string.player_alert_view));
            checkBoxDialog.setPositiveBtnText(getString(R.string.alert_confirm));
            checkBoxDialog.setPositiveContentDesc(getString(R.string.confirmBtn));
            checkBoxDialog.setCheckBoxText(getString(R.string.player_error_report_firebase_event));
            checkBoxDialog.setDialogCancelable(false);
            checkBoxDialog.setCheckBoxChecked(true);
            checkBoxDialog.setDialogEventListener(new CheckBoxDialog.DialogEventListener() {
                @Override
                public void onPositiveButtonClick(CheckBoxDialog dialog, boolean isCheckBoxChecked) {
                    invokeProcessFirebasePlayerErrorEvent(MultiViewActivity.this, isCheckBoxChecked);

                    // When checked, the dialog is dismissed but checkBoxDialog is not reset, so
                    // later errors are still ignored and the activity stays open. When unchecked,
                    // the error is reported and the activity closes with reason 9.
                    if(isCheckBoxChecked) {
                        invokeProcessUserFeedbackEvent(MultiViewActivity.this);
                        dialog.dismiss();
                    }else {
                        invokeProcessGoogleScriptPlayerErrorEvent(MultiViewActivity.this);
                        invokeProcessAliyunErrorEvent(MultiViewActivity.this);
                        dialog.dismiss();
                        checkBoxDialog = null;
                        invokeCloseActivity(MultiViewActivity.this, 9);
                    }
                }

                @Override
                public void onNegativeButtonClick(CheckBoxDialog dialog, boolean isCheckBoxChecked) {

                }
            });
            checkBoxDialog.show(getSupportFragmentManager() , "CheckBoxDialog");
        } else {
            m_listLayoutMultiSubItem.get(iIndex).removeAllViews();
            m_listLayoutMultiSubItem.get(iIndex).setVisibility(View.GONE);
        }
    }

    private void closeMultiSubView() {
        setSideMenuVisibleMulti(false);
        m_btnMultiSubClose.setVisibility(View.GONE);
        m_btnMultiSubPortrait.setVisibility(View.GONE);
        m_btnMultiSubOpen.setVisibility(View.VISIBLE);
    }

    private void closePortraitSubView() {
        setSideMenuVisiblePortrait(false);
        m_btnPortraitSubClose.setVisibility(View.GONE);
        m_btnPortraitSubMulti.setVisibility(View.GONE);
        m_btnPortraitSubOpen.setVisibility(View.VISIBLE);
    }



    private void checkNeedQuerySectionItem(){

        // Section items are only requested for non-live streams. Live streams hide the episode
        // buttons instead.
        if (!m_bLiveStreaming) {
            requestFridaySectionItem(m_multiViewInfo.getStreamingId());
        }else{
            m_btnEpisodeMulti.setVisibility(View.GONE);
            m_btnEpisodePortrait.setVisibility(View.GONE);
        }

    }

    private void checkMultiStartPlayer(int iIndex){
        // Each player seeks to the shared position after play. Only the player being watched
        // starts a watch event.
        m_listPlayerMulti.get(iIndex).play();
        if (iIndex==m_iMultiPlaying){
            this.mCdsWatchEvent.play();
        }
        m_listPlayerMulti.get(iIndex).setTime(m_lTimePositionNow);
        // The seek bar, config, update and timer setup runs only for the first player that starts.
        // Later players skip it.
        if (false == m_bStartPlayMulti) {
            setMultiSeekBarTime();
            setPlayerConfig();
            fridayPlayUpdateStart();
            startTimerMulti();
            m_btnMultiPause.setVisibility(View.VISIBLE);
            m_btnMultiPlay.setEnabled(true);
            m_btnMultiPlay.setVisibility(View.GONE);
            m_bStartPlayMulti = true;
        }
    }

    private void checkPortraitStartPlayer() {
        // Setup runs once per portrait session, guarded by m_bStartPlayPortrait.
        if (false == m_bStartPlayPortrait) {
            setPortraitSeekBarTime();

            fridayPlayUpdateStart();

            startTimerPortrait();

            m_btnPortraitPause.setVisibility(View.VISIBLE);
            m_btnPortraitPlay.setEnabled(true);
            m_btnPortraitPlay.setVisibility(View.GONE);

            m_bStartPlayPortrait = true;
        }
    }

    private void checkDestroyPortrait() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Same polling as the finish check: re-arms itself every 500 ms while any saved
                // player still has an SDK player, and only rotates to multi view once all are
                // released.
                if (getTempPlayer(MultiViewActivity.this)!=null && getTempPlayer(MultiViewActivity.this).size()>0){
                    for (FDPlayerView player: (List<FDPlayerView>) getTempPlayer(MultiViewActivity.this)){
                        if (player.getsdkPlayer()!=null){
                            invokeCheckDestroyPortrait(MultiViewActivity.this);
                            return;
                        }
                    }
                    getTempPlayer(MultiViewActivity.this).clear();
                }
                invokeDoRotateToMulti(MultiViewActivity.this);
            }
        }, 500);
    }

    private void checkFinishActivity() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Polls every 500 ms until no saved player still holds an SDK player. Only then
                // does it clear the list and finish, so finishing never runs while a player is
                // still being released.
                if (getTempPlayer(MultiViewActivity.this)!=null && getTempPlayer(MultiViewActivity.this).size()>0){
                    for (FDPlayerView player: (List<FDPlayerView>) getTempPlayer(MultiViewActivity.this)){
                        if (player.getsdkPlayer()!=null){
                            invokeCheckFinishActivity(MultiViewActivity.this);
                            return;
                        }
                    }
                    getTempPlayer(MultiViewActivity.this).clear();
                }
                invokeFinishActivity(MultiViewActivity.this);
            }
        }, 500);
    }
}
