/*
 * An end-of-playback overlay with replay, next, preview and close buttons, all of which go through
 * one shared click listener to a ViewControllerCallback. The caller drives the countdown: it
 * passes each number to setCountdownText and toggles the text and icon with the visibility
 * setters, since nothing here counts down. Each show() call decides whether the preview controls
 * appear and, from the current orientation, whether the title area appears.
 */
package net.drarevex.fetvod.voplayer.ui.layout;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.service.fcm.analytics.FirebasePlayerEvent;
import net.drarevex.fetvod.voplayer.viewsListener.ViewControllerCallback;

public class NextPlayLayout extends RelativeLayout {

    public static final String TAG = "NextPlayLayout";
    private View mRootView;
    private TextView mNextPlayReminding;
    private TextView mPreviewText;
    private ImageButton mBtnClose, mBtnReplay, mBtnNext, mBtnPreview;
    private ViewControllerCallback mViewControllCallback;
    private ProgressBar mNextPlayIcon;
    private RelativeLayout mNextPlayParent;

    public NextPlayLayout(Context context) {
        super(context);
        init();
    }

    public NextPlayLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NextPlayLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // View.inflate with a non-null root attaches the layout and returns that root, so
        // mRootView is this view and the lookups below search its children.
        if (mRootView == null) {
            mRootView = RelativeLayout.inflate(getContext(), R.layout.next_play_layout, this);
        }

        mBtnClose = mRootView.findViewById(R.id.btnClose);
        mBtnReplay = mRootView.findViewById(R.id.replayBtn);
        mBtnNext = mRootView.findViewById(R.id.nextBtn);
        mBtnPreview = mRootView.findViewById(R.id.previewBtn);
        mNextPlayReminding = mRootView.findViewById(R.id.nextPlayReminding);
        mPreviewText = mRootView.findViewById(R.id.previewText);
        mNextPlayIcon = mRootView.findViewById(R.id.nextPlayIcon);
        mNextPlayParent = mRootView.findViewById(R.id.nextPlayParent);

        // The shared listener is a field initializer, which runs after super() and before init(),
        // so it is already set even though it is declared further down.
        mBtnClose.setOnClickListener(buttonClickListener);
        mBtnReplay.setOnClickListener(buttonClickListener);
        mBtnNext.setOnClickListener(buttonClickListener);
        mBtnPreview.setOnClickListener(buttonClickListener);
    }

    public void setViewControllerListener(ViewControllerCallback viewControllCallback) {
        mViewControllCallback = viewControllCallback;
    }

    public void setCountdownText(int countdown) {
        if (mNextPlayReminding != null) {
            // The resource string is used as a format pattern with countdown as its only argument,
            // e.g. 5 fills its placeholder; the result is set as text, not appended.
            String reminding = String.format(getResources().getString(R.string.player_next_play_auto_replay_reminding), countdown);
            mNextPlayReminding.setText(reminding);
        }
    }

    public void setCountdownTextVisible(int visibility) {
        // Text and progress icon are shown or hidden together, and nothing changes if either view
        // is absent from the layout.
        if (mNextPlayReminding != null && mNextPlayIcon != null) {
            mNextPlayReminding.setVisibility(visibility);
            mNextPlayIcon.setVisibility(visibility);
        }
    }

    public void setTitleViewVisible(int visibility) {
        if (mNextPlayParent != null) {
            mNextPlayParent.setVisibility(visibility);
        }
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void show(boolean isPreviewEnable) {
        // INVISIBLE rather than GONE keeps the preview button's space, so the other buttons in the
        // RelativeLayout keep their positions.
        if (isPreviewEnable) {
            mBtnPreview.setVisibility(View.VISIBLE);
            mPreviewText.setVisibility(View.VISIBLE);
        } else {
            mBtnPreview.setVisibility(View.INVISIBLE);
            mPreviewText.setVisibility(View.INVISIBLE);
        }

        // Orientation is read only when show() runs, so a rotation while the overlay is visible
        // does not change the title area until show() is called again.
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setTitleViewVisible(View.VISIBLE);
        } else {
            setTitleViewVisible(View.GONE);
        }

        setVisibility(View.VISIBLE);
    }

    public OnClickListener buttonClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Dispatches on the clicked view's id; an id not listed here does nothing.
            switch (view.getId()) {
                case R.id.replayBtn:
                    if (mViewControllCallback != null) {
                        mViewControllCallback.onReplayButtonClick();
                        // The rewind event is logged only when a callback exists, and only the
                        // replay button logs one here.
                        FirebasePlayerEvent.clickRewind();
                    }
                    break;
                case R.id.nextBtn:
                    if (mViewControllCallback != null) {
                        mViewControllCallback.onNextButtonClick();
                    }
                    break;
                case R.id.previewBtn:
                    if (mViewControllCallback != null) {
                        mViewControllCallback.onPreviewButtonClick();
                    }
                    break;
                case R.id.btnClose:
                    // Logged on every close click, even when no callback is set.
                    Log.e(TAG, "btnClose");
                    if (mViewControllCallback != null) {
                        mViewControllCallback.onNextPlayCloseClick();
                    }
                    break;
            }
        }
    };
}
