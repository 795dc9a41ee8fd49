/*
 * Shows a vertical list of suggested keywords as a fragment, backed by a KeywordTextAdapter. The
 * list arrives through the arguments bundle from newInstance, is read in onCreate and handed to
 * the adapter when the view is built. Later updates come through setKeyword, which also rewrites
 * the arguments so a recreated fragment starts from the latest list.
 */
package net.drarevex.fetvod.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.ui.RecyclerSpacesItemDecoration;

public class AutoKeywordFragment extends Fragment {
    /**
     * Bundle key shared by newInstance, onCreate and setKeyword for the keyword list.
     */
    private static final String KEY_KEYWORD = "keywordList";
    public RecyclerView recyclerView;
    /**
     * Starts as an empty list, so a fragment created without arguments still gives the adapter a
     * list.
     */
    public ArrayList keywordList = new ArrayList<>();
    public KeywordTextAdapter adapter;

    /**
     * The list goes into the arguments rather than a field, because the framework keeps arguments
     * when it recreates the fragment.
     */
    public static AutoKeywordFragment newInstance(ArrayList keywordList) {
        Bundle args = new Bundle();
        args.putStringArrayList(KEY_KEYWORD, keywordList);
        AutoKeywordFragment fragment = new AutoKeywordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // This replaces the empty default and can be null when the key is absent; the adapter
            // counts a null list as zero items.
            keywordList = getArguments().getStringArrayList(KEY_KEYWORD);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_auto_keyword_fragment, container, false);
        recyclerView = view.findViewById(R.id.autoCompleteList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        RecyclerSpacesItemDecoration lineDecoration = new RecyclerSpacesItemDecoration(getContext(), 0, 30, 0, 0, 1, false);
        recyclerView.addItemDecoration(lineDecoration);
        // The adapter receives whatever list is current at view creation: the one from the
        // arguments, or one passed to setKeyword earlier.
        adapter = new KeywordTextAdapter(getActivity(), keywordList);
        recyclerView.setAdapter(adapter);
        return view;
    }

    /**
     * Calls made before onCreateView are kept and shown once the adapter is created.
     */
    public void setKeyword(ArrayList<String> dataList) {
        keywordList = dataList;
        // Keeping the arguments in step means a fragment recreated later shows this list rather
        // than the one given to newInstance.
        if (getArguments() != null) {
            getArguments().putStringArrayList(KEY_KEYWORD, dataList);
        }
        if (adapter != null) {
            adapter.setDataList(dataList);
        }
    }
}
