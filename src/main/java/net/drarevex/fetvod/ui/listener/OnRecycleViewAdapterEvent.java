package net.drarevex.fetvod.ui.listener;

/**
 * This event extends <Strong>OnPosterItemClickListener</Strong>
 * with a partial loading callback.
 *
 * */

public interface OnRecycleViewAdapterEvent extends OnPosterItemClickListener {

    /**
     * Called when the adapter wants more items loaded.
     */
    void onPartiallyLoading();
}
