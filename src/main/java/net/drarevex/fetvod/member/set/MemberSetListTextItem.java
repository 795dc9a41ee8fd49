/*
 * A list row that inflates a fixed layout into itself and lets callers set a title, content text,
 * title message, a check mark and a front icon. The checked state is kept in no field: it is the
 * check icon's visibility, read back by isChecked. Each accessor looks up its child by id on every
 * call, so the inflated layout must hold all of those ids.
 */
package net.drarevex.fetvod.member.set;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.drarevex.fetvod.R;

public class MemberSetListTextItem extends RelativeLayout {
    public MemberSetListTextItem(Context context) {
        super(context);
        inflate(getContext(), R.layout.member_set_list_text_item, this);
    }

    public MemberSetListTextItem(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        inflate(getContext(), R.layout.member_set_list_text_item, this);
    }

    public MemberSetListTextItem(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        inflate(getContext(), R.layout.member_set_list_text_item, this);
    }

    public String getContent() {
        TextView contentView = (TextView) findViewById(R.id.contentView);
        // Returns the text placed by setContent, cast to String.
        return (String) contentView.getText();
    }

    public boolean isChecked() {
        ImageView checkView = (ImageView) findViewById(R.id.checkView);
        // Only VISIBLE counts as checked, so an INVISIBLE icon reads as unchecked.
        return checkView.getVisibility() == VISIBLE;
    }

    public void setChecked(boolean checked) {
        ImageView checkView = (ImageView) findViewById(R.id.checkView);
        // GONE rather than INVISIBLE, so an unchecked row frees the icon's space.
        checkView.setVisibility(checked ? VISIBLE : GONE);
    }

    public void setContent(String content) {
        TextView contentView = (TextView) findViewById(R.id.contentView);
        contentView.setText(content);
    }

    public void setClickListener(View.OnClickListener onClickListener) {
        // The listener goes on the whole row, so a tap anywhere on it fires.
        setOnClickListener(onClickListener);
    }

    public void setFrontViewShow(boolean show) {
        ImageView frontView = (ImageView) findViewById(R.id.frontView);
        frontView.setVisibility(show ? VISIBLE : GONE);
    }

    public void setTitle(String title) {
        TextView titleView = (TextView) findViewById(R.id.titleView);
        titleView.setText(title);
    }

    public void setTitleContent(String title, String content) {
        setTitle(title);
        setContent(content);
    }

    public void setTitleMessage(String message) {
        TextView titleMessageView = (TextView) findViewById(R.id.titleMessageView);
        titleMessageView.setText(message);
    }
}
