/*
 * Provides an overlay attached straight to the Activity window's decor view. It fades a
 * special-event image in, holds it, fades it out, and then removes itself. show() attaches the
 * overlay and starts the animation, and remove() detaches it. The confirm button removes the
 * overlay early and notifies the listener. The special-event-image flag is stored when the
 * fade-out ends, not on a confirm tap. Both show and remove cast the context to Activity, so the
 * overlay must be created with an Activity.
 */
package net.drarevex.fetvod;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import net.drarevex.fetvod.sp.SharedPreferencesSetter;

public class SpecialEventOverlay extends ConstraintLayout {
    private ImageView mSpecialEventImage;

    private Context context;
    private boolean isOverlayVisible = false;
    private IntroductoryOverlayListener overlayListener;

    public SpecialEventOverlay(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.special_event_overlay_layout, this);

        mSpecialEventImage = findViewById(R.id.specialEventImageView);

        setFitsSystemWindows(true);

        Button btnConfirm = findViewById(R.id.btnConfirm);
        btnConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is called only for removal by the confirm button, not for the
                // automatic removal after the fade-out.
                remove();
                if(overlayListener != null) {
                    overlayListener.onOverlayRemoveByClick();
                }
            }
        });
    }

    private void showSpecialEventImage() {
        // The timeline is a 1 s fade-in, then a 2 s start offset on the fade-out, then a 1 s
        // fade-out, about 4 s in all. The fade-out is started from the fade-in's end callback.
        Animation fadeInAnim = new AlphaAnimation(0.0f, 1.0f);
        fadeInAnim.setDuration(1000); // 設定淡入時間為 1 秒

        Animation fadeOutAnim = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAnim.setStartOffset(2000); // 設定淡出動畫延遲 2 秒後開始執行
        fadeOutAnim.setDuration(1000); // 設定淡出時間為 1 秒

        fadeInAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mSpecialEventImage.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 淡入動畫結束後執行淡出動畫
                mSpecialEventImage.startAnimation(fadeOutAnim);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        fadeOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 淡出動畫結束後隱藏圖片
                mSpecialEventImage.setVisibility(GONE);
                // If the confirm button already removed the overlay, this remove() does nothing
                // because isOverlayVisible is false.
                remove();
                SharedPreferencesSetter.setShowSpecialEventImage(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mSpecialEventImage.startAnimation(fadeInAnim);
    }

    public void remove() {
        if (context != null && isOverlayVisible) {
            // This detaches the overlay from the decor view, which is where show() attached it.
            ViewGroup rootView = (ViewGroup) ((Activity) context).getWindow().getDecorView();
            rootView.removeView(this);
            isOverlayVisible = false;
        }
    }

    public void show() {
        if (context != null && !isOverlayVisible) {
            ViewGroup rootView = (ViewGroup) ((Activity) context).getWindow().getDecorView();
            rootView.addView(this);
            isOverlayVisible = true;

            // The animation starts right after attaching, and its end callback removes the overlay
            // again.
            showSpecialEventImage();
        }
    }

    /**
     * This reports the attachment flag kept by show and remove, not the View's own visibility.
     */
    public boolean isVisible() {
        return isOverlayVisible;
    }

    public void setOverlayListener(IntroductoryOverlayListener overlayListener) {
        this.overlayListener = overlayListener;
    }



    private void updateImageBasedOnOrientation(int orientation) {
    }

    public interface IntroductoryOverlayListener {

        /**
         * 當覆蓋層被點擊確認按鈕移除時被調用。
         */
        void onOverlayRemoveByClick();
    }
}
