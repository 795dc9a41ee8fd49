/*
 * Shows the signed-in member's transaction records as a paged vertical list, with an empty-state
 * panel in place of the list and notice banner when there are none. Each onResume clears the list,
 * resets the offset, bumps a generation counter and asks for the first page. The adapter's
 * appendData callback asks for further pages, one at a time, guarded by isNextPageLoading. Each
 * request remembers the generation it started in, and its callbacks do nothing once a later
 * onResume has moved the counter on. Parsed records go into dataList, the same list the adapter
 * shows.
 */
package net.drarevex.fetvod.member.buy;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.object.TransactionRecode;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.ui.dialog.TbcNotifyView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransactionFragment extends Fragment {

	public static final String TAG = TransactionFragment.class.getName();

	/**
	 * Page size sent with every request, and the test for the last page: 21 records back may mean
	 * more remain, while 15 stops paging.
	 */
	private static final int API_MAX_COUNT = 21;

	private RecyclerView recyclerView;
	private TransactionAdapter adapter;

	private ArrayList<TransactionRecode> dataList = new ArrayList();

	/**
	 * Index of the next record to request, reset to 0 on each onResume and moved on by the records
	 * each page returns.
	 */
	private int offset = 0;
	/**
	 * Raised on each onResume; a response whose captured value no longer matches is ignored so it
	 * cannot append to the freshly cleared list.
	 */
	private int requestGeneration = 0;
	/**
	 * Set while a page request is on its way, so binding the last row again sends no second
	 * request for the same offset.
	 */
	private boolean isNextPageLoading;
	private LinearLayout emptyView;
	private TbcNotifyView tbcNotifyView;

	/**
	 * Returns true when there are no records, and swaps the list and notice banner for the empty
	 * panel in that case.
	 */
	private boolean checkDataEmpty() {
		if (dataList.size() > 0) {
			emptyView.setVisibility(View.GONE);
			recyclerView.setVisibility(View.VISIBLE);
			tbcNotifyView.setVisibility(View.VISIBLE);
			return false;
		} else {
			emptyView.setVisibility(View.VISIBLE);
			recyclerView.setVisibility(View.GONE);
			tbcNotifyView.setVisibility(View.GONE);
			return true;
		}
	}

	private void initUI(View view) {
		recyclerView = view.findViewById(R.id.recyclerView);
		emptyView = view.findViewById(R.id.emptyView);
		TextView emptyPackageText = view.findViewById(R.id.emptyPackageText);
		tbcNotifyView = view.findViewById(R.id.notifyView);

		if (AppConfiguration.get30dayFreeFlag()) {
			emptyPackageText.setText(R.string.member_have_30_day_free_use);
		} else {
			emptyPackageText.setText(R.string.member_buy_promotion_text);
		}

		// The adapter gets this fragment's own dataList instance, so records added in onSuccess
		// appear after notifyDataSetChanged.
		adapter = new TransactionAdapter(getContext(), dataList) {
			@Override
			public void appendData() {
				if (!isNextPageLoading)
					getTransactionListData();
			}
		};

		LinearLayoutManager manager = new LinearLayoutManager(getContext());
		manager.setOrientation(LinearLayoutManager.VERTICAL);

		recyclerView.setLayoutManager(manager);
		recyclerView.setAdapter(adapter);

		// The notice banner closes itself when its icon is tapped; dismiss and text taps do
		// nothing.
		tbcNotifyView.setImage(getResources().getDrawable(R.drawable.info_4k));
		tbcNotifyView.setMessage(getString(R.string.tbc_transaction_notify));
		tbcNotifyView.setNotifyViewEventListener(new TbcNotifyView.OnNotifyViewEventListener() {
			@Override
			public void onDismiss() {

			}

			@Override
			public void onClickIcon() {
				tbcNotifyView.finish();
			}

			@Override
			public void onClickText() {

			}
		});
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.transaction_main, container, false);
		initUI(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Resetting before the request means each return to the fragment reloads from the first
		// page instead of adding duplicates.
		dataList.clear();
		offset = 0;
		requestGeneration++;
		if (adapter != null) {
			adapter.stopPartialLoading(true);
			adapter.notifyDataSetChanged();
		}

		getTransactionListData();
	}

	private void getTransactionListData() {
		// Captured for the callbacks below; compared with the field when the response arrives.
		final int generation = requestGeneration;
		isNextPageLoading = true;
		APIManager apiManager = new APIManager(getActivity(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "transactionRecord/list", new APIParams().setTransactionRecordListParam(offset, API_MAX_COUNT)) {
			@Override
			public void onSuccess(APIResponse response) {
				if (generation != requestGeneration) return;
				if (response.getJsonData().has("transactionRecordList")) {
					JSONArray jsonArray = response.getJsonData().optJSONArray("transactionRecordList");
					int count = jsonArray.length();

					for (int i = 0; i < count; i++) {
						try {
							// Each element is checked before the cast; a bad one throws and is
							// caught just below.
							if (jsonArray.get(i) == null) throw new JSONException("transactionRecordList/list is null");

							if (jsonArray.get(i) instanceof JSONObject) {
								TransactionRecode recode = new TransactionRecode((JSONObject) jsonArray.get(i));
								dataList.add(recode);
							} else {
								throw new JSONException("transactionRecordList/is not a JSONObject , so it cannot be cast to JSONObject.");
							}
						} catch (JSONException e) {
							Log.e(TAG, "transactionRecordList/parser error. exception = " + e.toString());
							e.printStackTrace();
						}
					}
					// A short page means there is nothing more to load
					if (count == 0 || count < API_MAX_COUNT) {
						adapter.stopPartialLoading(false);
					}

					if (!checkDataEmpty()) {
						adapter.notifyDataSetChanged();
						// Offset follows the number of records received, so skipped bad records
						// do not shift the next page start.
						offset += count;
					}
				}
			}

			@Override
			public void onError(APIResponse response) {

			}

			@Override
			public void onFinish(APIResponse response) {
				// Only the current generation clears the flag, so an older request finishing
				// cannot unblock paging while a newer one is still pending.
				if (generation == requestGeneration) isNextPageLoading = false;
			}
		};
	}
}
