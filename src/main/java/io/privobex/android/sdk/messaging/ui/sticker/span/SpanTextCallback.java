/*
 * Receives the original text, the display text and a result code from sticker span resolution.
 */
package io.privobex.android.sdk.messaging.ui.sticker.span;

interface SpanTextCallback<T extends CharSequence> {
    void onResult(T sourceText, CharSequence spanText, int result);
}
