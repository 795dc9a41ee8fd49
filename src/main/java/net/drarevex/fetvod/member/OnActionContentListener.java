/*
 * Lets a content page reset the action bar and lower its tab's count after deleting.
 */
package net.drarevex.fetvod.member;

public interface OnActionContentListener {
    void resetDefaultActionBar();
    void setDeleteTagCount(int type, int deleteSize);
}
