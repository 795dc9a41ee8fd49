/*
 * Scroll container whose single child holds a header view above a content group that contains a
 * RecyclerView. Upward nested scrolls from the list move this view until the header is hidden, and
 * the content group is sized to the viewport. An upward fling is recorded here, and when the
 * scroll position reaches the header height, the distance the fling has not yet covered is turned
 * back into a velocity and handed to the list. onFinishInflate must run before measuring or
 * scrolling, because both use the views it caches.
 */
package net.drarevex.fetvod.detail.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

public class FNestScrollView extends NestedScrollView {
    private View topView;
    private ViewGroup contentView;
    /**
     * Pixels scrolled since the last upward fling began; reset after each hand-off to the list.
     */
    private int totalDy = 0;
    private FlingHelper flingHelper;
    /**
     * Set by fling so that the next scroll change restarts totalDy from zero instead of adding to
     * an older total.
     */
    private boolean isRecycleViewStartFling = false;
    private int velocityY = 0;

    public FNestScrollView(@NonNull Context context) {
        super(context);
        init();
    }

    public FNestScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FNestScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        flingHelper = new FlingHelper(getContext());
        setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            if (isRecycleViewStartFling) {
                totalDy = 0;
                isRecycleViewStartFling = false;
            }
            totalDy += scrollY - oldScrollY;
            // Fires when scrollY equals header height; the leftover fling is
            // only handed on when that exact value is hit.
            if (scrollY == topView.getMeasuredHeight()) {
                dispatchChildFling();
            }
        });
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The layout must be one ViewGroup child that holds the header at index 0 and the content
        // group at index 1.
        topView = ((ViewGroup) getChildAt(0)).getChildAt(0);
        contentView = (ViewGroup) ((ViewGroup) getChildAt(0)).getChildAt(1);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ViewGroup.LayoutParams layoutParams  = contentView.getLayoutParams();
        // The content takes this view's full height, so once the view has scrolled by the header
        // height the content exactly fills the viewport.
        layoutParams.height = getMeasuredHeight();
        contentView.setLayoutParams(layoutParams);
    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        super.onNestedPreScroll(target, dx, dy, consumed, type);
        // A positive dy means the nested child is scrolling its content upward. While the header
        // is still partly visible, this view scrolls instead and reports all of dy as consumed, so
        // the child does not move.
        boolean hideTop = dy > 0 && getScrollY() < topView.getMeasuredHeight();
        if (hideTop) {
            scrollBy(0, dy);
            consumed[1] = dy;
        }
    }

    @Override
    public void fling(int velocityY) {
        super.fling(velocityY);
        // Downward or zero flings clear the stored velocity, so dispatchChildFling passes nothing
        // on for them.
        if (velocityY <= 0) {
            this.velocityY = 0;
        } else {
            isRecycleViewStartFling = true;
            this.velocityY = velocityY;
        }
    }

    public void onScrollTopViewOnTop() {
        smoothScrollTo(0, 0);
    }

    public void onScrollContentViewOnTop() {
        smoothScrollTo(0, topView.getMeasuredHeight());
    }

    private void dispatchChildFling() {
        if (velocityY != 0) {
            // Example: if the fling would travel 3000 px and 800 px were scrolled before the
            // header hid, the list gets the velocity for the remaining 2200 px.
            double splineFlingDistance = flingHelper.getSplineFlingDistance(velocityY);
            if (splineFlingDistance > totalDy) {
                childFling(
                        flingHelper.getVelocityByDistance(
                                (int) (splineFlingDistance - (Double.valueOf(totalDy)))));
            }
        }
        // Cleared in every case, so reaching the header height again without a new fling passes
        // nothing on.
        totalDy = 0;
        velocityY = 0;
    }

    private void childFling(int velocityY) {
        RecyclerView childRecyclerView = getChildRecyclerView(contentView);
        if (childRecyclerView != null) {
            childRecyclerView.fling(0, velocityY);
        }
    }

    /**
     * Depth-first search that returns the first match in child order, or null.
     */
    private RecyclerView getChildRecyclerView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            // Matches only views whose class is exactly RecyclerView. A subclass is not returned,
            // but its children are still searched because it is a ViewGroup.
            if (group.getChildAt(i) instanceof RecyclerView && group.getChildAt(i).getClass() == RecyclerView.class) {
                return ((RecyclerView) group.getChildAt(i));
            } else if (group.getChildAt(i) instanceof ViewGroup) {
                RecyclerView childGroup = getChildRecyclerView(((ViewGroup) group.getChildAt(i)));
                if (childGroup instanceof RecyclerView) {
                    return childGroup;
                }
            }
        }
        return null;
    }
}
