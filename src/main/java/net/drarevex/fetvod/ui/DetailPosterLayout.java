/*
 * Builds the poster area of a detail screen from an inflated layout: a poster image, a description
 * text, a DetailGradientProgressbar used as the play button, and a trailer area. Text, progress
 * and click listeners are passed on to these children, and the description and play button are
 * hidden or shown together. Every visibility and listener method null-checks the child it touches,
 * so it does nothing when that id is absent from the layout.
 */
package net.drarevex.fetvod.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.tool.ImageLoader.ImageLoader;

public class DetailPosterLayout extends ConstraintLayout {

    private Context context;
    private ImageView posterView;
    private TextView playDesc;
    private DetailGradientProgressbar playIcon;
    private RelativeLayout playDescLayout;
    private RelativeLayout playTrailerLayout;

    public DetailPosterLayout(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public DetailPosterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public DetailPosterLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        // The layout is attached to this view, so the findViewById calls that follow search its
        // children.
        inflate(context, R.layout.detail_poster_layout, this);
        posterView = (ImageView) findViewById(R.id.detailPosterView);
        playDesc = (TextView) findViewById(R.id.playDesc);
        playDescLayout = (RelativeLayout) findViewById(R.id.playDescLayout);
        playIcon = (DetailGradientProgressbar) findViewById(R.id.playIcon);
        playTrailerLayout = (RelativeLayout) findViewById(R.id.playTrailerLayout);
    }

    public void setPosterView(String url) {
        ImageLoader.load(context, ImageLoader.DETAIL_PAGE_MAIN, posterView, url);
    }

    public void setText(String text) {
        // Null or empty text hides both the description and the play button instead of showing a
        // blank label. Non-empty text does not call showPlayDescLayout, so an earlier hide stays
        // in effect.
        if ((text != null) && !text.isEmpty()) {
            playDesc.setText(text);
        } else {
            hidePlayDescLayout();
        }
    }

    public DetailGradientProgressbar getPlayButton() {
        return playIcon;
    }

    public void hidePlayDescLayout() {
        if (playDescLayout != null) {
            playDescLayout.setVisibility(GONE);
        }
        if (playIcon != null) {
            playIcon.setVisibility(GONE);
        }
    }

    public void showPlayDescLayout() {
        if (playDescLayout != null) {
            playDescLayout.setVisibility(VISIBLE);
        }
        if (playIcon != null) {
            playIcon.setVisibility(VISIBLE);
        }
    }

    /**
     * start() reads the target and duration that updateProgress just stored, so the order matters.
     * For example, 50 animates 0 to 50 over 1000 ms. With 0 the bar is hidden, but start() still
     * runs with the previous values.
     */
    public void setProgress(int progress) {
        if (playIcon != null) {
            playIcon.updateProgress(progress);
            playIcon.start();
        }
    }

    public void setPlayVideoButtonListener(OnClickListener onclickLister) {
        if (playIcon != null) {
            playIcon.setOnClickListener(onclickLister);
        }
    }

    public void setPlayTrailerButtonListener(OnClickListener onClickListener) {
        if (playTrailerLayout != null) {
            playTrailerLayout.setOnClickListener(onClickListener);
        }
    }

    /**
     * Overridden so the container itself gets no listener. The same listener goes to both the play
     * button and the trailer area, so it has to tell them apart by the view it receives.
     */
    @Override
    public void setOnClickListener(OnClickListener onclickLister) {
        setPlayVideoButtonListener(onclickLister);
        setPlayTrailerButtonListener(onclickLister);
    }

    public void hidePlayTrailerLayout() {
        if (playTrailerLayout != null) {
            playTrailerLayout.setVisibility(GONE);
        }
    }

    public void showPlayTrailerLayout() {
        if (playTrailerLayout != null) {
            playTrailerLayout.setVisibility(VISIBLE);
        }
    }
}
