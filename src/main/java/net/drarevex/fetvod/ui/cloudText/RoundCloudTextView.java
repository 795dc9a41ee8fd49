/*
 * A chip made of a text label and an arrow image, styled after construction by init with one of
 * three style constants. init inflates the item layout into this view, copies the root's
 * constraints, lets the chosen style change colors, size, arrow position and background, and then
 * writes the constraints back. setName only changes the label text; called before init it does
 * nothing, because the label cannot be found yet.
 */
package net.drarevex.fetvod.ui.cloudText;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.tool.utils.Utils;

public class RoundCloudTextView extends ConstraintLayout {
    public static final int ITEM_STYLE_RECOMMEND = 0;
    public static final int ITEM_STYLE_CATEGORY_NORMAL = 1;
    public static final int ITEM_STYLE_CATEGORY_SPECIAL = 2;

    public RoundCloudTextView(Context context) {
        this(context, null);
    }

    public RoundCloudTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(Context context, int styleItem) {
        ViewGroup.inflate(context, R.layout.row_cloud_text_item, this);

        ConstraintLayout rootView = (ConstraintLayout) findViewById(R.id.rootView);
        ImageView arrowImage = (ImageView) findViewById(R.id.arrowImage);
        TextView cloudTextView = (TextView) findViewById(R.id.cloudTextView);

        ConstraintSet constraintSet = new ConstraintSet();
        // Cloning captures the inflated constraints, so the switch below edits a copy that applyTo
        // writes back in one step.
        constraintSet.clone(rootView);

        int background = R.drawable.cloud_text_bg;
        int arrowImageVisibility = VISIBLE;

        // Recommend keeps the default background and a visible arrow. Normal category hides the
        // arrow, fills the parent width at 30 dp high and pins the label 10 dp from the end.
        // Special uses a box 100 dp wide and 30 dp high and moves the arrow from the start to 10
        // dp from the end.
        switch (styleItem) {
            case ITEM_STYLE_RECOMMEND:
                cloudTextView.setTextColor(getResources().getColor(R.color.cloud_text));
                break;

            case ITEM_STYLE_CATEGORY_NORMAL:
                arrowImageVisibility = GONE;
                cloudTextView.setTextColor(Color.parseColor("#ffffff"));
                rootView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, Utils.dpToPx(getContext(), 30)));
                constraintSet.connect(R.id.cloudTextView, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, Utils.dpToPx(getContext(), 10));
                background = R.drawable.cloud_text_category_bg;
                break;

            case ITEM_STYLE_CATEGORY_SPECIAL:
                cloudTextView.setTextColor(Color.parseColor("#ffffff"));
                rootView.setLayoutParams(new LayoutParams(Utils.dpToPx(getContext(), 100), Utils.dpToPx(getContext(), 30)));
                constraintSet.clear(R.id.arrowImage, ConstraintSet.START);
                constraintSet.connect(R.id.arrowImage, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, Utils.dpToPx(getContext(), 10));
                background = R.drawable.cloud_text_category_special_bg;
        }
        constraintSet.applyTo(rootView);

        // An unknown style value keeps the default background and a visible arrow but leaves the
        // text color unchanged.
        if(arrowImage != null) arrowImage.setVisibility(arrowImageVisibility);

        if(rootView != null) rootView.setBackgroundResource(background);
    }

    public void setName(String name) {
        TextView cloudTextView = (TextView) findViewById(R.id.cloudTextView);

        if (cloudTextView != null) {
            cloudTextView.setText(name);
        }
    }
}
