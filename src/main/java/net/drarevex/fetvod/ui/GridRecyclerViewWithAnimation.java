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
        // Grid parameters are only computed for a GridLayoutManager; other layouts use the default
        // per-item parameters.
        if (getAdapter() != null && getLayoutManager() instanceof GridLayoutManager) {

            GridLayoutAnimationController.AnimationParameters animationParams = (GridLayoutAnimationController.AnimationParameters)params.layoutAnimationParameters;

            if (animationParams == null) {
                animationParams = new GridLayoutAnimationController.AnimationParameters();
                params.layoutAnimationParameters = animationParams;
            }

            int columns = ((GridLayoutManager) getLayoutManager()).getSpanCount();
            animationParams.count = count;
            animationParams.index = index;
            animationParams.columnsCount = columns;
            // Integer division: 10 items in 3 columns gives 3 rows, so a partial last row is not
            // counted.
            animationParams.rowsCount = count / columns;

            // Positions are counted from the last item, which lines the last item up with the
            // bottom-right cell.
            final int invertedIndex = count - index - 1;
            // Example: count 10, columns 3, index 9 gives inverted 0, so column 2 and row 2; index
            // 0 gives inverted 9, so column 2 and row -1.
            animationParams.column = columns - (invertedIndex % columns) - 1;
            animationParams.row = animationParams.rowsCount - (invertedIndex / columns) - 1;

        } else {
            super.attachLayoutAnimationParameters(child, params, index, count);
        }
    }
}
