/*
 * Shows an empty-state layout with an image and a description. Each setter looks up its child by
 * id when it is called instead of keeping a reference.
 */
package net.drarevex.fetvod.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.drarevex.fetvod.R;

public class EmptyDataView extends LinearLayout {

    private Context mContext;

    public EmptyDataView(Context context) {
        super(context);
        mContext = context;
        initComponent();
    }

    public EmptyDataView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initComponent();
    }

    public EmptyDataView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initComponent();
    }

    private void initComponent() {
        inflate(mContext, R.layout.empty_view_layout, this);
    }

    /**
     * The margin is changed on the image's current params object in place. The cast requires the
     * image's parent to use LinearLayout params.
     */
    public void setImageMarginTop(int margin) {
        ImageView imageView = (ImageView) findViewById(R.id.emptyDataImageView);
        if (imageView != null) {
            LayoutParams layoutParams = (LayoutParams) imageView.getLayoutParams();
            layoutParams.topMargin = margin;
        }
    }

    /**
     * Unlike the other setters there is no null check here, so the emptyDataImageView id must
     * exist in the layout.
     */
    public void setDataEmptyImageViewVisible(int visibility) {
        ((ImageView) findViewById(R.id.emptyDataImageView)).setVisibility(visibility);
    }

    /**
     * If the layout has no emptyDesc view, this call does nothing.
     */
    public void setEmptyDesc(String desc) {
        TextView emptyDesc = (TextView) findViewById(R.id.emptyDesc);
        if (emptyDesc != null) {
            emptyDesc.setText(desc);
        }
    }
}
