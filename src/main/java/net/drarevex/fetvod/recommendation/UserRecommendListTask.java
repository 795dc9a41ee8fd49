/*
 * Requests the userRecommend/list endpoint for one window of user recommendations and hands the
 * reply to RecommendMainFragment. run() builds an anonymous APIManager whose onSuccess requires a
 * userRecommendList key. It then clears the fragment's personal item list on a refresh, resets the
 * special-recommend row's partial-load flag, and calls processUserRecommendListApiResponse.
 * Failures during a refresh empty that list and post UI_UPDATE_PERSONAL_RECOMMEND_VIEW, and
 * onFinish records MONITOR_API_PERSONAL_RECOMMEND_COMPLETED.
 */
package net.drarevex.fetvod.recommendation;

import android.util.Log;

import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;

import org.json.JSONObject;

class UserRecommendListTask implements Runnable {
		public final RecommendMainFragment fragment;
		public final int start;
		public final int count;
		public final String key;
		/**
		 * refresh chooses between replacing the personal list (true) and keeping the items already
		 * loaded (false), on failure as well as success.
		 */
		public final boolean refresh;

		public UserRecommendListTask(RecommendMainFragment fragment, int start, int count, String key, boolean refresh) {
			this.fragment = fragment;
			this.start = start;
			this.count = count;
			this.key = key;
			this.refresh = refresh;
		}

		@Override
		public void run() {
			// start, count and key go unchanged into setUserRecommendListParams.
			new APIManager(UserRecommendListTask.this.fragment.getContext(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "userRecommend/list", new APIParams().setUserRecommendListParams(this.start, this.count, this.key)
			) {
				@Override
				public void onSuccess(APIResponse response) {
					try {
						if (response != null) {
							JSONObject jsonObject = response.getJsonData();
							if (jsonObject != null) {
								// A reply missing userRecommendList, a null JSON body and a null
								// response each throw, so they reach the same catch block as any
								// processing error.
								if (jsonObject.has("userRecommendList")) {
									// The personal item list and the special-recommend row layout
									// are read through separate accessors, and the row reset is
									// skipped when that layout is null. Clearing comes before
									// processing so it cannot remove what the process call adds.
									if (UserRecommendListTask.this.refresh && RecommendMainFragment.getPersonalRecommendItemList(UserRecommendListTask.this.fragment) != null) {
										RecommendMainFragment.getPersonalRecommendItemList(UserRecommendListTask.this.fragment).clear();

										if (RecommendMainFragment.getSpecialRecommendRowLayout(UserRecommendListTask.this.fragment) != null) {
											RecommendMainFragment.getSpecialRecommendRowLayout(UserRecommendListTask.this.fragment).setOneTimePartialLoaded(false);
										}
									}

									UserRecommendListTask.this.fragment.processUserRecommendListApiResponse(jsonObject);

								} else {
									throw new Exception("Can't found Json Object key(userRecommendList).");
								}
							} else {
								throw new Exception("Json Object is null.");
							}
						} else {
							throw new Exception("Response is null.");
						}
					} catch (Exception ex) {
						ex.printStackTrace();

						// Only a refresh empties the list and asks for a redraw, so a failed
						// paging request leaves the row as it was.
						if (UserRecommendListTask.this.refresh) {
							if (RecommendMainFragment.getPersonalRecommendItemList(UserRecommendListTask.this.fragment) != null) {
								RecommendMainFragment.getPersonalRecommendItemList(UserRecommendListTask.this.fragment).clear();
							}

							if (RecommendMainFragment.getUIHandler(UserRecommendListTask.this.fragment) != null) {
								RecommendMainFragment.getUIHandler(UserRecommendListTask.this.fragment).sendEmptyMessage(RecommendMainFragment.UI_UPDATE_PERSONAL_RECOMMEND_VIEW);
							}
						}
						Log.e("RecommendMainFragment", "process API(userRecommend/list) response occur a exception. Exception  = " + ex.toString());
					}
				}

				@Override
				public void onError(APIResponse response) {
					if (UserRecommendListTask.this.refresh) {
						if (RecommendMainFragment.getPersonalRecommendItemList(UserRecommendListTask.this.fragment) != null) {
							RecommendMainFragment.getPersonalRecommendItemList(UserRecommendListTask.this.fragment).clear();
						}

						if (RecommendMainFragment.getUIHandler(UserRecommendListTask.this.fragment) != null) {
							RecommendMainFragment.getUIHandler(UserRecommendListTask.this.fragment).sendEmptyMessage(RecommendMainFragment.UI_UPDATE_PERSONAL_RECOMMEND_VIEW);
						}
					}

					Log.e("RecommendMainFragment", "API(userRecommend/list) Response failure : " + response.getMessage());
				}

				@Override
				public void onFinish(APIResponse response){
					// Marks the user recommendation request complete in the fragment's API
					// monitor.
					RecommendMainFragment.invokeRecordApiStatus(UserRecommendListTask.this.fragment, RecommendMainFragment.MONITOR_API_PERSONAL_RECOMMEND_COMPLETED);
				}
			};
		}
	}
