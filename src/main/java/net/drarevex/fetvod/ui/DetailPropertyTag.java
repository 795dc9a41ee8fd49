/*
 * Shows a small tag whose label, background color and icon visibility are chosen from a TagFactory
 * property type. setPropertyType forwards to setPropertyView, which sets the children through
 * private helpers. Each helper returns without effect when its child view was not found. A type
 * with no matching case hides the whole tag.
 */
package net.drarevex.fetvod.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.tool.TagFactory;

public class DetailPropertyTag extends ConstraintLayout {

    private View rootView;
    private ConstraintLayout groupView;
    private TextView txtTagName;
    private ImageView tagIcon;

    public DetailPropertyTag(Context context) {
        super(context);
        init();
    }

    public DetailPropertyTag(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DetailPropertyTag(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // With the layout attached to this view, inflate returns this view itself, not the inner
        // layout.
        rootView = inflate(getContext(), R.layout.detail_property_tag, this);
        groupView = (ConstraintLayout) findViewById(R.id.groupView);
        txtTagName = (TextView) findViewById(R.id.tagName);
        tagIcon = (ImageView) findViewById(R.id.tagIcon);
    }

    public void setPropertyType(int propertyType, String period) {
        setPropertyView(propertyType, period);
    }

    private void setTagBackground(int res) {
        if (groupView == null) return;
        groupView.setBackgroundResource(res);
    }

    private void setTagIconVisible(int visible) {
        if (tagIcon == null) return;
        tagIcon.setVisibility(visible);
    }

    private void setTagText(String txt) {
        if (txtTagName == null) return;
        txtTagName.setText(txt);
        // Color and size are reset on every text change. getDimension already returns pixels, so
        // the size is applied with COMPLEX_UNIT_PX to avoid scaling it a second time.
        txtTagName.setTextColor(getContext().getResources().getColor(R.color.text_ffffff));
        txtTagName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.status_tag_text_size));
    }

    public void setPropertyView(int propertyType, String period) {
        // Each matching case sets the text and the background, makes the tag visible, and sets the
        // icon. Only the 4K and multi-view cases show the icon. The period argument is read only
        // by the time-limit and coming-soon cases.
        switch (propertyType) {
            case TagFactory.PROPERTY_TAG_ONLY:
                setTagBackground(R.color.tag_red);
                setTagText(getContext().getString(R.string.property_tag_taiwan_only));
                setVisibility(View.VISIBLE);
                setTagIconVisible(View.GONE);
                break;
            case TagFactory.PROPERTY_TAG_CINEMA:
                setTagText(getContext().getString(R.string.property_tag_in_cinema));
                setTagBackground(R.color.tag_purple);
                setVisibility(View.VISIBLE);
                setTagIconVisible(View.GONE);
                break;
            case TagFactory.PROPERTY_TAG_SYNCHRONIZE:
                setTagText(getContext().getString(R.string.property_tag_sync_on_line));
                setTagBackground(R.color.tag_purple);
                setVisibility(View.VISIBLE);
                setTagIconVisible(View.GONE);
                break;
            case TagFactory.PROPERTY_TAG_NEW:
                setTagText(getContext().getString((R.string.property_tag_new_video)));
                setTagBackground(R.color.tag_purple);
                setVisibility(View.VISIBLE);
                setTagIconVisible(View.GONE);
                break;
            case TagFactory.PROPERTY_TAG_TIME_LIMIT:
                // The period is placed in front of the resource text; for example, a period "3" is
                // followed directly by the in-time string.
                setTagText(period + getContext().getString(R.string.property_tag_in_time));
                setTagBackground(R.color.tag_purple);
                setVisibility(View.VISIBLE);
                setTagIconVisible(View.GONE);
                break;
            case TagFactory.PROPERTY_TAG_SOON:
                setTagBackground(R.color.tag_purple);
                setTagText(period + getContext().getString(R.string.property_tag_coming_soon));
                setVisibility(View.VISIBLE);
                setTagIconVisible(View.GONE);
                break;
            case TagFactory.PROPERTY_TAG_4K:
                setTagText(getContext().getString(R.string.property_tag_4k));
                setTagBackground(R.color.tag_orange);
                setVisibility(View.VISIBLE);
                setTagIconVisible(View.VISIBLE);
                break;
            case TagFactory.PROPERTY_TAG_MULTI_VIEW:
                setTagText(String.format(getContext().getString(R.string.property_tag_multi_view)));
                setTagBackground(R.color.tag_multi_view_blue);
                setVisibility(View.VISIBLE);
                setTagIconVisible(View.VISIBLE);
                break;
            // An unknown type hides the tag but keeps the last text and background. The next valid
            // type overwrites both.
            default:
                setVisibility(View.GONE);
                setTagIconVisible(View.GONE);
                break;
        }
    }

    /**
     * The listener is attached to the inner group view rather than to this view.
     */
    public void setTagOnClickListener(OnClickListener onClickListener) {
        if (groupView == null) {
            return;
        }

        groupView.setOnClickListener(onClickListener);
    }
}
