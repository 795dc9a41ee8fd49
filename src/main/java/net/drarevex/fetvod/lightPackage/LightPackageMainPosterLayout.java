/*
 * A header view that inflates a layout with a poster image and a title into itself and offers
 * setters for each.
 */
package net.drarevex.fetvod.lightPackage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.tool.ImageLoader.ImageLoader;

public class LightPackageMainPosterLayout extends ConstraintLayout {
    private Context mContext;

    public LightPackageMainPosterLayout(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public LightPackageMainPosterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }
    private ImageView posterImage;
    private TextView mainPosterTitle;

    /**
     * Called by both constructors, so the title and image views are bound before any setter runs.
     */
    private void initView() {
        inflate(mContext, R.layout.curate_main_poster_layout, this);
        mainPosterTitle = (TextView) findViewById(R.id.mainPosterTitle);
        posterImage = (ImageView) findViewById(R.id.mainPosterView);
    }

    public void setTitle(String title) {
        // A null or empty title hides the title view; a later non-empty title makes it
        // visible again.
        if (title == null || title.isEmpty()) {
            mainPosterTitle.setVisibility(View.GONE);
            return;
        }
        mainPosterTitle.setVisibility(View.VISIBLE);
        mainPosterTitle.setText(title);
    }

    /**
     * The image is loaded through ImageLoader into the poster view, using the context stored at
     * construction.
     */
    public void setPoster(String url) {
        ImageLoader.load(mContext, 10, posterImage, url);
    }
}
