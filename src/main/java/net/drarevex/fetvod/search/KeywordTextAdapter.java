/*
 * Binds a list of keyword strings to text rows, optionally cut to a character limit and labelled
 * for accessibility by list kind. Tapping a row opens a new SearchActivity with that keyword as
 * the "keyword" extra, which that activity reads on creation to run the search at once. The list
 * can be swapped through setDataList, which redraws every row.
 */
package net.drarevex.fetvod.search;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.drarevex.fetvod.R;

public class KeywordTextAdapter extends RecyclerView.Adapter<KeywordTextAdapter.ViewHolder> {
    public static final int CONTENT_DESC_TYPE_HOT = 1;
    public static final int CONTENT_DESC_TYPE_HISTORY = 2;
    private ArrayList<String> dataList;
    private Context context;
    /**
     * Zero or below means no truncation; only a positive limit shortens keywords.
     */
    private int limit = 0;
    /**
     * Left at 0 unless setType is called, and 0 matches neither constant, so no content
     * description is set.
     */
    private int type;

    public KeywordTextAdapter(Context context, ArrayList<String> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    /**
     * Does nothing without a context or with an empty keyword, so a blank row cannot start an
     * empty search.
     */
    private void goSearchActivity(String keyword) {
        if (context == null)
            return;
        if (TextUtils.isEmpty(keyword))
            return;

        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("keyword", keyword);
        context.startActivity(intent);
    }

    public void setDataList(ArrayList<String> dataList) {
        this.dataList = dataList;
        // The whole list is redrawn, since the new list may differ in size and order from the old
        // one.
        notifyDataSetChanged();
    }

    public KeywordTextAdapter(Context context, ArrayList<String> dataList, int limit) {
        this.context = context;
        this.dataList = dataList;
        this.limit = limit;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String keyword = dataList.get(position);
        // With limit 5, "abcdefgh" becomes "abcde"; with limit 0, or a keyword no longer than the
        // limit, the keyword shows whole.
        holder.textView.setText(keyword.length() > limit && limit > 0 ? keyword.substring(0, limit) : keyword);
        if (context != null) {
            if (type == CONTENT_DESC_TYPE_HOT) {
                // The row position is zero-based and is formatted into the string resource for the
                // chosen list kind.
                holder.textView.setContentDescription(String.format(context.getString(R.string.keywordListCell_x), position));
            } else if (type == CONTENT_DESC_TYPE_HISTORY) {
                holder.textView.setContentDescription(String.format(context.getString(R.string.recentlyKeywordCell_x), position));
            }
        }

        // A new listener is set on each bind so a recycled row opens its current keyword, not the
        // one it showed before.
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goSearchActivity(keyword);
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.search_keyword_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public ViewHolder(View v) {
            super(v);
            textView = v.findViewById(R.id.keywordTextView);
        }
    }

    public void setType(int type) {
        this.type = type;
    }
}
