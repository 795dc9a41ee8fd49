/*
 * Backs one of two list kinds, chosen by type. Type 0 shows rows of title and image from a list of
 * maps keyed "title" and "image", and loads the images through ImageManager. Any other type shows
 * today's programme guide taken from a date-keyed map, with a date header row first. Guide rows
 * appear only after resetEpgData copies today's entries into epgList; before that the guide shows
 * the header alone. Only the list constructor creates an ImageManager.
 */
package net.drarevex.fetvod.player;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import net.drarevex.fetvod.R;

public class VideoListAdapter extends BaseAdapter {
    ArrayList<HashMap<String, String>> data;
    HashMap<String, ArrayList<HashMap<String, String>>> epgdata;
    /**
     * Today's slice copied out of epgdata; empty until resetEpgData runs.
     */
    ArrayList<HashMap<String, String>> epgList = new ArrayList<HashMap<String,String>>();
    Context myContext;
    private ImageManager imageManager;
    int type;
    
    public VideoListAdapter(Context context,
    		ArrayList<HashMap<String, String>> items,int iType) {
        this.data = items;
        this.myContext = context;
        this.type = iType;
        // The only place an ImageManager is made, so image loading works only for adapters built
        // from a list.
        imageManager = new ImageManager(this.myContext, R.id.iv_video_chpter_list);
     }
    
    public VideoListAdapter(Context context,
    		HashMap<String, ArrayList<HashMap<String, String>>> itemsMap,int iType) {
        this.epgdata = itemsMap;
        this.myContext = context;
        this.type = iType;
     }
    
    /**
     * Rebuilds epgList from the epgdata entry whose key is today's eight-digit year-month-day
     * string in the device's default time zone; a missing key or null epgdata leaves it empty.
     */
    public void resetEpgData(){
    	epgList.clear();
    	Date date = new Date();
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		String nowDate = sdf.format(c.getTime());
		ArrayList<HashMap<String, String>> startEpg = epgdata != null ? epgdata.get(nowDate) : null;
		int epgSize = startEpg != null ? startEpg.size() : 0;
		for(int i = 0 ; i < epgSize;i++)
			epgList.add(startEpg.get(i));
    }
    
    @Override
    public int getCount() {  
    	// The guide adds one for the header row, so an empty guide still counts 1.
    	if(type == 0)
    		return data != null ? data.size(): 0;  
    	else
    		return epgList.size() + 1;
    }

	@Override
	public HashMap<String, String> getItem(int position) {
		if(type == 0) {
			return data != null ? data.get(position) : null;
		} else {
			// Position 0 is the header and has no item; other positions are shifted down by one
			// into epgList.
			return position > 0 ? epgList.get(position - 1) : null;
		}
	
    }

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
    	ViewHolder viewHolder;
    	// The layout is chosen by type at inflation; type is fixed per adapter, so a recycled view
    	// always has a holder of the matching kind.
    	if(convertView == null) {
    		viewHolder = new ViewHolder();
    		if(type == 0){
	    		convertView = LayoutInflater.from(this.myContext).inflate(R.layout.list_view_video_chapter, null);
	    		viewHolder.tv = (TextView)convertView.findViewById(R.id.tv_video_chpter_list);
	    		viewHolder.imageView = (ImageView)convertView.findViewById(R.id.iv_video_chpter_list);	
    		}else{
    			convertView = LayoutInflater.from(this.myContext).inflate(R.layout.list_view_epg_information, null);
 	    		viewHolder.tv = (TextView)convertView.findViewById(R.id.epg_information);
    		}
    		convertView.setTag(viewHolder);
    	} else {
    		viewHolder = (ViewHolder)convertView.getTag();
    	}
		//set title
    	if(type == 0){
			viewHolder.tv.setText(data.get(position).get("title"));
			//set image
			imageManager.displayImage(data.get(position).get("image"), viewHolder.imageView);
    	}else{
    		if(position == 0){
    			Date date = new Date();
    			Calendar c = Calendar.getInstance();
    			c.setTime(date);
    			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd");
    			String nowDate = sdf.format(c.getTime());
    			// Gravity is set on every bind because a recycled row may have been set to left by
    			// a programme row.
    			viewHolder.tv.setGravity(Gravity.CENTER);	//setting align center
    			viewHolder.tv.setText(nowDate+"節目表");
    		}else{
    			// Converts the adapter position to an epgList index, so position 1 reads entry 0.
    			position -= 1;
    			String time = "";
    			String name = "";
    			HashMap<String, String> epgShow = epgList.get(position);
    			if(epgShow != null){
    				time = epgShow.get("time");
    				// Drops the last three characters, so a value of 20:30:00 becomes 20:30;
    				// shorter values are kept whole.
    				if(time != null && time.length()>=3)
    					time = time.substring(0, time.length()-3);
    				viewHolder.tv.setGravity(Gravity.LEFT);	//setting align left
    				name = epgShow.get("name");
    				// Names over 10 characters become the first 9 plus "...": an 11-character name
    				// shows as 12 characters, while a 10-character name stays whole.
    				if(name != null && name.length() > 10){
    					name = name.substring(0, 9);
    					name = name+"...";
    				}
    			}
    			viewHolder.tv.setText(time+" "+name);
    		}
    		viewHolder.tv.setTextSize(14);
    	}
		return convertView;
	}
	
	private static class ViewHolder {
        TextView tv;
        /**
         * Stays null for guide rows, which inflate no image view.
         */
        ImageView imageView;
    }
}
