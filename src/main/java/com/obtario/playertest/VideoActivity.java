/*
 * Plays a stream chosen through intent extras on a full-screen surface, with a bottom bar holding
 * a play/pause button, a seek bar, a time label and a change button, plus a version label at the
 * top left. onCreate builds the root layout, creates the ObtarioPlayer in initPlayer, builds the
 * controls, wires their listeners, shows the loading state and then opens the URL. From then on,
 * the player listener drives the UI. A completed open starts playback at 0, each time tick moves
 * the UI into its play state and fills the seek bar, buffering switches it back to loading, and
 * end of content finishes the activity. The player, the view fields and nowProgress are shared
 * between the lifecycle methods, the player callbacks and the control listeners.
 */
package com.obtario.playertest;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obtario.player.WalkPlayer;
import com.obtario.wgcodeplayer.WGCodePlayer;
import com.obtario.wgcodeplayer.WGCodePlayerListener;
import com.obtario.wgcodeplayer.ObtarioPlayer;

public class VideoActivity extends Activity
{
	/**
	 * These values are passed to changeUiState; any other int only hides the buffer text.
	 */
	private static final int STATE_LOADING = 101;
	private static final int STATE_PLAY = 102; 
	private static final int STATE_PAUSE = 103;

	/**
	 * These values are passed to setPlayBtnText and pick which label the play button shows.
	 */
	private static final int PLAYBTN_SHOWPLAY = 201;
	private static final int PLAYBTN_SHOWPAUSE = 202;
	/**
	 * These are the intent extra keys: an int player type (0 to 3, default 0) and the URL string
	 * handed to player.open.
	 */
	public static final String INTENT_EXTRAKEY_PLAYERTYPE = "playertype";
	public static final String INTENT_EXTRAKEY_PLAYERURL = "playerurl";
	
	private RelativeLayout mRelativeLayout;
	private ProgressBar mLoadingBar;
	private TextView mTextTime;
	private TextView mTextBuffer;
	private TextView versionText;
	private Button mPlayBtn;
	private Button mChangeBtn;
	private SeekBar mSeekBar;
	private ObtarioPlayer player;
	/**
	 * Holds the last seek bar position set by a user drag; onStopTrackingTouch seeks to it.
	 */
	private int nowProgress;

    /**
     * The handler is created while the activity is being constructed, so it is bound to the main
     * thread's looper; it is handed to ObtarioPlayer.
     */
    private Handler mHandler = new Handler();

	@Override 
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        mRelativeLayout = new RelativeLayout(this);
		// The surface view is added first and the frame layout second, so the frame layout is
		// drawn above the surface; initNex receives the frame layout for type 2.
		SurfaceView mSurfaceView = new SurfaceView(this);
		FrameLayout frm		= new FrameLayout(this);		
		mRelativeLayout.addView(mSurfaceView, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		mRelativeLayout.addView(frm,new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		this.setContentView(mRelativeLayout);
		// A missing extra gives 0, which selects the WG player in hard decode mode.
		int iPlayerType = getIntent().getIntExtra(INTENT_EXTRAKEY_PLAYERTYPE,0);
		initPlayer(frm, mSurfaceView, iPlayerType);
        
		// The player's version string is sent as the user agent before any open call.
		player.setUserAgent(player.getVersion());
		// initPlayerUI must run after initPlayer because it reads player.getVersion(), and
		// changeUiState needs the views that initPlayerUI creates.
		initPlayerUI();
		setPlayerUIListener();
		changeUiState(STATE_LOADING);

		// Playback is not started here; the listener calls start(0) when the open command reports
		// completion.
		player.open(getIntent().getStringExtra(INTENT_EXTRAKEY_PLAYERURL));
		// Routes the volume keys to the music stream while this activity is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if(player!=null)
		{
			// The activity calls release() once, here; it also runs after onEndOfContent calls
			// finish().
			player.release();
		}
	}

	@Override  
	protected void onPause()
	{
		super.onPause();

		if(player!=null){
			// Only the WG player type is paused and resumed with the activity lifecycle; the other
			// types are left running.
			if(player.getNowPlayerType()==ObtarioPlayer.PLAYER_TYPE.PLAYER_TYPE_WGPLAYER)				
				player.doWGPlayerPause();			
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		if(player!=null){
			if(player.getNowPlayerType()==ObtarioPlayer.PLAYER_TYPE.PLAYER_TYPE_WGPLAYER)
				player.doWGPlayerResume();				
		}		
	}

	/**
	 * Reads this package's versionCode and returns -1 if the package manager cannot find the
	 * package.
	 */
	public int getCurrentVersionCode() {
		PackageManager manager = this.getPackageManager();
		String name = getPackageName();
		int code = -1;
		try {
			PackageInfo info = manager.getPackageInfo(name, 0);
			code = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return code;
	}
	
	private void initPlayer(FrameLayout frm,SurfaceView mSurfaceView,int playerType)
	{
		// The type picks the player: 0 is WG with hard decoding, 1 is WG with soft decoding, 2 is
		// Nex inside the frame layout, and 3 is the native media player.
		if(playerType==0){
			player	= new ObtarioPlayer(this,mHandler,ObtarioPlayer.PLAYER_TYPE.PLAYER_TYPE_WGPLAYER);
			player.setDisplay(mSurfaceView.getHolder());
			player.initWG(WalkPlayer.HARD_DECODE_MODE,null);
		}
		else if(playerType==1){
			player	= new ObtarioPlayer(this,mHandler,ObtarioPlayer.PLAYER_TYPE.PLAYER_TYPE_WGPLAYER);
			player.setDisplay(mSurfaceView.getHolder());
			player.initWG(WalkPlayer.SOFT_DECODE_MODE,null);
		}else if(playerType==2){
			player	= new ObtarioPlayer(this,mHandler,ObtarioPlayer.PLAYER_TYPE.PLAYER_TYPE_NEXPLAYER);
			player.setDisplay(mSurfaceView.getHolder());
			player.initNex(frm);
		}else if(playerType==3){
			player	= new ObtarioPlayer(this,mHandler,ObtarioPlayer.PLAYER_TYPE.PLAYER_TYPE_NATIVEMEDIAPLAYER);
			player.setDisplay(mSurfaceView.getHolder());
			player.initNative();
		}			
		
		player.setListener(new WGCodePlayerListener()
		{
			@Override
			public void onAsyncCmdComplete(WGCODEPLAYER_ASYNC_CMD eAsyncCMD) {
				switch(eAsyncCMD){
					case CMD_OPEN:	
						// Each completed open, including one from the change button, restarts
						// playback from position 0.
						player.start(0);
						Log.d("Nolan","Async_Open");
						break;
					case CMD_START:									
						Log.d("Nolan","Async_Start");
						break;
					case CMD_STOP:
						// Both a stop and a pause leave the UI in its paused state, which sets the
						// play label on the button.
						changeUiState(STATE_PAUSE);
						Log.d("Nolan","Async_Stop");						
						break;
					case CMD_PAUSE:
						changeUiState(STATE_PAUSE);
						Log.d("Nolan","Async_Pause");						
						break;
					case CMD_RESUME:
						Log.d("Nolan","Async_Resume");						
						break;
					case CMD_SEEK:
						Log.d("Nolan","Async_Seek");						
						break;
					default:
						break;
				}
			}
			@Override
			public void onBuffering(int iPercent){
				// changeUiState hides the buffer text, so showBufferText must come after it to
				// show the new percentage.
				changeUiState(STATE_LOADING);
				showBufferText(iPercent);
				Log.i("Nolan","Buffering:"+iPercent);
			}
			@Override
			public void onBufferingBegin(){
				changeUiState(STATE_LOADING);
				Log.i("Nolan","BufferBegin");
			}
			@Override
			public void onBufferingEnd(){
				Log.i("Nolan","BufferEnd");
			}
			@Override
			public void onEndOfContent() {
				Log.i("Nolan","EndofContent");
				// Finishing the activity leads to onDestroy, which releases the player.
				VideoActivity.this.finish();
			}
			@Override
			public void onError(String strErrorCode, String strErrorMsg){
				Log.e("Nolan","ErrorCode:"+strErrorCode + " Msg:"+strErrorMsg);
			}
			@Override
			public void onTime(int iSec) {
				// The UI leaves the loading state only when a time tick arrives, so controls stay
				// disabled from an open or a seek until playback reports a position.
				changeUiState(STATE_PLAY);
				if(player.getNowPlayerType()==ObtarioPlayer.PLAYER_TYPE.PLAYER_TYPE_WGPLAYER)					
						versionText.setText(player.getVersion()+" bitrate:"+player.getWGPlayerBitRate());
														
				Log.i("Nolan","time:"+iSec);
				// The time label formats both values as seconds, so the duration is taken as whole
				// seconds here.
				setTimeText(iSec,player.getDuration());
				// The seek bar's max is reset to the duration on every tick, so its positions are
				// seconds; the secondary bar shows the pre-buffered time.
				mSeekBar.setMax(player.getDuration());
				mSeekBar.setProgress(iSec);
				mSeekBar.setSecondaryProgress(player.getPreBufferTime());
			}
			@Override
			public void onStatusReport(String strStateCode, String strStateMsg){
				Log.w("Nolan","ReportCode:"+strStateCode + " Msg:"+strStateMsg);
			}
			@Override
			public void onVideoSizeChange(int iWidth, int iHeight){
				Log.w("Nolan","onSizeChange:"+iWidth+"x"+iHeight);
			}
		});		
	}

	private void initPlayerUI(){
		 
		// This is the control bar, pinned to the bottom of the root layout and spanning its width.
		RelativeLayout mPlayerLayout =  new RelativeLayout(this); 
		RelativeLayout.LayoutParams mPlayerLayoutParams =
			new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		mPlayerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		mRelativeLayout.addView(mPlayerLayout, mPlayerLayoutParams);

		mLoadingBar = new ProgressBar(this);
		mLoadingBar.setIndeterminate(true);

		RelativeLayout.LayoutParams mLoadingLayoutParams = 
			new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		mLoadingLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
		// The loading bar and the buffer text are both centred in the root layout, so the
		// percentage is drawn over the spinner.
		mRelativeLayout.addView(mLoadingBar, mLoadingLayoutParams);

		mTextBuffer = new TextView(this);
		mTextBuffer.setText("0%");
		mTextBuffer.setTextColor(Color.WHITE);
		RelativeLayout.LayoutParams mBufferLayoutParams = 
			new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		mBufferLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
		mRelativeLayout.addView(mTextBuffer, mBufferLayoutParams);
		
		mPlayBtn = new Button(this);
		mPlayBtn.setText("暫停");
		// The button ids let sibling views refer to them in LEFT_OF and RIGHT_OF rules.
		mPlayBtn.setId(1002);
		RelativeLayout.LayoutParams mPlayBtnParams = 
			new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		mPlayBtnParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		mPlayBtnParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		mPlayerLayout.addView(mPlayBtn,mPlayBtnParams);

		mChangeBtn = new Button(this);
		mChangeBtn.setText("換歌");
		mChangeBtn.setId(1001);
		RelativeLayout.LayoutParams mChangeBtnParams = 
			new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		mChangeBtnParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		mChangeBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		mPlayerLayout.addView(mChangeBtn,mChangeBtnParams);		

		mTextTime = new TextView(this);
		mTextTime.setText("-:--:--/-:--:--");
		mTextTime.setTextColor(Color.WHITE);
		mTextTime.setId(1003);
		mTextTime.setPadding(5,0,5,0);
		RelativeLayout.LayoutParams mTextTimeParams = 
			new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		mTextTimeParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);		
		mTextTimeParams.addRule(RelativeLayout.LEFT_OF,mChangeBtn.getId());
		mPlayerLayout.addView(mTextTime,mTextTimeParams);

		mSeekBar = new SeekBar(this);		
		RelativeLayout.LayoutParams mSeekBarParams = 
			new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		mSeekBarParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);		
		// The seek bar stretches between the play button on the left and the time label, which
		// itself sits left of the change button.
		mSeekBarParams.addRule(RelativeLayout.LEFT_OF,mTextTime.getId());
		mSeekBarParams.addRule(RelativeLayout.RIGHT_OF,mPlayBtn.getId());
		mPlayerLayout.addView(mSeekBar,mSeekBarParams);

		//
		// Version text
		//
		versionText = new TextView(this);
		versionText.setText(player.getVersion());
		versionText.setTextSize(22);
		// The alpha byte 0x90 makes the black background partly transparent over the video.
		versionText.setBackgroundColor(0x90000000);
		versionText.setTextColor(Color.WHITE);
		versionText.setPadding(10, 10, 10, 10);
		RelativeLayout.LayoutParams versionTextParams =
			new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		versionTextParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		versionTextParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		mRelativeLayout.addView(versionText,versionTextParams);
	}

	private void setPlayerUIListener(){
		mPlayBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A press does nothing unless the player is playing or paused; the button label
				// changes later, through CMD_PAUSE or the next onTime.
				if(player.getState()==WGCodePlayer.WGCODEPLAYER_STATE.STATE_PLAY)
					player.pause();
				else if(player.getState()==WGCodePlayer.WGCODEPLAYER_STATE.STATE_PAUSE)
					player.resume();
			}
		});	
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {		
			@Override
			public void onStopTrackingTouch(SeekBar seekBar){
				// A seek is only issued while the player is playing or paused; a paused player is
				// resumed first, then it seeks to the dragged position and the UI shows loading
				// until the next tick.
				if(player.getState()==WGCodePlayer.WGCODEPLAYER_STATE.STATE_PLAY || player.getState()==WGCodePlayer.WGCODEPLAYER_STATE.STATE_PAUSE){
					if(player.getState()==WGCodePlayer.WGCODEPLAYER_STATE.STATE_PAUSE)
						player.resume();

				player.seek(nowProgress);
				changeUiState(STATE_LOADING);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only user drags are recorded, so the setProgress calls in onTime never overwrite
				// the seek target.
				if(fromUser){
					nowProgress = progress;
				}
			}
		});
		mChangeBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Opens a fixed stream address; the loading state lasts until the completed open
				// starts playback and a time tick arrives.
				changeUiState(STATE_LOADING);
				player.open("http://203.0.113.10/vod2/_definst_/smil:smil/video-clips/Mobile/W000143.smil/playlist.m3u8?csid=2568&cuid=565474&deviceid=3&video_type=0");
			}
		});
	}
	
	private void changeUiState(int iState){
		// The buffer text is hidden on every state change, and only showBufferText makes it
		// visible again.
		mTextBuffer.setVisibility(View.GONE);		
		switch(iState){
			case STATE_LOADING:
				mPlayBtn.setEnabled(false);
				mChangeBtn.setEnabled(false);			
				mLoadingBar.setVisibility(View.VISIBLE);
				mSeekBar.setEnabled(false);
				break;
			case STATE_PLAY:
				mPlayBtn.setEnabled(true);
				mChangeBtn.setEnabled(true);
				mLoadingBar.setVisibility(View.GONE);
				mSeekBar.setEnabled(true);
				setPlayBtnText(PLAYBTN_SHOWPAUSE);
				break;
			case STATE_PAUSE:
				mPlayBtn.setEnabled(true);
				mChangeBtn.setEnabled(true);
				mLoadingBar.setVisibility(View.GONE);
				mSeekBar.setEnabled(true);
				setPlayBtnText(PLAYBTN_SHOWPLAY);
				break;
		}		
	}

	private void showBufferText(int iPercent){
		mTextBuffer.setText(iPercent+"%");
		mTextBuffer.setVisibility(View.VISIBLE);
	}
    
	private void setTimeText(int iNowTime,int iTotalTime){				
		mTextTime.setText(getTimeString(iNowTime)+"/"+getTimeString(iTotalTime));
	}
	
	private void setPlayBtnText(int iState){
		if(iState==PLAYBTN_SHOWPLAY){
			mPlayBtn.setText("播放");
		}
		else if(iState==PLAYBTN_SHOWPAUSE){
			mPlayBtn.setText("暫停");
		}
	}

	private String getTimeString(int iTime){
		// Zero returns the same text the general branch would produce.
		if(iTime==0) return "0:00:00";
		else{
			StringBuffer timeTextBuf = new StringBuffer();
			// For example, 3725 gives hour 1, minute 125 / 60 = 2 and second 5, so the result is
			// "1:02:05"; the hour is not padded, so 36000 gives "10:00:00".
			int iHour = iTime / 3600;
			int iMin=(iTime % 3600) / 60;
			int iSec=(iTime % 3600) % 60;						
			timeTextBuf.append(String.format("%01d",iHour)).append(":").append(String.format("%02d",iMin)).append(":").append(String.format("%02d",iSec));
			return timeTextBuf.toString();
		}
	}
}
