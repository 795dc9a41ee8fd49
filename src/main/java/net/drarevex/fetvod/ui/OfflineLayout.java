/*
 * Offline screen. It inflates its layout, shows or hides the action bar, slides the notice bar
 * away when its close icon is tapped, and opens the download manager from the play button. The
 * isNavi constructor is for building in code; the XML constructor always passes false, so the
 * action bar is hidden.
 */
package net.drarevex.fetvod.ui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.member.download.DownloadManagerActivity;

public class OfflineLayout extends ConstraintLayout {
    public OfflineLayout(Context context, boolean isNavi) {
        super(context);

        init(context, isNavi);
    }

    public OfflineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    private void init(Context context) {
        init(context, false);
    }

    private void init(final Context context, boolean isNavi) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);

        layoutInflater.inflate(R.layout.offline_layout, this);

        FActionBar actionBar = findViewById(R.id.actionBar);

        // With isNavi the action bar shows the app name; otherwise it is set to GONE and takes no
        // space.
        if (isNavi) {
            actionBar.setTitle(context.getString(R.string.app_name));
        } else {
            actionBar.setVisibility(GONE);
        }

        ImageView close = findViewById(R.id.notice_bar_close);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final ConstraintLayout noticeBar = findViewById(R.id.notice_bar);

                // Moves the bar up by its current height over 300 ms. Visibility is set to GONE
                // right after the animation starts.
                TranslateAnimation translateAnimation = new TranslateAnimation(
                        0, 0, 0, -noticeBar.getHeight()
                );
                translateAnimation.setDuration(300);

                noticeBar.startAnimation(translateAnimation);
                noticeBar.setVisibility(GONE);
            }
        });

        Button button = findViewById(R.id.btn_play);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the context captured at construction; the downloads screen is started with
                // a plain explicit intent.
                if (null == context) {
                    return;
                }

                Intent intent = new Intent(context, DownloadManagerActivity.class);

                context.startActivity(intent);
            }
        });
    }
}
