/*
 * Turns a message into display text that carries a sticker image span over its whole length.
 * resolveStickers copies the message text into a builder. For sticker messages, it asks the loader
 * for a span; each loader report sets the span on the builder and hands the builder to the
 * caller's callback. The placeholder is reported with code 0 and the loaded image with code 1.
 * Non-sticker text goes straight back as a plain string with code 1.
 */
package io.privobex.android.sdk.messaging.ui.sticker.span;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import io.privobex.android.sdk.messaging.Message;

class StickerSpanHelper {
    private StickerSpanLoader loader;

    public StickerSpanHelper(StickerSpanLoader spanLoader) {
        loader = spanLoader;
    }

    public static StickerSpanHelper of(StickerSpanLoader spanLoader) {
        return new StickerSpanHelper(spanLoader);
    }

    /**
     * The TextView is updated on every callback, so with the shared provider it first shows the
     * placeholder, then the loaded sticker.
     */
    public void setStickerText(Message message, final TextView displayer) {
        if (displayer == null) {
            return;
        }

        resolveStickers(message, new SpanTextCallback<CharSequence>() {
            @Override
            public void onResult(CharSequence sourceText, CharSequence text, int result) {
                displayer.setText(text);
            }
        });
    }

    public <T extends Message> void resolveStickers(
            T message, final SpanTextCallback callback) {
        final CharSequence text = message.getText();
        // Copying into a plain String drops any spans already on the message text, so only the
        // sticker span is applied.
        String sequence = text.subSequence(0, text.length()).toString();
        final SpannableStringBuilder builder = new SpannableStringBuilder(sequence);

        // The message text is read before this check, and with no callback nothing is loaded.
        if (callback == null) {
            return;
        }

        if (message.isSticker()) {
            applySpan(text, callback, builder, message.getStickerUrl());
        } else {
            callback.onResult(text, sequence, 1);
        }
    }

    private <T extends CharSequence> void applySpan(
            final T text, final SpanTextCallback callback,
            final SpannableStringBuilder builder,
            String stickerUrl) {
        final int length = text.length();
        StickerSpanListener loaderCb = new StickerSpanListener() {
            public void onGetDefaultResult(ImageSpan span) {
                // The span covers the whole text, from 0 to its length. Exclusive at both ends, it
                // does not grow over text typed next to it.
                builder.setSpan(span, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                callback.onResult(text, builder, 0);
            }

            public void onGetResult(ImageSpan span) {
                builder.setSpan(span, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                callback.onResult(text, builder, 1);
            }

            public void onError(StickerSpanError error) {
                // errors are ignored; the default span stays in place
            }
        };

        loader.loadSpan(stickerUrl, loaderCb);
    }
}
