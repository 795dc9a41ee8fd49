/*
 * A tutorial overlay for the multi-view screen. It inflates a landscape or portrait layout into
 * itself, chosen by the orientation in effect when it is built. Its close button reports to a
 * callback set by the owner. show and hide switch visibility. While shown, the overlay takes every
 * touch, so views behind it get none.
 */
package net.drarevex.fetvod.player;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.voplayer.viewsListener.ViewControllerCallback;

public class MultiViewTutorialLayout extends RelativeLayout {
    private ConstraintLayout mCloseBtn;
    private ViewControllerCallback mViewControllerCallback;
    private View mRootView;

    public MultiViewTutorialLayout(Context context) {
        super(context);
        init();
    }

    public MultiViewTutorialLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MultiViewTutorialLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init(){

        if(mRootView==null) {
            // Orientation is read only here, so rotating without recreating the view keeps the
            // first layout.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                mRootView = inflate(getContext(), R.layout.multi_view_landscape_tutorial_layout,this);
            }else {
                mRootView = inflate(getContext(), R.layout.multi_view_portrait_tutorial_layout,this);
            }
        }

        // Both layouts must hold a closeView that is a ConstraintLayout; otherwise this lookup or
        // the listener setup fails.
        mCloseBtn = mRootView.findViewById(R.id.closeView);
        mCloseBtn.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicks made before a callback is set are ignored.
                        if (mViewControllerCallback != null) {
                            mViewControllerCallback.onTutorialCloseClick();
                        }
                    }
                }
        );

    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes each touch, stopping it from falling through to the player
        // controls beneath.
        return true;
    }

    /**
     * Only one callback is held; setting another replaces the previous one.
     */
    public void setViewControllerListener(ViewControllerCallback callback){
        mViewControllerCallback = callback;
    }
}
