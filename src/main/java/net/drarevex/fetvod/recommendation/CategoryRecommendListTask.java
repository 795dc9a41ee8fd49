/*
 * Requests the categoryRecommend/list endpoint for one window of category recommendations and
 * hands the result to RecommendMainFragment. run() builds an anonymous APIManager whose onSuccess
 * checks that the reply holds a categoryRecommendList key. If it does, the fragment's category
 * item list is cleared when refreshing and the JSON goes to
 * processCategoryRecommendListApiResponse. Any failure, whether from the transport or from a bad
 * reply, clears the list on a refresh and posts UI_UPDATE_CATEGORY_RECOMMEND_VIEW so the row
 * redraws.
 */
package net.drarevex.fetvod.recommendation;

import android.util.Log;

import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;

import org.json.JSONObject;

class CategoryRecommendListTask implements Runnable {
		public final RecommendMainFragment fragment;
		public final int start;
		public final int count;
		public final String key;
		public final boolean refresh;

		public CategoryRecommendListTask(RecommendMainFragment fragment, int start, int count, String key, boolean refresh) {
			this.fragment = fragment;
			this.start = start;
			this.count = count;
			this.key = key;
			// refresh decides whether the existing category items are replaced, as on success, or
			// emptied, as on failure, instead of being kept for a paging call.
			this.refresh = refresh;
		}

		@Override
		public void run() {
			// start, count and key are forwarded unchanged to the params builder, and the last
			// argument is always false for this task.
			new APIManager(CategoryRecommendListTask.this.fragment.getContext(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "categoryRecommend/list", new APIParams().setCategoryRecommendListParams(this.start, this.count, this.key, false)
			) {
				@Override
				public void onSuccess(APIResponse response) {
					try {
						if (response != null) {
							JSONObject jsonObject = response.getJsonData();
							if (jsonObject != null) {
								// Checking for the key before touching the list means a reply
								// without it never clears the current items on the success path.
								// The catch block decides what happens instead.
								if (jsonObject.has("categoryRecommendList")) {
									// The list is cleared before processing so that any items the
									// process call adds are not removed straight afterwards. The
									// row's partial-load flag is reset only if the row layout
									// exists.
									if (CategoryRecommendListTask.this.refresh && RecommendMainFragment.getCategoryRecommendItemList(CategoryRecommendListTask.this.fragment) != null) {
										RecommendMainFragment.getCategoryRecommendItemList(CategoryRecommendListTask.this.fragment).clear();

										if (RecommendMainFragment.getCategoryRecommendRowLayout(CategoryRecommendListTask.this.fragment) != null) {
											RecommendMainFragment.getCategoryRecommendRowLayout(CategoryRecommendListTask.this.fragment).setOneTimePartialLoaded(false);
										}
									}

									CategoryRecommendListTask.this.fragment.processCategoryRecommendListApiResponse(jsonObject);

								} else {
									throw new Exception("Can't found Json Object key(categoryRecommendList).");
								}
							} else {
								throw new Exception("Json Object is null.");
							}
						} else {
							throw new Exception("Response is null.");
						}
					} catch (Exception ex) {
						ex.printStackTrace();

						// On a refresh, an emptied list plus a redraw message leaves the row blank
						// rather than showing stale items. A paging failure only logs.
						if (CategoryRecommendListTask.this.refresh) {
							if (RecommendMainFragment.getCategoryRecommendItemList(CategoryRecommendListTask.this.fragment) != null) {
								RecommendMainFragment.getCategoryRecommendItemList(CategoryRecommendListTask.this.fragment).clear();
							}

							if (RecommendMainFragment.getUIHandler(CategoryRecommendListTask.this.fragment) != null) {
								RecommendMainFragment.getUIHandler(CategoryRecommendListTask.this.fragment).sendEmptyMessage(RecommendMainFragment.UI_UPDATE_CATEGORY_RECOMMEND_VIEW);
							}
						}
						Log.e("RecommendMainFragment", "process API(categoryRecommend/list) response occur a exception. Exception  = " + ex.toString());
					}
				}

				@Override
				public void onError(APIResponse response) {
					// This mirrors the catch block in onSuccess, so a transport error and a
					// malformed reply end in the same list and UI state.
					if (CategoryRecommendListTask.this.refresh) {
						if (RecommendMainFragment.getCategoryRecommendItemList(CategoryRecommendListTask.this.fragment) != null) {
							RecommendMainFragment.getCategoryRecommendItemList(CategoryRecommendListTask.this.fragment).clear();
						}

						if (RecommendMainFragment.getUIHandler(CategoryRecommendListTask.this.fragment) != null) {
							RecommendMainFragment.getUIHandler(CategoryRecommendListTask.this.fragment).sendEmptyMessage(RecommendMainFragment.UI_UPDATE_CATEGORY_RECOMMEND_VIEW);
						}
					}

					Log.e("RecommendMainFragment", "API(categoryRecommend/list) Response failure : " + response.getMessage());
				}

				@Override
				public void onFinish(APIResponse response){
				}
			};
		}
	}
