/*
 * A text label styled as a payment badge. setPaymentType maps a numeric payment type to a text and
 * a background colour, then applies styling shared by every type: centre gravity, one line, text
 * size, horizontal padding and text colour.
 */
package net.drarevex.fetvod.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import net.drarevex.fetvod.R;

public class PaymentTag extends AppCompatTextView {
    public static final String TAG = "PaymentTag";

    public PaymentTag(Context context) {
        super(context);
    }

    public PaymentTag(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PaymentTag(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Types 0 to 6 each show their own string on their own colour. Any other value only sets GONE,
     * yet the shared styling below still runs. Example: 2 shows the PPV ticket text; 7 or -1 hides
     * the tag and keeps its earlier text and background.
     */
    public void setPaymentType(int paymentType) {
        switch (paymentType) {
            case 0://Free 免費
                setBackgroundResource(R.color.payment_tag_free);
                setText(getContext().getString(R.string.payment_tag_free));
                setVisibility(View.VISIBLE);
                break;
            case 1://Normal
                setText(getContext().getString(R.string.payment_tag_normal));
                setBackgroundResource(R.color.payment_tag_normal);
                setVisibility(View.VISIBLE);
                break;
            case 2://PPV 點播券
                setBackgroundResource(R.color.payment_tag_ppv_ticket);
                setText(getContext().getString(R.string.payment_tag_ppv_ticket));
                setVisibility(View.VISIBLE);
                break;
            case 3://PPV
                setBackgroundResource(R.color.payment_tag_ppv);
                setText(getContext().getString(R.string.payment_tag_ppv));
                setVisibility(View.VISIBLE);
                break;
            case 4://EST
                setText(getContext().getString(R.string.payment_tag_est));
                setBackgroundResource(R.color.payment_tag_est);
                setVisibility(View.VISIBLE);
                break;
            case 5://皮力付費
                setText(getContext().getString(R.string.payment_tag_pili));
                setBackgroundResource(R.color.payment_tag_pili);
                setVisibility(View.VISIBLE);
                break;
            case 6://Multi View Channel
                setText(getContext().getString(R.string.payment_tag_multi_view));
                setBackgroundResource(R.color.payment_tag_multi_view);
                setVisibility(View.VISIBLE);
                break;
            default:
                setVisibility(View.GONE);
                break;
        }
        setGravity(Gravity.CENTER);
        // getDimension already returns pixels, so COMPLEX_UNIT_PX applies the size without scaling
        // it a second time.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.payment_tag_text_size));
        setMaxLines(1);
        // Left and right padding use the same dimension; top and bottom are zero.
        setPadding(getContext().getResources().getDimensionPixelSize(R.dimen.payment_tag_padding_left_right), 0, getContext().getResources().getDimensionPixelSize(R.dimen.payment_tag_padding_left_right), 0);
        // One text colour for every type, read through Resources.getColor without a theme.
        setTextColor(getContext().getResources().getColor(R.color.text_ffffff));
    }
}
