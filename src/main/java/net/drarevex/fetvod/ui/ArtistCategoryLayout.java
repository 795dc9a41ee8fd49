/*
 * Builds a titled group of SearchButtonView buttons inside a FlowLayout, one for each artist,
 * category, content tag or string. Each add method only appends, so buttons accumulate, and
 * checkEmpty reports whether any were added. The click listener and the artist section index are
 * read when a button is created, so setOnItemClickListener and setIndex must come before the add
 * calls. Every button gets a numbered TalkBack description from a string resource.
 */
package net.drarevex.fetvod.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.object.Artist;
import net.drarevex.fetvod.object.Category;
import net.drarevex.fetvod.object.ContentTag;
import net.drarevex.fetvod.ui.searchText.SearchButtonView;

public class ArtistCategoryLayout extends LinearLayout {
    private FlowLayout contentLayout;
    private Context mContext;
    private TextView titleView;
    private SearchButtonView.OnViewClickListener onViewClickListener;
    private int tagCount = 0; // 標籤按鈕的 content description 序號
    /**
     * Section number placed in each artist's description; it stays 0 until setIndex is called.
     */
    private int index;

    public ArtistCategoryLayout(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public ArtistCategoryLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public ArtistCategoryLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView(){
        inflate(mContext, R.layout.artist_category_layout, this);
        titleView = findViewById(R.id.txtTitle);
        contentLayout = findViewById(R.id.contentLayout);
        contentLayout.setSpancing(5);
    }

    /**
     * Counts the buttons in contentLayout, so it is true while no button has been added.
     */
    public boolean checkEmpty() {
        if (contentLayout.getChildCount() == 0) {
            return true;
        }

        return false;
    }

    /**
     * The add methods never reset tagCount, so call this before refilling to restart tag numbering
     * at 0.
     */
    public void resetTagCount() {
        this.tagCount = 0;
    }

    public void addArtistView(ArrayList<Artist> itemList) {
        if (itemList == null || mContext == null)
            return;

        // The position i restarts at 0 on each call. With setIndex(1), the third artist is
        // described with the values 1 and 2.
        for (int i = 0; i < itemList.size(); i++) {
            TextView textView = new SearchButtonView(mContext, SearchButtonView.TYPE_ARTIST, itemList.get(i).getChineseName(), onViewClickListener);

            // TalkBack
            if (getContext() != null) {
                String desc = String.format(getContext().getString(R.string.artist_btn_x_x), index, i); // 提示y層的第x個演員
                textView.setContentDescription(desc);
            }

            contentLayout.addView(textView);
        }
    }

    public void addCategoryTagView(Category category) {
        if (category == null || mContext == null)
            return;

        // A category without a name adds no button and does not advance tagCount.
        if (TextUtils.isEmpty(category.getName()))
            return;

        TextView textView = new SearchButtonView(mContext, SearchButtonView.TYPE_TAG, category.getName(), onViewClickListener, category.getCategoryId());

        // TalkBack
        if (getContext() != null) {
            String desc = String.format(getContext().getString(R.string.tag_btn_x), tagCount);
            textView.setContentDescription(desc);
        }

        contentLayout.addView(textView);

        // Counting after the add keeps tag numbers zero-based and without gaps across both tag
        // methods: two categories followed by one content tag get 0, 1 and 2.
        tagCount++;
    }

    public void addContentTagView(ContentTag contentTag) {
        if (contentTag == null || mContext == null)
            return;

        if (TextUtils.isEmpty(contentTag.getName()))
            return;

        // Passes the content-tag value where addCategoryTagView passes the category id.
        TextView textView = new SearchButtonView(mContext, SearchButtonView.TYPE_TAG, contentTag.getName(), onViewClickListener, contentTag.getContentTag());

        // TalkBack
        if (getContext() != null) {
            String desc = String.format(getContext().getString(R.string.tag_btn_x), tagCount);
            textView.setContentDescription(desc);
        }

        contentLayout.addView(textView);

        tagCount++;
    }

    public void addStringView(ArrayList<String> itemList) {
        if (itemList == null || mContext == null)
            return;

        for (int i = 0; i < itemList.size(); i++) {
            TextView textView = new SearchButtonView(mContext, SearchButtonView.TYPE_STRING, itemList.get(i), onViewClickListener);

            // TalkBack
            if (getContext() != null) {
                // Strings are numbered by their position in this list alone, not by tagCount or
                // index.
                String desc = String.format(getContext().getString(R.string.keywordListCell_x), i);
                textView.setContentDescription(desc);
            }

            contentLayout.addView(textView);
        }
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setContentSpacing(int spacing) {
        if (contentLayout != null) {
            contentLayout.setSpancing(spacing);
        }
    }

    public void setTitle(String title) {
        if (TextUtils.isEmpty(title) || titleView == null)
            return;

        // A full-width colon is appended only if none appears anywhere in the title, so a title
        // that already ends in one is kept as is. An empty title leaves the previous text in
        // place.
        if (title.contains("：")) {
            titleView.setText(title);
        }
        else {
            titleView.setText(title + "：");
        }
    }

    public void setTitleViewVisible(int visibility) {
        if (titleView != null) {
            titleView.setVisibility(visibility);
        }
    }

    public void setOnItemClickListener(SearchButtonView.OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }
}
