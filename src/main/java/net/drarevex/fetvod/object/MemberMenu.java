/*
 * Holds one member menu entry: title, image resource, unread count, enabled flag, type and
 * action-bar type. Unset ints are -1.
 */
package net.drarevex.fetvod.object;

public class MemberMenu {
    public String title;
    public int imageResource;
    public int unRead;
    public boolean enable;
    public int type;
    public int actionBarType;

    public MemberMenu() {
        title = "";
        imageResource = -1;
        unRead = -1;
        enable = false;
        type = -1;
        actionBarType = -1;
    }

    /**
     * Always sets the image resource to -1 and leaves the entry disabled; callers must assign
     * those public fields directly.
     */
    public MemberMenu(String title, int type, int actionBarType, int unRead) {
        this.imageResource = -1;
        this.enable = false;
        this.title = title;
        this.type = type;
        this.actionBarType = actionBarType;
        this.unRead = unRead;
    }
}
