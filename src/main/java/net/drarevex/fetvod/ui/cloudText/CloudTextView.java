/*
 * A single-line text chip built in code. The constructor gives it wrap-content size, a fixed grey
 * text color, a cloud background drawable and a text size read from dimensions, then shows the
 * given name.
 */
package net.drarevex.fetvod.ui.cloudText;

import android.content.Context;
import android.util.TypedValue;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import net.drarevex.fetvod.R;

public class CloudTextView extends AppCompatTextView {
    private Context mContext;
    public CloudTextView(Context context, String itemName) {
        super(context);
        initView();
        this.setText(itemName);
    }
    private void initView(){
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        this.setLayoutParams(layoutParams);
        this.setTextColor(getContext().getResources().getColor(R.color.text_b9b9b9));
        this.setBackground(getContext().getResources().getDrawable(R.drawable.word_cloud_background));
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.cloud_text_size));
        this.setMaxLines(1);
        // These paddings are plain pixel counts, so the gap around the text does not scale with
        // screen density.
        this.setPadding(10,6,10,6);
    }
}
