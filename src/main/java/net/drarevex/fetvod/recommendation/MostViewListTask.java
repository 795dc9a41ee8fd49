/*
 * Fetches one page of the most-viewed list from mostView/list into RecommendMainFragment's
 * most-view row. run() builds an anonymous APIManager. On a reply with contentList, its onSuccess
 * sets the row title and more button from the reply, clears the item list when refreshing, and
 * calls processMostViewListApiResponse. On a refresh, any failure empties the list and sends
 * UI_UPDATE_MOST_VIEW_HORIZONTAL_VIEW to the fragment's UI handler. onFinish records
 * MONITOR_API_MOST_VIEW_COMPLETED.
 */
package net.drarevex.fetvod.recommendation;

import android.util.Log;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;

import org.json.JSONObject;

class MostViewListTask implements Runnable {
		public final RecommendMainFragment fragment;
		public final int start;
		public final int count;
		public final boolean option;
		/**
		 * refresh true replaces the list contents, while false keeps earlier pages on both success
		 * and failure.
		 */
		public final boolean refresh;

		public MostViewListTask(RecommendMainFragment fragment, int start, int count, boolean option, boolean refresh) {
			this.fragment = fragment;
			this.start = start;
			this.count = count;
			this.option = option;
			this.refresh = refresh;
		}

		@Override
		public void run() {
			// start, count and option are forwarded unchanged to setMostViewListParam.
			new APIManager(MostViewListTask.this.fragment.getContext(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "mostView/list", new APIParams().setMostViewListParam(this.start, this.count, this.option)
			) {
					@Override
					public void onSuccess(APIResponse response) {
						try {
							if (response != null) {
								JSONObject jsonObject = response.getJsonData();
								if (jsonObject != null) {
									if (jsonObject.has("contentList")) {

										// The title comes from the reply's name field when that
										// key is present and otherwise from the localized
										// popularity-ranking string. For example, a reply without
										// name gives the row the resource text.
										String title = jsonObject.optString("name", MostViewListTask.this.fragment.getString(R.string.row_title_popularity_ranking));

										// The title and more button are set on every successful
										// reply, paging or refresh, before the list is touched.
										RecommendMainFragment.getMostViewRowLayout(MostViewListTask.this.fragment).setTitle(title, "");
										// The same title string is passed to invokeMoreListIntent,
										// so the more button and the row heading always carry the
										// same text.
										RecommendMainFragment.getMostViewRowLayout(MostViewListTask.this.fragment).setMoreButtonListener(RecommendMainFragment.invokeMoreListIntent(MostViewListTask.this.fragment, title, -1, 14, 0), 1);

										// The clear has to come before processing, or it would
										// discard what the process call adds. The partial-load
										// reset is skipped if the row layout is null.
										if (MostViewListTask.this.refresh && RecommendMainFragment.getMostViewItemList(MostViewListTask.this.fragment) != null) {
											RecommendMainFragment.getMostViewItemList(MostViewListTask.this.fragment).clear();

											if (RecommendMainFragment.getMostViewRowLayout(MostViewListTask.this.fragment) != null)
											{
												RecommendMainFragment.getMostViewRowLayout(MostViewListTask.this.fragment).setOneTimePartialLoaded(false);
											}
										}

										MostViewListTask.this.fragment.processMostViewListApiResponse(jsonObject);

									} else {
										throw new Exception("Can't found Json Object key(contentList).");
									}
								} else {
									throw new Exception("Json Object is null.");
								}
							} else {
								throw new Exception("Response is null.");
							}
						} catch (Exception ex) {
							ex.printStackTrace();

							// A refresh failure empties the list and requests a redraw, while a
							// paging failure keeps the items already shown.
							if (MostViewListTask.this.refresh) {
								if (RecommendMainFragment.getMostViewItemList(MostViewListTask.this.fragment) != null) {
									RecommendMainFragment.getMostViewItemList(MostViewListTask.this.fragment).clear();
								}

								if (RecommendMainFragment.getUIHandler(MostViewListTask.this.fragment) != null) {
									RecommendMainFragment.getUIHandler(MostViewListTask.this.fragment).sendEmptyMessage(RecommendMainFragment.UI_UPDATE_MOST_VIEW_HORIZONTAL_VIEW);
								}
							}
							Log.e("RecommendMainFragment", "process API(mostView/list) response occur a exception. Exception  = " + ex.toString());
						}
					}

					@Override
					public void onError(APIResponse response) {
						if (MostViewListTask.this.refresh) {
							if (RecommendMainFragment.getMostViewItemList(MostViewListTask.this.fragment) != null) {
								RecommendMainFragment.getMostViewItemList(MostViewListTask.this.fragment).clear();
							}

							if (RecommendMainFragment.getUIHandler(MostViewListTask.this.fragment) != null) {
								RecommendMainFragment.getUIHandler(MostViewListTask.this.fragment).sendEmptyMessage(RecommendMainFragment.UI_UPDATE_MOST_VIEW_HORIZONTAL_VIEW);
							}
						}

						Log.e("RecommendMainFragment", "API(mostView/list) Response failure : " + response.getMessage());
					}

					@Override
					public void onFinish(APIResponse response){
						// Reports the most-view request's completion to the fragment's API
						// monitor.
						RecommendMainFragment.invokeRecordApiStatus(MostViewListTask.this.fragment, RecommendMainFragment.MONITOR_API_MOST_VIEW_COMPLETED);
					}
				};
		}
	}
