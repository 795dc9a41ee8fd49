/*
 * App bar behavior that cuts a fling short at either end of the app bar's travel. After each
 * default pre-scroll and scroll pass, the same check runs and can stop the non-touch nested scroll
 * on the target.
 */
package net.drarevex.fetvod.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

/**
 * AppBarLayout.Behavior that stops non-touch (fling) nested scrolling
 * once the app bar has reached its top or bottom edge.
 */
public class FridayAppBarLayoutBehavior extends AppBarLayout.Behavior {

    public FridayAppBarLayoutBehavior() {
        super();
    }

    public FridayAppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout,
                                  AppBarLayout child, View target, int dx,
                                  int dy, int[] consumed, int type) {

        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        // Checks dy, the full requested scroll, after the default pre-scroll has run.
        stopNestedScrollIfNeeded(dy, child, target, type);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout,
                               AppBarLayout child, View target,
                               int dxConsumed, int dyConsumed,
                               int dxUnconsumed, int dyUnconsumed, int type) {

        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed,
                dxUnconsumed, dyUnconsumed, type);
        // Checks only the unconsumed part, which is what remains after the target scrolled itself.
        stopNestedScrollIfNeeded(dyUnconsumed, child, target, type);
    }

    private void stopNestedScrollIfNeeded(int dy, AppBarLayout child,
                                          View target, int type) {

        // Only flings (TYPE_NON_TOUCH) are stopped; touch drags pass through. Offset 0 means fully
        // expanded and -getTotalScrollRange() means fully collapsed. With a range of 200, a
        // negative dy stops at offset 0 and a positive dy stops at -200.
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            int currentOffset = getTopAndBottomOffset();
            if (dy < 0 && currentOffset == 0) {
                ViewCompat.stopNestedScroll(target, ViewCompat.TYPE_NON_TOUCH);
            }
            if (dy > 0 && currentOffset == -child.getTotalScrollRange()) {
                ViewCompat.stopNestedScroll(target, ViewCompat.TYPE_NON_TOUCH);
            }
        }
    }
}
