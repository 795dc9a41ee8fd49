/*
 * Gives every RecyclerView item the same configured left, top, right and bottom offsets, then
 * removes some of them so the outer edges stay flush. In one-row mode only the first item loses
 * its left gap. Otherwise, when hasEdge is false and a column count is set, first-column items
 * lose the left gap, last-column items lose the right gap and the first row loses the top gap.
 */
package net.drarevex.fetvod.ui;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import net.drarevex.fetvod.tool.utils.Utils;

public class RecyclerSpacesItemDecoration extends RecyclerView.ItemDecoration {

    private int mLeftSpace = 0;
    private int mRightSpace = 0;
    private int mTopSpace = 0;
    private int mBottomSpace = 0;
    private int mColumn = 0;
    private boolean mOnlyOneRow = false;
    private boolean mHasEdge = false;

    public RecyclerSpacesItemDecoration(Context context, int leftSpace, int topSpace, int rightSpace, int bottomSpace, int column, boolean onlyOneRow) {
        // Only this constructor converts dp to pixels; the other two write space straight into the
        // offsets as a pixel value.
        this.mLeftSpace = Utils.dpToPx(context, leftSpace);
        this.mTopSpace = Utils.dpToPx(context, topSpace);
        this.mRightSpace = Utils.dpToPx(context, rightSpace);
        this.mBottomSpace = Utils.dpToPx(context, bottomSpace);
        this.mColumn = column;
        this.mOnlyOneRow = onlyOneRow;
    }

    /**
     * 參數: hasEdge 為調整邊緣距離、空白
     */

    public RecyclerSpacesItemDecoration(int space,
                                        boolean hasEdge) {
        // This constructor leaves mColumn at 0, so the column trimming in getItemOffsets never
        // runs and every side keeps its space.
        this.mHasEdge = hasEdge;
        this.mLeftSpace = space;
        this.mTopSpace = space;
        this.mRightSpace = space;
        this.mBottomSpace = space;
    }

    public RecyclerSpacesItemDecoration(int space, int column,
                                        boolean hasEdge) {
        this.mHasEdge = hasEdge;
        this.mColumn = column;
        this.mLeftSpace = space;
        this.mTopSpace = space;
        this.mRightSpace = space;
        this.mBottomSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = mLeftSpace;
        outRect.right = mRightSpace;
        outRect.top = mTopSpace;
        outRect.bottom = mBottomSpace;
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getChildCount();
        StringBuilder sbLog = new StringBuilder();
        sbLog.append("!! Set RecyclerView Space Of ")
                .append(position).append(" Adapter, ")
                .append("total Count:")
                .append(count);

        // One-row mode is checked first and overrides the column rules.
        if (mOnlyOneRow) {
            // only one row
            if (position == 0) {
                outRect.left = 0;
            }
        } else if (mHasEdge == false && mColumn > 0) {
            // 最右 最左
            if (((position + 1) % mColumn) == 0) {
                outRect.right = 0;
            } else if (((position + 1) % mColumn) == 1) {
                outRect.left = 0;
            }
            // 上排下排
            if (position + 1 <= mColumn) {
                outRect.top = 0;
            }
        }

    }

}
