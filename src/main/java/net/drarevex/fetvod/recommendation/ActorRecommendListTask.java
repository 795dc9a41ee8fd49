/*
 * Fetches one page of actor-based recommendations for RecommendMainFragment's actor row. run()
 * builds an anonymous APIManager for the recommendByActor/list endpoint. Its callbacks work on the
 * fragment's shared item list, row layout and UI handler through the fragment's static accessors.
 * On success the actor names become the row's marquee title, the old list is cleared first when
 * refreshing, and the JSON is handed to processActorRecommendListApiResponse. On failure a refresh
 * empties the list and posts a redraw message, and onFinish reports completion to the fragment's
 * API status monitor.
 */
package net.drarevex.fetvod.recommendation;

import android.util.Log;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;

import org.json.JSONArray;
import org.json.JSONObject;

class ActorRecommendListTask implements Runnable {
		public final RecommendMainFragment fragment;
		public final int start;
		public final int count;
		/**
		 * When true the task replaces the row's contents rather than adding a page: success clears
		 * the list first, and any failure leaves the list empty and asks for a redraw.
		 */
		public final boolean refresh;

		public ActorRecommendListTask(RecommendMainFragment fragment, int start, int count, boolean refresh) {
			this.fragment = fragment;
			this.start = start;
			this.count = count;
			this.refresh = refresh;
		}

		@Override
		public void run() {
			// start and count go unchanged into the params builder, and the task does no paging
			// arithmetic of its own.
			new APIManager(ActorRecommendListTask.this.fragment.getContext(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "recommendByActor/list", new APIParams().setActorRecommendItemListParam(this.start, this.count, 0)
			) {
					@Override
					public void onSuccess(APIResponse response) {
						try {
							if (response != null) {
								JSONObject jsonObject = response.getJsonData();
								if (jsonObject != null) {
									// A null response, null JSON or missing contentList key is
									// each turned into an exception. That sends every bad-response
									// case to the same catch block as an error thrown while
									// processing, so all get the same recovery.
									if (jsonObject.has("contentList")) {

										JSONArray actors = response.getActors();

										// Join the actor names with a full-width comma, skipping "-1" entries
										String actorString = "";
										// A "-1" entry is skipped, and the separator is placed only
										// between real names, so the string never ends with a
										// comma. Example: ["A","B","-1"] gives "A，B".
										for (int i = 0; i < actors.length(); i++)
										{
											if(!actors.getString(i).equals("-1"))
											{
												if(!actorString.isEmpty())
												{
													actorString += "\uff0c";
												}
												actorString = actorString + actors.getString(i);
											}
										}

										// The title is set before the refresh check, so a paging
										// call updates it as well as a refresh does.
										RecommendMainFragment.getRecommendByActorRowLayout(ActorRecommendListTask.this.fragment).setMarqueeTitle(ActorRecommendListTask.this.fragment.getString(R.string.row_title_actor_prefix) , actorString, "");

										// The clear has to stay ahead of the process call below,
										// since clearing afterwards would discard whatever that
										// call adds to the list. The row's one-time partial-load
										// flag is reset only if a row layout exists.
										if (ActorRecommendListTask.this.refresh && RecommendMainFragment.getActorRecommendItemList(ActorRecommendListTask.this.fragment) != null) {
											RecommendMainFragment.getActorRecommendItemList(ActorRecommendListTask.this.fragment).clear();

											if (RecommendMainFragment.getRecommendByActorRowLayout(ActorRecommendListTask.this.fragment) != null)
											{
												RecommendMainFragment.getRecommendByActorRowLayout(ActorRecommendListTask.this.fragment).setOneTimePartialLoaded(false);
											}
										}

										ActorRecommendListTask.this.fragment.processActorRecommendListApiResponse(jsonObject);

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

							// Only a refresh empties the list and asks the UI handler to redraw
							// the actor row. A failed paging call keeps the items already loaded.
							if (ActorRecommendListTask.this.refresh) {
								if (RecommendMainFragment.getActorRecommendItemList(ActorRecommendListTask.this.fragment) != null) {
									RecommendMainFragment.getActorRecommendItemList(ActorRecommendListTask.this.fragment).clear();
								}

								if (RecommendMainFragment.getUIHandler(ActorRecommendListTask.this.fragment) != null) {
									RecommendMainFragment.getUIHandler(ActorRecommendListTask.this.fragment).sendEmptyMessage(RecommendMainFragment.UI_UPDATE_ACTOR_RECOMMEND_VIEW);
								}
							}
							Log.e("RecommendMainFragment", "process API(mostView/list) response occur a exception. Exception  = " + ex.toString());
						}
					}

					@Override
					public void onError(APIResponse response) {
						if (ActorRecommendListTask.this.refresh) {
							if (RecommendMainFragment.getActorRecommendItemList(ActorRecommendListTask.this.fragment) != null) {
								RecommendMainFragment.getActorRecommendItemList(ActorRecommendListTask.this.fragment).clear();
							}

							if (RecommendMainFragment.getUIHandler(ActorRecommendListTask.this.fragment) != null) {
								RecommendMainFragment.getUIHandler(ActorRecommendListTask.this.fragment).sendEmptyMessage(RecommendMainFragment.UI_UPDATE_ACTOR_RECOMMEND_VIEW);
							}
						}

						Log.e("RecommendMainFragment", "API(mostView/list) Response failure : " + response.getMessage());
					}

					@Override
					public void onFinish(APIResponse response){
						// Tells the fragment's API monitor that the actor request is done, using
						// this task's own completion constant.
						RecommendMainFragment.invokeRecordApiStatus(ActorRecommendListTask.this.fragment, RecommendMainFragment.MONITOR_API_ACTOR_RECOMMEND_COMPLETED);
					}
				};
		}
	}
