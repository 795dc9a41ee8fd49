/*
 * Shows a name as underlined, clickable text; a click either goes to a supplied listener or opens
 * the search screen with that name as the keyword. Only the four-argument constructor stores the
 * context, style and text and runs initView, so the layout constructors leave the view unstyled.
 * When the hosting context is the detail-pages activity, the search is started for a result,
 * otherwise as a plain activity start.
 */
package net.drarevex.fetvod.ui.searchText;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import net.drarevex.fetvod.AppConstant;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.detail.DetailPagesMainActivity;
import net.drarevex.fetvod.search.SearchActivity;
import net.drarevex.fetvod.ui.ArtistLayout;

public class SearchTextView extends AppCompatTextView {

    /**
     * The only style code initView handles; any other value leaves the view with its default look
     * and no click handler.
     */
    public static final int STYLE_DETAIL_DIRECTOR_SCREENWRITER_ACTOR = 1;

    private Context mContext;
    private int mStyleType = -1;
    private String mText;
    private ArtistLayout.OnItemClickListener onItemClickListener;
    /**
     * A non-null listener takes priority and fully replaces the search navigation.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(view, mText);
            } else {
                goSearchActivity();
            }
        }
    };

    public SearchTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SearchTextView(Context context, int styleType, String text,
                          ArtistLayout.OnItemClickListener onItemClickListener) {
        super(context);
        mContext = context;
        mStyleType = styleType;
        mText = text;
        this.onItemClickListener = onItemClickListener;
        initView();
    }

    private void initView() {
        switch (mStyleType) {
            case STYLE_DETAIL_DIRECTOR_SCREENWRITER_ACTOR:
                // Uses LinearLayout params, so the view is sized for a LinearLayout parent and
                // wraps its text in both directions.
                this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                this.setOnClickListener(clickListener);
                this.setPaintFlags(this.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG); //底線
                this.setText(mText);
                this.setTextColor(mContext.getResources().getColor(R.color.detail_text_word_director_screenwriter_actor));
                this.setTextSize(14f);
                break;
        }
    }

    private void goSearchActivity() {
        Intent intent = new Intent(mContext, SearchActivity.class);
        // SearchActivity receives the text under the "keyword" extra.
        intent.putExtra("keyword", mText);

        // Starting for a result lets the detail activity get control back with
        // AppConstant.REQUEST_SEARCH when the search screen finishes.
        if (mContext instanceof DetailPagesMainActivity) {
            ((DetailPagesMainActivity) mContext).startActivityForResult(intent, AppConstant.REQUEST_SEARCH);
        } else {
            mContext.startActivity(intent);
        }

        // After navigating, clears the shared queue returned by AppController, dropping whatever
        // was queued on it before the search.
        AppController.getInstance().getQueue().clear();
    }
}
