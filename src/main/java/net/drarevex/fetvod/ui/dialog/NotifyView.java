/*
 * Shows a one-line notice in an inflated layout with an optional image and close icon chosen by a
 * view type, and hides it after a three-second timer or when finish is called. The show methods
 * set the text, apply the type through setType, then make the view visible, starting the timer
 * only for the two auto-dismiss types; showWithAnimation also slides the view in horizontally. The
 * timer's end runs finish, which hides the view and tells the listener. countDownPending carries a
 * running countdown across detach and reattach, since detaching cancels the timer and attaching
 * restarts it.
 */
package net.drarevex.fetvod.ui.dialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;

public class NotifyView extends ConstraintLayout {

    /**
     * View types read by setType: the AUTO_ types start the countdown on show, the MANUAL_ types
     * show the close icon except MANUAL_NO_DISMISS_TEXT, and the IMAGE types show the image.
     */
    public static final int AUTO_DISMISS_TEXT = 0;
    public static final int AUTO_DISMISS_IMAGE = 1;
    public static final int MANUAL_DISMISS_TEXT = 2;
    public static final int MANUAL_DISMISS_IMAGE = 3;
    public static final int MANUAL_NO_DISMISS_TEXT = 4;
    /**
     * Slide-in directions for showWithAnimation; any value other than SLIDE_IN_FROM_RIGHT,
     * NO_ANIMATION included, slides in from the left.
     */
    public static final int NO_ANIMATION = -1;
    public static final int SLIDE_IN_FROM_LEFT = 0;
    public static final int SLIDE_IN_FROM_RIGHT = 1;

    private static final int COUNT_DOWN_MILLI_SEC = 3000;
    private ImageView imageView;
    private TextView messageView;
    private ImageView removeView;
    private int slideInDirection;
    private int viewType;
    private OnNotifyViewEventListener onNotifyViewEventListener;
    /**
     * Set by startCountDown and cleared only by finish, so a view reattached while a countdown was
     * running restarts it.
     */
    private boolean countDownPending;

    /**
     * Fires once after 3000 ms and the 1000 ms tick does nothing; the instance is reused, so every
     * start runs the full 3000 ms again rather than resuming.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(COUNT_DOWN_MILLI_SEC, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            finish();
        }
    };

    public NotifyView(Context context) {
        super(context);
        // Inflates with this view as root, so the layout's children are added here and init can
        // find them by id.
        LayoutInflater.from(context).inflate(R.layout.notify_view_layout, this);
        // No attributes here, so viewType stays 0 (AUTO_DISMISS_TEXT) and slideInDirection stays 0
        // (SLIDE_IN_FROM_LEFT).
        init();
    }

    public NotifyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.notify_view_layout, this);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NotifyView);
        // Reads type (default 0, AUTO_DISMISS_TEXT) and direction (default -1, NO_ANIMATION) by
        // styleable index; both must be set before init, which applies viewType through setType.
        viewType = typedArray.getInt(1, 0);
        slideInDirection = typedArray.getInt(0, -1);
        typedArray.recycle();
        init();
    }

    private void init() {
        imageView = findViewById(R.id.notifyViewImage);
        messageView = findViewById(R.id.notifyViewText);
        messageView.setTag(getId());
        removeView = findViewById(R.id.notifyViewClose);
        messageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, clicks on the text and close icon are ignored.
                if (onNotifyViewEventListener != null) {
                    onNotifyViewEventListener.onClickText();
                }
            }
        });
        removeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onNotifyViewEventListener != null) {
                    onNotifyViewEventListener.onClickIcon();
                }
            }
        });
        // Applies the starting type so child visibility matches viewType before the first show.
        setType(viewType);
    }

    private void show() {
        // Manual types never start the timer, so they stay visible until finish is called.
        if (viewType == AUTO_DISMISS_IMAGE || viewType == AUTO_DISMISS_TEXT) startCountDown();
        this.setVisibility(VISIBLE);
    }

    private void startCountDown() {
        if (countDownTimer == null) {
            return;
        }
        // Cancelling first makes a second show restart the countdown from 3000 ms instead of
        // leaving the earlier run going.
        countDownTimer.cancel();
        countDownPending = true;
        countDownTimer.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the whole 3000 ms, not the remaining time, because the detach cancelled the
        // timer without keeping its progress.
        if (countDownPending) {
            startCountDown();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the timer so onFinish can't run on a detached view; countDownPending stays set for
        // reattach.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDetachedFromWindow();
    }


    /**
     * Run by the timer and callable by the host for manual dismissal: cancels the timer, clears
     * the pending flag, hides with GONE so no layout space is kept, then calls onDismiss.
     */
    public void finish() {
        if (countDownTimer != null) countDownTimer.cancel();
        countDownPending = false;
        this.setVisibility(GONE);
        if (onNotifyViewEventListener != null) {
            onNotifyViewEventListener.onDismiss();
        }
    }


    public String getMessage() {
        return messageView.getText().toString();
    }

    public void setContentDesc(String contentDesc) {
        if (messageView != null) {
            messageView.setContentDescription(contentDesc);
        }
    }

    public void setImage(Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setPosition(float x, float y) {
        this.setX(x);
        this.setY(y);
    }

    /**
     * An unknown value changes no child visibility but is still stored, so show will not start the
     * countdown for it.
     */
    public void setType(int type) {
        viewType = type;
        switch (type) {
            case AUTO_DISMISS_TEXT:
                imageView.setVisibility(GONE);
                removeView.setVisibility(GONE);
                break;
            case AUTO_DISMISS_IMAGE:
                imageView.setVisibility(VISIBLE);
                removeView.setVisibility(GONE);
                break;
            case MANUAL_DISMISS_TEXT:
                imageView.setVisibility(GONE);
                removeView.setVisibility(VISIBLE);
                break;
            case MANUAL_DISMISS_IMAGE:
                imageView.setVisibility(VISIBLE);
                removeView.setVisibility(VISIBLE);
                break;
            case MANUAL_NO_DISMISS_TEXT:
                imageView.setVisibility(GONE);
                removeView.setVisibility(GONE);
                break;
        }
    }

    public void show(String message) {
        messageView.setText(message);
        show();
    }

    public void show(String message, int type) {
        messageView.setText(message);
        setType(type);
        show();
    }

    /**
     * Animates from translateXBase to 0 over 2000 ms. From the right the start is the stored
     * screen width; otherwise it is minus the measured width, e.g. a 300 px view starts 300 px
     * left of its place. Before the first measure getMeasuredWidth is 0, so a left slide then has
     * no offset.
     */
    public void showWithAnimation(String message, int type, int slideInDirection) {
        messageView.setText(message);
        setType(type);
        this.slideInDirection = slideInDirection;
        show();
        int translateXBase = 0;
        if (slideInDirection == SLIDE_IN_FROM_RIGHT) {
            translateXBase = SharedPreferencesGetter.getScreenWidth();
        } else {
            translateXBase -= getMeasuredWidth();
        }
        Animation animation = new TranslateAnimation(translateXBase, 0, 0, 0);
        animation.setDuration(2000);
        startAnimation(animation);
    }

    /**
     * Reuses the stored type and direction, so the XML values or those of the last
     * showWithAnimation call apply.
     */
    public void showWithAnimation(String message) {
        showWithAnimation(message, viewType, slideInDirection);
    }

    public void showWithAnimation(String message, int slideInDirection) {
        showWithAnimation(message, viewType, slideInDirection);
    }

    public void setNotifyViewEventListener(OnNotifyViewEventListener onNotifyViewEventListener) {
        this.onNotifyViewEventListener = onNotifyViewEventListener;
    }

    public interface OnNotifyViewEventListener {
        void onClickIcon();

        void onDismiss();

        void onClickText();
    }
}
