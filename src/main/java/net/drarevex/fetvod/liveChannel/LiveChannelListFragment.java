/*
 * Shows the channel list passed in arguments under "KEY_O_CHANNEL_LIST" in a RecyclerView through
 * ChannelListAdapter, in either player mode or list mode. The mode is kept in shared preferences,
 * with -1 meaning unset and defaulting to MODE_PLAYER. The mode button toggles the adapter, saves
 * the new mode and swaps its icon. Each time scrolling stops, findPlayerPosition picks the row
 * that should hold the player and hands its position and view to the adapter.
 */
package net.drarevex.fetvod.liveChannel;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.drarevex.fetvod.AppConstant;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.object.ChannelMenu;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.sp.SharedPreferencesSetter;

public class LiveChannelListFragment extends Fragment {


    /**
     * Handed to ChannelListAdapter; it carries the channel ID of the chosen channel.
     */
    public interface ChannelChangeListener {
        void onChannelChange(int channelId);
    }


    /**
     * Values shared with the adapter and stored as the saved list mode.
     */
    public static final int MODE_PLAYER = 1;
    public static final int MODE_LIST = 2;

    private View rootView;
    private ChannelListAdapter channelListAdapter;
    private ArrayList<ChannelMenu> mChannelMenuList;
    private RecyclerView listRecyclerView;
    private ImageButton changeModeButton;
    /**
     * Copied into the adapter only in setChannelList, so it must be set before onCreateView runs
     * to take effect.
     */
    private ChannelChangeListener listener = null;


    /**
     * Holds -1 until onCreateView reads the saved preference.
     */
    private int currentDisplayMode = -1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.live_channel_list_fragment, container, false);

        currentDisplayMode = SharedPreferencesGetter.getLiveChannelListMode() == -1 ? MODE_PLAYER : SharedPreferencesGetter.getLiveChannelListMode();

        // Without arguments no adapter or RecyclerView is set up, and the mode button's null check
        // makes it do nothing.
        if (getArguments() != null) {
            ArrayList<ChannelMenu> channelMenuList = getArguments().getParcelableArrayList("KEY_O_CHANNEL_LIST");
            setChannelList(channelMenuList);
        }

        changeModeButton = (ImageButton) rootView.findViewById(R.id.channelSwitchModeButton);
        changeModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (channelListAdapter != null) {
                    int newDisplayMode = -1;

                    // The list returns to the top before the adapter switches layout.
                    listRecyclerView.scrollToPosition(0);
                    channelListAdapter.toggleDisplayMode();
                    newDisplayMode = channelListAdapter.getDisplayMode();

                    SharedPreferencesSetter.setLiveChannelListMode(newDisplayMode);

                    setChangeModeButtonImage(newDisplayMode);
                }
            }
        });

        setChangeModeButtonImage(currentDisplayMode);

        return rootView;
    }

    /**
     * The icon shows the mode the button switches to: player mode shows the list drawable, any
     * other mode the player-mode drawable.
     */
    private void setChangeModeButtonImage(int mode) {
        if (mode == MODE_PLAYER) {
            changeModeButton.setImageDrawable(getResources().getDrawable(R.drawable.list));
        } else {
            changeModeButton.setImageDrawable(getResources().getDrawable(R.drawable.player_mode));
        }
    }

    private void setChannelList(ArrayList<ChannelMenu> channelMenuList) {
        mChannelMenuList = channelMenuList;
        listRecyclerView = (RecyclerView) rootView.findViewById(R.id.channelList);
        channelListAdapter = new ChannelListAdapter(getActivity(), channelMenuList);
        channelListAdapter.setChannelChangeListener(listener);
        // The mode is set before the adapter is attached, so the first layout already uses it.
        channelListAdapter.setDisplayMode(currentDisplayMode);

        listRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        listRecyclerView.setAdapter(channelListAdapter);
        listRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                int playerPosition;

                switch (newState) {
                    // The player row is recomputed only when scrolling has fully stopped, not on
                    // every frame.
                    case RecyclerView.SCROLL_STATE_IDLE:
                        playerPosition = findPlayerPosition(recyclerView);
                        final View itemView = recyclerView.getLayoutManager().findViewByPosition(playerPosition);
                        channelListAdapter.updatePlayerPosition(playerPosition, itemView);
                        break;
                }
            }
        });
    }

    /**
     * Starts from the first fully visible row when its index is above 0, else from the first
     * partly visible row. Example: 10 rows, rows 3 to 5 fully visible gives 3, moved to 4 if row 3
     * is one of the four listed shopping channel IDs. If more than one row is fully visible and
     * the last fully visible is the final row, that row wins: fully visible 7 to 9 gives 9.
     */
    private int findPlayerPosition(RecyclerView recyclerView) {
        int firstCompletelyVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        int lastCompletelyVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
        int position = firstCompletelyVisibleItemPosition > 0 ? firstCompletelyVisibleItemPosition : ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        final int channelId = mChannelMenuList.get(position).channelId;

        // Shopping channels shift the player position to the next item
        if (channelId == AppConstant.CHANNEL_ID_EHS_1 || channelId == AppConstant.CHANNEL_ID_EHS_2
                || channelId == AppConstant.CHANNEL_ID_EHS_3 || channelId == AppConstant.CHANNEL_ID_FRIDAY_SHOPPING)
            position++;


        // Near the end of the list this overrides both earlier choices, so the bottom row can hold
        // the player.
        if ((lastCompletelyVisibleItemPosition - firstCompletelyVisibleItemPosition) > 0 && lastCompletelyVisibleItemPosition == recyclerView.getAdapter().getItemCount() - 1) {
            position = lastCompletelyVisibleItemPosition;
        }

        return position;
    }

    public ArrayList<ChannelMenu> getChannelList() {
        return mChannelMenuList;
    }


    @Override
    public void onResume() {
        super.onResume();

        if (channelListAdapter != null) {
            // After 100 ms the adapter restarts a player it had stopped, once the view has
            // resumed.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    channelListAdapter.resumeStoppedPlayer();
                }
            }, 100);
        }
    }

    public void setChangeListener(ChannelChangeListener listener) {
        this.listener = listener;
    }

    public void setOnCastConnectedMode() {
    }


    public void setOnCastDisconnectedMode() {
    }
}
