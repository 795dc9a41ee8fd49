package com.normedex.sdk.utils;

/**
 * A view that ViewAutoHider shows and hides as one of its group; destroy() lets the view go.
 */
public interface ViewHandle {
    void show();

    void hide();

    void destroy();
}
