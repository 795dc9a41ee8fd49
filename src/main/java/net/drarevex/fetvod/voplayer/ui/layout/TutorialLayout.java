/*
 * Full-screen tutorial overlay that inflates tutorial_layout into itself, toggles its own
 * visibility through show and hide, and forwards clicks on the close view to the
 * ViewControllerCallback. It does not hide itself when closed; that is left to the callback. Its
 * touch handler consumes every touch that reaches it, so the player beneath gets none while the
 * overlay is shown.
 */
package net.drarevex.fetvod.voplayer.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.voplayer.viewsListener.ViewControllerCallback;

public class TutorialLayout extends RelativeLayout {

    private ViewControllerCallback mViewControllerCallback;
    private ConstraintLayout mCloseBtn;
    private View mRootView;

    public TutorialLayout(Context context) {
        super(context);
        init();
    }

    public TutorialLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TutorialLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setViewControllerListener(ViewControllerCallback listener) {
        mViewControllerCallback = listener;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    private void init() {
        if (mRootView == null) {
            mRootView = inflate(getContext(), R.layout.tutorial_layout, this);
        }

        // The inflated layout is expected to hold a view with id closeView; the listener is
        // attached to it directly.
        mCloseBtn = mRootView.findViewById(R.id.closeView);
        mCloseBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mViewControllerCallback != null){
                    mViewControllerCallback.onTutorialCloseClick();
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
