/*
 * A compound view that inflates its own layout into itself and exposes two setters: one for a
 * caption that collapses when blank, and one for a poster image passed to the shared image loader
 * with the theme style. Both constructors store the context and run initView, so the child
 * references exist before either setter is called.
 */
package net.drarevex.fetvod.curate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.tool.ImageLoader.ImageLoader;

public class CurateMainPosterLayout extends ConstraintLayout {
    private Context mContext;
    private TextView mainPosterTitle;
    private ImageView posterImage;
    public CurateMainPosterLayout(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public CurateMainPosterLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        mContext = context;
        initView();
    }

    private void initView() {
        // Passing this as root attaches the inflated children to this layout, which is why the
        // lookups below can find them.
        inflate(mContext, R.layout.curate_main_poster_layout, this);
        mainPosterTitle = (TextView) findViewById(R.id.mainPosterTitle);
        posterImage = (ImageView) findViewById(R.id.mainPosterView);
    }

    /**
     * A null or empty title hides the text view; a non-empty title sets the text and shows it.
     */
    public void setTitle(String title) {
        if(title == null || title.isEmpty()){
            mainPosterTitle.setVisibility(GONE);
        }else {
            mainPosterTitle.setText(title);
            mainPosterTitle.setVisibility(VISIBLE);
        }
    }

    public void setPoster(String imageUrl) {
        ImageLoader.load(mContext, ImageLoader.THEME, posterImage, imageUrl);
    }
}
