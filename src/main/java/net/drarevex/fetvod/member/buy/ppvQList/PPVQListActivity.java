/*
 * Shows the content of one PPV Q activity, chosen by an id passed in the launching intent, as a
 * three-column poster grid. onCreate reads the id, leaves at once if it is not positive, and
 * otherwise loads the first page. The first page's response also sets the action bar title and a
 * tap-to-expand description. Later pages are requested from the grid adapter's partial-loading
 * callback, and every page is appended to dataList and shown through setContentView. Tapping a
 * poster opens its detail screen.
 */
package net.drarevex.fetvod.member.buy.ppvQList;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.drarevex.fetvod.BaseActivity;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.object.VideoPoster;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.tool.intent.DetailActivityIntent;
import net.drarevex.fetvod.ui.FActionBar;
import net.drarevex.fetvod.ui.RecyclerSpacesItemDecoration;
import net.drarevex.fetvod.ui.adapter.GridRecyclerViewAdapter;
import net.drarevex.fetvod.ui.listener.OnRecycleViewAdapterEvent;

import org.json.JSONArray;

public class PPVQListActivity extends BaseActivity {

	private static final String KEY_I_ACTIVITY_ID = "KEY_I_ACTIVITY_ID";

	private static final int API_PARTIAL_RULE = 3;
	/**
	 * Number of items asked for per request.
	 */
	private static final int API_LENGTH = 20;
	/**
	 * Collapsed height of the description; the tap toggle compares the current max lines with this
	 * value.
	 */
	private static final int DESCRIPTION_MIN_LINES = 4;

	private RecyclerView contentView;
	private int offset = 0;
	private int activityId = -1;
	/**
	 * Taken from the response's "count" field and handed to the adapter's partial-loading rule.
	 */
	private int totalDataCount = 0;
	private ArrayList<VideoPoster> dataList = new ArrayList<>();

	public static Intent buildIntent(Context context, int activityId) {
		Intent intent = new Intent(context, PPVQListActivity.class);
		intent.putExtra(KEY_I_ACTIVITY_ID, activityId);
		return intent;
	}

	private void setActionBar(String title) {
		FActionBar actionBar = findViewById(R.id.actionBar);
		actionBar.setTitle(title);
		actionBar.setType(FActionBar.UI_TYPE_BACK);
		actionBar.getBackIcon().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
	}

	private void setContentView() {
		// The first call builds the grid; later calls only refresh, since the adapter already
		// holds dataList.
		if (contentView.getAdapter() != null) {
			contentView.getAdapter().notifyDataSetChanged();
		} else {
			RecyclerSpacesItemDecoration itemDecoration =
					new RecyclerSpacesItemDecoration(getResources().getDimensionPixelSize(R.dimen.category_item_vertical_poster_spacing), true);
			contentView.setLayoutManager(new GridLayoutManager(this, 3));
			contentView.setAdapter(new GridRecyclerViewAdapter(this, 0, dataList));
			contentView.addItemDecoration(itemDecoration);
			((GridRecyclerViewAdapter)contentView.getAdapter()).setPartiallyLoadingRule(totalDataCount, API_PARTIAL_RULE);
			((GridRecyclerViewAdapter)contentView.getAdapter()).setOnPosterItemClickListener(new OnRecycleViewAdapterEvent() {
				@Override
				public void onPosterItemClick(View view, int position, VideoPoster poster) {
					new DetailActivityIntent("", poster.getContentId(), poster.getContentType()).go(PPVQListActivity.this);
				}

				@Override
				public void onReviewItemClick(View view, int position) {

				}

				@Override
				public void onPartiallyLoading() {
					// Called from the adapter to fetch the next page; true keeps the header from
					// being set again.
					getPPVQData(true);
				}
			});
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		// Slide-out animation, the reverse of the one used on entry.
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ppv_q);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		contentView = findViewById(R.id.gridContentView);
		if (getIntent() != null) {
			activityId = getIntent().getIntExtra(KEY_I_ACTIVITY_ID, -1);
		}
		// The extra defaults to -1 when missing, so no id or a non-positive one closes the screen
		// without a request.
		if (activityId > 0) {
			if (dataList != null) {
				dataList.clear();
			}
			getPPVQData(false);
		} else {
			onBackPressed();
		}
	}

	/**
	 * fromFooter is false only for the first load, which also fills in the title and description.
	 */
	private void getPPVQData(boolean fromFooter) {
		APIManager apiManager = new APIManager(PPVQListActivity.this, APIManager.API_REQUEST_TYPE_JSON_OBJECT, "ppvQ/list", new APIParams().setPPVQListParam(activityId, offset, API_LENGTH)) {
			@Override
			public void onSuccess(APIResponse response) {
				if (response != null && response.getJsonData() != null) {
					final JSONArray contentListJsonArray = response.getJsonData().optJSONArray("contentList");
					totalDataCount = response.getJsonData().optInt("count");

					// Offset moves by the items actually returned: a first page of 20 makes the
					// next request start at 20.
					offset += contentListJsonArray.length();

					// An empty page returns early, leaving the header, list and grid untouched.
					if (contentListJsonArray.length() == 0) {
						return;
					}
					if (!fromFooter) {
						setActionBar(response.getJsonData().optString("name"));

						// Tapping the description toggles between collapsed and full text
						final TextView description = findViewById(R.id.description);
						description.setText(response.getJsonData().optString("description"));
						description.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								if (description.getMaxLines() == DESCRIPTION_MIN_LINES) {
									description.setMaxLines(Integer.MAX_VALUE);
								} else {
									description.setMaxLines(DESCRIPTION_MIN_LINES);
								}
							}
						});
					}
					// optJSONObject gives null for elements that are not objects, and that null is
					// passed on to VideoPoster.
					for (int i = 0; i < contentListJsonArray.length(); i++) {
						dataList.add(new VideoPoster(contentListJsonArray.optJSONObject(i)));
					}
					setContentView();
				}
			}

			@Override
			public void onError(APIResponse response) {

			}

			@Override
			public void onFinish(APIResponse response) {

			}
		};
	}

	/**
	 * Only delegates to the base class; no paging state is saved here.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
