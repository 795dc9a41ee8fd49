/*
 * Inflates a layout holding a progress bar and a play image into this RelativeLayout, and animates
 * the bar from 0 up to a stored target. The fields progress and animateDuration are the state
 * shared between steps: setProgress, setAnimateDuration or updateProgress only store values, and
 * only start() turns them into an ObjectAnimator run. setNotAnimationProgress writes the bar at
 * once, with no animation.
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

public class DetailGradientProgressbar extends RelativeLayout {

    public Context context;
    public int progress = 0;
    public long animateDuration = 2000;
    private static final long FULL_ANIMATE_DURATION = 2000;
    public ProgressBar progressBar;
    public ImageView playButtonView;

    public DetailGradientProgressbar(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public DetailGradientProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public DetailGradientProgressbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        // inflate attaches the layout to this view and returns this, so the lookups below search
        // the inflated children.
        View view = inflate(context, R.layout.detail_gradient_progressbar_layout, this);
        progressBar = (ProgressBar) view.findViewById(R.id.gradientProgressBar);
        playButtonView = (ImageView) view.findViewById(R.id.btnview_play);
    }

    @Deprecated
    public void init(OnClickListener onclickLister, int progress){
        View view = this;
        progressBar = (ProgressBar) view.findViewById(R.id.gradientProgressBar);
        ImageView btnPlayView = (ImageView) view.findViewById(R.id.btnview_play);
        btnPlayView.setOnClickListener(onclickLister);
        // This scales the current animateDuration, not the fixed base, so repeated calls compound:
        // from 2000, progress 50 gives 1000, and a second call with 50 gives 500.
        animateDuration = animateDuration * progress / 100;
        setProgress(progress);
        setAnimateDuration(animateDuration);
    }

    /**
     * Both the stored target and the bar are set, so a later start() would still animate again
     * from 0 up to the same value.
     */
    public void setNotAnimationProgress(int progress) {
        setProgress(progress);
        progressBar.setProgress(progress);
    }

    public void setProgressbarColor(int first, int second, int third) {
        GradientDrawable progressDrawable;
        // The cast requires the bar's progress drawable to be a GradientDrawable; the three colors
        // are applied in the order first, second, third.
        progressDrawable = (GradientDrawable) progressBar.getProgressDrawable();
        progressDrawable.setColors(new int[] {first, second, third});
        progressBar.setProgressDrawable(progressDrawable);
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setAnimateDuration(long animateDuration) {
        this.animateDuration = animateDuration;
    }

    public void start() {
        // Animates the bar's "progress" property from 0. A negative target is clamped to 0, and a
        // negative duration becomes 0, which jumps straight to the end.
        ObjectAnimator progressAnimator = ObjectAnimator.ofInt(progressBar, "progress", 0,
                progress >= 0 ? progress : 0);
        progressAnimator.setDuration(animateDuration < 0 ? 0 : animateDuration);

        progressAnimator.start();
    }

    public void updateProgress(int progress) {
        // A value of 0 hides the bar and leaves the stored target and duration as they were, so a
        // following start() still animates to the earlier target.
        if (progress == 0) {
            progressBar.setVisibility(GONE);
        } else {
            progressBar.setVisibility(VISIBLE);
            // Scales the 2000 ms base, so repeated calls give the same result:
            // 2000 at 50% gives 1000 each time.
            animateDuration = (FULL_ANIMATE_DURATION * progress / 100);
            setProgress(progress);
            setAnimateDuration(animateDuration);
        }

    }
}
