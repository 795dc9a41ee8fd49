/*
 * Compound view of a progress bar and a play button, inflated from one layout. Callers set a
 * target with updateProgress or setProgress, then call start, which animates the bar from 0 to
 * that target over animateDuration. setNotAnimationProgress sets the bar at once instead. The
 * progress and animateDuration fields are the state shared between these calls and start.
 */
package net.drarevex.fetvod.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import net.drarevex.fetvod.R;

public class GradientProgressbar extends RelativeLayout {
    public Context context;
    public ProgressBar progressBar;
    public ImageView playButton;

    /**
     * Target for the next start() and the length of its animation in ms.
     */
    public int progress = 0;
    public long animateDuration = 2000;
    private static final long FULL_ANIMATE_DURATION = 2000;

    public GradientProgressbar(Context context) {
        super(context);

        this.context = context;
        init();
    }

    public GradientProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        init();
    }

    public GradientProgressbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        init();
    }

    private void init() {
        // Attaches the layout to this view, so the lookups find the bar and the play button among
        // its children.
        View view = inflate(context, R.layout.gradient_progressbar_layout, this);
        progressBar = view.findViewById(R.id.gradientProgressBar);
        playButton = view.findViewById(R.id.btnview_play);
    }

    @Deprecated
    public void init(OnClickListener clickListener, int progress){
        View view = this;
        progressBar = view.findViewById(R.id.gradientProgressBar);

        ((ImageView) view.findViewById(R.id.btnview_play)).setOnClickListener(clickListener);
        // Scales the current field rather than the 2000 ms base: 2000 at 50 gives 1000, and a
        // second call at 50 gives 500.
        animateDuration = (animateDuration * progress) / 100;

        setProgress(progress);
        setAnimateDuration(animateDuration);
    }


    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void start(){
        // Always starts from 0, so each call replays the whole fill. Run it after updateProgress
        // or setProgress so the target and duration are set.
        ObjectAnimator animator = ObjectAnimator.ofInt(progressBar, "progress", 0, progress);
        animator.setDuration(animateDuration);
        animator.start();
    }

    public void setProgressbarColor(int colorStart, int colorMiddle, int colorEnd) {
        // The bar's progress drawable must be a GradientDrawable, or the cast throws. The three
        // colors are laid along the gradient in the order given.
        GradientDrawable drawable = (GradientDrawable) progressBar.getProgressDrawable();
        drawable.setColors(new int[]{colorStart, colorMiddle, colorEnd});
        progressBar.setProgressDrawable(drawable);
    }

    public void updateProgress(int progress) {
        // Zero hides the bar and leaves the previous target and duration unchanged.
        if(progress == 0) {
            progressBar.setVisibility(GONE);
        }else {
            progressBar.setVisibility(VISIBLE);
            // Scales the 2000 ms base, so repeated calls give the same result:
            // 2000 at 50% gives 1000 each time.
            animateDuration = (FULL_ANIMATE_DURATION * progress) / 100;

            setProgress(progress);
            setAnimateDuration(animateDuration);
        }
    }

    public void setAnimateDuration(long animateDuration) {
        this.animateDuration = animateDuration;
    }

    /**
     * 直接設定進度（無動畫）；進度相同時先暫時調整上限以強制更新顯示
     */
    public void setNotAnimationProgress(int progress){
        setProgress(progress);
        if(progressBar.getProgress() == progress){
            // Example: bar at 40, asked for 40. Max becomes 101 and progress 101, then setting max
            // back to 100 clamps progress to 100, so the final call moves it to 40.
            progressBar.setMax(101);
            progressBar.setProgress(101);
            progressBar.setMax(100);
        }
        progressBar.setProgress(progress);
    }

}
