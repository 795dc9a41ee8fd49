/*
 * Makes a compound check-in button from an icon and a label, binding both views in initUI before
 * any setActivated call. Its activated state picks the label text.
 */
package net.drarevex.fetvod.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import net.drarevex.fetvod.R;

public class CheckInButton extends ConstraintLayout {
    private ImageView icon;
    private TextView text;

    public CheckInButton(@NonNull Context context) {
        super(context);
        initUI(context);
    }
    public CheckInButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }
    public CheckInButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI(context);
    }

    /**
     * Called by every constructor, so icon and text are set before setActivated can use them.
     */
    private void initUI(Context context) {
        inflate(context, R.layout.check_in_button_layout, this);
        icon = findViewById(R.id.icon);
        text = findViewById(R.id.textView);
    }

    /**
     * true shows the "check in" text and false shows the "already checked in" text. Both branches
     * set the same icon, so only the label changes. super runs first so that state-based drawables
     * update too.
     */
    @Override
    public void setActivated(boolean activated) {
        super.setActivated(activated);
        if (activated) {
            text.setText(R.string.check_in);
            icon.setImageResource(R.drawable.ic_24x24_point);
        } else {
            text.setText(R.string.already_check_in);
            icon.setImageResource(R.drawable.ic_24x24_point);
        }
    }
}
