package net.drarevex.fetvod.player;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Locale;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.fridayinterface.FridayInterface;
import net.drarevex.fetvod.fridayinterface.MultiViewInfo;
import net.drarevex.fetvod.fridayinterface.MultiViewPlayConfiguration;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.service.castComponents.CastManager;
import net.drarevex.fetvod.sp.SharedPreferencesSetter;
import net.drarevex.fetvod.tool.CdsWatchEvent;
import net.drarevex.fetvod.util.FDLogUtil;
import net.drarevex.fetvod.view.FDSeekBar;
import net.drarevex.fetvod.voplayer.object.AudioProperty;
import net.drarevex.fetvod.voplayer.object.ProfileProperty;
import net.drarevex.fetvod.voplayer.ui.MediaRouteButtonHoloLight;
import net.drarevex.fetvod.voplayer.ui.layout.SettingLayout;
import org.json.JSONObject;

public class MultiViewActivity extends FragmentActivity implements View.OnClickListener, FridayInterface, CastManager.ChromeCastListener {

    // 1: multi view, 2: portrait
    private  int m_iPlayingType = 1;

	private long m_lTimePositionNow = 0;

	private AudioManager m_AudioManager;
	private ArrayList<ConstraintLayout> m_listLayoutMultiSubItem = new ArrayList<ConstraintLayout>();
	private ArrayList<FDPlayerView> m_listPlayerMulti = new ArrayList<FDPlayerView>();
	private int m_iMultiCount = 0;
	private int m_iMultiPlaying = 0;
	private boolean m_bStartPlayMulti = false;
	private  float fMultiSideWidth = 0;

	private int m_iPortraitPlaying = 0;
	private boolean m_bStartPlayPortrait = false;

	private int m_iLastVolume = 0;
	private boolean m_bLiveStreaming;
	private boolean m_bIsFullScreen = false;

	private boolean m_bIsShowPopHeader = true;
	private boolean m_bIsShowPopTailer = true;
	private boolean m_bIsShowPopEgg = true;
	
	private int cdsPlayingCounter = 0;
	private CdsWatchEvent mCdsWatchEvent = new CdsWatchEvent();
	
	private RelativeLayout m_layoutMulti;
	private RelativeLayout m_layoutMultiMainArea;
	private ScrollView m_svMultiSub;
	private Button m_btnMultiSound;
	private FDSeekBar m_seekMultiTime;
	private TextView m_tvMultiTimeTotal;
	private TextView m_tvMultiTimeNow;
	private MediaRouteButtonHoloLight m_btnChromecastMulti;

	private RelativeLayout m_layoutPortrait;
	private RelativeLayout m_layoutPortraitMainArea;
	private FDPlayerView m_pvPortrait;
	private FDPlayerView m_pvPortraitMiniMulti;
	private RelativeLayout m_layoutPortraitMiniMulti;
	private Button m_btnPortraitSound;
	private FDSeekBar m_seekPortraitTime;
	private TextView m_tvPortraitTimeTotal;
	private TextView m_tvPortraitTimeNow;
	private MediaRouteButtonHoloLight m_btnChromecastPortrait;

	private PortraitSubViewAdapter m_adapterPortraitSub;
	private MultiViewInfo m_multiViewInfo;
	private MultiViewPlayConfiguration m_multiViewConfig;
	private LinearLayout m_popSection;
	private SettingLayout mSettingLayout;

	private long mCountWatchMilliSec;

    private void refreshVolumeBtn(){
        if(m_AudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 0){
            m_btnPortraitSound.setSelected(true);
            m_btnMultiSound.setSelected(true);
        } else {
            m_btnPortraitSound.setSelected(false);
            m_btnMultiSound.setSelected(false);
        }
    }

	private void removeRemindLoginTimeOut() {
		AppController.getInstance().setLiveStreamTimeOutListener(null);
		AppController.getInstance().removeTimeOutRunnable();
	}
	private void replayMulti(){
		// Views are detached from their containers before the players are destroyed, and the
		// position is reset to 0 before streaming is requested again, so playback restarts from
		// the beginning.
		m_layoutMultiMainArea.removeAllViews();
		for (ConstraintLayout clSubView : m_listLayoutMultiSubItem) {
			clSubView.removeAllViews();
		}
		destroyMultiPlayer();
		m_lTimePositionNow = 0;
		requestFridayStreamingGet(m_multiViewInfo);
	}
	private void replayPortrait(){
		destroyPortraitPlayer();
		m_lTimePositionNow = 0;
		// Replaying in portrait also resets the multi selection to the first stream.
		m_iMultiPlaying = 0;
		requestFridayStreamingGet(m_multiViewInfo);
	}
	private void requestSurveyBlockCheck() {
		// Set TNPS data
		SharedPreferencesSetter.setRequestTNPSApiDateTime(System.currentTimeMillis());

		APIParams param = new APIParams();
		new APIManager(this, 1, "surveyBlock/check", param) {
			@Override
			public void onSuccess(APIResponse response) {
				// A missing response, missing data or missing field all store block = 1, the same
				// as an API error.
				if(null == response) {
					SharedPreferencesSetter.setRemindTNPSBlock(1);
					return;
				}
				JSONObject data = response.getJsonData();
				if(null == data) {
					SharedPreferencesSetter.setRemindTNPSBlock(1);
					return;
				}
				if(data.has("isBlock")) {
					int isBlock = data.optInt("isBlock");
					SharedPreferencesSetter.setRemindTNPSBlock(isBlock);
				} else {
					SharedPreferencesSetter.setRemindTNPSBlock(1);
				}
			}
			@Override
			public void onError(APIResponse response) {
				SharedPreferencesSetter.setRemindTNPSBlock(1);
			}
			@Override
			public void onFinish(APIResponse response) {

			}
		};
	}
	private void resetSectionBtn() {
		m_bIsShowPopHeader = true;
		m_bIsShowPopTailer = true;
		m_bIsShowPopEgg = true;
	}
	private void resetWatchingCounter() {
		mCountWatchMilliSec = 0;
		SharedPreferencesSetter.setIsUserWatchingExceedTime(false);
	}
	/*
	 * Switch Functions
	 */
	private void rotateToMulti() {
		m_layoutPortraitMainArea.removeAllViews();
		m_layoutPortraitMiniMulti.removeAllViews();
		// An open pop section is hidden before switching layouts, because its position was
		// computed against the old layout's anchors.
		if (null != m_popSection && m_popSection.getVisibility() == View.VISIBLE) {
			m_popSection.setVisibility(View.INVISIBLE);
		}
		destroyPortraitPlayer();
		m_iPortraitPlaying = 0;
		m_bStartPlayPortrait = false;
		m_layoutMulti.setVisibility(View.VISIBLE);
		m_layoutPortrait.setVisibility(View.GONE);

		// The cast button and listener move to the visible layout's button so cast state shows on
		// the screen the user sees.
		AppController.getInstance().getCastManager().setMediaRouteButton(m_btnChromecastMulti);
		AppController.getInstance().getCastManager().setChromeCastListener(this);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		m_iPlayingType = 1;
		m_bIsFullScreen = false;
		requestFridayStreamingGet(m_multiViewInfo);
	}
	private void rotateToPortrait() {
		m_layoutMultiMainArea.removeAllViews();
		// Only the first m_iMultiCount sub-item containers are cleared, so this count must not
		// exceed the list size.
		for(int i=0; i < m_iMultiCount; i++) {
			m_listLayoutMultiSubItem.get(i).removeAllViews();
		}
		if (null != m_popSection && m_popSection.getVisibility() == View.VISIBLE) {
			m_popSection.setVisibility(View.INVISIBLE);
		}
		destroyMultiPlayer();
		m_bStartPlayMulti = false;
		m_layoutMulti.setVisibility(View.GONE);
		m_layoutPortrait.setVisibility(View.VISIBLE);

		AppController.getInstance().getCastManager().setMediaRouteButton(m_btnChromecastPortrait);
		AppController.getInstance().getCastManager().setChromeCastListener(this);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		m_iPlayingType = 2;
		m_bIsFullScreen = false;
		// Refresh the portrait sub view list.
		m_adapterPortraitSub.notifyDataSetChanged();
		requestFridayStreamingGet(m_multiViewInfo);
	}
	private void sendCdsPlayingEvent() {
		// Report a playing event once every 120 calls.
		if(++cdsPlayingCounter >= 120) {
			if(null != mCdsWatchEvent) {
				mCdsWatchEvent.playing();
			}
			cdsPlayingCounter = 0;
		}
	}
	private void sendFridayPlayUpdate(boolean bKick) {
		long lPlayTime;
		if(1 == m_iPlayingType) {
			if(null != m_listPlayerMulti && m_listPlayerMulti.size() > m_iMultiPlaying) {
				// A player in error state sends no update at all, rather than reporting time 0.
				if(m_listPlayerMulti.get(m_iMultiPlaying).isError()) { return; }
				lPlayTime = m_listPlayerMulti.get(m_iMultiPlaying).getCurrentTime();
			} else {
				lPlayTime = 0;
			}
		} else {
			if(null != m_pvPortrait) {
				if(m_pvPortrait.isError()) { return; }
				lPlayTime = m_pvPortrait.getCurrentTime();
			} else {
				lPlayTime = 0;
			}
		}
		// The streaming id comes from the multi list in multi mode and from the portrait list
		// otherwise. This indexes without a bounds check, so m_iMultiPlaying or m_iPortraitPlaying
		// must be within the matching list.
		int streamingId = (m_iPlayingType == 1)
				? m_multiViewInfo.getMultiViewMediaArrayList().get(m_iMultiPlaying).getStreamingId()
				: m_multiViewInfo.getMultiPortraitMediaArrayList().get(m_iPortraitPlaying).getStreamingId();
		requestFridayPlayUpdate(m_multiViewInfo.getContentId(), m_multiViewInfo.getContentType(),
				streamingId, lPlayTime / 1000, bKick ? 1 : 0);
		FDLogUtil.logD("sendFridayPlayUpdate,  playTime: " + lPlayTime + "\n iKick = " + (bKick ? 1 : 0));
	}
	/*
	 * Set Player Time
	 */
	private void setAllPlayerTimeMulti(long lTimeSec) {
		m_lTimePositionNow = lTimeSec;
		// Null entries in the player list are skipped, but the shared position is still updated.
		for (FDPlayerView fpvPlayer: m_listPlayerMulti) {
			if(null != fpvPlayer) {
				fpvPlayer.setTime( lTimeSec );
			}
		}
	}
	private void setAllPlayerTimePortrait(long lTimeSec) {
		m_lTimePositionNow = lTimeSec;
		// Both portrait players must exist; unlike the multi path, there is no null check here.
		m_pvPortrait.setTime( lTimeSec );
		m_pvPortraitMiniMulti.setTime( lTimeSec );
	}
	/*
	 * Player and Data Control
	 */
	private void setAnalyticsWebParams(FDPlayerView player) {
		String applicationPlatform = m_multiViewConfig.getAppPlatform();
		String cuid = m_multiViewConfig.getCUID();
		String drmUniqueIdentifier = m_multiViewConfig.getDrmUniqueIdentifier();
		int sId = m_multiViewInfo.getStreamingId();
		int sType = m_multiViewInfo.getStreamingType();
		String applicationVersion = m_multiViewConfig.getAppVersionName() + "." + m_multiViewConfig.getAppVersionCode();
		boolean isEnable = m_multiViewConfig.isEnableAnalyticsExport();

		player.setPlatform(applicationPlatform);
		player.setCUID(cuid);
		player.setDrmUniqueIdentifier(drmUniqueIdentifier);
		player.setStreamingId(sId);
		player.setStreamingType(sType);
		player.setFullVersion(applicationVersion);
		player.enableAnalyticsWeb(isEnable);
	}
	private void setConfigPlayer(final FDPlayerView player, boolean bEnable) {
		if (null == player) { return; }
		if (bEnable) {
			// Configure the subtitle and audio for the main player
			if(m_multiViewInfo.getStreamingType() == 2) {
				if(! m_multiViewInfo.isHaveSubtitle()) {
					int subtitleIndex = m_multiViewConfig.getVideoSubtitleIndex();
					// A negative configured index means no subtitle track is chosen, but subtitles
					// are still enabled below.
					if(subtitleIndex >= 0)
						player.setSubtitle(m_multiViewInfo.getSubtitleArrayList().get(subtitleIndex));
					player.setSubtitleEnable(true);
					player.setSubtitleFontSize(m_multiViewConfig.getSubtitleSize(), isPortraitMode());
					player.adjustSubtitleBoundingBox(100);
				} else {
					player.setSubtitleEnable(false);
				}
				// An audio track is only forced when more than one audio profile exists.
				if(null != m_multiViewInfo.getAudioPropertyArrayList()
						&& m_multiViewInfo.getAudioPropertyArrayList().size() > 1) {
					AudioProperty ap = m_multiViewInfo.getMainTrackAudioProperty();
					if( null != ap ) {
						player.setAudioProfileByProperty(ap);
					}
				}
			}
			// Apply the video profile after a 1500 ms delay.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					player.setVideoProfileByHeight(0);
				}
			}, 1500);
			// Only the selected player keeps sound and may go full screen. The others are muted,
			// lose subtitles and drop to the small profile, so one audio source is heard.
			player.setFullScreen(m_bIsFullScreen);
			player.unmute();
		} else {
			// Apply the small video profile after a 1500 ms delay.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					player.setVideoProfileSmall();
				}
			}, 1500);
			player.setFullScreen(false);
			player.setSubtitleEnable(false);
			player.mute();
		}
	}
	private void setLanguageOptionMenu() {
		if (mSettingLayout == null) {
			return;
		}
		if (m_multiViewInfo == null) {
			mSettingLayout.setLanguageOption(null, -1);
			return;
		}
		if (m_multiViewInfo.isLocalVideo()) {
			// there is no audio property of local video
			mSettingLayout.setLanguageOption(null, -1);
			return;
		}
		ArrayList<AudioProperty> audioPropertyList = m_multiViewInfo.getAudioPropertyArrayList();
		if (audioPropertyList == null) {
			// this streaming has no audio profile
			mSettingLayout.setLanguageOption(null, -1);
			return;
		}
		// A language menu is only offered when there are at least two audio profiles.
		if(audioPropertyList.size() <= 1) {
			// this streaming has only one audio profile
			mSettingLayout.setLanguageOption(null, -1);
			return;
		}

		AudioProperty currentProfile = m_multiViewConfig.getAudioProperty();
		int currentIndex = audioPropertyToIndex(audioPropertyList, currentProfile);
		Log.e("FridayInterface", "currentProfile = " + currentProfile);
		Log.e("FridayInterface", "currentIndex = " + currentIndex);
		mSettingLayout.setLanguageOption(audioPropertyList, currentIndex);
	}
	private void setMultiSeekBarTime() {
		// Live Mode
		if(m_bLiveStreaming) { return; }
		// VOD Mode
		long iTimeTotalMilliSec = m_listPlayerMulti.get(m_iMultiPlaying).getMaxTime();
		FDTime timeTotal = new FDTime(iTimeTotalMilliSec);
		FDTime timeNow = new FDTime(m_lTimePositionNow);
		m_tvMultiTimeTotal.setText(String.format(Locale.getDefault(),"%02d:%02d:%02d"
				, timeTotal.getHour(), timeTotal.getMinute(), timeTotal.getSecond()));
		m_tvMultiTimeNow.setText(String.format(Locale.getDefault(),"%02d:%02d:%02d"
				, timeNow.getHour(), timeNow.getMinute(), timeNow.getSecond()));
		if(iTimeTotalMilliSec > 0) {
			// Progress is a percentage of the total; the product is computed in long before the
			// cast. Example: 90000 ms of 3600000 ms gives 9000000 / 3600000 = 2.
			int nowPos = (int) (m_lTimePositionNow * 100 / iTimeTotalMilliSec);
			m_seekMultiTime.setProgress(nowPos);
		}
	}
	private void setMute() {
		int iVoiceLevel = m_AudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		if(iVoiceLevel > 0) {
			m_iLastVolume = iVoiceLevel;
			// The current level is saved before muting, so a second call restores it. If the
			// volume was already 0 when this first runs, m_iLastVolume is still 0 and the restore
			// stays silent.
			m_AudioManager.setStreamVolume (AudioManager.STREAM_MUSIC, 0, 0);
		} else if (iVoiceLevel == 0) {
			m_AudioManager.setStreamVolume (AudioManager.STREAM_MUSIC, m_iLastVolume, 0);
		} else {
			m_iLastVolume = 0;
			m_AudioManager.setStreamVolume (AudioManager.STREAM_MUSIC, 0, 0);
		}
		refreshVolumeBtn();
	}
	private void setPlayerConfig() {
		if(1 == m_iPlayingType) {
			if(null != m_listPlayerMulti) {
				for(int i = 0; i < m_listPlayerMulti.size(); i++) {
					if(i == m_iMultiPlaying ) {
						setConfigPlayer(m_listPlayerMulti.get(i), true);
					} else {
						setConfigPlayer(m_listPlayerMulti.get(i), false);
					}
				}
			}

		} else { // portrait
			setConfigPlayer(m_pvPortrait, true);
			setConfigPlayer(m_pvPortraitMiniMulti, false);
		}
	}
	private void setPopSectionPosition(boolean bAlignRight) {
		// The multi "now" label is the default anchor, so any playing type other than 1 or 2
		// anchors to it.
		View vAnchor = m_tvMultiTimeNow;
		if(1 == m_iPlayingType) {
			if(bAlignRight) { vAnchor = m_tvMultiTimeTotal; }
		} else if(2 == m_iPlayingType) {
			if(bAlignRight) {
				vAnchor = m_tvPortraitTimeTotal;
			} else {
				vAnchor = m_tvPortraitTimeNow;
			}
		}
		int location[] = new int[2];
		vAnchor.getLocationOnScreen(location);
		int iXLeft = location[0];
		int iYTop = location[1];
		int iContainerHeight = m_popSection.getHeight();
		int iXMove = iXLeft;
		// The pop section sits 20 px above the anchor's top edge, so its own height must already
		// be measured. Before layout getHeight() returns 0 and it overlaps the anchor.
		int iYMove = iYTop - iContainerHeight - 20;
		if(bAlignRight) {
			int iWidthBtn = vAnchor.getWidth();
			int iWidthContainer = m_popSection.getWidth();
			// When aligned right, the container's right edge lines up with the anchor's right
			// edge. Example: anchor at x=500 and 80 wide with a 300-wide container gives x=280.
			iXMove = iXLeft + iWidthBtn - iWidthContainer;
		}
		m_popSection.setX(iXMove);
		m_popSection.setY(iYMove);
		m_popSection.setVisibility(View.VISIBLE);
	}
	private void setPortraitSeekBarTime() {
		// Live Mode
		if(m_bLiveStreaming) { return; }
		// VOD Mode
		long iTimeTotalMilliSec = m_pvPortrait.getMaxTime();
		FDTime timeTotal = new FDTime(iTimeTotalMilliSec);
		FDTime timeNow = new FDTime(m_lTimePositionNow);
		m_tvPortraitTimeTotal.setText(String.format(Locale.getDefault(),"%02d:%02d:%02d"
				, timeTotal.getHour(), timeTotal.getMinute(), timeTotal.getSecond()));
		m_tvPortraitTimeNow.setText(String.format(Locale.getDefault(),"%02d:%02d:%02d"
				, timeNow.getHour(), timeNow.getMinute(), timeNow.getSecond()));
		if(iTimeTotalMilliSec > 0) {
			// Same percentage as the multi bar: position * 100 / total, so 1800000 of 3600000 ms
			// gives 50. The division is skipped when the total is 0 or less.
			int nowPos = (int) (m_lTimePositionNow * 100 / iTimeTotalMilliSec);
			m_seekPortraitTime.setProgress(nowPos);
		}
	}
	private void setProfileOptionMenu() {
		if (mSettingLayout == null) {
			return;
		}
		if (m_multiViewInfo == null) {
			mSettingLayout.setProfileOption(null, -1);
			return;
		}
		if (m_multiViewInfo.isLocalVideo()) {
			// there is no profile of local video
			mSettingLayout.setProfileOption(null, -1);
			return;
		}
		FDPlayerView playView = getTargetPlayerView();
		if (playView == null) {
			mSettingLayout.setProfileOption(null, -1);
			return;
		}
		ArrayList<ProfileProperty> profileList = playView.getVideoProfileList();
		if (profileList == null || profileList.size() == 0) {
			// this streaming has no profile
			mSettingLayout.setProfileOption(null, -1);
			return;
		}

		// The selected entry is matched by configured profile and bitrate against this player's
		// list. The current player is the one getVideoProfileList() is read from.
		int currentIndex = profileHeightToIndex(profileList,
				m_multiViewConfig.getVideoProfile(), m_multiViewConfig.getBitRate());
		mSettingLayout.setProfileOption(profileList, currentIndex);
	}
	private void setSideMenuVisibleMulti( boolean bIsVisible ) {

		if(bIsVisible) {
			Animation anim_in = AnimationUtils.loadAnimation(this, R.anim.side_menu_in);
			m_svMultiSub.startAnimation(anim_in);
			m_svMultiSub.setX(0);
			// The main area slides from -fMultiSideWidth to its new place while the side list
			// animates in. fMultiSideWidth should equal the side list width, or the slide jumps at
			// the end.
			TranslateAnimation anim = new TranslateAnimation(
					Animation.ABSOLUTE, -fMultiSideWidth,
					Animation.ABSOLUTE, 0,
					Animation.ABSOLUTE, 0,
					Animation.ABSOLUTE, 0);
			anim.setDuration(500);
			m_layoutMultiMainArea.startAnimation(anim);
			m_layoutMultiMainArea.setX(m_svMultiSub.getWidth());
		} else {
			Animation anim_out = AnimationUtils.loadAnimation(this, R.anim.side_menu_out);
			m_svMultiSub.startAnimation(anim_out);
			// Hiding moves the side list fully off-screen to the left by its own width, and the
			// main area returns to x=0.
			m_svMultiSub.setX(-m_svMultiSub.getWidth());
			TranslateAnimation anim = new TranslateAnimation(
					Animation.ABSOLUTE, fMultiSideWidth,
					Animation.ABSOLUTE, 0,
					Animation.ABSOLUTE, 0,
					Animation.ABSOLUTE, 0);
			anim.setDuration(500);
			m_layoutMultiMainArea.startAnimation(anim);
			m_layoutMultiMainArea.setX(0);
		}
	}
}
