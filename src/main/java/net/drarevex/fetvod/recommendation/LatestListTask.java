/*
 * Requests the new/get endpoint for one window of latest titles and feeds the reply into
 * RecommendMainFragment's latest poster row. The anonymous APIManager built in run() accepts a
 * reply only when it has a contentList key. It clears the fragment's poster list first on a
 * refresh and then calls processLatestGetApiResponse. Failures during a refresh empty the poster
 * list and post UI_UPDATE_LATEST_HORIZONTAL_VIEW, and onFinish records
 * MONITOR_API_LATEST_COMPLETED.
 */
package net.drarevex.fetvod.recommendation;

import android.util.Log;

import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;

import org.json.JSONObject;

class LatestListTask implements Runnable {
		public final RecommendMainFragment fragment;
		public final int start;
		public final int count;
		public final boolean option;
		/**
		 * refresh true replaces the poster list, while false keeps the loaded posters on both
		 * success and failure.
		 */
		public final boolean refresh;

		public LatestListTask(RecommendMainFragment fragment, int start, int count, boolean option, boolean refresh) {
			this.fragment = fragment;
			this.start = start;
			this.count = count;
			this.option = option;
			this.refresh = refresh;
		}

		@Override
		public void run() {
			// start, count and option go unchanged into setNewGetParam, and the task itself never
			// reads option.
			new APIManager(LatestListTask.this.fragment.getContext(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "new/get", new APIParams().setNewGetParam(this.start, this.count, this.option)
			) {
					@Override
					public void onSuccess(APIResponse response) {
						try {
							if (response != null) {
								JSONObject jsonObject = response.getJsonData();
								if (jsonObject != null) {
									// All three bad-reply cases are raised as exceptions, so they
									// share one recovery path with any error thrown during
									// processing.
									if (jsonObject.has("contentList")) {
										// The posters are cleared before processing, so the clear
										// cannot remove anything the process call adds. The row's
										// partial-load flag is reset only when the row layout
										// exists.
										if (LatestListTask.this.refresh && RecommendMainFragment.getLatestPosterList(LatestListTask.this.fragment) != null) {
											RecommendMainFragment.getLatestPosterList(LatestListTask.this.fragment).clear();

											if (RecommendMainFragment.getLatestRowLayout(LatestListTask.this.fragment) != null)
											{
												RecommendMainFragment.getLatestRowLayout(LatestListTask.this.fragment).setOneTimePartialLoaded(false);
											}
										}

										LatestListTask.this.fragment.processLatestGetApiResponse(jsonObject);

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

							// On a refresh the list is emptied and a redraw is requested so the
							// row does not keep showing the previous posters. A paging failure
							// only logs.
							if (LatestListTask.this.refresh) {
								if (RecommendMainFragment.getLatestPosterList(LatestListTask.this.fragment) != null) {
									RecommendMainFragment.getLatestPosterList(LatestListTask.this.fragment).clear();
								}

								if (RecommendMainFragment.getUIHandler(LatestListTask.this.fragment) != null) {
									RecommendMainFragment.getUIHandler(LatestListTask.this.fragment).sendEmptyMessage(RecommendMainFragment.UI_UPDATE_LATEST_HORIZONTAL_VIEW);
								}
							}
							Log.e("RecommendMainFragment", "process API(new/get) response occur a exception. Exception  = " + ex.toString());
						}
					}

					@Override
					public void onError(APIResponse response) {
						// Same recovery as the catch block above, so a transport failure and a
						// malformed reply leave the same state.
						if (LatestListTask.this.refresh) {
							if (RecommendMainFragment.getLatestPosterList(LatestListTask.this.fragment) != null) {
								RecommendMainFragment.getLatestPosterList(LatestListTask.this.fragment).clear();
							}

							if (RecommendMainFragment.getUIHandler(LatestListTask.this.fragment) != null) {
								RecommendMainFragment.getUIHandler(LatestListTask.this.fragment).sendEmptyMessage(RecommendMainFragment.UI_UPDATE_LATEST_HORIZONTAL_VIEW);
							}
						}

						Log.e("RecommendMainFragment", "API(new/get) Response failure : " + response.getMessage());
					}

					@Override
					public void onFinish(APIResponse response){
						// Marks the latest request complete in the fragment's API monitor.
						RecommendMainFragment.invokeRecordApiStatus(LatestListTask.this.fragment, RecommendMainFragment.MONITOR_API_LATEST_COMPLETED);
					}
				};
		}
	}
