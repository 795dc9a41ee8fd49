/*
 * Builds a vertical, fixed-width list of SelectItem rows from Cast MediaTrack objects and reports
 * taps to a subclass through onItemSelect. Every constructor stores the context and runs init to
 * set orientation, background, clickability, id and layout params; setListData then adds one row
 * per track and activates the row whose id matches the active track.
 */
package net.drarevex.fetvod.service.castComponents.remoteControl.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.google.android.gms.cast.MediaTrack;

import java.util.ArrayList;

import net.drarevex.fetvod.R;

public abstract class SelectList extends LinearLayout {
    private Context context;
    /**
     * Receives the tapped row's index in the list and that track's id; the subclass decides what
     * selecting it does.
     */
    public abstract void onItemSelect(int position, long trackId);

    public SelectList(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init(){
        this.setOrientation(VERTICAL);
        this.setBackground(context.getResources().getDrawable(R.drawable.remote_select_list_bg));
        this.setClickable(true);
        this.setId(R.id.select_list);

        LayoutParams lp = new LayoutParams(
                context.getResources().getDimensionPixelSize(R.dimen.remote_select_list_width),
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        this.setLayoutParams(lp);
    }

    /**
     * Rows are appended to any already present rather than replacing them; an empty list adds
     * nothing.
     */
    public void setListData(int activedTrackId, final ArrayList<MediaTrack> tracks){
        for (int i = 0 ; i < tracks.size() ; ++i){
            SelectItem item = new SelectItem(context);

            item.setName(tracks.get(i).getName());
            item.setActivated(tracks.get(i).getId() == activedTrackId);

            // The index in the tag tells the click code which track was tapped, and tracks is read
            // when the click happens, so that list must still hold the same entries.
            item.setTag(i);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int)v.getTag();

                    onItemSelect(index,tracks.get(index).getId());
                }
            });
            this.addView(item);
        }
    }
    public SelectList(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public SelectList(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }
}
