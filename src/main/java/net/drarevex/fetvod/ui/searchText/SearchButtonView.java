/*
 * Builds a single-line, clickable chip-style text view for search suggestions, styled one of three
 * ways by the type passed at construction. The programmatic constructors store the text, id and
 * listener first and then call initView, so each style method can read mText when it sets the
 * label. Every style attaches the same click handler, which passes the view, the stored text and
 * the id to the caller's listener. The listener is optional, and clicks do nothing without one.
 */
package net.drarevex.fetvod.ui.searchText;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.tool.utils.Utils;

public class SearchButtonView extends AppCompatTextView {

    /**
     * Type codes read by initView; any other value, including the -1 default, gets the tag style.
     */
    public static final int TYPE_ARTIST = 1;
    public static final int TYPE_TAG = 2;
    public static final int TYPE_STRING = 3;

    private Context mContext;
    /**
     * -1 means no type was given; only the constructors write this field.
     */
    private int mType = -1;
    /**
     * Stays 0 unless the five-argument constructor supplies an id, and is passed back unchanged on
     * click.
     */
    private int mId;
    private String mText;
    private OnViewClickListener mOnViewClickListener;
    /**
     * Shared by every style; it reads the fields at click time, so it reports the text and id the
     * view was built with.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mOnViewClickListener != null) {
                mOnViewClickListener.onItemClick(view, mText, mId);
            }
        }
    };

    public SearchButtonView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Layout-inflated instances carry no type, so -1 falls through to the tag style.
        initView(-1);
    }

    public SearchButtonView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(-1);
    }

    /**
     * Leaves mId at 0, so clicks on views built this way report id 0.
     */
    public SearchButtonView(Context context, int type, String text, OnViewClickListener viewClickListener) {
        super(context);
        mContext = context;
        mType = type;
        mText = text;
        mOnViewClickListener = viewClickListener;
        // Runs after the fields are set because the style methods read mText.
        initView(type);
    }

    public SearchButtonView(Context context, int type, String text, OnViewClickListener viewClickListener, int id) {
        super(context);
        mContext = context;
        mType = type;
        mText = text;
        mId = id;
        mOnViewClickListener = viewClickListener;
        initView(type);
    }

    /**
     * Maps the type to a style, and unknown types fall back to the tag style; for example, 3 gives
     * the white string style while 7 gives a tag.
     */
    private void initView(int type) {
        switch (type) {
            case TYPE_ARTIST:
                setArtistViewStyle();
                break;
            case TYPE_TAG:
                setTagViewStyle();
                break;
            case TYPE_STRING:
                setStringViewStyle();
                break;
            default:
                setTagViewStyle();
                break;
        }
    }

    private void setArtistViewStyle() {
        // Height is fixed at 36dp, converted to pixels for the screen density, and the width
        // follows the text.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, Utils.dpToPx(getContext(),36)));

        // Puts the artist icon at the left of the label, with 4dp between the icon and the text.
        setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.artist_icon) , null, null, null);
        setCompoundDrawablePadding(Utils.dpToPx(getContext(),4));

        int padding = Utils.dpToPx(getContext(),8);
        setPadding(padding, padding, padding, padding);
        setBackground(getContext().getResources().getDrawable(R.drawable.detail_artist_item_bg));

        setText(mText);
        setMaxLines(1);
        setTextSize(15f);
        setOnClickListener(clickListener);
    }

    private void setStringViewStyle() {
        // The string style is taller, at 44dp, and shows 16sp white text with no prefix or icon.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, Utils.dpToPx(getContext(),44)));

        int padding = Utils.dpToPx(getContext(),8);
        setPadding(padding, padding, padding, padding);
        setBackground(getContext().getResources().getDrawable(R.drawable.detail_tag_item_bg));

        setText(mText);
        setMaxLines(1);
        setTextSize(16f);
        setTextColor(Color.WHITE);
        setOnClickListener(clickListener);
    }

    private void setTagViewStyle() {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, Utils.dpToPx(getContext(),36)));

        int padding = Utils.dpToPx(getContext(),8);
        setPadding(padding, padding, padding, padding);
        setBackground(getContext().getResources().getDrawable(R.drawable.detail_tag_item_bg));

        // Tags are shown with a leading hash: text "jazz" appears as "# jazz", while the listener
        // still receives "jazz".
        setText(String.format("# %s", mText));
        setMaxLines(1);
        setTextSize(15f);
        setOnClickListener(clickListener);
    }

    /**
     * Callback for chip clicks; text is the unprefixed label, and id is the value given at
     * construction or 0.
     */
    public interface OnViewClickListener {
        void onItemClick(View view, String text, int id);
    }
}
