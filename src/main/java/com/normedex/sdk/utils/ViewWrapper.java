/*
 * Holds an optional View behind the ViewHandle interface: show and hide pass it to setViewVisible
 * with true or false, and once destroy clears the reference both do nothing.
 */
package com.normedex.sdk.utils;

import android.view.View;

import com.normedex.sdk.ViewExtensionsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ViewWrapper implements ViewHandle {
    @Nullable
    private View view;

    @Override
    public void destroy() {
        view = null;
    }

    @Override
    public void hide() {
        if (view == null) {
            return ;
        }
        ViewExtensionsKt.setViewVisible(view, false);
    }

    @Override
    public void show() {
        if (view == null) {
            return ;
        }
        ViewExtensionsKt.setViewVisible(view, true);
    }

    public ViewWrapper(@Nullable View view) {
        this.view = view;
    }

    @NotNull
    @Override
    public String toString() {
        String str = view == null
                ? null
                : view.toString();
        // Falls back to Object's identity string when there is no view, including after destroy.
        return str == null
                ? super.toString()
                : str;
    }
}
