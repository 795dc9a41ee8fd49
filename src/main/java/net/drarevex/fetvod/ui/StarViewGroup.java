/*
 * Builds a horizontal row of five star images from drawable resources the caller supplies. The
 * first starCount stars are full, the next is half or empty depending on havaHalf, and the rest
 * are empty. Each star is followed by a spacer, and all sizes are given in dp and converted with
 * integer arithmetic in dpToPx.
 */
package net.drarevex.fetvod.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.Nullable;

public class StarViewGroup extends LinearLayout {
    private Context mContext;

    public StarViewGroup(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public StarViewGroup(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    private void initView() {
        LinearLayout.LayoutParams lp = new LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        this.setLayoutParams(lp);
        this.setOrientation(LinearLayout.HORIZONTAL);
        // Even an empty click listener makes the group clickable, so taps on it are consumed here
        // instead of reaching a parent's click handling.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Views are appended to any already present, so each call adds five more stars and five more
     * spacers; a starCount of 5 or more shows only full stars, and 0 with havaHalf shows one half
     * star and then four empty ones.
     */
    public void setStarCount(int fullStar, int halfStar, int emptyStar, int starCount, boolean havaHalf, int starWidthDp, int starHeightDp, int spaceDp) {
        int totalStarCount = 5;
        for (int i = 0; i < totalStarCount; i++) {
            ImageView imageView = new ImageView(mContext);
            LayoutParams imageViewLP = new LayoutParams(
                    dpToPx(starWidthDp),
                    dpToPx(starHeightDp)
            );
            imageView.setLayoutParams(imageViewLP);

            // Example: starCount 3 with havaHalf true gives full, full, full, half, empty.
            if (i < starCount) {
                imageView.setImageResource(fullStar);
            } else if (i == starCount) {
                if (havaHalf) {
                    imageView.setImageResource(halfStar);
                } else {
                    imageView.setImageResource(emptyStar);
                }
            } else {
                imageView.setImageResource(emptyStar);
            }
            this.addView(imageView);

            // A spacer follows every star, the last one included, so the row ends with a gap of
            // spaceDp.
            Space space = new Space(mContext);
            space.setLayoutParams(new LayoutParams(dpToPx(spaceDp), LayoutParams.MATCH_PARENT));
            this.addView(space);
        }
    }

    private int dpToPx(int dp) {
        // Scales by densityDpi over 160 in int math, which truncates: 24 dp at 480 dpi gives 72
        // px, and 1 dp at 420 dpi gives 2 px instead of 2.625.
        return dp * getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT;
    }
}
