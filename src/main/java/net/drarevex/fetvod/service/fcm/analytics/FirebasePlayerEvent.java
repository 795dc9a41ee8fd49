/*
 * Static helpers that turn player UI actions into analytics events sent through the app's
 * FridayFirebaseAnalytics instance. Labels come from string resources. Some events need context
 * recorded earlier: setSeekingType and setPlayNextType store how a seek or next-episode action was
 * triggered. The change* methods store a pending setting name and flag, and callers can query them
 * through the is*Change methods. The matching report method reads that state, sends it, then
 * clears it, but only when analytics is available. All state is static, so it is shared by every
 * player on the same process and thread assumptions are the caller's.
 */
package net.drarevex.fetvod.service.fcm.analytics;

import android.content.Context;
import android.text.TextUtils;

import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;

public class FirebasePlayerEvent {

	/**
	 * Seeking trigger kinds, 0 to 4; setSeekingType accepts only this range.
	 */
	public static final int SEEKING_TYPE_NONE = 0;
	public static final int SEEKING_CLICK = 1;
	public static final int SEEKING_DOUBLE_CLICK = 2;
	public static final int SEEKING_GESTURE = 3;
	public static final int SEEKING_SEEK_BAR = 4;

	/**
	 * Next-episode trigger kinds, 1 to 3; they share numbers with the seeking constants but are
	 * stored in a separate field.
	 */
	public static final int NEXT_BTN = 1;
	public static final int NEXT_AUTO = 2;
	public static final int NEXT_TOOL_BAR_ICON = 3;

	/**
	 * Set by setSeekingType and consumed by clickForward, clickBackward and gestureChangePosition,
	 * which each put it back to NONE after reporting.
	 */
	private static int seekingType = SEEKING_TYPE_NONE;
	private static int playNextType = NEXT_BTN; //default

	/**
	 * Pending-change flags: a change* method sets one, and the matching select* or switch* report
	 * clears it.
	 */
	private static boolean isSettingChangeAutoSkip = false;
	private static boolean isSettingChangeAutoNext = false;
	private static boolean isSettingChangeSubtitle = false;
	private static boolean isSettingChangeSubtitleSize = false;
	private static boolean isSettingChangeSubtitleBackground = false;
	private static boolean isSettingChangeLanguage = false;
	private static boolean isSettingChangeResolution = false;
	private static boolean isSettingChangeSpeed = false;

	/**
	 * Names recorded by the change* methods and sent as the item name by the select* reports; an
	 * empty string means nothing is pending.
	 */
	private static String itemNameSubtitle = "";
	private static String itemNameSubtitleSize = "";
	private static String itemNameLanguage = "";
	private static String itemNameResolution = "";
	private static String itemNameSpeed = "";

	/**
	 * A null or empty name is ignored, so any earlier pending change and its name stay in place.
	 */
	public static void changeSettingSubtitle(String name){
		if(TextUtils.isEmpty(name)) return;

		isSettingChangeSubtitle = true;
		itemNameSubtitle = name;
	}

	public static void changeSettingSubtitleSize(String name){
		if(TextUtils.isEmpty(name)) return;

		isSettingChangeSubtitleSize = true;
		itemNameSubtitleSize = name;
	}

	public static void changeSettingLanguage(String name){
		if(TextUtils.isEmpty(name)) return;

		isSettingChangeLanguage = true;
		itemNameLanguage = name;
	}

	public static void changeSettingResolution(String name){
		if(TextUtils.isEmpty(name)) return;

		isSettingChangeResolution = true;
		itemNameResolution = name;
	}

	public static void changeSettingSpeed(String name){
		if(TextUtils.isEmpty(name)) return;

		isSettingChangeSpeed = true;
		itemNameSpeed = name;
	}

	/**
	 * These three toggles record only a flag, because the switch* reports get the on or off value
	 * as a parameter.
	 */
	public static void changeSettingAutoSkipOpening(){
		isSettingChangeAutoSkip = true;
	}

	public static void changeSettingAutoPlayNextEpisode(){
		isSettingChangeAutoNext = true;
	}

	public static void changeSettingSubtitleBackground(){
		isSettingChangeSubtitleBackground = true;
	}

	/**
	 * The is*Change getters only read the flags; they don't clear them.
	 */
	public static boolean isSubtitleChange(){
		return isSettingChangeSubtitle;
	}

	public static boolean isSubtitleSizeChange(){
		return isSettingChangeSubtitleSize;
	}

	public static boolean isLanguageChange(){
		return isSettingChangeLanguage;
	}

	public static boolean isResolutionChange(){
		return isSettingChangeResolution;
	}

	public static boolean isSpeedChange(){
		return isSettingChangeSpeed;
	}

	public static boolean isAutoSkipOpeningChange(){
		return isSettingChangeAutoSkip;
	}

	public static boolean isAutoSkipPlayNextEpisodeChange(){
		return isSettingChangeAutoNext;
	}

	public static boolean isSubtitleBackgroundChange(){
		return isSettingChangeSubtitleBackground;
	}

	/**
	 * Values outside 0 to 4 are ignored and the previous type is kept; for example 7 leaves
	 * seekingType unchanged.
	 */
	public static void setSeekingType(int type) {
		if(!(type >= SEEKING_TYPE_NONE && type <= SEEKING_SEEK_BAR)){
			return;
		}
		FirebasePlayerEvent.seekingType = type;
	}

	//播放下一集的觸發方式
	public static void setPlayNextType(int type) {
		// Accepts 0 to 3. A value of 0 is stored even though no NEXT_ constant has it, and
		// playNextEpisode then sends no event for it.
		if(!(type >= SEEKING_TYPE_NONE && type <= NEXT_TOOL_BAR_ICON)){
			return;
		}
		FirebasePlayerEvent.playNextType = type;
	}

	/**
	 * Restores the default trigger types and clears the pending flags and names listed here.
	 */
	public static void resetSetting(){
		playNextType = NEXT_BTN;
		seekingType = SEEKING_TYPE_NONE;
		isSettingChangeAutoSkip = false;
		isSettingChangeAutoNext = false;
		isSettingChangeSubtitle = false;
		isSettingChangeSubtitleSize = false;
		isSettingChangeSubtitleBackground = false;
		isSettingChangeLanguage = false;
		isSettingChangeResolution = false;
		itemNameSubtitle = "";
		itemNameSubtitleSize = "";
		itemNameLanguage = "";
		itemNameResolution = "";
	}

	/**
	 * Every report method does nothing when getFirebaseAnalytics returns null, so events are
	 * dropped, not queued, before the app object exists.
	 */
	public static void onPlayerErrorEvent(String seriesId, String seriesTitle, String token, String sessionId, String format, String errorCode, String seasonId, String episodeId, String contentType, String definition) {
		if (getFirebaseAnalytics() != null) {

			// Compared as a string, so only the exact text "-100" is skipped; "-0100" or " -100"
			// would still be reported.
			if(String.valueOf(-100).equals(errorCode)){
				//播放結束
				return;
			}

			getFirebaseAnalytics().playerErrorEvent(seriesId, seriesTitle, token, sessionId, format, errorCode, seasonId, episodeId, contentType, definition);
		}
	}

	public static void onPlayerTokenReuse(String seriesId, String seriesTitle, String token, String definition){
		if (getFirebaseAnalytics() != null) {
			getFirebaseAnalytics().onPlayerTokenReuseEvent(seriesId, seriesTitle, token, definition);
		}
	}

	public static void onPlayerRequestStreamingGetSuccess(String seriesId, String seriesTitle, String token, String sessionId, String format, String definition, String seasonId, String episodeId, String contentType) {
		if (getFirebaseAnalytics() != null) {
			// Success and failure send the same event, told apart only by this literal status
			// argument.
			getFirebaseAnalytics().onPlayerRequestStreamingGetEvent(seriesId, seriesTitle, "success", token, sessionId, format, definition, seasonId, episodeId, contentType);
		}
	}

	public static void onPlayerRequestStreamingGetFail(String seriesId, String seriesTitle, String token, String sessionId, String format, String definition, String seasonId, String episodeId, String contentType) {
		if (getFirebaseAnalytics() != null) {
			getFirebaseAnalytics().onPlayerRequestStreamingGetEvent(seriesId, seriesTitle, "fail", token, sessionId, format, definition, seasonId, episodeId, contentType);
		}
	}

	public static void clickResolutionIcon(){
		if (getFirebaseAnalytics() != null) {
			// getString gives "" when there is no application object, but that case is already
			// excluded by the null check above.
			getFirebaseAnalytics().playerClickEvent(getString(R.string.player_event_btn_resolution) );
		}
	}

	public static void clickSubtitleAndLanguageIcon(){
		if (getFirebaseAnalytics() != null) {
			getFirebaseAnalytics().playerClickEvent(getString(R.string.player_event_btn_subtitle_and_language) );
		}
	}

	public static void clickChromeCast(){
		if (getFirebaseAnalytics() != null) {
			getFirebaseAnalytics().playerClickEvent(getString(R.string.player_event_btn_chromecast) );
		}
	}

	public static void clickMoreSetting(){
		if (getFirebaseAnalytics() != null) {
			getFirebaseAnalytics().playerClickEvent(getString(R.string.player_event_btn_more_setting) );
		}
	}

	public static void clickSpeedIcon(){
		if (getFirebaseAnalytics() != null) {
			getFirebaseAnalytics().playerClickEvent(getString(R.string.player_event_btn_speed) );
		}
	}

	public static void clickEpisodeIcon(){
		if (getFirebaseAnalytics() != null) {
			getFirebaseAnalytics().playerClickEvent(getString(R.string.player_event_btn_episode) );
		}
	}

	public static void clickSectionIcon(){
		if (getFirebaseAnalytics() != null) {
			getFirebaseAnalytics().playerClickEvent(getString(R.string.player_event_btn_section) );
		}
	}

	/**
	 * Unlike the plain clicks, this click carries the selected item's name and content id.
	 */
	public static void selectRecommendItem(String name, String contentId){
		if (getFirebaseAnalytics() != null) {
			getFirebaseAnalytics().playerClickEvent(getString(R.string.player_event_btn_click_recommend), name, contentId);
		}
	}

	public static void clickPlay(){
		if (getFirebaseAnalytics() != null) {
			getFirebaseAnalytics().playerClickEvent(getString(R.string.player_event_btn_play) );
		}
	}

	public static void clickPause(){
		if (getFirebaseAnalytics() != null) {
			getFirebaseAnalytics().playerClickEvent(getString(R.string.player_event_btn_pause) );
		}
	}

	public static void clickForward(){
		// When no seeking type is recorded, the forward event is skipped entirely. This is the
		// path for a call with no setSeekingType beforehand.
		if(seekingType == SEEKING_TYPE_NONE) return;

		if (getFirebaseAnalytics() != null) {
			// Only click and double-click are reported here; gesture and seek-bar types produce no
			// event but are still reset. For example, setSeekingType(2) then clickForward sends
			// the double-click gesture and sets the type back to 0, so a second clickForward
			// returns at once.
			if(seekingType == SEEKING_CLICK){
				getFirebaseAnalytics().playerClickEvent(getString(R.string.player_event_btn_forward) );
			}else if(seekingType == SEEKING_DOUBLE_CLICK){
				getFirebaseAnalytics().playerGestureEvent(getString(R.string.player_event_gesture_double_click_forward));
			}

			// The reset sits inside the analytics check, so with no analytics instance the
			// recorded type survives until a later call.
			seekingType = SEEKING_TYPE_NONE;
		}
	}

	/**
	 * Rewind does not depend on seekingType and is sent on every call.
	 */
	public static void clickRewind(){
		if (getFirebaseAnalytics() != null) {
			getFirebaseAnalytics().playerClickEvent(getString(R.string.player_event_btn_rewind) );
		}
	}

	public static void clickBackward(){
		// Mirrors clickForward with the backward labels; the same early return and reset rules
		// apply.
		if(seekingType == SEEKING_TYPE_NONE) return;

		if (getFirebaseAnalytics() != null) {
			if(seekingType == SEEKING_CLICK){
				getFirebaseAnalytics().playerClickEvent(getString(R.string.player_event_btn_backward) );
			}else if(seekingType == SEEKING_DOUBLE_CLICK){
				getFirebaseAnalytics().playerGestureEvent(getString(R.string.player_event_gesture_double_click_backward));
			}

			seekingType = SEEKING_TYPE_NONE;
		}
	}

	public static void clickGestureGuide(){
		if (getFirebaseAnalytics() != null) {
			getFirebaseAnalytics().playerClickEvent(getString(R.string.player_event_btn_gesture_guide) );
		}
	}

	public static void selectSubtitleSize(){
		if (getFirebaseAnalytics() != null) {
			// Sends whatever name changeSettingSubtitleSize last stored, which is "" if none was
			// recorded since the last report or reset.
			getFirebaseAnalytics().playerClickEvent(getString(R.string.player_event_btn_subtitle_size_select), itemNameSubtitleSize );

			// Clearing after sending makes each recorded change reported once.
			isSettingChangeSubtitleSize = false;
			itemNameSubtitleSize = "";
		}
	}

	public static void selectSubtitle(){
		if (getFirebaseAnalytics() != null) {
			// Same send-then-clear pattern as the subtitle size report, using the stored subtitle
			// name.
			getFirebaseAnalytics().playerClickEvent(getString(R.string.player_event_btn_subtitle_select), itemNameSubtitle );

			isSettingChangeSubtitle = false;
			itemNameSubtitle = "";
		}
	}

	public static void selectLanguage(){
		if (getFirebaseAnalytics() != null) {
			// Same pattern, using the stored language name.
			getFirebaseAnalytics().playerClickEvent(getString(R.string.player_event_btn_language_select), itemNameLanguage );

			isSettingChangeLanguage = false;
			itemNameLanguage = "";
		}
	}

	public static void selectResolution(){
		if (getFirebaseAnalytics() != null) {
			// Same pattern, using the stored resolution name.
			getFirebaseAnalytics().playerClickEvent(getString(R.string.player_event_btn_resolution_select), itemNameResolution );

			isSettingChangeResolution = false;
			itemNameResolution = "";
		}
	}

	public static void selectSpeed(){
		if (getFirebaseAnalytics() != null) {
			// Same pattern, using the stored speed name.
			getFirebaseAnalytics().playerClickEvent(getString(R.string.player_event_btn_speed_select), itemNameSpeed );

			isSettingChangeSpeed = false;
			itemNameSpeed = "";
		}
	}

	public static void selectEpisode(){
		if (getFirebaseAnalytics() != null) {
			// No item name is stored for episodes, so only the label is sent.
			getFirebaseAnalytics().playerClickEvent(getString(R.string.player_event_btn_episode_select) );
		}
	}

	public static void selectSection(String name, String contentId){
		if (getFirebaseAnalytics() != null) {
			// The section name and id come from the caller rather than from stored state.
			AppController.getInstance().getFirebaseAnalytics().playerClickEvent(getString(R.string.player_event_btn_section_select), name, contentId );
		}
	}

	public static void playPreviousEpisode(){
		if (getFirebaseAnalytics() != null) {
			getFirebaseAnalytics().playerClickEvent(getString(R.string.player_event_btn_play_previous_episode) );
		}
	}

	public static void playNextEpisode(){
		if (getFirebaseAnalytics() != null) {
			// Maps the recorded trigger to its label: a button press, auto-play, or the toolbar
			// icon. For example, setPlayNextType(2) sends the auto-next label.
			if(playNextType == NEXT_BTN){
				getFirebaseAnalytics().playerClickEvent(getString(R.string.player_event_btn_play_next_episode) );
			}else if(playNextType == NEXT_AUTO){
				getFirebaseAnalytics().playerClickEvent(getString(R.string.player_event_btn_auto_next_episode) );
			}else if(playNextType == NEXT_TOOL_BAR_ICON){
				getFirebaseAnalytics().playerClickEvent(getString(R.string.player_event_btn_next_episode) );
			}

			// Returning to NEXT_BTN means a later call without setPlayNextType is reported as a
			// button press.
			playNextType = NEXT_BTN;
		}
	}

	public static void skipOpening(){
		if (getFirebaseAnalytics() != null) {
			getFirebaseAnalytics().playerClickEvent(getString(R.string.player_event_btn_skip_opening) );
		}
	}

	public static void skipTail(){
		if (getFirebaseAnalytics() != null) {
			getFirebaseAnalytics().playerClickEvent(getString(R.string.player_event_btn_skip_tail) );
		}
	}

	public static void switchScreenLock(boolean isOpen){
		if (getFirebaseAnalytics() != null) {
			// The boolean only selects which label is sent; no state is kept for the screen lock.
			if(isOpen){
				getFirebaseAnalytics().playerSwitchEvent(getString(R.string.player_event_switch_screen_lock) );
			}else{
				getFirebaseAnalytics().playerSwitchEvent(getString(R.string.player_event_switch_screen_unlock) );
			}
		}
	}

	/**
	 * Sends the new on or off state and clears the pending auto-skip flag set by
	 * changeSettingAutoSkipOpening.
	 */
	public static void switchAutoSkipOpening(boolean isOpen){
		if (getFirebaseAnalytics() != null) {
			if(isOpen){
				getFirebaseAnalytics().playerSwitchEvent(getString(R.string.player_event_switch_auto_skip_opening_on) );
			}else{
				getFirebaseAnalytics().playerSwitchEvent(getString(R.string.player_event_switch_auto_skip_opening_off) );
			}

			isSettingChangeAutoSkip = false;
		}
	}

	/**
	 * Same pattern as auto-skip, clearing the auto-next flag.
	 */
	public static void switchAutoPlayNextEpisode(boolean isOpen){
		if (getFirebaseAnalytics() != null) {
			if(isOpen){
				getFirebaseAnalytics().playerSwitchEvent(getString(R.string.player_event_switch_auto_play_next_episode_on) );
			}else{
				getFirebaseAnalytics().playerSwitchEvent(getString(R.string.player_event_switch_auto_play_next_episode_off) );
			}

			isSettingChangeAutoNext = false;
		}
	}

	/**
	 * Same pattern, clearing the subtitle-background flag.
	 */
	public static void switchSubtitleBackground(boolean isOpen){
		if (getFirebaseAnalytics() != null) {
			if(isOpen){
				getFirebaseAnalytics().playerSwitchEvent(getString(R.string.player_event_switch_subtitle_background_on) );
			}else{
				getFirebaseAnalytics().playerSwitchEvent(getString(R.string.player_event_switch_subtitle_background_off) );
			}

			isSettingChangeSubtitleBackground = false;
		}
	}

	/**
	 * Brightness, volume and screen-size gestures need no recorded state and are sent on every
	 * call.
	 */
	public static void gestureBrightness(){
		if (getFirebaseAnalytics() != null) {
			getFirebaseAnalytics().playerGestureEvent(getString(R.string.player_event_gesture_brightness) );
		}
	}

	public static void gestureVolume(){
		if (getFirebaseAnalytics() != null) {
			getFirebaseAnalytics().playerGestureEvent(getString(R.string.player_event_gesture_volume) );
		}
	}

	public static void gestureChangeScreenSize(){
		if (getFirebaseAnalytics() != null) {
			getFirebaseAnalytics().playerGestureEvent(getString(R.string.player_event_gesture_screen_size) );
		}
	}

	public static void gestureChangePosition(){
		// Handles the seek kinds that clickForward and clickBackward ignore: seek bar and drag
		// gesture. Click types are consumed here without an event.
		if(seekingType == SEEKING_TYPE_NONE) return;

		if (getFirebaseAnalytics() != null) {
			if(seekingType == SEEKING_SEEK_BAR){
				getFirebaseAnalytics().playerGestureEvent(getString(R.string.player_event_gesture_seekbar) );
			}else if(seekingType == SEEKING_GESTURE){
				getFirebaseAnalytics().playerGestureEvent(getString(R.string.player_event_gesture_change_position) );
			}

			seekingType = SEEKING_TYPE_NONE;
		}
	}

	/**
	 * Passes the series id and title straight through; no stored state is involved.
	 */
	public static void onRecapClickEvent(String seriesId, String seriesTitle){
		if (getFirebaseAnalytics() != null) {
			getFirebaseAnalytics().onClickRecapEvent(seriesId, seriesTitle);
		}
	}

	/**
	 * Returns null when the application instance is not available. Callers look it up twice, once
	 * to check and once to send.
	 */
	private static FridayFirebaseAnalytics getFirebaseAnalytics(){
		AppController appController = AppController.getInstance();
		if(appController == null) return null;

		return appController.getFirebaseAnalytics();
	}

	/**
	 * Falls back to an empty label when there is no application context, so a report never needs a
	 * Context argument.
	 */
	private static String getString(int resourceId){
		Context context = AppController.getInstance();
		if(context == null) return "";

		return context.getString(resourceId);
	}
}
