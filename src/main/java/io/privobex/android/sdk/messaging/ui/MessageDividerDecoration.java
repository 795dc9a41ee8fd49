/*
 * Draws a divider drawable between rows of a RecyclerView laid out by a LinearLayoutManager.
 * getItemOffsets reserves the drawable's intrinsic height below each row in vertical lists, or its
 * intrinsic width to the right in horizontal lists. onDraw then paints into that gap, choosing
 * drawVertical or drawHorizontal from the layout orientation. With a null drawable, no space is
 * reserved and nothing is drawn. Vertical dividers start past each row's avatar column when the
 * row has one, and none is drawn after the last adapter item.
 */
package io.privobex.android.sdk.messaging.ui;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

class MessageDividerDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;

    public MessageDividerDecoration(Drawable divider) {
        this.divider = divider;
    }

    /**
     * Any other layout manager, or none, throws IllegalStateException, and both getItemOffsets and
     * onDraw call this during layout and drawing.
     */
    private int getOrientation(RecyclerView parent) {
        if (parent.getLayoutManager() instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) parent.getLayoutManager()).getOrientation();
        } else {
            throw new IllegalStateException("DividerItemDecoration can only be used with a LinearLayoutManager.");
        }
    }

    public void drawHorizontal(Canvas c, RecyclerView parent) {
        // The divider spans the parent's height inside its top and bottom padding.
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Starts at the child's right edge plus its right margin and horizontal translation,
            // so the divider moves with a row while it is animated.
            final int left = child.getRight() + params.rightMargin +
                    Math.round(ViewCompat.getTranslationX(child));
            // Uses the intrinsic width as the width of a vertical divider, matching getItemOffsets,
            // which reserves intrinsic width.
            final int right = left + divider.getIntrinsicWidth();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    public void drawVertical(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();

        // Skips only the row bound to the last adapter item, so no divider follows it.
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) == parent.getAdapter().getItemCount() - 1) continue; // do not draw divider for last item
            // Insets the divider by the avatar column's width. For example, a left padding of 16
            // and a 48 px avatar column make the divider start at x = 64. Rows without that view
            // get no inset.
            final View avatarColumn = child.findViewById(R.id.avatarColumn);
            final int avatarWidth = avatarColumn != null ? avatarColumn.getWidth() : 0;
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Adds the bottom margin and vertical translation so the line tracks a moving row.
            final int top = child.getBottom() + params.bottomMargin +
                    Math.round(ViewCompat.getTranslationY(child));
            final int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left + avatarWidth, top, right, bottom);
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        if (getOrientation(parent) == LinearLayoutManager.VERTICAL) {
            // Space is reserved below every row, including the last, even though drawVertical
            // paints nothing there.
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            // Defers to the base implementation instead of drawing a divider.
            super.onDraw(c, parent, state);
            return;
        }

        if (getOrientation(parent) == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }
}
