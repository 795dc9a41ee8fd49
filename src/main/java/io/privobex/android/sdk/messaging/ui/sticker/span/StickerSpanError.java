/*
 * An error object for sticker span loading, carrying an error type code with an optional
 * description and cause. The one-argument constructor leaves both of those null.
 */
package io.privobex.android.sdk.messaging.ui.sticker.span;

import com.jalderio.android.interfaces.error.ErrorObject;

class StickerSpanError extends ErrorObject<Throwable> {
    public StickerSpanError(int errorType) {
        super(errorType, null, null);
    }

    public StickerSpanError(int errorType, String description, Throwable t) {
        super(errorType, description, t);
    }
}
