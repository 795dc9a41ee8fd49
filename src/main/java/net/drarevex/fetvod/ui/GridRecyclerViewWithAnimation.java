/*
 * RecyclerView that gives a GridLayoutAnimationController each child's row and column, so a grid
 * layout animation can stagger items by position. Without an adapter or a GridLayoutManager it
 * falls back to the parent's default parameters.
 */
package net.drarevex.fetvod.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.GridLayoutAnimationController;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Grid RecyclerView with animation.
 */
public class GridRecyclerViewWithAnimation extends RecyclerView {
    public GridRecyclerViewWithAnimation(Context context) {
        super(context);
    }

    public GridRecyclerViewWithAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridRecyclerViewWithAnimation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void attachLayoutAnimationParameters(View child, @NonNull ViewGroup.LayoutParams params, int index, int count) {
        // Without an adapter, or with any other layout manager, the parent's default per-index
        // parameters are used.
        if (getAdapter() != null && getLayoutManager() instanceof GridLayoutManager) {

            // Reuses parameters already attached to the child and creates them only when none
            // exist yet.
            GridLayoutAnimationController.AnimationParameters animationParams = (GridLayoutAnimationController.AnimationParameters)params.layoutAnimationParameters;

            if (animationParams == null) {
                animationParams = new GridLayoutAnimationController.AnimationParameters();
                params.layoutAnimationParameters = animationParams;
            }

            // The span count from the layout manager is the column count used for every row and
            // column value below.
            int columns = ((GridLayoutManager) getLayoutManager()).getSpanCount();
            animationParams.count = count;
            animationParams.index = index;
            animationParams.columnsCount = columns;
            // Rounded-up division: 10 items in 3 columns gives 4 rows, so a partial last row is
            // counted.
            animationParams.rowsCount = (count + columns - 1) / columns;

            // Example: count 10, columns 3, index 9 gives column 0 and row 3; index 0 gives
            // column 0 and row 0.
            animationParams.column = index % columns;
            animationParams.row = index / columns;

        } else {
            super.attachLayoutAnimationParameters(child, params, index, count);
        }
    }
}
