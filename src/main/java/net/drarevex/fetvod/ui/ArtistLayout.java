/*
 * Fills a titled FlowLayout with either clickable SearchTextView artist names separated by slashes
 * or plain white text items separated by vertical bars. Both add methods append without clearing.
 * The listener is handed to each name view when it is created, so setOnItemClickListener must be
 * called before addContentTextView.
 */
package net.drarevex.fetvod.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.object.Artist;
import net.drarevex.fetvod.ui.searchText.SearchTextView;

public class ArtistLayout extends LinearLayout {
    private FlowLayout contentLayout;
    private Context mContext;
    private TextView titleView;
    private OnItemClickListener onItemClickListener;

    public ArtistLayout(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public ArtistLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public ArtistLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView(){
        inflate(mContext, R.layout.artist_layout, this);
        titleView = findViewById(R.id.txtTitle);
        contentLayout = findViewById(R.id.contentLayout);
        contentLayout.setSpancing(5);
    }

    /**
     * itemList must be non-null, since there is no null check here.
     */
    public void addContentTextView(ArrayList<Artist> itemList) {
        for (int i = 0; i < itemList.size(); i++) {
            // A separator goes before every item except the first, so n items add 2n - 1 children;
            // three artists show as A / B / C.
            if (i != 0) {
                TextView splitView = new TextView(mContext);
                splitView.setText("/");
                splitView.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                contentLayout.addView(splitView);
            }

            SearchTextView textView = new SearchTextView(mContext, SearchTextView.STYLE_DETAIL_DIRECTOR_SCREENWRITER_ACTOR, itemList.get(i).getChineseName(), onItemClickListener);
            contentLayout.addView(textView);
        }
    }

    public void addContentView(ArrayList<String> strings) {
        if(mContext == null)
            return;

        if (strings == null)
            return;

        // The color is resolved once and shared by the separators and the items.
        int titleColor = mContext.getResources().getColor(R.color.text_ffffff);

        for (int i = 0; i < strings.size(); i ++) {
            if (i != 0) {
                TextView splitView = new TextView(mContext);
                splitView.setText("|");
                splitView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                splitView.setTextColor(titleColor);
                // setTextSize(float) takes sp units, so separators and items are 14sp.
                splitView.setTextSize(14);
                contentLayout.addView(splitView);
            }

            TextView textView = new TextView(mContext);
            textView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            textView.setTextColor(titleColor);
            textView.setTextSize(14);
            textView.setText(strings.get(i));
            contentLayout.addView(textView);
        }
    }

    public void setTitle(String title) {
        // Always appends a full-width colon, unlike ArtistCategoryLayout.setTitle: "Cast" becomes
        // "Cast：", and a null title shows "null：".
        titleView.setText(title + "：");
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Callback type passed to SearchTextView for artist name clicks; it receives the clicked view
     * and an item id string.
     */
    public interface OnItemClickListener{
        void onItemClick(View v, String itemId);
    }
}
