/*
 * Base adapter for the member record lists. It holds a display mode, which is -1 until set, and a
 * hasData flag, which is true by default; the content fragment sets both. appendData is left to
 * subclasses.
 */
package net.drarevex.fetvod.member;

import androidx.recyclerview.widget.RecyclerView;

public abstract class MemberRecordRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public static final int REQUEST_DETAIL_ACTIVITY = 0;

    private int mModeType = -1;
    private boolean hasData = true;

    public abstract void appendData();

    public boolean getHasData() {
        return hasData;
    }

    public int getModeType() {
        return mModeType;
    }

    public void setModeType(int mModeType) {
        this.mModeType = mModeType;
    }

    public void stopPartialLoading(boolean hasData) {
        this.hasData = hasData;
    }
}
