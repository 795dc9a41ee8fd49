/*
 * A RecyclerView that switches between itself and an external empty view based on the adapter's
 * item count. An observer on the current adapter re-runs the check on change, insert and remove
 * events. Setting the adapter or the empty view also runs it, so the two may be set in either
 * order.
 */
package net.drarevex.fetvod.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class EmptyViewRecycleView extends RecyclerView {

    private View emptyView;

    private Adapter observedAdapter;

    public EmptyViewRecycleView(Context context) {
        super(context);
    }

    public EmptyViewRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyViewRecycleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Needs both an empty view and an adapter. With 0 items the empty view is shown and the list
     * is hidden; with 3 items it is the reverse. Move and range-changed events do not trigger a
     * check, since they leave the count unchanged.
     */
    private void checkIfEmpty() {
        if (emptyView == null || getAdapter() == null) {
            return;
        }

        boolean emptyViewVisible = getAdapter().getItemCount() == 0;
        emptyView.setVisibility(emptyViewVisible ? VISIBLE : GONE);
        setVisibility(emptyViewVisible ? GONE : VISIBLE);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        super.setAdapter(adapter);

        // Unregistering first stops a replaced adapter from switching views after it is no longer
        // shown.
        if (observedAdapter != null) {
            observedAdapter.unregisterAdapterDataObserver(observer);
        }
        observedAdapter = adapter;

        if (adapter != null) {
            // Registers the observer on each new adapter after unregistering it from the one that
            // is replaced.
            adapter.registerAdapterDataObserver(observer);
        }

        // With a null adapter the check returns early, so both views keep their last visibility.
        checkIfEmpty();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        checkIfEmpty();
    }

    /**
     * This uses the nested AdapterDataObserver below, which inside this class takes the place of
     * RecyclerView's type of the same name.
     */
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkIfEmpty();
        }
    };

    /**
     * Makes the payload form of onItemRangeChanged call the two-argument form, so a subclass that
     * overrides only the two-argument method receives both kinds of change events.
     */
    public static abstract class AdapterDataObserver extends RecyclerView.AdapterDataObserver {
        @Override
        public void onChanged() {
            super.onChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            super.onItemRangeChanged(positionStart, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
            super.onItemRangeChanged(positionStart, itemCount, payload);
            onItemRangeChanged(positionStart, itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount);
        }
    }

}
