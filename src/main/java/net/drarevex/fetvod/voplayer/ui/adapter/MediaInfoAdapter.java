/*
 * Feeds a list of episodes to an AdapterView: each row shows the episode name formatted through a
 * string resource. Rows are recycled, with a ViewHolder kept in each row's tag to skip repeated
 * view lookups. A row click forwards its position to the callback set through
 * setViewsControllerCallback.
 */
package net.drarevex.fetvod.voplayer.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.voplayer.object.MediaInfo;
import net.drarevex.fetvod.voplayer.viewsListener.ViewControllerCallback;

public class MediaInfoAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private Context context;
    public ArrayList<MediaInfo> mediaInfoList;
    public ViewControllerCallback viewControllerCallback;


    public MediaInfoAdapter(Context context, ArrayList<MediaInfo> albumInfoList) {
        this.context = context;
        // The list reference is kept as given, so later changes to that list change what getCount
        // and getView see.
        this.mediaInfoList = albumInfoList;
    }

    public class ViewHolder {
        public TextView nameView;
    }


    @Override
    public int getCount() {
        return mediaInfoList.size();
    }

    @Override
    public Object getItem(int i) {
        return mediaInfoList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so only the position identifies a clicked row.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // attachToRoot is false because the AdapterView adds the returned row itself.
            convertView = layoutInflater.inflate(R.layout.media_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.nameView = (TextView)convertView.findViewById(R.id.nameView);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        MediaInfo mediaInfo = (MediaInfo) getItem(position);
        // String.valueOf turns a null episode name into the text "null" rather than throwing.
        String episodeName = String.format(context.getString(R.string.player_episode_name),String.valueOf(mediaInfo.getEpisodeName()));
        viewHolder.nameView.setText(episodeName);

        return convertView;
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        // Clicks arriving before a callback is registered are dropped.
        if(viewControllerCallback!=null){
            viewControllerCallback.onSectionEpisodeClick(pos);
        }
    }

    public void setViewsControllerCallback(ViewControllerCallback callback){
        this.viewControllerCallback = callback;
    }

}
