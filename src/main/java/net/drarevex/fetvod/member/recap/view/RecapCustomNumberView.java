/*
 * Renders a decimal number as a horizontal row of digit images, one ImageView per character, in
 * one of three drawable styles. setNumber is the entry point: it clears old children, replaces
 * invalid input with "0", cuts the string to the digit limit and adds one image per digit, and in
 * style 3 appends a blinking underline image. The style is held in a static field, so it is shared
 * by every instance and read by getDigitDrawable and addDigitImage for each digit.
 */
package net.drarevex.fetvod.member.recap.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.tool.utils.Utils;

public class RecapCustomNumberView extends LinearLayout {
    /**
     * Upper bound on digits shown; only the three-argument setNumber changes it, and the new value
     * stays for later two-argument calls.
     */
    private int max_digits = 6;
    /**
     * Static, so a setNumber call on any instance changes the style used for digits any other
     * instance adds afterward; values other than 1, 2 or 3 fall back to style-1 images and sizes.
     */
    private static int numType = 1;

    private static final int MIN_DIGITS = 1;

    public RecapCustomNumberView(Context context) {
        super(context);
        init();
    }

    public RecapCustomNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
    }

    private boolean isValidNumber(String input) {
        // Requires at least one digit and nothing else, so null, an empty string, a sign or a
        // decimal point all fail.
        return input != null && input.matches("\\d+");
    }

    /**
     * Returns the drawable for one character in the current style; any character outside 0-9 maps
     * to that style's zero, except '_' in style 3, which maps to the underline image.
     */
    private int getDigitDrawable(char digit) {
        if (numType == 1) {
            switch (digit) {
                case '1':
                    return R.drawable.recap_num_1_1;
                case '2':
                    return R.drawable.recap_num_1_2;
                case '3':
                    return R.drawable.recap_num_1_3;
                case '4':
                    return R.drawable.recap_num_1_4;
                case '5':
                    return R.drawable.recap_num_1_5;
                case '6':
                    return R.drawable.recap_num_1_6;
                case '7':
                    return R.drawable.recap_num_1_7;
                case '8':
                    return R.drawable.recap_num_1_8;
                case '9':
                    return R.drawable.recap_num_1_9;
                case '0':
                default:
                    return R.drawable.recap_num_1_0;
            }
        } else if (numType == 2) {
            switch (digit) {
                case '1':
                    return R.drawable.recap_num_2_1;
                case '2':
                    return R.drawable.recap_num_2_2;
                case '3':
                    return R.drawable.recap_num_2_3;
                case '4':
                    return R.drawable.recap_num_2_4;
                case '5':
                    return R.drawable.recap_num_2_5;
                case '6':
                    return R.drawable.recap_num_2_6;
                case '7':
                    return R.drawable.recap_num_2_7;
                case '8':
                    return R.drawable.recap_num_2_8;
                case '9':
                    return R.drawable.recap_num_2_9;
                case '0':
                default:
                    return R.drawable.recap_num_2_0;
            }
        } else if (numType == 3) {
            switch (digit) {
                case '_':
                    return R.drawable.recap_num_3_underline;
                case '1':
                    return R.drawable.recap_num_3_1;
                case '2':
                    return R.drawable.recap_num_3_2;
                case '3':
                    return R.drawable.recap_num_3_3;
                case '4':
                    return R.drawable.recap_num_3_4;
                case '5':
                    return R.drawable.recap_num_3_5;
                case '6':
                    return R.drawable.recap_num_3_6;
                case '7':
                    return R.drawable.recap_num_3_7;
                case '8':
                    return R.drawable.recap_num_3_8;
                case '9':
                    return R.drawable.recap_num_3_9;
                case '0':
                default:
                    return R.drawable.recap_num_3_0;
            }
        }
        // Reached only when numType is not 1, 2 or 3.
        return R.drawable.recap_num_1_0;
    }

    private void addDigitImage(char digit) {
        ImageView imageView = new ImageView(getContext());
        int drawableResId = getDigitDrawable(digit);
        if (drawableResId != 0) {
            imageView.setImageResource(drawableResId);
        }
        // Size depends on style: 1 and any unknown value use 63x105 dp with 6 dp left and right
        // margins, 2 uses 50x96 dp with no margins, 3 uses 40x97 dp with 2 dp margins.
        LayoutParams layoutParams;
        switch (numType) {
            case 1:
                int margins = Utils.dpToPx(getContext(), 6);
                int width1 = Utils.dpToPx(getContext(), 63);
                int height1 = Utils.dpToPx(getContext(), 105);
                layoutParams = new LayoutParams(width1, height1);
                layoutParams.setMargins(margins, 0, margins, 0);
                break;
            case 2:
                int width = Utils.dpToPx(getContext(), 50);
                int height = Utils.dpToPx(getContext(), 96);
                layoutParams = new LayoutParams(width, height);
                break;
            case 3:
                int margins3 = Utils.dpToPx(getContext(), 2);
                int width3 = Utils.dpToPx(getContext(), 40);
                int height3 = Utils.dpToPx(getContext(), 97);
                layoutParams = new LayoutParams(width3, height3);
                layoutParams.setMargins(margins3, 0, margins3, 0);
                break;
            default:
                int margins2 = Utils.dpToPx(getContext(), 6);
                int width2 = Utils.dpToPx(getContext(), 63);
                int height2 = Utils.dpToPx(getContext(), 105);
                layoutParams = new LayoutParams(width2, height2);
                layoutParams.setMargins(margins2, 0, margins2, 0);
                break;
        }
        imageView.setLayoutParams(layoutParams);
        addView(imageView);
    }

    /**
     * Uses the same 40x97 dp box and 2 dp margins as a style-3 digit, so the underline fills one
     * more character slot in the row.
     */
    private void addUnderlineImage() {
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.recap_num_3_underline);
        int margins = Utils.dpToPx(getContext(), 2);
        int width = Utils.dpToPx(getContext(), 40);
        int height = Utils.dpToPx(getContext(), 97);
        LayoutParams layoutParams = new LayoutParams(width, height);
        layoutParams.setMargins(margins, 0, margins, 0);
        imageView.setLayoutParams(layoutParams);
        addView(imageView);
        // 添加闪烁效果
        startBlinking(imageView);
    }

    private void startBlinking(ImageView imageView) {
        if (imageView != null) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            // Fades in over 500 ms, then reverses and repeats indefinitely, giving one full blink
            // per second.
            alphaAnimation.setDuration(500);
            alphaAnimation.setRepeatMode(AlphaAnimation.REVERSE);
            alphaAnimation.setRepeatCount(AlphaAnimation.INFINITE);
            imageView.startAnimation(alphaAnimation);
        }
    }

    /**
     * A maxDigits of zero or less leaves the previous limit in place.
     */
    public void setNumber(String number, int numType, int maxDigits) {
        if (maxDigits > 0) {
            this.max_digits = maxDigits;
        }
        setNumber(number, numType);
    }

    public void setNumber(String number, int numType) {
        // Clearing first makes each call replace the shown number instead of appending to it.
        removeAllViews();
        if (!isValidNumber(number)) {
            number = "0";
        }
        // Must be set before the loop, because addDigitImage and getDigitDrawable read this static
        // field for every digit.
        RecapCustomNumberView.numType = numType;
        // 自动截断数字以适应 max_digits
        if (number.length() > max_digits) {
            // Keeps the leading digits: with a limit of 6, "12345678" shows as "123456".
            number = number.substring(0, max_digits);
        }
        for (char digit : number.toCharArray()) {
            addDigitImage(digit);
        }
        // The underline is added after truncation, so style 3 shows up to max_digits digits plus
        // one extra underline slot.
        if(numType==3){
            addUnderlineImage();
        }
    }

}
