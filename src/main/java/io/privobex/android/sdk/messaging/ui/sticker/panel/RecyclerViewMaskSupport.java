/*
 * Adds edge masks to the empty-view RecyclerView: two image views shown at the left or right edge
 * when the first or last visible item is only partly on screen. setMasks must run before any
 * scroll so both masks are non-null. It raises both masks above their siblings and attaches one
 * scroll listener. On every scroll, that listener reads the LinearLayoutManager and passes it
 * through updateMasksFor to updateMasks.
 */
package io.privobex.android.sdk.messaging.ui.sticker.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

class RecyclerViewMaskSupport extends EmptyViewRecyclerView {
    private ImageView leftMask;
    private ImageView rightMask;

    private MaskScrollListener scrollListener;

    public RecyclerViewMaskSupport(Context context) {
        super(context);
    }

    public RecyclerViewMaskSupport(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewMaskSupport(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public static void updateMasksFor(RecyclerViewMaskSupport recyclerView, LinearLayoutManager llm) {
        recyclerView.updateMasks(llm);
    }

    public void setMasks(ImageView leftMask, ImageView rightMask) {
        this.leftMask = leftMask;
        this.rightMask = rightMask;
        this.leftMask.bringToFront();
        this.rightMask.bringToFront();

        // The listener is added only on the first call, so calling setMasks again swaps the mask
        // views without stacking duplicate listeners.
        if (scrollListener == null) {
            scrollListener = new MaskScrollListener();
            addOnScrollListener(scrollListener);
        }

    }

    /**
     * Compares each end's visible position with its completely visible position. For example, if
     * the first visible item is 3 but the first completely visible is 4, item 3 is clipped and the
     * left mask shows. When no item is visible (NO_POSITION), both masks keep their current state.
     */
    private void updateMasks(LinearLayoutManager llm) {
        int first = llm.findFirstVisibleItemPosition();
        if (first == RecyclerView.NO_POSITION) {
            return;
        }
        if (first == llm.findFirstCompletelyVisibleItemPosition()) {
            // Visibility is written only when it differs, so scroll frames that change nothing do
            // not touch the mask views.
            if (leftMask.getVisibility() != View.INVISIBLE) {
                leftMask.setVisibility(View.INVISIBLE);
            }
        } else {
            if (leftMask.getVisibility() != View.VISIBLE) {
                leftMask.setVisibility(View.VISIBLE);
            }
        }


        int last = llm.findLastVisibleItemPosition();
        if (last == llm.findLastCompletelyVisibleItemPosition()) {
            if (rightMask.getVisibility() != View.INVISIBLE) {
                rightMask.setVisibility(View.INVISIBLE);
            }
        } else {
            if (rightMask.getVisibility() != View.VISIBLE) {
                rightMask.setVisibility(View.VISIBLE);
            }
        }
    }

    public class MaskScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // This cast requires a LinearLayoutManager or a subclass; any other layout manager
            // throws ClassCastException on the first scroll.
            LinearLayoutManager llm = (LinearLayoutManager) getLayoutManager();
            updateMasksFor(RecyclerViewMaskSupport.this, llm);
        }
    }
}
