/*
 * A RecyclerView that shows or hides a separate empty-state view depending on whether its adapter
 * has items. setEmptyView stores the view and syncs it at once. setAdapter moves one shared data
 * observer from the old adapter to the new one. Every change, insert or removal the observer hears
 * then re-runs updateEmptyView, so the empty view follows the data without manual calls.
 */
package io.privobex.android.sdk.messaging.ui.sticker.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class EmptyViewRecyclerView extends RecyclerView {
    private View emptyView;

    public EmptyViewRecyclerView(Context context) {
        super(context);
    }

    public EmptyViewRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyViewRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Shows the empty view when there is no adapter or its count is 0, and hides it as GONE
     * (taking no layout space) otherwise. For example, an adapter dropping from 1 item to 0 flips
     * it to VISIBLE. It does nothing until setEmptyView has supplied a view.
     */
    public void updateEmptyView() {
        if (emptyView == null) {
            return;
        }

        Adapter adapter = getAdapter();
        if (adapter != null && adapter.getItemCount() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public void setEmptyView(View view) {
        emptyView = view;
        updateEmptyView();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The observer is detached from the previous adapter first, so that adapter's later
        // changes no longer drive this view's empty state.
        if (getAdapter() != null) {
            getAdapter().unregisterAdapterDataObserver(adapterObserver);
        }

        super.setAdapter(adapter);

        // A null adapter registers nothing and skips the visibility update here.
        if (adapter != null) {
            adapter.registerAdapterDataObserver(adapterObserver);
            updateEmptyView();
        }
    }

    /**
     * A single observer instance serves every adapter, so the same object can be unregistered on
     * the next swap. Each callback runs the base behaviour, then recomputes visibility.
     */
    public AdapterDataObserver adapterObserver = new AdapterDataObserver() {
        public void onChanged() {
            super.onChanged();
            updateEmptyView();
        }

        public void onItemRangeChanged(int positionStart, int itemCount) {
            super.onItemRangeChanged(positionStart, itemCount);
            updateEmptyView();
        }

        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            super.onItemRangeChanged(positionStart, itemCount, payload);
            updateEmptyView();
        }

        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            updateEmptyView();
        }

        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            updateEmptyView();
        }
    };
}
