package net.drarevex.fetvod.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view that scrolls its text left in 4 px steps, fades back in from the start, then pauses 2
 * seconds before scrolling again.
 */
public class MarqueeTextView extends AppCompatTextView {

    private int scrollPos = 0;
    private int textWidth;
    private int viewWidth = 0;
    private boolean isScrolling = false;
    private boolean isFading = false;
    private static final int SCROLL_DELAY = 15;
    private static final int FADE_DURATION = 800;
    private Handler handler;

    public MarqueeTextView(Context context) {
        super(context);
        init();
    }

    private void init() {
        handler = new Handler();
        // Ensure the TextView is set up for marquee behavior
        this.setSingleLine();
        // Ellipsizing is turned off so the whole line is laid out and can be scrolled with
        // scrollTo.
        this.setEllipsize(null);
        this.setHorizontallyScrolling(true);
    }

    private Runnable marqueeRunnable = new Runnable() {
        @Override
        public void run() {
            // When stopped or mid-fade the runnable does not repost, which ends the loop until it
            // is posted again.
            if (isScrolling && !isFading) {
                // Update the scroll position
                scrollPos += 4;
                // Check if we have reached the end of the text
                if (scrollPos >= textWidth) {
                    // Trigger the fade-in transition
                    resetScrollPosWithFadeIn();
                } else {
                    scrollTo(scrollPos, 0);
                    // Move to the next position after a delay
                    handler.postDelayed(this, SCROLL_DELAY);
                }
            }
        }
    };

    private void resetScrollPosWithFadeIn() {
        // Hide the text instantly
        isFading = true;
        this.setAlpha(0);

        // Reset the scroll position
        scrollPos = 0;
        scrollTo(scrollPos, 0);

        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
        fadeIn.setDuration(FADE_DURATION);

        // When fade-in completes, wait for 2 seconds before restarting the scrolling
        fadeIn.addListener(new ObjectAnimator.AnimatorListener() {
            @Override
            public void onAnimationStart(@NonNull Animator animator) {

            }

            @Override
            public void onAnimationEnd(@NonNull Animator animator) {
                // Wait for 2 seconds before starting the scrolling again
                handler.postDelayed(() -> {
                    isFading = false;
                    handler.post(marqueeRunnable); // Restart the scrolling
                }, 2000); // 2 seconds delay
            }

            @Override
            public void onAnimationCancel(@NonNull Animator animator) {

            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animator) {

            }
        });

        fadeIn.start();
    }

    // Method to calculate the width of the text
    public int calculateTextWidth() {
        // Calculate the width of the text
        textWidth = (int) getPaint().measureText(getText().toString());
        return textWidth;
    }

    public void startMarquee()
    {
        // Guards against posting a second runnable, which would double the scroll speed.
        if(isScrolling)
            return;
        // Start the marquee scrolling
        this.setSelected(true);
        isScrolling = true;
        handler.post(marqueeRunnable);
    }

    public void stopMarquee()
    {
        // Stop the marquee scrolling
        isScrolling = false;
        this.setSelected(false);

        // Remove any callbacks to stop the marquee scrolling
        handler.removeCallbacks(marqueeRunnable);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public void setText(@Nullable CharSequence text, @NonNull TextView.BufferType type) {
        super.setText(text, type);
    }
}
