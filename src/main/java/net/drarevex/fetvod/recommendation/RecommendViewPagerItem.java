/*
 * Builds one recommendation pager card by inflating a layout into itself and looking up an image,
 * a property tag, two payment tags and a name label, which callers reach through the public fields
 * or the getters. The constructor's type argument only decides whether the three tags stay
 * visible.
 */
package net.drarevex.fetvod.recommendation;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.ui.PaymentTag;
import net.drarevex.fetvod.ui.PropertyTag;

public class RecommendViewPagerItem extends ConstraintLayout {
    public static final String TAG = "RecommendViewPagerItem";
    public ImageView imageView;
    public PropertyTag propertyTagView;
    public PaymentTag paymentTagView;
    public PaymentTag paymentTagView2;
    public TextView nameView;

    public RecommendViewPagerItem(Context context, int type) {
        super(context);
        // Inflating with this view as the root attaches the layout's children here, so each
        // findViewById below searches only this card.
        inflate(context, R.layout.recommend_viewpager_item, this);
        imageView = findViewById(R.id.recommendItemView);
        propertyTagView = findViewById(R.id.recommendItemTag);
        paymentTagView = findViewById(R.id.recommendItemPaymentTag);
        paymentTagView2 = findViewById(R.id.recommendItemPaymentTag2);
        nameView = findViewById(R.id.recommendItemName);
        // Types 5 and 6 show no tags
        if (type == 5 || type == 6) {
            propertyTagView.setVisibility(GONE);
            paymentTagView.setVisibility(GONE);
            paymentTagView2.setVisibility(GONE);
        }
    }

    /**
     * Makes the label visible before setting the text, so a name shows even when the layout starts
     * the label hidden; nothing happens if the layout has no such view and the lookup returned
     * null.
     */
    public void setNameViewText(String name) {
        if (nameView != null) {
            nameView.setVisibility(VISIBLE);
            nameView.setText(name);
        }
    }

    public ImageView getImageView() {
        return imageView;
    }

    public PaymentTag getPaymentTagView() {
        return paymentTagView;
    }

    public PaymentTag getPaymentTagView2() {
        return paymentTagView2;
    }

    public PropertyTag getPropertyTagView() {
        return propertyTagView;
    }
}
