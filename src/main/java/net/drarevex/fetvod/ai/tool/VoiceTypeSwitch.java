package net.drarevex.fetvod.ai.tool;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/**
 * Switch between the two AI speech voices: checked is voice 2, unchecked voice 1. The listener
 * hears only the user's changes made after it is set.
 */
public class VoiceTypeSwitch extends SwitchCompat {
    public VoiceTypeSwitch(Context context) {
        super(context);
    }

    public VoiceTypeSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSwitchListener(final OnSwitchListener listener) {
        setOnCheckedChangeListener((button, isChecked) -> {
            if (listener != null) {
                listener.onSwitchChange(isChecked);
            }
        });
    }

    public interface OnSwitchListener {
        void onSwitchChange(boolean isChecked);
    }
}
