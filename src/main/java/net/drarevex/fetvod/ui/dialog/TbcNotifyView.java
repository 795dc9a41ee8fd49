/*
 * Shows a one-line notification bar whose type decides whether its icon and close button are
 * visible and whether a 3-second CountDownTimer hides it. The show methods set the text and
 * optionally the type, make the view visible and, for the two auto-dismiss types, restart the
 * timer; showWithAnimation also slides it in horizontally over 2 seconds. finish, called by the
 * timer or directly, cancels the timer, hides the view and notifies the listener. Text and
 * close-icon taps only reach the listener and hide nothing themselves.
 */
package net.drarevex.fetvod.ui.dialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;

/**
 * 顯示於視窗中單行文字，可設定顯示圖示與幾秒後自動消失。
 */
public class TbcNotifyView extends ConstraintLayout {
    /**
     * viewType values, taken from the NotifyView_viewType XML attribute or from setType.
     */
    public static final int AUTO_DISMISS_TEXT = 0;
    public static final int AUTO_DISMISS_IMAGE = 1;
    public static final int MANUAL_DISMISS_TEXT = 2;
    public static final int MANUAL_DISMISS_IMAGE = 3;
    public static final int MANUAL_NO_DISMISS_TEXT = 4;

    /**
     * Any value other than SLIDE_IN_FROM_RIGHT, NO_ANIMATION included, slides in from the left in
     * showWithAnimation.
     */
    public static final int NO_ANIMATION = -1;
    public static final int SLIDE_IN_FROM_LEFT = 0;
    public static final int SLIDE_IN_FROM_RIGHT = 1;

    private static final int COUNT_DOWN_MILLI_SEC = 3000;

    private TextView messageView = null;
    private ImageView imageView = null;
    private ImageView removeView = null;
    private int viewType;
    private int slideInDirection;

    /**
     * 3000 ms in all with 1 s ticks that do nothing; only onFinish acts.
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

    private OnNotifyViewEventListener onNotifyViewEventListener;

    public TbcNotifyView(Context context) {
        super(context);
        // Without attrs, viewType and slideInDirection keep their field default of 0, that is
        // AUTO_DISMISS_TEXT and SLIDE_IN_FROM_LEFT.
        LayoutInflater.from(context).inflate(R.layout.tbc_notify_view_layout, this);
        init();
    }

    public TbcNotifyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.tbc_notify_view_layout, this);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NotifyView);
        // The XML defaults are AUTO_DISMISS_TEXT and NO_ANIMATION; init runs after these reads
        // because it applies viewType.
        this.viewType = typedArray.getInt(R.styleable.NotifyView_viewType, AUTO_DISMISS_TEXT);
        this.slideInDirection = typedArray.getInt(R.styleable.NotifyView_slideInDirection, NO_ANIMATION);
        typedArray.recycle();
        init();
    }

    /**
     * 初始化基本設定。
     */
    private void init() {
        imageView = findViewById(R.id.notifyViewImage);
        messageView = findViewById(R.id.notifyViewText);
        // Stores this view's id at construction time as the text view's tag; a later setId does
        // not update it.
        messageView.setTag(getId());
        removeView = findViewById(R.id.notifyViewClose);
        messageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onNotifyViewEventListener != null) {
                    onNotifyViewEventListener.onClickText();
                }
            }
        });
        // The close icon only reports the tap; to hide the view the listener has to call finish.
        removeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onNotifyViewEventListener != null) {
                    onNotifyViewEventListener.onClickIcon();
                }
            }
        });

        // Unknown type values are stored but leave both icons' visibility as it was.
        setType(viewType);
    }

    /**
     * 顯示xml預設或設定的文字內容。
     */
    private void show() {
        // Manual types never start the timer, so they stay visible until finish is called.
        if (viewType == AUTO_DISMISS_IMAGE || viewType == AUTO_DISMISS_TEXT) {
            startCountDown();
        }

        setVisibility(VISIBLE);
    }

    /**
     * 開始倒數計時。
     */
    private void startCountDown() {
        if (countDownTimer == null) return;
        // Cancelling first restarts the full 3 s, so showing again while visible extends the
        // display time.
        countDownTimer.cancel();
        countDownTimer.start();
    }

    public void finish() {
        // onDismiss fires on every call, even when the view is already hidden.
        if (countDownTimer != null) countDownTimer.cancel();
        setVisibility(View.GONE);
        if (onNotifyViewEventListener != null) {
            onNotifyViewEventListener.onDismiss();
        }
    }

    public String getMessage() {
        return messageView.getText().toString();
    }

    public void setContentDesc(String description) {
        if (messageView != null) {
            messageView.setContentDescription(description);
        }
    }

    public void setImage(Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setPosition(float viewX, float viewY) {
        setX(viewX);
        setY(viewY);
    }

    public void setNotifyViewEventListener(OnNotifyViewEventListener listener) {
        this.onNotifyViewEventListener = listener;
    }

    public void setType(int type) {
        this.viewType = type;

        switch (viewType) {
            case AUTO_DISMISS_IMAGE:
                imageView.setVisibility(VISIBLE);
                removeView.setVisibility(GONE);
                break;

            case MANUAL_DISMISS_IMAGE:
                imageView.setVisibility(VISIBLE);
                removeView.setVisibility(VISIBLE);
                break;

            case MANUAL_DISMISS_TEXT:
                imageView.setVisibility(GONE);
                removeView.setVisibility(VISIBLE);
                break;

            case AUTO_DISMISS_TEXT:
                imageView.setVisibility(GONE);
                removeView.setVisibility(GONE);
                break;

            // Same visibility as AUTO_DISMISS_TEXT; the only difference is that show does not
            // start the timer.
            case MANUAL_NO_DISMISS_TEXT:
                imageView.setVisibility(GONE);
                removeView.setVisibility(GONE);
                break;
        }
    }

    /**
     * 顯示預設有動畫效果View。
     */
    public void showWithAnimation(String notifyText) {
        showWithAnimation(notifyText, viewType, slideInDirection);
    }

    /**
     * 顯示顯示動畫效果View。
     *
     * @param slideInDirection 有兩種顯示動畫方向，由左滑入或由右滑入。
     */
    public void showWithAnimation(String notifyText, int slideInDirection) {
        showWithAnimation(notifyText, viewType, slideInDirection);
    }

    /**
     * 顯示動畫效果View。
     */
    public void showWithAnimation(String message, int type, int slideInDirection) {
        setMessage(message);
        setType(type);
        this.slideInDirection = slideInDirection;

        // The start offset is read after show; getMeasuredWidth is 0 if the view has never been
        // measured, and the left slide then starts at its final position.
        show();
        int startOffset;
        if (slideInDirection == SLIDE_IN_FROM_RIGHT) {
            // From the right it starts one screen width away, read from SharedPreferencesGetter;
            // from the left one view width away, e.g. a 300 px view starts at -300 and moves to 0
            // over 2000 ms.
            startOffset = SharedPreferencesGetter.getScreenWidth();
        } else {
            startOffset = (0 - getMeasuredWidth());
        }

        TranslateAnimation animationSet = new TranslateAnimation(startOffset, 0, 0, 0);
        animationSet.setDuration(2000);
        startAnimation(animationSet);
    }

    /**
     * 顯示設定的訊息內容，並根據預設Type開始運作。
     */
    public void show(String message) {
        setMessage(message);
        show();
    }

    /**
     * 顯示設定的訊息內容，並將Type設定為指定的值。
     */
    public void show(String message, int type) {
        setMessage(message);
        // The type is set before show, so the timer decision uses the new type.
        setType(type);
        show();
    }

    public interface OnNotifyViewEventListener {
        void onClickText();

        void onClickIcon();

        void onDismiss();
    }
}
