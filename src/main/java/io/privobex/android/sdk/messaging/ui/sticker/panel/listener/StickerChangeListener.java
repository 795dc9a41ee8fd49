/*
 * Callbacks for a sticker URL added or removed at a given index.
 */
package io.privobex.android.sdk.messaging.ui.sticker.panel.listener;

public interface StickerChangeListener {
    void onStickerAdded(String url, int index);

    void onStickerRemoved(String url, int index);
}
