package net.drarevex.fetvod.ui.eventPage;

import android.net.Uri;

/**
 * Only one of onSpecialEventPage, onNoSpecialEvent, onOutOfService and onWebViewClosed() ends each
 * request.
 */
public interface EventWebViewEventListener {
    // eventType = 1
    void onSpecialEventPage();
    // no event data, or an eventType other than 1 and 2
    void onNoSpecialEvent();
    // eventType = 2
    void onOutOfService(String eventMsg);
    // the event page requested an intent for the given uri
    void onWebViewClosed(Uri uri);
    // the special event request failed
    void onWebViewClosed();

    // Loading
    void onLoadingProgressChanged(int progress);
}
