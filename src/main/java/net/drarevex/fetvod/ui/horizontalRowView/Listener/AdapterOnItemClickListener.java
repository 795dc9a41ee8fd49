/*
 * Callbacks an adapter row fires for item taps and partial loading.
 */
package net.drarevex.fetvod.ui.horizontalRowView.Listener;

public interface AdapterOnItemClickListener {

    void onItemClick(int colIndex, int index);

    void onPartiallyLoading();
}
