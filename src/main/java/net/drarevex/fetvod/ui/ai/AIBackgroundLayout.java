/*
 * Hosts four ellipse images inflated from one layout and pulses their transparency on demand. Each
 * constructor inflates the same layout into this view and then calls initView, which fills the
 * ellipses array and creates the animator array at the same size. startAnimation and stopAnimation
 * walk both arrays by the same index, so the two arrays must stay the same length.
 */
package net.drarevex.fetvod.ui.ai;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import net.drarevex.fetvod.R;

public class AIBackgroundLayout extends ConstraintLayout {

    private Context context;
    /**
     * Public so callers can reach each image directly; each index matches the animator slot at the
     * same index.
     */
    public ImageView[] ellipses;
    private ObjectAnimator[] animator;

    public AIBackgroundLayout (@NonNull Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.ai_bg_image_layout, this);
        initView();
    }

    /**
     * Must run after inflation, because it looks the four images up by id among the inflated
     * children.
     */
    public void initView() {
        ellipses = new ImageView[4];
        ellipses[0] = findViewById(R.id.ecllipse1);
        ellipses[1] = findViewById(R.id.ecllipse2);
        ellipses[2] = findViewById(R.id.ecllipse3);
        ellipses[3] = findViewById(R.id.ecllipse4);

        animator = new ObjectAnimator[4];
    }

    public void startAnimation() {
        // Each call builds fresh animators, cancelling any earlier ones first so stopAnimation
        // can always reach the running ones.
        for(int i=0; i < ellipses.length; i++) {
            if (animator[i] != null) {
                animator[i].cancel();
            }
            // Alpha runs from 1 to 0.5 over 1000 ms, and REVERSE with INFINITE repeats fades it
            // back, so each ellipse pulses on a 2-second cycle with all four in step.
            animator[i] = ObjectAnimator.ofFloat(ellipses[i], "alpha", 1f, .5f);
            animator[i].setDuration(1000);
            animator[i].setRepeatCount(ValueAnimator.INFINITE);
            animator[i].setRepeatMode(ValueAnimator.REVERSE);
            animator[i].start();
        }
    }

    public void stopAnimation() {
        for(int i=0; i < ellipses.length; i++) {
            // Before any startAnimation call the slots are still null, so those are skipped.
            if (animator[i] != null) {
                animator[i].cancel();
            }
        }
    }

    /**
     * Used when the view is inflated from XML; it does the same setup as the one-argument
     * constructor.
     */
    public AIBackgroundLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.ai_bg_image_layout, this);
        initView();
    }

    public AIBackgroundLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.ai_bg_image_layout, this);
        initView();
    }
}
