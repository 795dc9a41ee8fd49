/*
 * Animates ViewPager page swipes in one of three styles picked by mode: a cross-fade with pages
 * held in place, a zoom-out with fading, or a depth effect where the incoming page fades and grows
 * while the outgoing one slides off normally. ViewPager calls transformPage for each attached page
 * with its offset from the centre, where -1 to 1 means at least partly visible, and each branch
 * sets translation, alpha and, in two styles, scale from that offset.
 */
package net.drarevex.fetvod.member.recap.view;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

public class FadePageTransformer implements ViewPager.PageTransformer {


    /**
     * Read on every transformPage call, so assigning a new value changes the effect from the next
     * frame; 1 and 2 select their own cases, and any other value gives the cross-fade.
     */
    public int mode;


    public FadePageTransformer(int mode){
        this.mode = mode;
    }

    @Override
    public void transformPage(@NonNull View view, float position) {
        int pageWidth = view.getWidth();

        switch(mode){
            default:
                if (position <= -1 || position >= 1) {
                    view.setTranslationX(pageWidth * position);
                    view.setAlpha(0);
                } else if (position == 0) {
                    view.setTranslationX(pageWidth * position);
                    view.setAlpha(1);
                } else {
                    // position is between -1.0F & 0.0F OR 0.0F & 1.0F
                    view.setTranslationX(pageWidth * -position);
                    // Example: position 0.25 gives alpha 0.75 while the translation above keeps
                    // the page at the centre, so both pages overlap and cross-fade.
                    view.setAlpha(1 - Math.abs(position));
                }
                break;
            case 1:
                int width = view.getWidth();
                int height = view.getHeight();

                if (position < -1) {
                    view.setAlpha(0);
                } else if (position <= 1) {
                    // The page shrinks with its offset but never below 0.85: position 0.1 gives
                    // 0.9, and position 0.5 already hits the floor.
                    float scaleFactor = Math.max(0.85F, 1 - Math.abs(position));
                    float vertMargin = height * (1 - scaleFactor) / 2;
                    float horzMargin = width * (1 - scaleFactor) / 2;

                    if (position < 0) {
                        // Shifts the shrunken page back toward the centre to narrow the gap left
                        // by scaling; position exactly -1 lands in this branch, not in the hidden
                        // one.
                        view.setTranslationX(horzMargin - vertMargin / 2);
                    } else {
                        view.setTranslationX(-horzMargin + vertMargin / 2);
                    }

                    view.setScaleX(scaleFactor);
                    view.setScaleY(scaleFactor);

                    // Maps scale 0.85..1 onto alpha 0.5..1; scale 0.9 gives 0.5 + (0.05 / 0.15) *
                    // 0.5, about 0.67.
                    view.setAlpha(0.5F + (((scaleFactor - 0.85F) / (1 - 0.85F)) * 0.5F));
                } else {
                    view.setAlpha(0);
                }
                break;
            case 2:
                if (position < -1){
                    // 页面滑出屏幕
                    view.setAlpha(0);
                }else if(position <= 0){
                    // [-1,0] 页面从中间往左滑出
                    view.setAlpha(1);
                    // The same view may have been faded, shifted or scaled while it sat on the
                    // right, so it is reset here.
                    view.setTranslationX(0);
                    view.setScaleX(1);
                    view.setScaleY(1);
                }else if(position <= 1){
                    // (0,1]  页面从右往中间移动
                    // Fade the page out.
                    view.setAlpha(1 - position);
                    // Counteract the default slide transition
                    view.setTranslationX(pageWidth * -position);

                    // Scale the page down (between 0.75 and 1).
                    float scaleFactor = 0.75f + (1 - Math.abs(position)) * (1 - 0.75f);
                    // Example: position 0.5 gives scale 0.875 and alpha 0.5, with the page held in
                    // place by the negative translation.
                    view.setScaleX(scaleFactor);
                    view.setScaleY(scaleFactor);
                }else {
                    // 页面完全不可见
                    view.setAlpha(0);
                }
                break;
        }
    }
}
