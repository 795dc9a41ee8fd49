/*
 * Loads an image span for a sticker URL and reports placeholder, result or error to the listener.
 */
package io.privobex.android.sdk.messaging.ui.sticker.span;

interface StickerSpanLoader {
    void loadSpan(final String stickerUrl, StickerSpanListener callback);
}
