/*
 * Entry point that displays a message's sticker in a TextView. A lazily created shared instance
 * builds the span loader, using the sticker icon size resource for both width and height and the
 * icon padding resource. Each display call wraps that loader in a fresh helper.
 */
package io.privobex.android.sdk.messaging.ui.sticker.span;

import android.content.Context;
import android.widget.TextView;

import io.privobex.android.sdk.messaging.Message;
import io.privobex.android.sdk.messaging.ui.R;

public class StickerSpanManager {
    private static volatile StickerSpanManager instance;
    private StickerSpanLoader loader;

    public StickerSpanManager(Context context) {
        loader = StickerSpanProvider.getInstance(
                context,
                (int) context.getResources().getDimension(R.dimen.sticker_icon_size),
                (int) context.getResources().getDimension(R.dimen.sticker_icon_size),
                (int) context.getResources().getDimension(R.dimen.sticker_icon_padding));
    }

    /**
     * Double-checked locking on the volatile field creates a single instance. The context passed
     * on later calls is ignored.
     */
    public static StickerSpanManager getInstance(Context context) {
        if (instance == null) {
            synchronized (StickerSpanManager.class) {
                if (instance == null) {
                    instance = new StickerSpanManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Clears only this class's instance. The provider keeps its own instance, so a new manager
     * gets the same provider with its original sizes.
     */
    public static void reset() {
        instance = null;
    }

    public void displaySticker(Message message, TextView displayer) {
        StickerSpanHelper.of(loader).setStickerText(message, displayer);
    }
}
