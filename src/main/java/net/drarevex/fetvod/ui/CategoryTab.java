/*
 * Shows one category tab as an inflated layout whose tab_name TextView is filled from a
 * ContentTab. Any layout passed to the resource constructor must contain R.id.tab_name, or each
 * setter throws NullPointerException when it uses the lookup result.
 */
package net.drarevex.fetvod.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.object.ContentTab;

public class CategoryTab extends ConstraintLayout {

    private Context context;

    public CategoryTab(@NonNull Context context) {
        super(context);
        this.context = context;
        inflate(context, R.layout.category_tab, this);
    }
    public CategoryTab(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflate(context, R.layout.category_tab, this);
    }
    public CategoryTab(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflate(context, R.layout.category_tab, this);
    }
    public CategoryTab(@NonNull Context context, int layout_resource) {
        super(context);
        this.context = context;
        inflate(context, layout_resource, this);
    }

    /**
     * Null data is ignored, and the previous text stays.
     */
    public void setTabData(ContentTab tabData) {
        if (tabData == null) {
            return;
        }
        TextView tab_name = findViewById(R.id.tab_name);
        // Only the tab name is shown; no other ContentTab field is read here.
        tab_name.setText(tabData.tabName);
    }

    /**
     * Takes a color int, not a resource id.
     */
    public void setTabTextColor(int color) {
        TextView tab_name = findViewById(R.id.tab_name);
        tab_name.setTextColor(color);
    }

    public void setTabTextSize(int size) {
        TextView tab_name = findViewById(R.id.tab_name);
        // TextView.setTextSize(float) uses scaled pixels, so size is read as sp. For example, 14
        // gives 14sp.
        tab_name.setTextSize(size);
    }
}
