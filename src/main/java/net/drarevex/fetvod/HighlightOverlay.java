/*
 * Builds a full-size overlay that shows the AI menu item's icon and label, and removes itself when
 * tapped anywhere. show() loads looping GIFs for the normal and sleep icons on SDK levels above R
 * and starts a 30-second timer that swaps to the sleep icon. On R and below it keeps the static
 * icon and starts no timer. show() does not attach the view, so the caller adds it to a parent.
 * remove() detaches it, cancels the timer and stores the AI-introduction flag. isOverlayVisible
 * makes repeated show or remove calls do nothing until the other one has run.
 */
package net.drarevex.fetvod;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import net.drarevex.fetvod.sp.SharedPreferencesSetter;

public class HighlightOverlay extends ConstraintLayout {
    private View highlightView;

    private ImageView imageView;
    private ImageView sleepImageView;
    private TextView nameView;


    private Context context;
    private boolean isOverlayVisible = false;
    private CountDownTimer countDownTimer;
    /**
     * The value is in seconds and is multiplied by 1000 where the timer is started.
     */
    private final int TIME_FOR_AI_IMAGE_TO_SLEEP = 30;

    public HighlightOverlay(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.highlight_overlay_layout, this);



        imageView = findViewById(R.id.navigationBarItemImage);
        sleepImageView = findViewById(R.id.navigationBarItemImageSleep);

        nameView = findViewById(R.id.navigationBarItemText);

        setFitsSystemWindows(true);

        initView();
    }

    public void initView() {
        // A tap anywhere on the overlay dismisses it.
        setOnClickListener((View.OnClickListener) view -> remove());
        // The static icon is shown until show() replaces it with the animated one on newer SDK
        // levels.
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.navigationbar_item_ai_normal_static));


    }

    public void remove() {
        if (context != null && isOverlayVisible) {
            // remove() assumes the caller attached the overlay to a ViewGroup after show(),
            // because getParent() is cast and used without a null check.
            ViewGroup parent = (ViewGroup) this.getParent();
            parent.removeView(this);
            isOverlayVisible = false;
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            // The introduction flag is stored only when a visible overlay is dismissed. A remove()
            // call that finds the overlay not visible stores nothing.
            SharedPreferencesSetter.setShowAIIntroduction(true);
        }
    }

    public void show() {
        if (context != null && !isOverlayVisible) {
            // The context is cast to Activity, so the overlay must be created with an Activity.
            // Loading is skipped while that Activity is finishing or destroyed, and Glide is given
            // the application context.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R && context != null && !((Activity)context).isFinishing() && !((Activity)context).isDestroyed() ) {
                Glide.with(context.getApplicationContext())
                        .asGif()
                        .load(R.drawable.navigationbar_item_ai_normal)
                        .addListener(new RequestListener<GifDrawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                                // Each GIF is set to loop without end and started by hand.
                                // Returning false lets Glide still place the drawable into the
                                // target view.
                                resource.setLoopCount(GifDrawable.LOOP_FOREVER);
                                resource.start();
                                return false;
                            }
                        })
                        .into(imageView);
                Glide.with(context.getApplicationContext())
                        .asGif()
                        .load(R.drawable.navigationbar_item_ai_sleep)
                        .addListener(new RequestListener<GifDrawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                                resource.setLoopCount(GifDrawable.LOOP_FOREVER);
                                resource.start();
                                return false;
                            }
                        })
                        .into(sleepImageView);
                // This runs 30 × 1000 = 30000 ms in total, ticking every 1000 ms. The ticks are
                // ignored, and only onFinish acts.
                startAIImageSleepTimer(TIME_FOR_AI_IMAGE_TO_SLEEP * 1000, 1000);
            } else {
                // On SDK R and below there is no animation and no sleep timer.
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.navigationbar_item_ai_normal_static));
            }
            nameView.setText(context.getString(R.string.main_menu_ai_recommend));
            isOverlayVisible = true;
        }
    }

    public void startAIImageSleepTimer(int timer, int interval) {
        // This is the same SDK gate as in show(), so the timer only runs where the sleep GIF was
        // loaded.
        if( Build.VERSION.SDK_INT <= Build.VERSION_CODES.R ) {
            return;
        }
        countDownTimer = new CountDownTimer(timer, interval) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                // When the timer ends, the sleep icon takes the normal icon's place. remove()
                // cancels the timer first, so this does not run after dismissal.
                if( imageView != null && sleepImageView != null ) {
                    sleepImageView.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                }
            }
        }.start();
    }
}
