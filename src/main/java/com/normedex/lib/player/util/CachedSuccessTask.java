/*
 * Delivers the parser's cached playlist text to the downloader's callback. The downloader posts
 * this task to the main thread when a recent fetch of the same URL can be reused.
 */
package com.normedex.lib.player.util;

import com.normedex.lib.player.util.M3U8Parser.M3u8FetchCallback;

class CachedSuccessTask implements Runnable {
    public final M3U8Downloader downloader;

    public CachedSuccessTask(M3U8Downloader downloader) {
        this.downloader = downloader;
    }

    @Override // java.lang.Runnable
    public void run() {
        M3u8FetchCallback callback = this.downloader.callback;
        // A null callback means nothing is reported, and the cached text is left as it is.
        if (callback != null) {
            callback.onSuccess(this.downloader.parser.getM3u8Content());
        }
    }
}
