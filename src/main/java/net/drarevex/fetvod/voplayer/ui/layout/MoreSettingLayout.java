/*
 * A full-screen player settings panel that inflates its layout once and seeds two toggles, skip
 * header and auto next play, from the global user play setting. It keeps their current state in
 * two boolean fields. The toggle listeners update those fields and the accessibility descriptions,
 * switch the bottom label from close to save-and-close, and log an analytics event except while
 * show() is resyncing the switches. Only a click on the bottom label passes both values to the
 * ViewControllerCallback. The close button and the gesture tutorial row just ask it to close the
 * panel, and every click does nothing until setViewControllerListener has supplied a callback.
 */
package net.drarevex.fetvod.voplayer.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.service.fcm.analytics.FirebasePlayerEvent;
import net.drarevex.fetvod.voplayer.configuration.PlayerConfiguration;
import net.drarevex.fetvod.voplayer.viewsListener.ViewControllerCallback;

public class MoreSettingLayout extends ConstraintLayout {

    private View mRootView;
    private ViewControllerCallback mViewControllerCallback;
    private SwitchCompat mSkipHeaderSwitch, mAutoNextPlaySwitch;
    private ConstraintLayout mSkipHeaderlayout, mAutoNextPlayLayout, mGestureTutorialLayout, mSaveAndCloseLayout;
    private ImageView mImgGestureTutorial;
    /**
     * Working copies of the two toggles; they reach the callback only through the bottom label's
     * click and are overwritten from the stored setting on every show().
     */
    private boolean mIsSkipHeader, mIsAutoNextPlay;
    /**
     * True only inside show() between its two setChecked calls, so the listeners can tell a
     * programmatic resync from a user tap.
     */
    private boolean mIsResettingSwitches;
    private TextView mTxtGestureTutorial, mTxtCloseAndSave;
    private ImageButton mBtnClose;

    public MoreSettingLayout(Context context) {
        super(context);
        init();
    }

    public MoreSettingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MoreSettingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Each constructor calls init() once, so this is null on the first pass; inflating with
        // this as the root attaches the layout's children directly to this view.
        if (mRootView == null) {
            mRootView = ViewGroup.inflate(getContext(), R.layout.more_setting_layout, this);
        }
        mSkipHeaderlayout = findViewById(R.id.skipHeaderLayout);
        mAutoNextPlayLayout = findViewById(R.id.autoNextPlayLayout);
        mGestureTutorialLayout = findViewById(R.id.gestureTutorialLayout);
        mSkipHeaderSwitch = findViewById(R.id.skipHeaderSwitch);
        mAutoNextPlaySwitch = findViewById(R.id.autoNextPlaySwitch);
        mTxtGestureTutorial = findViewById(R.id.txtGestureTutorial);
        mTxtCloseAndSave = findViewById(R.id.txtSaveAndClose);
        mBtnClose = findViewById(R.id.btnClose);
        mSaveAndCloseLayout = findViewById(R.id.bottomGroupLayout);
        mImgGestureTutorial = findViewById(R.id.imgGestureTutorial);
        // Makes the panel fill its parent in both directions.
        setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));

        PlayerConfiguration playerConf = AppController.getInstance().getGlobalUserPlayVideoSetting();

        // With no stored setting, skip header defaults to off, while auto next play below defaults
        // to on: a null playerConf gives false here and true at the later check.
        mIsSkipHeader = playerConf != null && playerConf.isSkipHeader();
        // Called before the listener is attached, so this initial state logs no event and leaves
        // the label as plain close.
        mSkipHeaderSwitch.setChecked(mIsSkipHeader);

        if (mIsSkipHeader) {
            mSkipHeaderSwitch.setContentDescription(getContext().getString(R.string.autoSkipTitleOn));
        } else {
            mSkipHeaderSwitch.setContentDescription(getContext().getString(R.string.autoSkipTitleOff));
        }

        mSkipHeaderSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mIsSkipHeader = isChecked;
                // Any change, including one made during show()'s resync, switches the label to
                // save-and-close; show() sets it back to close once its resync is done.
                mTxtCloseAndSave.setText(getContext().getString(R.string.player_cc_save_and_close));
                // Skips analytics for changes made by show() so that only taps by the user are
                // counted.
                if (!mIsResettingSwitches) {
                    FirebasePlayerEvent.changeSettingAutoSkipOpening();
                }

                if (mIsSkipHeader) {
                    mSkipHeaderSwitch.setContentDescription(getContext().getString(R.string.autoSkipTitleOn));
                } else {
                    mSkipHeaderSwitch.setContentDescription(getContext().getString(R.string.autoSkipTitleOff));
                }
            }
        });

        mIsAutoNextPlay = playerConf == null || playerConf.isAutoNextPlay();
        mAutoNextPlaySwitch.setChecked(mIsAutoNextPlay);

        if (mIsAutoNextPlay) {
            mAutoNextPlaySwitch.setContentDescription(getContext().getString(R.string.autoNextEpisodeOn));
        } else {
            mAutoNextPlaySwitch.setContentDescription(getContext().getString(R.string.autoNextEpisodeOff));
        }

        mAutoNextPlaySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mIsAutoNextPlay = isChecked;
                mTxtCloseAndSave.setText(getContext().getString(R.string.player_cc_save_and_close));
                if (!mIsResettingSwitches) {
                    FirebasePlayerEvent.changeSettingAutoPlayNextEpisode();
                }

                if (mIsAutoNextPlay) {
                    mAutoNextPlaySwitch.setContentDescription(getContext().getString(R.string.autoNextEpisodeOn));
                } else {
                    mAutoNextPlaySwitch.setContentDescription(getContext().getString(R.string.autoNextEpisodeOff));
                }
            }
        });

        // The panel starts with the plain close label because nothing has changed yet; the first
        // toggle change replaces it.
        mTxtCloseAndSave.setText(getContext().getString(R.string.player_cc_close));

        mGestureTutorialLayout.setContentDescription(getContext().getString(R.string.gestureInstructionsBtn));

        mGestureTutorialLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mViewControllerCallback != null) {
                    // Opens the tutorial and then closes this panel without reporting the toggle
                    // values, so unsaved toggle changes are dropped.
                    mViewControllerCallback.onTutorialMenuShow();
                    mViewControllerCallback.onSettingCloseClick();
                }
            }
        });

        mBtnClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mViewControllerCallback != null) {
                    // Closes without reporting the toggle values; the next show() restores the
                    // stored ones.
                    mViewControllerCallback.onSettingCloseClick();
                }
            }
        });

        mTxtCloseAndSave.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mViewControllerCallback != null) {
                    mViewControllerCallback.onSettingCloseClick();
                    // The only path that hands the toggle values to the callback, and it does so
                    // after the close request.
                    mViewControllerCallback.onSettingMoreMenuClose(mIsSkipHeader, mIsAutoNextPlay);
                }
            }
        });
    }

    public void setViewControllerListener(ViewControllerCallback viewControllerCallback) {
        mViewControllerCallback = viewControllerCallback;
    }

    /**
     * Shows or hides the two toggle rows and the bottom save group together; the gesture tutorial
     * row and the close button stay as they are.
     */
    public void enableDramaOption(boolean enable) {
        if (enable) {
            mSkipHeaderlayout.setVisibility(VISIBLE);
            mAutoNextPlayLayout.setVisibility(VISIBLE);
            mSaveAndCloseLayout.setVisibility(VISIBLE);
        } else {
            mSkipHeaderlayout.setVisibility(GONE);
            mAutoNextPlayLayout.setVisibility(GONE);
            mSaveAndCloseLayout.setVisibility(GONE);
        }
    }

    public void show() {
        setVisibility(View.VISIBLE);

        PlayerConfiguration playerConf = AppController.getInstance().getGlobalUserPlayVideoSetting();

        // Rereads the stored setting on every show, with the same null defaults as init, so
        // toggles changed and then closed without saving revert.
        mIsSkipHeader = playerConf != null && playerConf.isSkipHeader();
        // The listeners are attached by now. If the stored value differs from the switch,
        // setChecked fires them and updates the label and content description; no analytics
        // event is logged while the switches are being reset.
        mIsResettingSwitches = true;
        mSkipHeaderSwitch.setChecked(mIsSkipHeader);

        mIsAutoNextPlay = playerConf == null || playerConf.isAutoNextPlay();
        mAutoNextPlaySwitch.setChecked(mIsAutoNextPlay);
        // Listeners run synchronously inside setChecked, so clearing the flag here ends the
        // suppression right after both calls.
        mIsResettingSwitches = false;

        // Undoes the save-and-close label that a listener may have set during the resync above.
        mTxtCloseAndSave.setText(getContext().getString(R.string.player_cc_close));
    }

    public void hide() {
        // Only changes visibility; the toggle fields keep their values until the next show().
        setVisibility(View.GONE);
    }
}
