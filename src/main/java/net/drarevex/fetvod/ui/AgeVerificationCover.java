/*
 * Scrollable cover that inflates the age-verification layout into itself and passes clicks on its
 * positive and negative buttons to one AgeVerifyClickListener. Each handler reads the listener
 * field at click time, so the listener can be set or replaced after construction. Clicks made
 * before any listener is set are ignored.
 */
package net.drarevex.fetvod.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.core.widget.NestedScrollView;

import net.drarevex.fetvod.R;

public class AgeVerificationCover extends NestedScrollView {
    private AgeVerifyClickListener clickListener;
    private Context context;

    public AgeVerificationCover(Context context) {
        super(context);
        this.context = context;
        initUI(context);
    }

    public AgeVerificationCover(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initUI(context);
    }

    public AgeVerificationCover(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initUI(context);
    }

    private void initUI(Context context) {
        // With a null context nothing is inflated and neither button gets a handler.
        if (context == null)
            return;
        // The layout must contain btn_positive and btn_negative, otherwise the lookups return null
        // and setting their listeners throws. Its root becomes this scroll view's only child.
        FrameLayout.inflate(context, R.layout.age_verification_layout, this);
        Button positiveButton = findViewById(R.id.btn_positive);
        Button negativeButton = findViewById(R.id.btn_negative);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != clickListener) {
                    clickListener.onPositiveButtonClick(v);
                }
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != clickListener) {
                    clickListener.onNegativeButtonClick(v);
                }
            }
        });
    }

    public void setVerifyButtonListener(AgeVerifyClickListener listener) {
        this.clickListener = listener;
    }

    public interface AgeVerifyClickListener {
        void onPositiveButtonClick(View v);

        void onNegativeButtonClick(View v);
    }
}
