/*
 * Shows one list of selectable member records in a RecyclerView and handles its loading, empty
 * state, selection and deletion. Subclasses supply the layout manager, the empty text and the
 * concrete adapter. The first load starts only once the fragment is both resumed and visible, and
 * isFirstApi keeps it from starting twice. Deletion runs from deleteSelectItem to a confirmation
 * dialog, then to deleteItem, and deleteSuccess or deleteError reports back through
 * OnActionContentListener using the lists that the split step stored.
 */
package net.drarevex.fetvod.member;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.ui.EmptyDataView;
import net.drarevex.fetvod.ui.dialog.FDialog;
import net.drarevex.fetvod.ui.dialog.NotifyView;

public abstract class MemberRecordContentFragment extends Fragment {
    public static final String TAG = MemberRecordContentFragment.class.getName();
    public static final String INTENT_CONTENT_TYPE = "contentType";
    public static final int API_FIRST_COUNT = 24;
    public static final int API_MAX_COUNT = 20;

    public MemberRecordRecyclerAdapter adapter;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private EmptyDataView emptyDataView;
    private NotifyView notifyView;

    /**
     * Paging position; reset to 0 on a fresh view and on every resetting load, otherwise changed
     * only through setOffset.
     */
    private int offset;
    /**
     * True once a load has started for the current view, so onResume and setUserVisibleHint cannot
     * both start the first load.
     */
    private boolean isFirstApi;
    private int contentType;
    private ArrayList<Selectable> dataList;
    /**
     * deleteList and keepList are refilled by each deleteSelectItem call, then read later by the
     * dialog and deleteSuccess, so they always describe the most recent split.
     */
    private ArrayList<Selectable> deleteList;
    private ArrayList<Selectable> keepList;

    private OnActionContentListener contentListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            contentType = getArguments().getInt(INTENT_CONTENT_TYPE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.member_content_fragment_layout, container, false);
        initUI(rootView);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // A page that is resumed but not showing waits for setUserVisibleHint to start its load.
        if (getUserVisibleHint()) {
            if (!isFirstApi) {
                getListApi(dataList, API_FIRST_COUNT, true);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Hides the spinner and clears the not-touchable flag so the host window is not left
        // ignoring input after this fragment goes away.
        progressBarVisible(false);
    }

    public abstract RecyclerView.LayoutManager getRecyclerLayoutManager();

    public abstract String getEmptyDec();

    private void initUI(View rootView) {
        // A recreated view reuses the existing list object but empties it, and resets paging and
        // the load guard so the next visible resume loads again.
        if (dataList != null) {
            dataList.clear();
        } else {
            dataList = new ArrayList<>();
        }

        offset = 0;
        isFirstApi = false;

        emptyDataView = rootView.findViewById(R.id.emptyDataView);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        progressBar = rootView.findViewById(R.id.progressBar);
        notifyView = rootView.findViewById(R.id.notifyView);

        emptyDataView.setEmptyDesc(getEmptyDec());

        // The adapter returned by getAdapter must be a MemberRecordRecyclerAdapter, or this cast
        // throws ClassCastException.
        adapter = (MemberRecordRecyclerAdapter) getAdapter();
        adapter.stopPartialLoading(true);
        recyclerView.setLayoutManager(getRecyclerLayoutManager());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Returns the current adapter, creating one that reports zero items if none exists yet.
     */
    public RecyclerView.Adapter getAdapter() {
        if (adapter == null) {
            adapter = new MemberRecordRecyclerAdapter() {
                @Override
                public void appendData() {
                }

                @Override
                public int getItemCount() {
                    return 0;
                }

                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                    return null;
                }

                @Override
                public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                }

            };
        }

        return adapter;
    }

    public void refreshContentData(boolean isChangeDefaultMode) {
        // The adapter is assigned in initUI, so before the view exists this returns without
        // touching any views.
        if (adapter == null) {
            return;
        }

        if (isChangeDefaultMode) {
            changeMode(14);
        }
        checkDataListEmpty();
        adapter.notifyDataSetChanged();
    }

    public void changeMode(int modeType) {
        // Mode 14 is the default mode: any selection is cleared
        if (modeType == 14) {
            for (Selectable select : dataList) {
                select.setIsSelect(false);
            }
        }

        adapter.setModeType(modeType);
        adapter.notifyDataSetChanged();
    }

    /**
     * Here the load only resets state: with isReset the given list is emptied, offset returns to
     * 0, the adapter redraws and its hasData flag is set to true.
     */
    public void getListApi(ArrayList list, int firstCount, boolean isReset) {
        if (isReset) {
            list.clear();
            offset = 0;
            adapter.notifyDataSetChanged();
            adapter.stopPartialLoading(true);
        }

        // Set even without a reset, so the first-load guard in onResume and setUserVisibleHint
        // stays closed.
        isFirstApi = true;
    }

    /**
     * Toggles selection for the whole list: if any item is unselected, every item becomes
     * selected; otherwise every item is deselected. With three items of which one is unselected,
     * all three become selected, and a second call clears all three. An empty list takes the
     * deselect branch and nothing changes.
     */
    public void selectAll() {
        int countUnselect = 0;
        boolean newVal;

        for (Selectable select : dataList) {
            if (!select.getIsSelect()) {
                countUnselect++;
            }

            // Only whether at least one item is unselected matters, so the loop stops at the first
            // one it finds.
            if (countUnselect > 0) {
                break;
            }
        }

        newVal = countUnselect == 0;

        if (newVal) {
            for (Selectable select : dataList) {
                select.setIsSelect(false);
            }
        } else {
            for (Selectable select : dataList) {
                select.setIsSelect(true);
            }
        }

        adapter.notifyDataSetChanged();
    }

    public void deleteSelectItem() {
        // New lists on each call; for five items with two selected, deleteList gets two and
        // keepList three.
        deleteList = new ArrayList<>();
        keepList = new ArrayList<>();

        for (Selectable select : dataList) {
            if (select.getIsSelect()) {
                deleteList.add(select);
            } else {
                keepList.add(select);
            }
        }

        // With nothing selected, only a notice is shown and no dialog opens.
        if (deleteList.size() <= 0) {
            notifyView.show(getString(R.string.please_select_want_delete_item));
        } else {
            deleteDialog();
        }
    }

    /**
     * Must follow deleteSelectItem. The list is rebuilt from keepList, default mode clears the
     * selection, and the parent's tab count drops by the number deleted. In the example above the
     * list shows three items and the count falls by two.
     */
    public void deleteSuccess() {
        dataList.clear();
        dataList.addAll(keepList);
        refreshContentData(true);

        if (contentListener != null) {
            contentListener.resetDefaultActionBar();
            contentListener.setDeleteTagCount(contentType, deleteList.size());
        }

        notifyView.show(getString(R.string.delete_success));
    }

    public void deleteError() {
        // The data list is left as it was; only the mode returns to default, which clears the
        // selections.
        refreshContentData(true);

        if (contentListener != null) {
            contentListener.resetDefaultActionBar();
        }

        notifyView.show(getString(R.string.delete_error));
    }

    private void deleteDialog() {
        // The message is formatted with the number of items to delete; confirming passes
        // deleteList to deleteItem before dismissing.
        FDialog fDialog = FDialog.newInstance(FDialog.STYLE_CANCEL_ON_TOUCH_OUTSIDE | FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON)
                .setMessageText(getString(R.string.member_message_dialog_msg_delete, deleteList.size()))
                .setPositiveButtonText(getString(R.string.alert_delete))
                .setNegativeButtonText(getString(R.string.alert_cancel))
                .setDialogEventListener(new FDialog.DialogEventListener() {
                    @Override
                    public void onPositiveButtonClick(FDialog df) {
                        deleteItem(deleteList);
                        df.dismiss();
                    }

                    @Override
                    public void onMoreActionButtonClick(FDialog dialog) {
                    }

                    @Override
                    public void onNegativeButtonClick(FDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onDismiss() {
                    }
                });

        fDialog.show(getFragmentManager(), "FDialog");
    }

    /**
     * Does nothing in this class; it receives the selected items once the user confirms.
     */
    public void deleteItem(ArrayList deleteList) {
    }

    public boolean checkDataListEmpty() {
        // Without an attached activity, no views change and false is returned.
        if (getActivity() == null) {
            return false;
        }

        if (dataList == null || dataList.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyDataView.setVisibility(View.VISIBLE);
            return true;
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyDataView.setVisibility(View.GONE);
            return false;
        }
    }

    public void setEmptyDesc(String emptyDesc) {
        if (emptyDataView != null) {
            emptyDataView.setEmptyDesc(emptyDesc);
        }
    }

    public void progressBarVisible(boolean isVisible) {
        // Does nothing while detached or without a window.
        if (getActivity() == null || getActivity().getWindow() == null)
            return;
        if (isVisible) {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            // FLAG_NOT_TOUCHABLE makes the window ignore touches while loading; clearFlags below
            // gives input back.
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } else {
            if (progressBar != null) {
                progressBar.setVisibility(View.INVISIBLE);
            }
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Acting only when resumed avoids touching views before they exist; the scroll returns the
        // page to its top each time it is shown.
        if (isVisibleToUser && isResumed()) {
            recyclerView.smoothScrollToPosition(0);
            if (!isFirstApi) {
                getListApi(dataList, API_FIRST_COUNT, true);
            }
        }
    }

    public void setRecyclerLayoutParams(ViewGroup.LayoutParams layoutParams) {
        if (recyclerView != null && layoutParams != null) {
            recyclerView.setLayoutParams(layoutParams);
        }
    }

    public void setOnActionContentListener(OnActionContentListener contentListener) {
        this.contentListener = contentListener;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public boolean getIsFirstApi() {
        return isFirstApi;
    }

    public void setIsFirstApi(boolean isFirstApi) {
        this.isFirstApi = isFirstApi;
    }

    public int getContentType() {
        return contentType;
    }

    public ArrayList getDataList() {
        return dataList;
    }

}
