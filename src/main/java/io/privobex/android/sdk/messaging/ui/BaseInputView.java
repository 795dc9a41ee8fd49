package io.privobex.android.sdk.messaging.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Base of the chat input views: a frame whose chatroom updates can be switched on and off, and
 * that stops them once it leaves the window.
 */
public abstract class BaseInputView extends FrameLayout {

    public BaseInputView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void enableUpdate();

    public abstract void disableUpdate();

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        disableUpdate();
    }
}
