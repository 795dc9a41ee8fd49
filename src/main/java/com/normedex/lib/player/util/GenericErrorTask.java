/*
 * Reports a fixed error code to the downloader's callback on the main thread. The downloader posts
 * it for any exception that no narrower catch handles.
 */
package com.normedex.lib.player.util;

import com.normedex.lib.player.util.M3U8Parser.M3u8FetchCallback;

class GenericErrorTask implements Runnable {
    public final M3U8Downloader downloader;

    public GenericErrorTask(M3U8Downloader downloader) {
        this.downloader = downloader;
    }

    @Override // java.lang.Runnable
    public void run() {
        M3u8FetchCallback callback = this.downloader.callback;
        if (callback != null) {
            callback.onError("ERR0x0000519");
        }
    }
}
