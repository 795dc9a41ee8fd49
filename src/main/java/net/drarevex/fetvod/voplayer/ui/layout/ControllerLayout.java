/*
 * Builds the video player's on-screen controls. It inflates the controller layout into itself,
 * keeps references to its buttons, tool bar and volume and brightness panels, and switches them
 * between a live-channel look and a VOD look, and between portrait and landscape sizing. Touches
 * on the root view go to a GestureController, whose callbacks in gestureListener become
 * ViewControllerCallback calls for seek, volume, brightness, zoom and taps. Per-gesture enable
 * flags and the lock flag gate each of those calls. Showing the controls starts a java.util.Timer
 * that hides them again on the UI thread. Because setScreenOrientation and setControllerVisible
 * read mPlayerType, setType should be called first.
 */
package net.drarevex.fetvod.voplayer.ui.layout;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.object.Thumbnail;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.sp.SharedPreferencesSetter;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.ui.listener.OnShareButtonClickListener;
import net.drarevex.fetvod.voplayer.GestureController;
import net.drarevex.fetvod.voplayer.Tools;
import net.drarevex.fetvod.voplayer.object.SectionItem;
import net.drarevex.fetvod.voplayer.ui.BrightnessLayout;
import net.drarevex.fetvod.voplayer.ui.DoubleTapAnimation;
import net.drarevex.fetvod.voplayer.ui.MediaRouteButtonHoloLight;
import net.drarevex.fetvod.voplayer.ui.VolumeLayout;
import net.drarevex.fetvod.voplayer.viewsListener.GestureControllerListener;
import net.drarevex.fetvod.voplayer.viewsListener.ViewControllerCallback;

/**
 * The hosting context must be an Activity, because the auto-dismiss timer casts getContext() to
 * Activity so it can get back onto the UI thread.
 */
public class ControllerLayout extends RelativeLayout {

    public static final String TAG = "ControllerLayout";
    private static final boolean DEBUG = false;

    /**
     * These are the values stored in mUIType. init starts with VOD, and setLiveChannelView and
     * setVODView switch between the two.
     */
    public static final int UI_TYPE_LIVE_CHANNEL = 0;
    public static final int UI_TYPE_VOD = 1;

    // the delay before auto dismissing controller view in millisecond
    public static final int CONTROLLER_VIEW_AUTO_DISMISS_TIME_MILLI_SEC = 3000;
    /**
     * The step is applied in raw seek bar progress units. The int overload of setSeekBarPosition
     * is the one selected, so a progress of 400 becomes 405 or 395 per gesture step.
     */
    private static final int STEP_POSITION_BY_PERCENTAGE = 5;

    /**
     * Holds the Configuration orientation last passed to setScreenOrientation. Until then it stays
     * 0, which setControllerVisible treats as not portrait.
     */
    private int mScreenOrientation;
    /**
     * Set by setType. Type 1 shows the auto-play switches, types 0 and 2 hide them, and in
     * portrait type 2 keeps the landscape gesture set.
     */
    private int mPlayerType;
    private View mRootView;
    private int mUIType;

    private ImageButton mBtnUserFeedback;
    private ImageButton mBtnBack;
    private ImageButton mBtnSetting;
    private ImageButton mBtnSection;
    private ImageButton mBtnPlay;
    private ImageButton mBtnPause;
    private ImageButton mBtnForward;
    private ImageButton mBtnReverse;
    private TextView mForwardText;
    private TextView mReverseText;
    private ProgressBar mProgressBar;
    private ToolBarLayout mToolsBarLayout;
    private TextView mTitleView;
    private ConstraintLayout mControllerLayout;
    private ConstraintLayout mCenterIconLayout;
    private RelativeLayout mTitleLayout;
    private MediaRouteButtonHoloLight mBtnChromeCast;
    private VolumeLayout mVolumeLayout;
    private BrightnessLayout mBrightnessLayout;
    /**
     * Holds at most one pending auto-dismiss timer. Every new schedule cancels the previous one
     * first, and cancelling also ends that timer's thread.
     */
    private Timer mControllerTimer;
    /**
     * Holds the views that setControllerVisible shows and hides together. The title layout joins
     * this list in landscape and leaves it in portrait.
     */
    private ArrayList<View> mControllerViews;
    /**
     * The landscape auto-play switch. mAutoPlaySwitchV is its portrait counterpart, and the
     * checked states of the two are mirrored in both directions.
     */
    private SwitchCompat mAutoPlaySwitch;
    private SwitchCompat mAutoPlaySwitchV;
    /**
     * The reminder appears only after the user toggles auto-play. setControllerVisible can hide it
     * but never shows it.
     */
    private TextView mAutoPlayRemindingView;

    private boolean mControllerVisible = true;
    /**
     * True while a gesture seek is in progress. setSeekBarPress keeps pinch scaling disabled for
     * as long as this is set.
     */
    private boolean mIsSeekBarPress = false;
    /**
     * While true, setSeekBarText drops incoming time updates, so the tool bar keeps whatever it
     * currently shows.
     */
    private boolean mIsPlayerSeeking = false;
    private boolean mIsPlaying = false;
    private boolean mIsCastBtnShow = true;
    private boolean mIsLocalVideo = false;
    private boolean mEnableDoubleTapAnimation = true;
    /**
     * While set, controllerVisible, controllerSeekVisible and every gesture callback except
     * onTouchMoveEnd return without acting.
     */
    private boolean mIsControllerLock = false;

    private GestureController mGestureController;
    private ViewControllerCallback mViewControllerCallback;

    /**
     * enableLandscapeGesture and enablePortraitGesture set these five flags together. Each gesture
     * callback checks its own flag before doing anything else.
     */
    private boolean mEnableUpDownGesture = true;
    private boolean mEnableLeftRightGesture = true;
    private boolean mEnableDoubleTapGesture = true;
    private boolean mEnableSingleTapGesture = true;
    private boolean mEnableScaleGesture = true;

    /**
     * Created on the first confirmed double tap, added as a child of this layout, and reused for
     * every later tap.
     */
    private DoubleTapAnimation mDoubleTapAnimation;

    private ToolBarLayout.ThumbnailOnChanged mThumbnailOnChangeListener;
    private ArrayList<Thumbnail> thumbnailArrayList;

    private Point screenSize = new Point();

    /**
     * All three constructors run init, so the view is inflated and wired the same way whether it
     * is built in code or from XML.
     */
    public ControllerLayout(Context context) {
        super(context);
        init();
    }

    public ControllerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ControllerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Does nothing while the controls are hidden. Otherwise it replaces any pending timer with a
     * one-shot task that runs after delayTime milliseconds on the timer's own thread. The task
     * posts the actual hiding through runOnUiThread, because views may only be changed on the main
     * thread.
     */
    private void autoDismiss(int delayTime) {

        if (!mControllerVisible) {
            return;
        }

        if (mControllerTimer != null) {
            mControllerTimer.cancel();
            mControllerTimer = null;
        }

        mControllerTimer = new Timer();
        mControllerTimer.schedule(new TimerTask() {
            @Override
            public void run() {

                Activity a = (Activity)getContext();
                a.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setControllerVisible(false);
                    }
                });
            }
        }, delayTime);
    }

    /**
     * Does nothing when no timer is pending. Clearing the field lets autoDismiss and
     * controllerVisible see that nothing is scheduled.
     */
    private void cancelAutoDismiss() {

        if (mControllerTimer != null) {
            mControllerTimer.cancel();
            mControllerTimer = null;
        }
    }

    /**
     * Runs once per constructor. It inflates and looks up the views, restores the auto-play
     * preference into both switches, routes touches to the gesture controller and builds the list
     * of toggled views. It then shows the controls with auto-dismiss, so they hide 3000 ms after
     * construction unless something restarts the timer.
     */
    private void init() {

        if (mRootView == null) {
            // When inflate is given a root, it attaches the layout to that root and returns the
            // root. mRootView is therefore this ControllerLayout, and the lookups below search its
            // own children.
            mRootView = RelativeLayout.inflate(getContext(), R.layout.player_controller_layout, this);
        }

        // set default UI type as VOD
        mUIType = UI_TYPE_VOD;

        // initialize the views
        mControllerLayout = mRootView.findViewById(R.id.controllerLayout);
        mTitleLayout = mRootView.findViewById(R.id.titleLayout);
        mCenterIconLayout = mRootView.findViewById(R.id.centerIconLayout);
        mTitleView = mRootView.findViewById(R.id.titleView);
        mToolsBarLayout = mRootView.findViewById(R.id.toolsLayout);
        mBtnBack = mRootView.findViewById(R.id.back_btn);
        mBtnSetting = mRootView.findViewById(R.id.settingBtn);
        mBtnPlay = mRootView.findViewById(R.id.playBtn);
        mBtnPause = mRootView.findViewById(R.id.pauseBtn);
        mVolumeLayout = mRootView.findViewById(R.id.volumeLayout);
        mBrightnessLayout = mRootView.findViewById(R.id.brightnessLayout);
        mBtnSection = mRootView.findViewById(R.id.sectionBtn);
        mBtnForward = mRootView.findViewById(R.id.forwardBtn);
        mBtnReverse = mRootView.findViewById(R.id.reverseBtn);
        mBtnChromeCast = mRootView.findViewById(R.id.chrome_cast_btn);
        mProgressBar = mRootView.findViewById(R.id.controllerProgressBar);
        mForwardText = mRootView.findViewById(R.id.forwardText);
        mReverseText = mRootView.findViewById(R.id.reverseText);
        mBtnUserFeedback = mRootView.findViewById(R.id.userFeedback_btn);
        mAutoPlayRemindingView = mRootView.findViewById(R.id.autoPlayText);

        // initialize the visible state
        mVolumeLayout.setVisibility(GONE);
        mBrightnessLayout.setVisibility(GONE);

        // set the default UI of tools bar
        mToolsBarLayout.init();
        mToolsBarLayout.setSeekBarMax(ToolBarLayout.SEEK_BAR_MAX_PROGRESS);
        // Setting the progress to a fixed 999 gives the seek bar a starting position before any
        // position is reported. setSeekBarPosition(float) uses the same thousand-step scale.
        mToolsBarLayout.setSeekBarProgress(999);
        mToolsBarLayout.invalidate();

        mGestureController = new GestureController(getContext());
        // gestureListener is a field initializer, so it already exists when init runs after
        // super(). lock detaches this same listener and unlock reattaches it.
        mGestureController.setControllerListener(gestureListener);

        mAutoPlaySwitch = findViewById(R.id.autoPlaySwitch);
        mAutoPlaySwitchV = findViewById(R.id.autoPlaySwitch_v);

        // Both switches are restored with setChecked before their listeners are attached, so
        // restoring the saved state does not write the preference or show the reminder text.
        boolean enableAutoPlay = SharedPreferencesGetter.getAutoPlayEnableUser();

        if (enableAutoPlay) {
            mAutoPlaySwitch.setContentDescription(String.format(getContext().getString(R.string.autoPlayOn)));
            mAutoPlaySwitchV.setContentDescription(String.format(getContext().getString(R.string.autoPlayOn)));
        } else {
            mAutoPlaySwitch.setContentDescription(String.format(getContext().getString(R.string.autoPlayOff)));
            mAutoPlaySwitchV.setContentDescription(String.format(getContext().getString(R.string.autoPlayOff)));
        }

        mAutoPlaySwitch.setChecked(enableAutoPlay);
        mAutoPlaySwitchV.setChecked(enableAutoPlay);

        // Saves the choice as 1 or 0, shows the matching reminder and mirrors the state into the
        // portrait switch. CompoundButton reports only real changes, so the mirroring stops after
        // one round trip. This listener is where both content descriptions get updated, including
        // for a toggle that starts on the portrait switch.
        mAutoPlaySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                SharedPreferencesSetter.setAutoPlayEnableUser(isChecked ? 1 : 0);
                if(isChecked){
                    mAutoPlayRemindingView.setText(getContext().getString(R.string.auto_play_switch_text_on));
                    mAutoPlayRemindingView.setVisibility(VISIBLE);
                }
                else {
                    mAutoPlayRemindingView.setText(getContext().getString(R.string.auto_play_switch_text_off));
                    mAutoPlayRemindingView.setVisibility(VISIBLE);
                }
                mAutoPlaySwitchV.setChecked(isChecked);

                if(isChecked){
                    mAutoPlaySwitch.setContentDescription(String.format(getContext().getString(R.string.autoPlayOn)));
                    mAutoPlaySwitchV.setContentDescription(String.format(getContext().getString(R.string.autoPlayOn)));
                }
                else {
                    mAutoPlaySwitch.setContentDescription(String.format(getContext().getString(R.string.autoPlayOff)));
                    mAutoPlaySwitchV.setContentDescription(String.format(getContext().getString(R.string.autoPlayOff)));
                }
            }
        });
        // Passing the current visibility re-applies it. When the controls are showing, this also
        // restarts the 3000 ms countdown.
        mAutoPlaySwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //若點擊auto switch, controller 不消失
                controllerVisible(mControllerVisible, true);
            }
        });
        // Saves the choice, shows the reminder and mirrors the state into the landscape switch.
        // That mirroring fires the landscape listener, which writes the preference a second time
        // and refreshes both content descriptions.
        mAutoPlaySwitchV.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                SharedPreferencesSetter.setAutoPlayEnableUser(isChecked ? 1 : 0);
                if(isChecked){
                    mAutoPlayRemindingView.setText(getContext().getString(R.string.auto_play_switch_text_on));
                    mAutoPlayRemindingView.setVisibility(VISIBLE);
                }
                else {
                    mAutoPlayRemindingView.setText(getContext().getString(R.string.auto_play_switch_text_off));
                    mAutoPlayRemindingView.setVisibility(VISIBLE);
                }
                mAutoPlaySwitch.setChecked(isChecked);
            }
        });
        mAutoPlaySwitchV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //若點擊auto switch, controller 不消失
                controllerVisible(mControllerVisible, true);
            }
        });

        // Every event is forwarded to the gesture controller, and ACTION_UP is additionally
        // reported through notifyOnUp first. Returning false leaves the event for the view's own
        // touch handling.
        mRootView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mGestureController != null) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        printLog("notifyOnUp");
                        mGestureController.notifyOnUp(event);
                    }
                    mGestureController.receiveTargetViewEvent(event);
                }

                return false;
            }
        });

        // setOnClickListener makes a view clickable even when the listener is null. The root view
        // then claims the DOWN event, so the later MOVE and UP events keep reaching the touch
        // listener above.
        mRootView.setOnClickListener(null);

        // initialize controller views list
        if (mControllerViews == null) {
            mControllerViews = new ArrayList<>();
        }
        // The title layout is not added here. setScreenOrientation adds it in landscape.
        mControllerViews.add(mToolsBarLayout);
        mControllerViews.add(mCenterIconLayout);
        mControllerViews.add(mAutoPlayRemindingView);

        // Starts in the playing look, with pause showing, and with the controls visible on an
        // auto-dismiss countdown.
        setCenterIconVisible(R.id.playBtn);
        controllerVisible(true, true);

        // The Handler is bound to the constructing thread's looper. The 500 ms delay means a
        // setIsLocalVideo(true) call made shortly after construction still stops the cast button
        // from being registered with the cast manager.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!mIsLocalVideo) {
                    AppController.getInstance().getCastManager().setMediaRouteButton(mBtnChromeCast);
                }
            }
        }, 500);
    }

    /**
     * The argument names the button to hide. playBtn shows pause, while pauseBtn or any other id
     * shows play. Forward and reverse are turned on only in the VOD UI; in live mode they are left
     * as they are.
     */
    private void setCenterIconVisible(int button) {

        if (button == R.id.playBtn) {
            mBtnPlay.setVisibility(GONE);
            mBtnPause.setVisibility(VISIBLE);
            if (mUIType == UI_TYPE_VOD) {
                mBtnForward.setVisibility(VISIBLE);
                mBtnReverse.setVisibility(VISIBLE);
            }
        }
        else if (button == R.id.pauseBtn) {
            mBtnPlay.setVisibility(VISIBLE);
            mBtnPause.setVisibility(GONE);
            if (mUIType == UI_TYPE_VOD) {
                mBtnForward.setVisibility(VISIBLE);
                mBtnReverse.setVisibility(VISIBLE);
            }
        }
        else {
            mBtnPlay.setVisibility(VISIBLE);
            mBtnPause.setVisibility(GONE);
            if (mUIType == UI_TYPE_VOD) {
                mBtnForward.setVisibility(VISIBLE);
                mBtnReverse.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Applies a visibility to every listed view, then fixes up the center icons and the auto-play
     * switches. It only changes views; callers handle the timer.
     */
    private void setControllerVisible(boolean visible) {

        mControllerVisible = visible;
        for (View view : mControllerViews) {

            // For a live channel in portrait, the title layout is forced hidden even when the
            // other controls are being shown.
            if(mUIType == ControllerLayout.UI_TYPE_LIVE_CHANNEL
                                && mScreenOrientation == Configuration.ORIENTATION_PORTRAIT
                                && view.getId() ==  R.id.titleLayout) {
                view.setVisibility(GONE);
                continue;
            }
            // When showing, the reminder keeps its current state. When hiding, it falls through
            // and becomes GONE with the rest.
            if(visible&&(view.getId() == mAutoPlayRemindingView.getId()))
                continue;
            view.setVisibility(visible ? VISIBLE: GONE);
        }

        // The center icons are re-synced from mIsPlaying only on hide, so the next show displays
        // the icon that matches the playback state at that moment.
        if (!visible) {

            if (mIsPlaying) {
                setCenterIconVisible(R.id.playBtn);
            }
            else {
                setCenterIconVisible(R.id.pauseBtn);
            }

        }
        // Type 1 shows the portrait switch only in portrait and only while the controls are
        // visible, and leaves the landscape switch as setScreenOrientation set it. Every other
        // type hides both switches.
        if(mPlayerType == 1) {
            if(mScreenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                setAutoPlaySwitchVerticalVisible(visible);
            }
            else {
                setAutoPlaySwitchVerticalVisible(false);
            }
        }
        else {
            setAutoPlaySwitchVisible(false);
            setAutoPlaySwitchVerticalVisible(false);
        }


        // Reapplies hideCastButton on every visibility change, so the cast button stays hidden
        // after the visibility toggles.
        if (mBtnChromeCast != null && !mIsCastBtnShow) {
            mBtnChromeCast.setVisibility(View.GONE);
        }
    }

    /**
     * Used while scrubbing by gesture. VISIBLE shows only the tool bar and hides the title and
     * center icons. GONE hides only the tool bar and leaves the title and center icons as they
     * are.
     */
    public void controllerSeekVisible(int visible) {

        if (mIsControllerLock) {
            return;
        }

        if (mToolsBarLayout != null) {
            mToolsBarLayout.setVisibility(visible);
        }
        if(visible == VISIBLE){
            mTitleLayout.setVisibility(GONE);
            mCenterIconLayout.setVisibility(GONE);
        }
    }

    /**
     * Main entry for showing or hiding the controls. autoDismiss true restarts the 3000 ms
     * countdown, and false cancels any pending one. For example, controllerVisible(true, false)
     * keeps the controls up until the next call.
     */
    public void controllerVisible(boolean visible, boolean autoDismiss) {

        if (mIsControllerLock) {
            return;
        }

        setControllerVisible(visible);

        if (autoDismiss) {
            autoDismiss();
        }
        else if (mControllerTimer != null) {
            mControllerTimer.cancel();
            mControllerTimer = null;
        }
    }

    /**
     * When this is false, a double tap neither animates nor reaches the left or right callback,
     * because onDoubleTapConfirmed returns before both.
     */
    public void enableDoubleTapAnimation(boolean enable) {
        mEnableDoubleTapAnimation = enable;
    }

    public void enableLandscapeGesture() {
        mEnableUpDownGesture = true;
        mEnableLeftRightGesture = true;
        mEnableDoubleTapGesture = true;
        mEnableSingleTapGesture = true;
        mEnableScaleGesture = true;
    }

    /**
     * Portrait keeps only the single tap, which the callback receives as onClick(null).
     */
    public void enablePortraitGesture() {
        mEnableUpDownGesture = false;
        mEnableLeftRightGesture = false;
        mEnableDoubleTapGesture = false;
        mEnableSingleTapGesture = true;
        mEnableScaleGesture = false;
    }

    public ImageButton getBackButton() {
        return mBtnBack;
    }

    public boolean getCurrentVisible() {
        return mControllerVisible;
    }

    public String getMediaTitle() {

        if (mTitleView == null) {
            return "";
        }
        return mTitleView.getText().toString();
    }

    /**
     * Returns the tool bar's raw seek bar progress, or 0 when there is no tool bar.
     */
    public int getSeekBarProgressByPercentage() {

        return (mToolsBarLayout != null? mToolsBarLayout.getSeekBarProgress() : 0);
    }

    public boolean getSeekBarPress() {
        return mIsSeekBarPress;
    }

    public int getUIType() {
        return mUIType;
    }

    /**
     * The flag makes every later setControllerVisible call keep the button hidden.
     */
    public void hideCastButton() {

        if (mBtnChromeCast != null) {
            mBtnChromeCast.setVisibility(GONE);
            mIsCastBtnShow = false;
        }
    }

    /**
     * Hides the whole layout without cancelling the timer, so a pending auto-dismiss still runs
     * setControllerVisible(false) later.
     */
    public void hide() {
        setVisibility(GONE);
    }

    /**
     * Detaching the listener stops gestures from reaching this class at all. The flag makes
     * controllerVisible and controllerSeekVisible ignore calls until unlock.
     */
    public void lock() {

        mIsControllerLock = true;

        mGestureController.setControllerListener(null);

        // hide controller view
        hide();

    }

    public boolean isLock() {
        return mIsControllerLock;
    }

    /**
     * The isWhite preference hides the switch first, then a system-disabled auto-play hides it.
     * Only when neither applies does the argument decide.
     */
    public void setAutoPlaySwitchVerticalVisible(boolean visible) {
        boolean isWhite = SharedPreferencesGetter.getIsWhite();
        boolean isAutoPlayEnabled = SharedPreferencesGetter.getAutoPlayEnableSys();
        if(isWhite){
            mAutoPlaySwitchV.setVisibility(View.GONE);
        }
        else {
            if(!isAutoPlayEnabled){
                mAutoPlaySwitchV.setVisibility(View.GONE);
            }
            else {
                if (mAutoPlaySwitchV != null) {
                    mAutoPlaySwitchV.setVisibility(visible ? VISIBLE : GONE);
                }
            }
        }
    }

    /**
     * Uses the same three checks as the portrait variant, applied to the landscape switch.
     */
    public void  setAutoPlaySwitchVisible(boolean visible) {
        boolean isWhite = SharedPreferencesGetter.getIsWhite();
        boolean isAutoPlayEnabled = SharedPreferencesGetter.getAutoPlayEnableSys();
        if(isWhite){
            mAutoPlaySwitch.setVisibility(View.GONE);
        }
        else {
            if(!isAutoPlayEnabled){
                mAutoPlaySwitch.setVisibility(View.GONE);
            }
            else {
                if (mAutoPlaySwitch != null) {
                    mAutoPlaySwitch.setVisibility(visible ? VISIBLE : GONE);
                }
            }
        }
    }

    public void setBrightnessImage(int level) {
        mBrightnessLayout.updateBrightness(level);
    }

    public void setBrightnessProgressBarHeight(int height) {

        if (mBrightnessLayout == null) {
            return;
        }
        mBrightnessLayout.setProgressHeight(height);
    }

    /**
     * Like the other tool bar setters below, this does nothing when the tool bar view was not
     * found.
     */
    public void setCcButtonEnable(boolean enable) {

        if (mToolsBarLayout == null) {
            return;
        }
        mToolsBarLayout.enableCcButton(enable);
    }

    public void setCcVisible(int visible) {

        if (mToolsBarLayout == null) {
            return;
        }
        mToolsBarLayout.setCcVisible(visible);
    }

    /**
     * One listener is shared by every button and by the tool bar, so it has to tell the sources
     * apart by view id.
     */
    public void setControlItemOnClickListener(View.OnClickListener listener) {

        if (mBtnBack != null) {
            mBtnBack.setOnClickListener(listener);
        }

        if (mBtnPlay != null) {
            mBtnPlay.setOnClickListener(listener);
        }

        if (mBtnPause != null) {
            mBtnPause.setOnClickListener(listener);
        }

        if (mBtnSetting != null) {
            mBtnSetting.setOnClickListener(listener);
        }

        if (mBtnSection != null) {
            mBtnSection.setOnClickListener(listener);
        }

        if (mBtnReverse != null) {
            mBtnReverse.setOnClickListener(listener);
        }

        if (mBtnForward != null) {
            mBtnForward.setOnClickListener(listener);
        }
        if (mBtnUserFeedback != null) {
            mBtnUserFeedback.setOnClickListener(listener);
        }

        if (mToolsBarLayout != null) {
            mToolsBarLayout.setOnViewClickListener(listener);
        }
    }

    public void setControlSeekBarOnChangeListener(ToolBarLayout.ThumbnailOnChanged listener) {

        mThumbnailOnChangeListener = listener;

        if (mToolsBarLayout != null) {
            mToolsBarLayout.setThumbnailOnChanged(listener);
        }
    }

    public void setEpisodeListButtonEnable(boolean enable) {

        if (mToolsBarLayout == null) {
            return;
        }
        mToolsBarLayout.enableEpisodeList(enable);
    }

    public void setEpisodeListVisible(int visible) {

        if (mToolsBarLayout == null) {
            return;
        }
        mToolsBarLayout.setEpisodeListVisible(visible);
    }

    /**
     * INVISIBLE keeps both labels' space in the layout, whereas GONE would remove it.
     */
    public void setForwardReverseTextViewHide(){

        if (mReverseText == null || mForwardText == null) {
            return;
        }
        mReverseText.setVisibility(INVISIBLE);
        mForwardText.setVisibility(INVISIBLE);
    }

    /**
     * Shows the forward label and hides the reverse label, so at most one of the two labels set by
     * this pair of methods is visible at a time.
     */
    public void setForwardText(String text) {

        if (mReverseText == null || mForwardText == null) {
            return;
        }
        mForwardText.setText(text);
        mReverseText.setVisibility(INVISIBLE);
        mForwardText.setVisibility(VISIBLE);
    }

    public void setFunctionBarVisible(int visible) {

        if (mToolsBarLayout == null) {
            return;
        }
        mToolsBarLayout.setFunctionBarVisible(visible);
    }

    /**
     * Hides the cast button immediately and stops the delayed registration in init. Passing false
     * does not bring the button back.
     */
    public void setIsLocalVideo(boolean isLocalVideo) {

        mIsLocalVideo = isLocalVideo;

        if (isLocalVideo) {
            mBtnChromeCast.setVisibility(View.GONE);
        }

    }

    /**
     * Only records the state. The center icons follow it on the next hide, through
     * setControllerVisible(false).
     */
    public void setIsPlaying(boolean isPlaying) {
        mIsPlaying = isPlaying;
    }

    /**
     * Switches to the live-channel look. The title, section and setting buttons, the seek bar, the
     * time views and the skip buttons are hidden, and the volume button moves to the start edge
     * and becomes visible. A later setScreenOrientation(LANDSCAPE) shows the title and sets the
     * panel heights to 140dp again, because it does not check the UI type.
     */
    public void setLiveChannelView() {

        mUIType = UI_TYPE_LIVE_CHANNEL;

        mTitleLayout.setVisibility(GONE);
        mBtnSection.setVisibility(GONE);
        mBtnSetting.setVisibility(GONE);

        mToolsBarLayout.setSeekBarVisible(GONE);
        mToolsBarLayout.setDurationViewVisible(GONE);
        mToolsBarLayout.setCurrentViewVisible(GONE);
        mToolsBarLayout.setScreenButtonVisible(VISIBLE);

        mBtnForward.setVisibility(GONE);
        mBtnReverse.setVisibility(GONE);
        mReverseText.setVisibility(INVISIBLE);
        mForwardText.setVisibility(INVISIBLE);

        // Places the volume button at the parent's start edge, centered vertically, with an 8dp
        // start margin.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.setMarginStart(Utils.dpToPx(getContext(), 8));
        mToolsBarLayout.setVolumeButtonLayoutParam(layoutParams);

        mGestureController.enableSoftKeyLogic(false);

        setBrightnessProgressBarHeight(Utils.dpToPx(getContext(), 76));
        setVolumeProgressBarHeight(Utils.dpToPx(getContext(), 76));

        mToolsBarLayout.setVolumeButtonVisible(VISIBLE);
        mToolsBarLayout.setFunctionBarVisible(GONE);

        // change button image
        mBtnPlay.setImageResource(R.drawable.playicon_big);
        mBtnPause.setImageResource(R.drawable.pause);
    }

    public void setMediaTitle(String title) {

        if (mTitleView != null) {
            mTitleView.setText(title);
        }
    }

    /**
     * Muting sets the mute image. Unmuting leaves the horizontal volume image unchanged;
     * updateVolumeImage sets it from a volume level.
     */
    public void setMute(boolean isMute) {

        if (mToolsBarLayout != null) {

            if (isMute) {
                mToolsBarLayout.setVolumeButtonImage(R.drawable.volume_mute);
            }
            mToolsBarLayout.setVolumeVerticalButtonImage(isMute);
        }
    }

    public void setNextEpisodeButtonEnable(boolean enable) {

        if (mToolsBarLayout == null) {
            return;
        }
        mToolsBarLayout.enableNextEpisodeButton(enable);
    }

    public void setNextEpisodeVisible(int visible) {

        if (mToolsBarLayout == null) {
            return;
        }
        mToolsBarLayout.setNextEpisodeVisible(visible);
    }

    public void setPlayerSeeking(boolean isPlayerSeeking) {
        mIsPlayerSeeking = isPlayerSeeking;
    }

    /**
     * Unlike setIsPlaying, this updates the icons immediately as well as recording the state.
     */
    public void setPlayPauseIcon(boolean isPlaying) {

        if (mBtnPlay != null && mBtnPause != null) {

            if (isPlaying) {
                mBtnPlay.setVisibility(GONE);
                mBtnPause.setVisibility(VISIBLE);
            }
            else {
                mBtnPlay.setVisibility(VISIBLE);
                mBtnPause.setVisibility(GONE);
            }
        }

        mIsPlaying = isPlaying;
    }

    /**
     * Marks a gesture seek, stops the auto-dismiss countdown so the bar stays up while dragging,
     * disables pinch scaling and steps back by 5. It then shows only the tool bar. For example, a
     * progress of 500 becomes 495.
     */
    public void setPositionDecreaseByGesture() {

        if (mToolsBarLayout == null) {
            return;
        }
        mToolsBarLayout.setChangePositionByGesture(true);
        cancelAutoDismiss();
        setSeekBarPress(true);
        setSeekBarPosition(getSeekBarProgressByPercentage() - STEP_POSITION_BY_PERCENTAGE);
        controllerSeekVisible(VISIBLE);

    }

    /**
     * Clears the gesture seek state and hides the tool bar. It does not restart auto-dismiss or
     * bring back the title and center icons that controllerSeekVisible(VISIBLE) hid.
     */
    public void setPositionEndByGesture() {

        if (mToolsBarLayout == null) {
            return;
        }
        mToolsBarLayout.setChangePositionByGesture(false);
        setSeekBarPress(false);
        controllerSeekVisible(GONE);
    }

    /**
     * Mirrors the decrease path with a step of plus 5, so a progress of 500 becomes 505.
     */
    public void setPositionIncreaseByGesture() {

        if (mToolsBarLayout == null) {
            return;
        }
        mToolsBarLayout.setChangePositionByGesture(true);
        cancelAutoDismiss();
        setSeekBarPress(true);
        setSeekBarPosition(getSeekBarProgressByPercentage() + STEP_POSITION_BY_PERCENTAGE);
        controllerSeekVisible(VISIBLE);
    }

    public void setResolutionButtonEnable(boolean enable) {

        if (mToolsBarLayout == null) {
            return;
        }
        mToolsBarLayout.enableResolutionButton(enable);
    }

    public void setResolutionText(String text) {

        if (mToolsBarLayout != null) {
            mToolsBarLayout.setResolutionButtonText(text);
        }
    }

    public void setResolutionVisible(int visible) {

        if (mToolsBarLayout == null) {
            return;
        }
        mToolsBarLayout.setResolutionVisible(visible);
    }

    /**
     * Shows the reverse label and hides the forward label.
     */
    public void setReverseText(String text) {

        if (mReverseText == null || mForwardText == null) {
            return;
        }
        mReverseText.setText(text);
        mReverseText.setVisibility(VISIBLE);
        mForwardText.setVisibility(INVISIBLE);
    }

    /**
     * Any value other than landscape, including the default 0, takes the portrait branch. Both
     * branches read mPlayerType, so call setType first. The method ends by telling the gesture
     * controller and the tool bar about the new orientation.
     */
    public void setScreenOrientation(int orientation) {

        mScreenOrientation = orientation;

        if (mScreenOrientation == Configuration.ORIENTATION_LANDSCAPE) {

            mBrightnessLayout.setProgressHeight(Utils.dpToPx(getContext(), 140));
            mVolumeLayout.setProgressHeight(Utils.dpToPx(getContext(), 140));

            enableLandscapeGesture();

            mTitleLayout.setVisibility(VISIBLE);
            // The contains check keeps repeated landscape calls from adding the title layout to
            // the list twice.
            if(!mControllerViews.contains(mTitleLayout))
                mControllerViews.add(mTitleLayout);

            ConstraintLayout.LayoutParams forwardParam = (ConstraintLayout.LayoutParams) mForwardText.getLayoutParams();
            ConstraintLayout.LayoutParams reverseParam = (ConstraintLayout.LayoutParams) mReverseText.getLayoutParams();
            forwardParam.setMarginEnd(Utils.dpToPx(getContext(), 60));
            reverseParam.setMarginStart(Utils.dpToPx(getContext(), 60));
            mForwardText.setLayoutParams(forwardParam);
            mReverseText.setLayoutParams(reverseParam);
            // setTextSize(float) takes sp units, giving 16sp labels in landscape and 12sp in
            // portrait.
            mForwardText.setTextSize(16);
            mReverseText.setTextSize(16);

            // Only player types other than 0 and 2 get the landscape switch, and the portrait
            // switch is always hidden in landscape.
            if(mPlayerType == 0 || mPlayerType == 2){
                setAutoPlaySwitchVisible(false);
            }
            else {
                setAutoPlaySwitchVisible(true);
            }
            setAutoPlaySwitchVerticalVisible(false);

        } else {

            mBrightnessLayout.setProgressHeight(Utils.dpToPx(getContext(), 76));
            mVolumeLayout.setProgressHeight(Utils.dpToPx(getContext(), 76));

            // In portrait, type 2 hides both switches but keeps the full landscape gesture set.
            // Other types show the portrait switch immediately, even if the controls are currently
            // hidden.
            if(mPlayerType == 2){
                setAutoPlaySwitchVerticalVisible(false);
                setAutoPlaySwitchVisible(false);
                enableLandscapeGesture();
            }
            else{
                setAutoPlaySwitchVerticalVisible((true));
                enablePortraitGesture();
            }

            mTitleLayout.setVisibility(GONE);
            // Removing the title from the list stops later show calls from making it visible again
            // in portrait.
            if(mControllerViews.contains(mTitleLayout))
                mControllerViews.remove(mTitleLayout);

            ConstraintLayout.LayoutParams forwardParam = (ConstraintLayout.LayoutParams) mForwardText.getLayoutParams();
            ConstraintLayout.LayoutParams reverseParam = (ConstraintLayout.LayoutParams) mReverseText.getLayoutParams();
            forwardParam.setMarginEnd(Utils.dpToPx(getContext(), 10));
            reverseParam.setMarginStart(Utils.dpToPx(getContext(), 10));
            mForwardText.setLayoutParams(forwardParam);
            mReverseText.setLayoutParams(reverseParam);
            mForwardText.setTextSize(12);
            mReverseText.setTextSize(12);
        }

        if (mGestureController != null) {
            mGestureController.notifyScreenChanged();
        }

        if (mToolsBarLayout != null) {
            mToolsBarLayout.setVodLayoutByOrientation(mScreenOrientation);
        }
    }

    public void setSectionButtonVisible(int visible) {

        if (mBtnSection != null) {
            mBtnSection.setVisibility(visible);
        }
    }

    /**
     * Turns each section time into a fraction of the total. The section time is scaled by 1000 to
     * the unit of totalTime, so a section at 90 with a totalTime of 600000 gives 0.15. A null list
     * changes nothing. Because the division is done in float, a totalTime of 0 yields Infinity, or
     * NaN for a section at 0.
     */
    public void setSectionPointList(ArrayList<SectionItem> sectionList, long totalTime){
        if(sectionList == null)
            return;
        float[] sectionPercentageArray = new float[sectionList.size()];
        for(int i = 0 ; i < sectionList.size(); i++){
            sectionPercentageArray[i] = (float) (sectionList.get(i).getSectionTime()*1000L)/totalTime;
        }
        mToolsBarLayout.setSectionPercentage(sectionPercentageArray);
    }

    public void setSectionVisible(boolean isVisible) {

        if (mToolsBarLayout != null) {
            mToolsBarLayout.setSectionVisible(isVisible);
        }
    }

    public void setSeekBarInvalidate() {

        if (mToolsBarLayout != null) {
            mToolsBarLayout.setSeekBarInvalidate();
        }
    }

    /**
     * Takes a fraction and truncates it to thousandths of progress, so 0.2567 becomes 256. int
     * arguments select the other overload, which sets the raw progress directly.
     */
    public void setSeekBarPosition(float percentage) {

        if (mToolsBarLayout != null) {
            mToolsBarLayout.setSeekBarProgress((int) (percentage * 1000.0f));
        }
    }

    public void setSeekBarPosition(int value) {
        if (mToolsBarLayout != null) {
            mToolsBarLayout.setSeekBarProgress(value);
        }
    }

    /**
     * Pinch scaling in the gesture controller stays off for as long as the seek bar counts as
     * pressed.
     */
    public void setSeekBarPress(boolean isSeekBarPress) {
        mIsSeekBarPress = isSeekBarPress;
        mGestureController.enableScaleGesture(!isSeekBarPress);
    }

    /**
     * Formats both times through Tools.generateTime and also hands the raw total to the tool bar.
     * Updates are ignored while setPlayerSeeking(true) is in effect.
     */
    public void setSeekBarText(long currentTime, long totalTime) {

        if (mToolsBarLayout == null) {
            return;
        }

        if (mIsPlayerSeeking) {
            return;
        }

        mToolsBarLayout.setCurrentViewText(Tools.generateTime(currentTime));
        mToolsBarLayout.setDurationViewText(Tools.generateTime(totalTime));
        mToolsBarLayout.setTime(totalTime);
    }

    public void setShareListener(OnShareButtonClickListener listener) {

        if (mToolsBarLayout != null) {
            mToolsBarLayout.setShareListener(listener);
        }
    }

    public void setSpeedButtonEnable(boolean enable) {

        if (mToolsBarLayout == null) {
            return;
        }
        mToolsBarLayout.enableSpeedButton(enable);
    }

    public void setSpeedButtonText(String text) {

        if (mToolsBarLayout != null) {
            mToolsBarLayout.setSpeedButtonText(text);
        }
    }

    /**
     * Each call replaces the list and starts the tool bar download again.
     */
    public void setThumbnailArrayList(ArrayList<Thumbnail> list) {
        thumbnailArrayList = list;

        if (mToolsBarLayout != null) {
            mToolsBarLayout.setThumbnailArrayList(thumbnailArrayList);
            mToolsBarLayout.startDownLoad();
        }
    }

    /**
     * setControllerVisible and setScreenOrientation read the type at call time, so a change takes
     * effect on their next call.
     */
    public void setType(int type){
        this.mPlayerType = type;
        if(mToolsBarLayout != null){
            mToolsBarLayout.setType(mPlayerType);
        }
    }

    public void setUserFeedbackVisible(int visible) {
        if(mBtnUserFeedback == null) return;
        mBtnUserFeedback.setVisibility(visible);
    }

    /**
     * Restores the VOD look. The seek bar and time views are shown, the volume button is
     * end-aligned and made INVISIBLE, and the panels get 140dp heights. The section button is
     * hidden in both looks and only appears through setSectionButtonVisible.
     */
    public void setVODView() {

        mUIType = ControllerLayout.UI_TYPE_VOD;

        mTitleLayout.setVisibility(VISIBLE);
        mBtnSection.setVisibility(GONE);
        mBtnSetting.setVisibility(VISIBLE);

        mToolsBarLayout.setSeekBarVisible(VISIBLE);
        mToolsBarLayout.setDurationViewVisible(VISIBLE);
        mToolsBarLayout.setCurrentViewVisible(VISIBLE);
        mToolsBarLayout.setScreenButtonVisible(GONE);

        mBtnForward.setVisibility(VISIBLE);
        mBtnReverse.setVisibility(VISIBLE);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        mToolsBarLayout.setVolumeButtonLayoutParam(layoutParams);

        mGestureController.enableSoftKeyLogic(true);

        setBrightnessProgressBarHeight(Utils.dpToPx(getContext(), 140));
        setVolumeProgressBarHeight(Utils.dpToPx(getContext(), 140));

        mToolsBarLayout.setVolumeButtonVisible(INVISIBLE);
        mToolsBarLayout.setFunctionBarVisible(VISIBLE);

        // change button image
        mBtnPlay.setImageResource(R.drawable.player_icon_play);
        mBtnPause.setImageResource(R.drawable.player_icon_pause);
    }

    public void setViewControllerListener(ViewControllerCallback listener) {
        mViewControllerCallback = listener;
    }

    /**
     * Both direction methods simply refresh the volume panel from its own state; neither passes a
     * direction.
     */
    public void setVolumeImageDown() {
        mVolumeLayout.updateVolume();
    }

    public void setVolumeImageUp() {
        mVolumeLayout.updateVolume();
    }

    public void setVolumeProgressBarHeight(int height) {

        if (mVolumeLayout == null) {
            return;
        }
        mVolumeLayout.setProgressHeight(height);
    }

    /**
     * While the controller is locked, controllerVisible returns early, so this call only makes the
     * layout visible.
     */
    public void show() {

        setVisibility(VISIBLE);
        controllerVisible(true, true);
    }

    /**
     * The flag must be cleared before show(), otherwise controllerVisible would return early and
     * leave the controls hidden.
     */
    public void unlock() {

        mIsControllerLock = false;

        mGestureController.setControllerListener(gestureListener);

        // show controller view
        show();
    }

    /**
     * Tools.getVolumeImage maps the volume level to the drawable shown on the tool bar's volume
     * button.
     */
    public void updateVolumeImage(int volume) {


        if (mToolsBarLayout != null) {
            mToolsBarLayout.setVolumeButtonImage(Tools.getVolumeImage(volume));
        }
    }

    /**
     * Restarts the countdown from the full 3000 ms each time it is called.
     */
    private void autoDismiss() {
        cancelAutoDismiss();
        autoDismiss(CONTROLLER_VIEW_AUTO_DISMISS_TIME_MILLI_SEC);
    }

    /**
     * Attached to the gesture controller in init and unlock, and detached in lock. Each callback
     * checks its enable flag first, then a missing callback and the lock flag.
     */
    public GestureControllerListener gestureListener = new GestureControllerListener() {

        @Override
        public void onDoubleTapConfirmed(MotionEvent e) {

            if (!mEnableDoubleTapGesture) {
                return;
            }
            printLog("onDoubleTapConfirmed");

            if (!mEnableDoubleTapAnimation) {
                return;
            }

            if (mViewControllerCallback == null || mIsControllerLock) {
                return;
            }

            Context context = getContext();
            if (context == null) {
                return;
            }

            Resources resource = context.getResources();
            DisplayMetrics metrics = resource.getDisplayMetrics();
            // Half the screen width splits the screen left and right, e.g. 1920 x 1080 splits at
            // x = 960. A zero size would make the split meaningless.
            int maxScreenSize = metrics.widthPixels;
            if (maxScreenSize == 0) {
                return;
            }

            float touchX = e.getX();
            float touchY = e.getY();
            // Touches exactly on the split line count as right, because the test uses a strict
            // greater-than.
            boolean isTouchOnLeftScreen = ((float) maxScreenSize / 2.0f) > touchX;
            if (isTouchOnLeftScreen) {
                mViewControllerCallback.onDoubleTapLeft();
            }
            else {
                mViewControllerCallback.onDoubleTapRight();
            }

            // The animation view is added to this layout on the first tap, so later taps reuse it
            // and do not stack new children.
            if (mDoubleTapAnimation == null) {
                mDoubleTapAnimation = new DoubleTapAnimation(context);
                addView(mDoubleTapAnimation);
            }

            mDoubleTapAnimation.start(touchX, touchY);
        }

        @Override
        public void onDoubleTapMotion(MotionEvent e) {
            printLog("onDoubleTapMotion");
        }

        @Override
        public void onFling(int flingState, int sourceQuadrant, int currentQuadrant) {
            printLog("onFling");
        }

        @Override
        public void onScale(ScaleGestureDetector detector) {
            printLog("onScale");
        }

        @Override
        public void onScaleBegin(ScaleGestureDetector detector) {
            printLog("onScaleBegin");
        }

        @Override
        public void onScaleConfirmed(float scaleFactor) {

            printLog("onScaleConfirmed , factor = " + scaleFactor);

            if (!mEnableScaleGesture) {
                return;
            }

            if (mViewControllerCallback == null || mIsControllerLock) {
                return;
            }

            // Only a factor below 1 selects letterbox. For example, 0.8 gives letterbox, while 1.0
            // and above give panscan.
            boolean isZoomMagnify = (scaleFactor < 1.0f);
            if (isZoomMagnify) {
                mViewControllerCallback.onZoomModeLetterbox();
            }
            else {
                mViewControllerCallback.onZoomModePanscan();
            }


        }

        @Override
        public void onSingleTapConfirmed() {

            if (!mEnableSingleTapGesture) {
                return;
            }
            printLog("onSingleTapConfirmed");

            // The callback's onClick receives null rather than a view.
            if (mViewControllerCallback != null && !mIsControllerLock) {
                mViewControllerCallback.onClick(null);
            }
        }

        @Override
        public void onTouchMoveDown(int quadrantBySourcePoint) {

            if (!mEnableUpDownGesture) {
                return;
            }
            printLog("onTouchMoveDown , quadrantBySourcePoint = " + quadrantBySourcePoint);

            if (mViewControllerCallback == null || mIsControllerLock) {
                return;
            }

            // GESTURE_SOURCE_RIGHT marks a touch that started on the right side of the screen
            if ((quadrantBySourcePoint & GestureController.GESTURE_SOURCE_RIGHT)
                    == GestureController.GESTURE_SOURCE_RIGHT) {
                // The volume path also refreshes the volume panel image. The brightness path
                // leaves the brightness panel to the callback.
                mViewControllerCallback.onVolumeDecrease();
                setVolumeImageDown();
            }
            else {
                mViewControllerCallback.onBrightnessDecrease();

            }
        }

        @Override
        public void onTouchMoveEnd(int gestureMode) {

            // Only a horizontal scroll ends a seek gesture, and this step is not blocked by the
            // lock.
            if (!mEnableLeftRightGesture) {
                return;
            }
            printLog("onTouchMoveEnd");

            // Other gesture modes leave the seek state and the seek bar display as they are.
            if (gestureMode != GestureController.GESTURE_MODE_SCROLL_HORIZONTAL_MOVE) {
                return;
            }

            // Clears the seek state, hides the tool bar and tells it that thumbnail tracking has
            // stopped.
            setPositionEndByGesture();
            if (mToolsBarLayout != null)
                mToolsBarLayout.notifyThumbnailOnStop();

        }

        @Override
        public void onTouchMoveLeft(int quadrantBySourcePoint) {

            if (!mEnableLeftRightGesture) {
                return;
            }
            printLog("onTouchMoveLeft , quadrantBySourcePoint = " + quadrantBySourcePoint);

            if (mViewControllerCallback == null || mIsControllerLock) {
                return;
            }
            // Only notifies the callback. This class moves the seek bar only when
            // setPositionDecreaseByGesture or setPositionIncreaseByGesture is called.
            mViewControllerCallback.onSeekPositionDecrease();
        }

        @Override
        public void onTouchMoveRight(int quadrantBySourcePoint) {

            if (!mEnableLeftRightGesture) {
                return;
            }
            printLog("onTouchMoveRight , quadrantBySourcePoint = " + quadrantBySourcePoint);

            if (mViewControllerCallback == null || mIsControllerLock) {
                return;
            }
            // Like the left case, this only notifies the callback of the forward seek step.
            mViewControllerCallback.onSeekPositionIncrease();
        }

        @Override
        public void onTouchMoveUp(int quadrantBySourcePoint) {

            if (!mEnableUpDownGesture) {
                return;
            }
            printLog("onTouchMoveUp , quadrantBySourcePoint = " + quadrantBySourcePoint);

            if (mViewControllerCallback == null || mIsControllerLock) {
                return;
            }

            // GESTURE_SOURCE_RIGHT marks a touch that started on the right side of the screen
            if ((quadrantBySourcePoint & GestureController.GESTURE_SOURCE_RIGHT)
                    == GestureController.GESTURE_SOURCE_RIGHT) {
                // Increases volume for touches that started on the right and brightness otherwise,
                // refreshing the volume panel image on the volume path.
                mViewControllerCallback.onVolumeIncrease();
                setVolumeImageUp();
            }
            else {

                mViewControllerCallback.onBrightnessIncrease();

            }
        }
    };

    private void printLog(String message) {
    }
}
