/*
 * Base for frame layouts whose subclasses switch updating on and off. Detaching from the window
 * always calls disableUpdate, so a subclass stops updating when it is removed. Nothing here calls
 * enableUpdate.
 */
package io.privobex.android.sdk.messaging.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class UpdatableFrameLayout extends FrameLayout {

    public UpdatableFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void enableUpdate();

    public abstract void disableUpdate();

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        disableUpdate();
    }

}
