/*
 * Adapts the SDK's vertical seek bar so listeners receive this subclass instead of a plain
 * SeekBar. setOnSeekBarChangeListener wraps the given listener in a platform SeekBar listener that
 * forwards each of the three callbacks with the same progress and touch arguments.
 */
package net.drarevex.fetvod.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The vertical seek bar of the old player, whose listener is told of this bar.
 */
public class VerticalSeekBar extends com.normedex.sdk.widget.VerticalSeekBar {

	public interface OnSeekBarChangeListener {
		void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser);

		void onStartTrackingTouch(VerticalSeekBar seekBar);

		void onStopTrackingTouch(VerticalSeekBar seekBar);
	}

	public VerticalSeekBar(Context context) {
		super(context);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The listener must not be null, because each forwarded callback calls it directly.
	 */
	public void setOnSeekBarChangeListener(final OnSeekBarChangeListener listener) {
		super.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// The seekBar argument is ignored and VerticalSeekBar.this is passed, so the
				// listener always gets this subclass.
				listener.onProgressChanged(VerticalSeekBar.this, progress, fromUser);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				listener.onStartTrackingTouch(VerticalSeekBar.this);
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				listener.onStopTrackingTouch(VerticalSeekBar.this);
			}
		});
	}
}
