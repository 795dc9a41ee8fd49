/*
 * An overlay view whose layout, landscape or portrait, is chosen from the hosting activity's type
 * and state. show() and remove() attach it to and detach it from the activity window's decor view,
 * and a visibility flag stops either one from acting twice. Tapping the confirm button removes the
 * overlay and then tells the optional listener.
 */
package net.drarevex.fetvod.service.castComponents;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.detail.DetailPagesMainActivity;
import net.drarevex.fetvod.player.MultiViewActivity;
import net.drarevex.fetvod.voplayer.VideoPlayerActivity;

public class IntroductoryOverlay extends ConstraintLayout {

    public interface IntroductoryOverlayListener {

        void onOverlayRemoveByClick();
    }

    private Context context;
    private boolean isOverlayVisible = false;
    private IntroductoryOverlayListener overlayListener;

    /**
     * The context must be an Activity for show() and remove() to work, since both cast it to reach
     * its window.
     */
    public IntroductoryOverlay(final Context context) {
        super(context);
        this.context = context;

        // This check heads the chain below, so a VideoPlayerActivity gets only the landscape layout.
        if(context instanceof VideoPlayerActivity) {
            LayoutInflater.from(context).inflate(R.layout.chromecast_intro_overlay_horizontal, this);
        } else if(context instanceof DetailPagesMainActivity) {
            int orientation = context.getResources().getConfiguration().orientation;

            if(orientation == Configuration.ORIENTATION_LANDSCAPE)
                LayoutInflater.from(context).inflate(R.layout.chromecast_intro_overlay_horizontal, this);
            else
                LayoutInflater.from(context).inflate(R.layout.chromecast_intro_overlay, this);

        } else if (context instanceof MultiViewActivity) {
            // Mode 1 from getConfigurationMultiViewMode selects the landscape layout; any other
            // value gets the portrait one.
            if (((MultiViewActivity) context).getConfigurationMultiViewMode() == 1)
                LayoutInflater.from(context).inflate(R.layout.chromecast_intro_overlay_horizontal, this);
            else
                LayoutInflater.from(context).inflate(R.layout.chromecast_intro_overlay, this);

        } else
            LayoutInflater.from(context).inflate(R.layout.chromecast_intro_overlay, this);

        setFitsSystemWindows(true);
        // 確定按鈕
        ((Button) findViewById(R.id.btnConfirm)).setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                // Removing first means the listener sees the overlay already detached and
                // isVisible() returning false.
                remove();
                if (overlayListener != null) {
                    overlayListener.onOverlayRemoveByClick();
                }
            }
        });
    }

    public void remove() {
        // Does nothing when the overlay is not shown, so callers can call it freely.
        if (context != null && isOverlayVisible) {
            ViewGroup parentOverlay = (ViewGroup) ((Activity) context).getWindow().getDecorView();
            parentOverlay.removeView(this);
            isOverlayVisible = false;
        }
    }

    public boolean isVisible() {
        return isOverlayVisible;
    }

    public void setOverlayListener(IntroductoryOverlayListener listener) {
        overlayListener = listener;
    }

    /**
     * Shows the overlay if it is not visible.
     */
    public void show() {
        // The flag stops a second addView, which would throw because the view already has a
        // parent.
        if (context != null && !isOverlayVisible) {
            ViewGroup parentOverlay = (ViewGroup) ((Activity) context).getWindow().getDecorView();
            parentOverlay.addView(this);
            isOverlayVisible = true;
        }
    }
}
