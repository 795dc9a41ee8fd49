/*
 * Compound button that inflates the book_button layout and labels it according to its selected
 * state. setText reads isSelected, so init calls it once to show the unselected label. It must be
 * called again after each setSelected change for the label to follow.
 */
package net.drarevex.fetvod.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.drarevex.fetvod.R;

public class BookButton extends LinearLayout {
    public Context context;
    public TextView buttonText;

    public BookButton(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public BookButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public BookButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }
    private void init(){
        inflate(context, R.layout.book_button, this);
        buttonText = findViewById(R.id.bookButtonText);
        setText();
    }

    public void setText() {
        buttonText.setText(isSelected() ? getResources().getText(R.string.book_notice_selected) : getResources().getText(R.string.book_notice));
    }

}
