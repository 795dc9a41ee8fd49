/*
 * Binds a list of Program entries into grid cells that show the program name, channel names, start
 * date and time, a poster image and a selection checkbox. The adapter keeps the list object passed
 * to its constructor rather than a copy, so changes the caller makes to that list show up here.
 * When getModeType() returns 15, each cell shows its checkbox and ignores clicks on the cell.
 * Otherwise a cell click resolves the program's live channel and starts it from the fragment.
 * Selection is stored on each Program through setIsSelect, so it survives view recycling, and
 * subclasses supply appendData.
 */
package net.drarevex.fetvod.member.booking;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.member.MemberRecordRecyclerAdapter;
import net.drarevex.fetvod.object.Program;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.tool.ImageLoader.ImageLoader;
import net.drarevex.fetvod.tool.intent.LiveChannelIntent;
import net.drarevex.fetvod.ui.PosterImageView;

public abstract class ProgramContentAdapter extends MemberRecordRecyclerAdapter<ProgramContentAdapter.ViewHolder>
{
    /**
     * Used only to start the channel activity for a result. The context is read from it once, at
     * construction.
     */
    private Fragment mFragment;
    private Context mContext;
    /**
     * Read by each ViewHolder when it is created: a value of 1 passes 0 to setImageRatio, and any
     * other value passes 1.
     */
    private int mContentType = -1;
    private ArrayList<Program> mDataList;

    /**
     * The list is raw, so each element must be a Program. Otherwise the implicit cast in
     * onBindViewHolder throws ClassCastException.
     */
    public ProgramContentAdapter(Fragment fragment, int contentType, ArrayList arrayList)
    {
        super();
        mFragment = fragment;
        mContext = fragment.getContext();
        mContentType = contentType;
        mDataList = arrayList;
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // viewType is ignored, so every row inflates the same layout. Passing false lets the
        // parent supply layout params while RecyclerView itself attaches the view.
        ViewHolder holder;
        {
            View view = LayoutInflater.from(mContext).inflate(R.layout.member_gridview_channel_adapter, parent, false);
            holder = new ViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position)
    {
        final Program program = mDataList.get(position);
        final RelativeLayout mainLayout = holder.itemMainLayout;
        holder.nameText.setText(program.getProgramName());/* 标题 */
        holder.channelNameText.setText(program.getChannelNames());
        holder.descText.setVisibility(View.VISIBLE);
        holder.descText.setText(mContext.getString(R.string.member_booking_start_broadcast_day)+program.getStartDate()+" "+program.getStartTime());
        // The background is set on every bind from the stored flag, so a recycled view never keeps
        // the previous row's highlight.
        mainLayout.setBackgroundColor(program.getIsSelect() ?mContext.getResources().getColor(R.color.member_grid_item_selected_background): mContext.getResources().getColor(android.R.color.transparent));
        /** Item Layout Click 点击事件 */
        mainLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // mode 15 is the edit/select mode, where a click does not open the channel
                if( getModeType() == 15){
                    return;
                }
                // Only the success callback acts. It uses request code 0 so the fragment's
                // onActivityResult receives the result, and it checks the fragment for null first.
                // The error callback is empty, so a failed lookup leaves the screen unchanged.
                new LiveChannelIntent(mContext, program.getChannelId()) {
                    @Override
                    public void onIntentSuccess(Intent intent) {
                        if(mFragment != null) {
                            mFragment.startActivityForResult(intent, 0);
                        }
                    }

                    @Override
                    public void onIntentError(APIResponse response) {

                    }
                };
            }
        });
        // The checkbox is shown only in mode 15, the same mode that suppresses the cell click.
        holder.selectCheckBox.setVisibility(getModeType() == 15 ?View.VISIBLE:View.GONE);
        holder.selectCheckBox.setChecked(program.getIsSelect());
        // An OnClickListener rather than a checked-change listener is used, so the programmatic
        // setChecked above never writes back into the Program.
        holder.selectCheckBox.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // By the time onClick runs the box has already toggled, so isChecked is the new
                // state. The background is repainted directly, without notifying the adapter.
                CheckBox checkBox = (CheckBox) v;
                /** 记录点选的 Item 点选状态 */
                program.setIsSelect(checkBox.isChecked());
                mainLayout.setBackgroundColor(program.getIsSelect() ? mContext.getResources().getColor(R.color.member_grid_item_selected_background) : mContext.getResources().getColor(android.R.color.transparent));
            }
        });
        final ImageView imageView = holder.posterImage;
        // FIT_XY is kept while loading and after a failure, when the default drawable is shown.
        // Only a loaded poster switches to FIT_CENTER. Returning false in both callbacks lets
        // Glide set the image or error drawable itself.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageLoader.load(mContext, holder.posterImage, program.getImageUrl(), R.drawable.default_horizontal_drawable, R.drawable.default_horizontal_drawable,new RequestListener()
        {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource)
            {
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource)
            {
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                return false;
            }
        });
    }

    @Override
    public abstract void appendData();

    @Override
    public int getItemCount()
    {
        // A null list is treated as empty, giving zero rows.
        return mDataList != null ?mDataList.size():0;
    }

    /** ViewHolder Class Define ---------------------------------------------------------------------------------------------------------- */
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        public RelativeLayout itemMainLayout;
        public LinearLayout itemTextLayout;
        public RelativeLayout maskLayout;
        public PosterImageView posterImage;
        public TextView nameText;
        public TextView descText;
        public TextView channelNameText;
        public CheckBox selectCheckBox;

        public ViewHolder(View view)
        {
            super(view);
            itemMainLayout = view.findViewById(R.id.itemMainLayout);
            itemTextLayout = view.findViewById(R.id.itemTextLayout);
            posterImage = view.findViewById(R.id.imageView);
            // The ratio is fixed once per holder from mContentType, which does not change after
            // construction.
            posterImage.setImageRatio( mContentType == 1 ?0 :1 );
            nameText = view.findViewById(R.id.textName);
            descText = view.findViewById(R.id.textDesc);
            selectCheckBox = view.findViewById(R.id.btnSelect);
            channelNameText = view.findViewById(R.id.channelName);
            maskLayout = view.findViewById(R.id.maskLayout);
        }
    }
}
