/*
 * Builds a titled row of tappable chips inside a flow layout, in either a recommendation or a
 * category style. A caller first runs one of the init overloads, which re-inflates the row and
 * sets the style and titles. The caller then passes a list to addItem, which makes one
 * RoundCloudTextView per entry and appends it to the flow layout. Each chip is tagged with its
 * list index, and its click handler reads that tag to fetch the entry from the same list and
 * passes it to the listener that matches the style.
 */
package net.drarevex.fetvod.ui.cloudText;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.object.CategoryCloudItem;
import net.drarevex.fetvod.object.WordCloudItem;
import net.drarevex.fetvod.ui.FlowLayout;

public class CloudTextLayout extends LinearLayout {
    private TextView title;
    private TextView secondTitle;

    public static final int STYLE_RECOMMEND = 0;
    public static final int STYLE_CATEGORY = 1;
    /**
     * Set by the init overloads and read by addItem; it defaults to the recommendation style.
     */
    private int style = STYLE_RECOMMEND;

    public CloudTextLayout(Context context) {
        super(context);
    }

    public CloudTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(){
        // Clearing first lets init run again without adding a second copy of the inflated layout.
        removeAllViews();
        inflate(getContext(), R.layout.cloudtext_layout,this);

        title = findViewById(R.id.titleView);
        secondTitle = findViewById(R.id.secondTitleView);

        style =STYLE_RECOMMEND;
        setTitle(getResources().getString(R.string.row_title_cloud), "");
    }

    public void init(int style, String title, String secondTitle) {
        this.style = style;
        removeAllViews();
        inflate(getContext(), R.layout.cloudtext_layout,this);

        this.title = findViewById(R.id.titleView);
        this.secondTitle = findViewById(R.id.secondTitleView);

        setTitle(title, secondTitle);
    }

    private void setTitle(String title, String secondTitle) {
        this.title.setText(title);
        this.secondTitle.setText(secondTitle);
    }

    /**
     * Takes an untyped list so both item types fit. An entry that is not the type the style
     * expects still gets a chip and a tag, but no name and no click handler. A second call appends
     * to the chips already in the flow layout instead of replacing them.
     */
    public void addItem(ArrayList items){
        if(items ==null){ return; }

        FlowLayout flowLayout = (FlowLayout) findViewById(R.id.textCloudContentView);
        if (style == STYLE_RECOMMEND) {
            for (int i = 0; i < items.size(); i++) {
                RoundCloudTextView cloudTextItem = new RoundCloudTextView(getContext());
                cloudTextItem.init(getContext(), RoundCloudTextView.ITEM_STYLE_RECOMMEND);

                if (items.get(i) instanceof WordCloudItem) {
                    cloudTextItem.setName(((WordCloudItem) items.get(i)).getName());
                    String description = "";
                    if (getContext() != null) {
                        // The index in the description starts at 0, so the third chip gets 2.
                        description = String.format(getContext().getString(R.string.word_cloud_cell_1_x), i);
                    }
                    if(!TextUtils.isEmpty(description)) {
                        cloudTextItem.setContentDescription(description);
                    }

                    cloudTextItem.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(onWordCloudItemClickListener != null){
                                // Reads back the index stored by setTag below, so the lookup gets
                                // the entry this chip was built from.
                                final int i = (int)v.getTag();
                                WordCloudItem clickedItem = (WordCloudItem) items.get(i);

                                onWordCloudItemClickListener.onItemClick(clickedItem);
                            }
                        }
                    });
                }
                cloudTextItem.setTag(i);
                flowLayout.addView(cloudTextItem);
            }
        } else if (1 == style) {
            for (int i = 0; i < items.size(); i++) {
                RoundCloudTextView cloudTextItem = new RoundCloudTextView(getContext());
                // The last entry always gets the special style and the more-button description.
                // With five items, chips 0 to 3 are normal and chip 4 is special; a one-item list
                // gets only the special chip.
                if (i == items.size() - 1) {
                    cloudTextItem.init(getContext(), RoundCloudTextView.ITEM_STYLE_CATEGORY_SPECIAL);
                    if (getContext() != null) {
                        cloudTextItem.setContentDescription(getContext().getString(R.string.categoryFilterMoreBtn));
                    }
                } else {
                    cloudTextItem.init(getContext(), RoundCloudTextView.ITEM_STYLE_CATEGORY_NORMAL);
                    if (getContext() != null) {
                        cloudTextItem.setContentDescription(String.format(getContext().getString(R.string.categoryFilterCell_x), i));
                    }
                }

                if (items.get(i) instanceof CategoryCloudItem) {
                    cloudTextItem.setName(((CategoryCloudItem) items.get(i)).getName());

                    cloudTextItem.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onCategoryCloudItemClickListener != null) {
                                final int i = (int)v.getTag();
                                CategoryCloudItem clickedItem = (CategoryCloudItem) items.get(i);

                                onCategoryCloudItemClickListener.onItemClick(clickedItem);
                            }
                        }
                    });
                }
                cloudTextItem.setTag(i);
                flowLayout.addView(cloudTextItem);
            }
        }
    }

    /**
     * Only one listener of each type is held: setting a new one replaces the old one, and while it
     * is null, taps do nothing.
     */
    private OnWordCloudItemClickListener onWordCloudItemClickListener;
    public interface OnWordCloudItemClickListener {
        void onItemClick(WordCloudItem cloudItem);
    }
    public void setOnWordCloudItemClickListener(OnWordCloudItemClickListener onWordCloudItemClickListener) {
        this.onWordCloudItemClickListener = onWordCloudItemClickListener;
    }

    private OnCategoryCloudItemClickListener onCategoryCloudItemClickListener;
    public interface OnCategoryCloudItemClickListener {
        void onItemClick(CategoryCloudItem cloudItem);
    }
    public void setOnCategoryCloudItemClickListener(OnCategoryCloudItemClickListener onCategoryCloudItemClickListener) {
        this.onCategoryCloudItemClickListener = onCategoryCloudItemClickListener;
    }
}
