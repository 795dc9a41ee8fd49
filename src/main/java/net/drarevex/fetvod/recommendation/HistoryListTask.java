/*
 * Loads one page of the viewing-history list from the play/list endpoint into
 * RecommendMainFragment's history row. run() builds an anonymous APIManager. On a reply containing
 * playList, it clears the fragment's history item list when refreshing, resets the row's
 * partial-load flag, and passes the JSON to processPlayListApiResponse. On any failure during a
 * refresh it empties the list and sends UI_UPDATE_HISTORY_VIEW to the fragment's UI handler.
 * onFinish records MONITOR_API_HISTORY_COMPLETED with the fragment.
 */
package net.drarevex.fetvod.recommendation;

import android.util.Log;

import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;

import org.json.JSONObject;

class HistoryListTask implements Runnable {
		public final RecommendMainFragment fragment;
		public final int start;
		public final int count;
		/**
		 * With refresh false the task only appends a page, and a failure leaves the current
		 * history items untouched.
		 */
		public final boolean refresh;

		public HistoryListTask(RecommendMainFragment fragment, int start, int count, boolean refresh) {
			this.fragment = fragment;
			this.start = start;
			this.count = count;
			this.refresh = refresh;
		}

		@Override
		public void run() {
			// start and count are passed after a fixed first argument of 0. The order of the
			// builder's parameters differs from the other tasks, so check it when editing.
			new APIManager(HistoryListTask.this.fragment.getContext(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "play/list", new APIParams().setHistoryContentListParam(0, this.start, this.count)
			) {
				@Override
				public void onSuccess(APIResponse response) {
					try {
						if (response != null) {
							JSONObject jsonObject = response.getJsonData();
							if (jsonObject != null) {
								// Missing playList, null JSON and a null response all throw so
								// that the catch block handles them exactly like a processing
								// exception.
								if (jsonObject.has("playList")) {
									// Clearing precedes the process call; reversing the order
									// would drop whatever that call adds. The partial-load reset
									// is skipped if the row layout is null.
									if (HistoryListTask.this.refresh && RecommendMainFragment.getHistoryItemList(HistoryListTask.this.fragment) != null) {
										RecommendMainFragment.getHistoryItemList(HistoryListTask.this.fragment).clear();

										if (RecommendMainFragment.getHistoryRowLayout(HistoryListTask.this.fragment) != null)
										{
											RecommendMainFragment.getHistoryRowLayout(HistoryListTask.this.fragment).setOneTimePartialLoaded(false);
										}
									}

									HistoryListTask.this.fragment.processPlayListApiResponse(jsonObject);

								} else {
									throw new Exception("Can't found Json Object key(playList).");
								}
							} else {
								throw new Exception("Json Object is null.");
							}
						} else {
							throw new Exception("Response is null.");
						}
					} catch (Exception ex) {
						ex.printStackTrace();

						// Only refresh requests clear the list and post a redraw, so a failed page
						// load never blanks the history row.
						if (HistoryListTask.this.refresh) {
							if (RecommendMainFragment.getHistoryItemList(HistoryListTask.this.fragment) != null) {
								RecommendMainFragment.getHistoryItemList(HistoryListTask.this.fragment).clear();
							}

							if (RecommendMainFragment.getUIHandler(HistoryListTask.this.fragment) != null) {
								RecommendMainFragment.getUIHandler(HistoryListTask.this.fragment).sendEmptyMessage(RecommendMainFragment.UI_UPDATE_HISTORY_VIEW);
							}
						}
						Log.e("RecommendMainFragment", "process API(play/list) response occur a exception. Exception  = " + ex.toString());
					}
				}

				@Override
				public void onError(APIResponse response) {
					if (HistoryListTask.this.refresh) {
						if (RecommendMainFragment.getHistoryItemList(HistoryListTask.this.fragment) != null) {
							RecommendMainFragment.getHistoryItemList(HistoryListTask.this.fragment).clear();
						}

						if (RecommendMainFragment.getUIHandler(HistoryListTask.this.fragment) != null) {
							RecommendMainFragment.getUIHandler(HistoryListTask.this.fragment).sendEmptyMessage(RecommendMainFragment.UI_UPDATE_HISTORY_VIEW);
						}
					}

					Log.e("RecommendMainFragment", "API(play/list) Response failure : " + response.getMessage());
				}

				@Override
				public void onFinish(APIResponse response){
					// Reports the history request's completion to the fragment's API monitor.
					RecommendMainFragment.invokeRecordApiStatus(HistoryListTask.this.fragment, RecommendMainFragment.MONITOR_API_HISTORY_COMPLETED);
				}
			};
		}
	}
