/*
 * Keeps the most recently opened VideoContent items as a bounded stack of at most three, plus one
 * integer detail action. push appends at the tail and drops the head when the stack is full, while
 * get and pop read the tail, so the newest item comes out first. Each accepted push also reports
 * the item's content type and Chinese name to Firebase Analytics when the app controller provides
 * it.
 */
package net.drarevex.fetvod.tool;

import java.util.LinkedList;

import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.object.VideoContent;

public class VideoContentQueue {

  /**
   * Codes held in mDetailAction; the queue stores them without acting on them, and both the
   * constructor and clear reset the value to DETAIL_ACTION_NONE.
   */
  public static final int DETAIL_ACTION_PERMISSION_REMINDING = 0;
  public static final int DETAIL_ACTION_CONTINUE_REMINDING = 1;
  public static final int DETAIL_ACTION_VIDEO_PLAY = 2;
  public static final int DETAIL_ACTION_REMIND_RATING = 3;
  public static final int DETAIL_ACTION_MULTI_VIEW_CONTINUE_REMINDING = 4;
  public static final int DETAIL_ACTION_USER_PURCHASE = 5;
  public static final int DETAIL_ACTION_NONE = -1;

  /**
   * Capacity: pushing D onto [A, B, C] removes A first, leaving [B, C, D].
   */
  private static final int MAX_COUNT = 3;
  private LinkedList<VideoContent> list = new LinkedList<>();
  private int mDetailAction;

  public VideoContentQueue() {
    mDetailAction = DETAIL_ACTION_NONE;
  }

  public void clear() {
    list.clear();
    mDetailAction = DETAIL_ACTION_NONE;
  }

  public VideoContent get() {
    if(list.size() == 0) {
      return null;
    }

    // Returns the newest item and leaves the list unchanged, unlike pop.
    return list.getLast();
  }

  public VideoContent pop() {
    if(list.size() == 0) {
      return null;
    }

    VideoContent result = list.getLast();
    if(result != null) {
      list.removeLast();
    }
    return result;
  }

  public void push(VideoContent videoContent) {
    // Null items are rejected before eviction, so a null push neither shrinks the list nor sends a
    // log.
    if(videoContent == null) return;
    if(list.size() >= MAX_COUNT) {
      list.removeFirst();
    }

    list.addLast(videoContent);

    // firebase
    sendFirebaseAnalyticsLog(videoContent.getContentType(), videoContent.getChineseName());
  }

  /**
   * 取得從詳細頁出發的動作
   * @return
   */
  public int getDetailAction() {
    return mDetailAction;
  }

  public boolean isEmpty() {
    return list.isEmpty();
  }

  /**
   * 設定從詳細頁出發的動作
   * @param detailAction
   */
  public void setDetailAction(int detailAction) {
    this.mDetailAction = detailAction;
  }

  public int size() {
    return list.size();
  }

  private void sendFirebaseAnalyticsLog(int contentType, String chineseName) {

    // firebase
    if(AppController.getInstance().getFirebaseAnalytics() != null) {
      AppController.getInstance().getFirebaseAnalytics().selectContent(contentType, chineseName);
    }
  }
}
