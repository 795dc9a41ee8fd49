package net.drarevex.fetvod.player;

import android.media.AudioManager;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.cast.MediaStatus;

import java.util.ArrayList;
import java.util.Locale;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.fridayinterface.FridayInterface;
import net.drarevex.fetvod.fridayinterface.FridayResult;
import net.drarevex.fetvod.fridayinterface.MultiViewInfo;
import net.drarevex.fetvod.fridayinterface.MultiViewMedia;
import net.drarevex.fetvod.fridayinterface.MultiViewPlayConfiguration;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.service.castComponents.CastManager;
import net.drarevex.fetvod.tool.ImageLoader.ImageLoader;
import net.drarevex.fetvod.tool.intent.PlayMultiViewIntent;
import net.drarevex.fetvod.view.FDSeekBar;
import net.drarevex.fetvod.voplayer.object.SectionItem;
import net.drarevex.fetvod.voplayer.ui.layout.SettingLayout;
import net.drarevex.fetvod.voplayer.viewsListener.ViewControllerCallback;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MultiViewActivity extends FragmentActivity implements View.OnClickListener, FridayInterface, CastManager.ChromeCastListener {
	
	private MultiViewTutorialLayout mTutorailLayout;
	private boolean mTutorialVisible;
	
	private MultiViewInfo m_multiViewInfo;
	private MultiViewPlayConfiguration m_multiViewConfig;
	private ArrayList<SectionItem> m_listSectionItem;
	
	private int m_iPlayingType = 1;				// 1:views, 2:portrait
	
	/**
	 * Index of the main stream in the views media list.
	 */
	private int m_iMultiPlaying = 0;
	
	private int m_iPortraitCount = 0;
	/**
	 * Index of the main stream in the portrait media list. It also marks the masked row in the
	 * portrait adapter.
	 */
	private int m_iPortraitPlaying = 0;
	
	private int m_iLastVolume = 0;
	
	private boolean m_bIsFullScreen = false;
	private boolean m_bPlayUpdateIsPlay = false;
	
	private boolean m_isSeekBarControlling = false;
	private long m_lTimePositionNow = 0;
	
	private SettingLayout mSettingLayout;
	
	private RelativeLayout m_rootView;
	
	private RelativeLayout m_layoutMultiOperate;				// Multi Operate layout
	private TextView m_tvMultiTimeNow;
	private FDSeekBar m_seekMultiTime;
	
	private RelativeLayout m_layoutPortraitOperate;
	private FDSeekBar m_seekPortraitTime;
	
	private ConstraintLayout m_layoutEpisodeSelect;
	
	private ViewControllerCallback mViewControllerListener;
	
	private AudioManager m_AudioManager;
	
	private FDPlayerView m_pvPortrait;
	private FDGestureController m_gestureControllerMulti;
	
	private FDPlayerView m_pvPortraitMiniMulti;
	
	private PopupWindow m_popupPlayFinish;
	private TextView m_tvAutoNextCountdown;
	private CountDownTimer m_cdtAutoNext;
	
	private boolean mIsNeedCountWatchTime = false;
	private long mCountWatchMilliSec;
	
	// Request the streaming info of the multi view
	@Override
	public void requestFridayStreamingGet(MultiViewInfo multiViewContentInfo) {
		new PlayMultiViewIntent(this, multiViewContentInfo) {
			@Override
			public void onUpdateMediaTokenError(APIResponse error) {
				
				String message = error.getMessage();
				int code = error.getCode();
				int status = error.getStatus();
				int action = 7;
				// Only error code 1005 maps to a different reason value; every other code gets the
				// same one.
				int reason = code == 1005 ? 18 : 9;
				
				// The first argument is 0 for streaming results, while section results pass 3. The
				// status comes from getStatus here, but from getCode in the section error path.
				FridayResult<MultiViewInfo> response = new FridayResult<>(0, status, 0, message, null);
				response.setAction(action);
				response.setReason(reason);
				
				MultiViewActivity.this.onFridayError(response);
			}
			
			@Override
			public void onUpdateMediaTokenSuccess(MultiViewInfo data) {
				// A success result always carries status 200 and the message "success", whatever
				// the response held.
				FridayResult<MultiViewInfo> response = new FridayResult<>(0, 200, 0, "success", data);
				MultiViewActivity.this.onFridaySuccess(response);
				
			}
			
			@Override
			public void remindContinueDialog() {
			}
		};
	}
	
	@Override
	public void requestFridaySectionItem(int contentId) {
		new APIManager(MultiViewActivity.this, 1, "position/get", new APIParams().setPositionGetParams(contentId)) {
			@Override
			public void onError(APIResponse error) {
				Log.e("FridayInterface", "section request error : " + error.getMessage());
				
				// The status is read from getCode, unlike the streaming error path.
				int status = error.getCode();
				String errMsg = error.getMessage();
				FridayResult<MultiViewInfo> response = new FridayResult<>(3, status, 0, errMsg, null);
				MultiViewActivity.this.onFridayError(response);
			}
			
			@Override
			public void onFinish(APIResponse resp) {
			
			}
			
			@Override
			public void onSuccess(APIResponse success) {
				Log.e("FridayInterface", success.toString());
				
				try {
					JSONObject jsonData = success.getJsonData();
					// Throwing here sends a null payload through the same catch below, so it is
					// reported as an error rather than as an empty success.
					if (jsonData == null) throw new JSONException("JsonObject is null.");
					
					JSONArray sectionItemArray = jsonData.getJSONArray("positionList");
					int size = sectionItemArray.length();
					// An empty list is only logged. A success result with an empty list is still
					// delivered.
					if (size == 0) Log.e("FridayInterface", "Section item size is 0.");
					
					ArrayList<SectionItem> sectionItemArrayList = new ArrayList<>();
					for (int i = 0; i < size; i++) {
						// Entries that are not JSON objects are skipped without notice, so the
						// result can be shorter than positionList.
						if (sectionItemArray.get(i) == null || !(sectionItemArray.get(i) instanceof JSONObject)) continue;
						
						JSONObject temp = (JSONObject) sectionItemArray.get(i);
						SectionItem item = new SectionItem(temp);
						sectionItemArrayList.add(item);
					}
					
					int status = success.getCode();
					String message = success.getMessage();
					FridayResult<ArrayList<SectionItem>> response = new FridayResult<>(3, status, 0, message, sectionItemArrayList);
					
					MultiViewActivity.this.onFridaySuccess(response);
					
				} catch (JSONException e) {
					Log.e("FridayInterface", "Section parser exception : " + e.toString());
					// Parse failures go through onError with code -1, so the caller gets an error
					// result of type 3 and never a partial list.
					this.onError(new APIResponse(-1, "Section parser exception", -1, null));
				}
				
			}
		};
	}
	
	@Override
	public void onCastDisconnect() {
	}
	
	@Override
	public void onMediaEnd() {
	}
	
	@Override
	public void onCastStateChange(int playerState) {
	
	}
	
	@Override
	public void onDeviceStatusChange(int deviceStatus) {
	}
	
	@Override
	public void onUpdatePosition() {
	
	}
	
	@Override
	public void onStatusUpdated(MediaStatus mediaStatus) {
	
	}
	
	@Override
	public void onRouteHide() {
		// Hiding the route removes the cast overlay held by the app-wide cast manager.
		AppController.getInstance().getCastManager().removeOverlay();
	}
	
	public class PortraitSubViewAdapter extends RecyclerView.Adapter implements View.OnClickListener {
		
		private PortraitSubViewAdapter() {
		}
		
		@NonNull
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_portrait_sub_item, parent, false);
			view.setOnClickListener(this);
			
			return new PortraitViewHolder(view);
		}
		
		@Override
		public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
			if (holder instanceof PortraitViewHolder) {
				// The portrait now playing shows the mask and hides its image. Every other row
				// loads its image. The position tag is set in both cases.
				if (m_iPortraitPlaying == position) {
					((PortraitViewHolder) holder).portraitMask.setVisibility(View.VISIBLE);
					((PortraitViewHolder) holder).portraitImage.setVisibility(View.GONE);
				} else {
					((PortraitViewHolder) holder).portraitMask.setVisibility(View.GONE);
					((PortraitViewHolder) holder).portraitImage.setVisibility(View.VISIBLE);
					
					// The position indexes the portrait media list, so m_iPortraitCount must not
					// exceed that list's size.
					ImageLoader.loadMultiViewPortrait(MultiViewActivity.this, ((PortraitViewHolder) holder).portraitImage, m_multiViewInfo.getMultiPortraitMediaArrayList().get(position).getPortraitImageUrl());
				}
				
				((PortraitViewHolder) holder).itemView.setTag(position);
			}
		}
		
		@Override
		public int getItemCount() {
			// The count comes from m_iPortraitCount, not from the list, so the two must be kept in
			// step.
			return m_iPortraitCount;
		}
		
		@Override
		public void onClick(View v) {
			// The tag is the adapter position set in onBindViewHolder. Tapping the portrait
			// already playing does nothing.
			int tag = (int) v.getTag();
			if (tag != m_iPortraitPlaying)
				changePortraitPlaying(tag);
		}
		
		public class PortraitViewHolder extends RecyclerView.ViewHolder {
			
			public View itemView;
			public ImageView portraitImage;
			public RelativeLayout portraitMask;
			
			private PortraitViewHolder(View itemView) {
				super(itemView);
				this.itemView = itemView;
				
				portraitImage = itemView.findViewById(R.id.iv_portrait_image);
				portraitMask = itemView.findViewById(R.id.view_portrait_sub_mask);
			}
		}
	}
	
	public class EpisodeSelectAdapter extends RecyclerView.Adapter implements View.OnClickListener {
		
		private EpisodeSelectAdapter() {
		}
		
		@NonNull
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_episode_item, parent, false);
			EpisodeViewHolder holder = new EpisodeViewHolder(view);
			// Only the image takes clicks, while the position tag sits on the item view. onClick
			// therefore reads the tag from the image's parent.
			holder.sectionImage.setOnClickListener(this);
			
			return holder;
		}
		
		@Override
		public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
			if (holder instanceof EpisodeViewHolder) {
				ImageLoader.load(MultiViewActivity.this, 9, ((EpisodeViewHolder) holder).sectionImage, m_listSectionItem.get(position).getSectionImageUrl());
				((EpisodeViewHolder) holder).sectionName.setText(m_listSectionItem.get(position).getSectionName());
				// Section time is in seconds. Casting to long before multiplying by 1000 keeps
				// large values from overflowing int; 3,000,000 s becomes 3,000,000,000 ms, which
				// is past the int range.
				FDTime time = new FDTime((long) m_listSectionItem.get(position).getSectionTime() * 1000);
				((EpisodeViewHolder) holder).sectionTime.setText(String.format(Locale.getDefault(), "%02d:%02d:%02d", time.getHour(), time.getMinute(), time.getSecond()));
				
				((EpisodeViewHolder) holder).itemView.setTag(position);
			}
			
		}
		
		@Override
		public int getItemCount() {
			// A null section list shows as an empty list instead of failing.
			if (m_listSectionItem != null)
				return m_listSectionItem.size();
			else return 0;
		}
		
		@Override
		public void onClick(View v) {
			// The position tag is set on the item view, the parent of the clicked image
			View parent = (View) v.getParent();
			int tag = (int) parent.getTag();
			
			// Multiplying by 1000L widens to long for the same reason as in onBindViewHolder.
			long sectionTime = m_listSectionItem.get(tag).getSectionTime() * 1000L;
			
			// A playing type other than 1 or 2 seeks nothing, but the selector is still hidden.
			if (m_iPlayingType == 1)
				setAllPlayerTimeMulti(sectionTime);
			else if (m_iPlayingType == 2)
				setAllPlayerTimePortrait(sectionTime);
			
			hideEpisodeSelectView();
		}
		
		public class EpisodeViewHolder extends RecyclerView.ViewHolder {
			public View itemView;
			public ImageView sectionImage;
			public TextView sectionName;
			public TextView sectionTime;
			
			private EpisodeViewHolder(View itemView) {
				super(itemView);
				this.itemView = itemView;
				
				sectionImage = itemView.findViewById(R.id.iv_section_image);
				sectionName = itemView.findViewById(R.id.tv_section_name);
				sectionTime = itemView.findViewById(R.id.tv_section_time);
			}
		}
	}
	
	public int getConfigurationMultiViewMode() {
		// Falls back to mode 1 while no play configuration is set.
		return m_multiViewConfig != null ? m_multiViewConfig.getMultiViewMode() : 1;
	}
	
	private void fridayPlayUpdateStart() {
		m_bPlayUpdateIsPlay = true;
	}
	
	private MultiViewMedia getMainPortraitMediaInfo() {
		// Returns null when the info or its portrait list is missing. Otherwise m_iPortraitPlaying
		// must be a valid index into that list.
		return m_multiViewInfo != null && m_multiViewInfo.getMultiPortraitMediaArrayList() != null
				? m_multiViewInfo.getMultiPortraitMediaArrayList().get(m_iPortraitPlaying) : null;
	}
	
	private MultiViewMedia getMainViewsMediaInfo() {
		// Same rule as for portraits: m_iMultiPlaying must be a valid index into the views list.
		return m_multiViewInfo != null && m_multiViewInfo.getMultiViewMediaArrayList() != null
				? m_multiViewInfo.getMultiViewMediaArrayList().get(m_iMultiPlaying) : null;
	}
	
	private FDPlayerView getPortraitMainPlayer() {
		return m_pvPortrait;
	}
	
	private FDPlayerView getProtraitMiniPlayer() {
		return m_pvPortraitMiniMulti;
	}
	
	private FDSeekBar getTargetSeekBar() {
		// Portrait mode drives the portrait seek bar. Every other playing type uses the multi-view
		// seek bar.
		return isPortraitMode() ? m_seekPortraitTime : m_seekMultiTime;
	}
	
	private void hideEpisodeSelectView() {
		// INVISIBLE keeps the layout's space, unlike GONE.
		m_layoutEpisodeSelect.setVisibility(View.INVISIBLE);
	}
	
	private boolean isPortraitMode() {
		return m_iPlayingType == 2;
	}
	
	private boolean isViewsMode() {
		return m_iPlayingType == 1;
	}
	
}
