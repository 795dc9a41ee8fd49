/*
 * Click callback for a recycler list item, passing its holder, the clicked view and the position.
 */
package io.privobex.android.sdk.messaging.ui.sticker.panel.listener;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public interface StickerItemClickListener {
    void onItemClick(RecyclerView.ViewHolder viewHolder, View view, int position);
}
