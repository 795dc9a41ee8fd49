/*
 * A composite button that inflates its layout into itself and looks up its icon and text views.
 * All three constructors call initUI with the context they received, so the views exist whether
 * the button is built in code or from XML.
 */
package net.drarevex.fetvod.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import net.drarevex.fetvod.R;

public class MissionPointButton extends ConstraintLayout {
    private ImageView icon;
    private TextView text;

    public MissionPointButton(Context context) {
        super(context);

        initUI(context);
    }

    public MissionPointButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        initUI(context);
    }

    public MissionPointButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initUI(context);
    }

    private void initUI(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);

        // Passing this as the root makes the inflated views direct children of this layout.
        layoutInflater.inflate(R.layout.mission_point_button_layout, this);

        icon = findViewById(R.id.icon);
        text = findViewById(R.id.textView);
    }
}
