/*
 * Listener for sticker span loads, narrowing the default-result listener to ImageSpan results and
 * StickerSpanError failures.
 */
package io.privobex.android.sdk.messaging.ui.sticker.span;

import android.text.style.ImageSpan;

import com.jalderio.android.interfaces.query.OnGetDefaultListener;

interface StickerSpanListener extends OnGetDefaultListener<ImageSpan, StickerSpanError> {
}
