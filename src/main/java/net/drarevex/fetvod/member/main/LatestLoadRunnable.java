/*
 * Fetches one page of the newest-titles list for MemberMainFragment from the bestRecommend/list
 * endpoint and hands the JSON to the fragment. run builds an anonymous APIManager, and its
 * callbacks reach the fragment's poster list, row layout and handler through MemberMainFragment's
 * static accessors. When clearList is set, the poster list is emptied before new data is applied.
 * On any failure the list is emptied and the handler is told to redraw, so a refresh does not
 * leave old entries on screen.
 */
package net.drarevex.fetvod.member.main;

import android.util.Log;

import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;

import org.json.JSONObject;

/**
 * 新片熱播頁面，下載清單的執行緒
 */
class LatestLoadRunnable implements Runnable {
  // loading 涮新片清單
  private final int startIndex;
  private final int pageSize;
  private final boolean refresh;
  // 為 true 時會先清空清單
  private final boolean clearList;
  // Member Main 的 fragment 物件
  private final MemberMainFragment fragment;

  @Override
  public void run() {
    // The start index, page size and refresh flag go into the GET parameters, and the JSON-object
    // request type is why the success path reads getJsonData.
    new APIManager(fragment.getContext(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "bestRecommend/list",
        new APIParams().setNewGetParam(startIndex, pageSize, refresh)) {
      @Override public void onError(APIResponse response) {

        // A failed refresh empties the list and posts MESSAGE_UPDATE_MEMBER_LATEST_VIEW so the row
        // redraws empty. A failed next-page load leaves what is already shown.
        if (clearList) {
          if (MemberMainFragment.getLatestPosterList(fragment) != null) MemberMainFragment.getLatestPosterList(fragment).clear();
          if (MemberMainFragment.getHandler(fragment) != null) {
            MemberMainFragment.getHandler(fragment).sendEmptyMessage(MemberMainFragment.MESSAGE_UPDATE_MEMBER_LATEST_VIEW);
          }
        }

        Log.e(MemberMainFragment.TAG,
            "API(new/get) Response failure : " + response.getMessage());
      }

      @Override public void onSuccess(APIResponse response) {

        try {
          if (response == null) {
            throw new Exception("Response is null.");
          }

          JSONObject jsonObject = response.getJsonData();
          if (jsonObject == null) {
            throw new Exception("Json Object is null.");
          }

          if (!jsonObject.has("contentList")) {
            throw new Exception("Can't found Json Object key(contentList).");
          }

          // The old entries are cleared only after the response has passed the three checks above.
          // The row's one-time partial-load flag is reset to false along with them.
          if (clearList && MemberMainFragment.getLatestPosterList(fragment) != null) {
            MemberMainFragment.getLatestPosterList(fragment).clear();
            if (MemberMainFragment.getLatestRowLayout(fragment) != null) {
              MemberMainFragment.getLatestRowLayout(fragment).setOneTimePartialLoaded(false);
            }
          }

          fragment.processLatestGetApiResponse(jsonObject);
        } catch (Exception e) {
          // Any exception ends up here, including one thrown by processLatestGetApiResponse. With
          // clearList set, the list is then cleared even if processing had partly filled it.
          e.printStackTrace();

          if (clearList) {
            if (MemberMainFragment.getLatestPosterList(fragment) != null) MemberMainFragment.getLatestPosterList(fragment).clear();
            if (MemberMainFragment.getHandler(fragment) != null) {
              MemberMainFragment.getHandler(fragment).sendEmptyMessage(MemberMainFragment.MESSAGE_UPDATE_MEMBER_LATEST_VIEW);
            }
          }

          Log.e(MemberMainFragment.TAG,
              "process API(new/get) response occur a exception. Exception  = " + e.toString());
        }
      }

      @Override public void onFinish(APIResponse response) {

      }
    };
  }

  LatestLoadRunnable(MemberMainFragment fragment, int startIndex, int pageSize, boolean refresh,
      boolean clearList) {
    this.fragment = fragment;
    this.startIndex = startIndex;
    this.pageSize = pageSize;
    this.refresh = refresh;
    this.clearList = clearList;
  }
}
