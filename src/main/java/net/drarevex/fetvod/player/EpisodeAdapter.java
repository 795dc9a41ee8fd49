/*
 * Feeds a list of episodes to an Android list or grid view, one row per EpisodeData entry. Rows
 * are numbered from 1, and each row's button is selected when that episode's seen flag is set.
 * updateDataAtIndex only changes the flag in the shared list, so the caller must ask the view to
 * redraw before the change shows.
 */
package net.drarevex.fetvod.player;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;

import net.drarevex.fetvod.EpisodeData;
import net.drarevex.fetvod.R;

public class EpisodeAdapter extends BaseAdapter {
	/**
	 * Held by reference, not copied, so flags set through updateDataAtIndex are visible to whoever
	 * passed the list in.
	 */
	private ArrayList<EpisodeData> episodeData;
	private Context myContext;
	
	public EpisodeAdapter(Context context,ArrayList<EpisodeData> episodeData) {
		this.myContext = context;
		this.episodeData = episodeData;
	}
	
	public void updateDataAtIndex(int index){
		// Indexes at or beyond the list size are ignored silently.
		if(index < episodeData.size()){
			episodeData.get(index).mbHaveSeen = true;
		}
	}
	
    public int getCount() {  
        return episodeData.size();  
    }

	@Override
	public Object getItem(int position) {
		return episodeData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder;
		// A recycled row already carries its ViewHolder as tag, which skips inflation and the
		// findViewById lookups.
		if(convertView==null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(myContext).inflate(R.layout.episode_view, null);
			viewHolder.tv = (TextView)convertView.findViewById(R.id.episodeNum);
			viewHolder.button = (ImageButton)convertView.findViewById(R.id.episodeButton);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		// Evaluated left to right, so the integer sum comes first: position 0 shows "1", not "01".
		viewHolder.tv.setText(position+1+"");
		boolean haveSeen  = episodeData.get(position).mbHaveSeen;
		// Both branches are needed because a recycled button may still be selected from an earlier
		// row.
		if(haveSeen){
			viewHolder.button.setSelected(true);
		}else{
			viewHolder.button.setSelected(false);
		}
		// Tags the button with its zero-based position, so the row labelled 3 carries tag 2.
		viewHolder.button.setTag(position);
		return convertView;
	}
	
	private static class ViewHolder {
        ImageButton button;
        TextView tv;
    }
}
