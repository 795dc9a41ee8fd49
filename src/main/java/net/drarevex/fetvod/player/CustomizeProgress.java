/*
 * Compound view that fills itself with the customize_progress layout, whichever of its three
 * constructors creates it.
 */
package net.drarevex.fetvod.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import net.drarevex.fetvod.R;

public class CustomizeProgress extends RelativeLayout {

    private View mRootView;

    public CustomizeProgress(Context context) {
        super(context);
        init();
    }

    public CustomizeProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomizeProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The null check keeps init from inflating the layout a second time into this view.
        if (mRootView == null) {
            mRootView = inflate(getContext(), R.layout.customize_progress, this);
        }
    }
}
