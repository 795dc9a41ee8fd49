/*
 * A text label styled as a content property badge. setPropertyType forwards to setPropertyView,
 * which maps a TagFactory type to a text and a background, then applies shared gravity, size, one
 * line, padding and text colour. The time-limit and coming-soon types put the caller's
 * operateTimeStr in front of their text. The popular-only type applies its own styling and
 * drawable background and returns early, so this method never changes its padding.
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
import net.drarevex.fetvod.tool.TagFactory;

/**
 * 多版本 標籤項目
 */
public class PropertyTag extends AppCompatTextView {
    public PropertyTag(Context context) {
        super(context);
    }

    public PropertyTag(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PropertyTag(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPropertyType(int type, String operateTimeStr) {
        // Pure delegation; both method names give identical results.
        setPropertyView(type, operateTimeStr);
    }

    //設定標籤
    public void setPropertyView(int type, String operateTimeStr) {
        // Unknown types set GONE but still receive the shared styling after the switch; earlier
        // text and background stay in place.
        switch (type) {
            case TagFactory.PROPERTY_TAG_ONLY:
                setBackgroundResource(R.color.tag_red);
                setText(getContext().getString(R.string.property_tag_taiwan_only));
                setVisibility(View.VISIBLE);
                break;
            case TagFactory.PROPERTY_TAG_CINEMA:
                setText(getContext().getString(R.string.property_tag_in_cinema));
                setBackgroundResource(R.color.tag_purple);
                setVisibility(View.VISIBLE);
                break;
            case TagFactory.PROPERTY_TAG_SYNCHRONIZE:
                setText(getContext().getString(R.string.property_tag_sync_on_line));
                setBackgroundResource(R.color.tag_purple);
                setVisibility(View.VISIBLE);
                break;
            case TagFactory.PROPERTY_TAG_NEW:
                setText(getContext().getString(R.string.property_tag_new_video));
                setBackgroundResource(R.color.tag_purple);
                setVisibility(View.VISIBLE);
                break;
            case TagFactory.PROPERTY_TAG_TIME_LIMIT:
                // operateTimeStr is prepended as given. Example: "ABC" produces "ABC" followed by
                // the suffix string, and null produces the word null followed by the suffix.
                setText(operateTimeStr + getContext().getString(R.string.property_tag_in_time));
                setBackgroundResource(R.color.tag_purple);
                setVisibility(View.VISIBLE);
                break;
            case TagFactory.PROPERTY_TAG_4K:
                setText(getContext().getString(R.string.property_tag_4k));
                setBackgroundResource(R.color.tag_orange);
                setVisibility(View.VISIBLE);
                break;
            case TagFactory.PROPERTY_TAG_MULTI_VIEW:
                // String.format with no arguments only processes format specifiers in the resource
                // string; nothing is substituted.
                setText(String.format(getContext().getString(R.string.property_tag_multi_view)));
                setBackgroundResource(R.color.tag_multi_view_blue);
                setVisibility(View.VISIBLE);
                break;
            case TagFactory.PROPERTY_TAG_SOON:
                setBackgroundResource(R.color.tag_purple);
                setText(operateTimeStr + getContext().getString(R.string.property_tag_coming_soon));
                setVisibility(View.VISIBLE);
                break;
            //popular
            case TagFactory.PROPERTY_TAG_POPULAR_ONLY:
                // The colour set here is replaced a few lines later by the drawable background, so
                // the drawable is what shows.
                setBackgroundResource(R.color.tag_red);
                setText(String.format(getContext().getString(R.string.property_tag_taiwan_only)));
                setGravity(Gravity.CENTER);
                // This branch repeats the shared gravity, size and single-line settings and uses
                // its own text colour resource, leaving padding as it was.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.status_tag_text_size));
                setMaxLines(1);
                setTextColor(getContext().getResources().getColor(R.color.white));
                setBackgroundResource(R.drawable.bg_popular_property_only); // rewriting bg rounding
                setVisibility(View.VISIBLE);
                return; // NOTE: return to skip background and paddings setting in the rest of code.
            default:
                setVisibility(View.GONE);
                break;
        }
        // Shared styling for every case that breaks out of the switch. getDimension returns
        // pixels, so COMPLEX_UNIT_PX keeps the size unscaled.
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.status_tag_text_size));
        setMaxLines(1);
        // Left and right padding use the same dimension; vertical padding is zero.
        setPadding(getContext().getResources().getDimensionPixelSize(R.dimen.status_tag_padding_left_right), 0, getContext().getResources().getDimensionPixelSize(R.dimen.status_tag_padding_left_right), 0);
        setTextColor(getContext().getResources().getColor(R.color.text_ffffff));
    }
}
