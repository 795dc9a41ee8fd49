/*
 * Runs audio playback in a foreground service driven only by start intents: OPEN builds or reopens
 * a player, and PAUSE, RESUME, SEEK, ASKSTATE and NONE act on it once it exists. A listener turns
 * player events into broadcasts for play, pause, loading, buffering percent, time and end. The
 * intent handler and the callbacks share the alive and buffering flags, and ASKSTATE gives a
 * returning screen a fresh snapshot.
 */
package com.obtario.playertest;

import net.drarevex.fetvod.R;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.obtario.player.WalkPlayer;
import com.obtario.wgcodeplayer.WGCodePlayer;
import com.obtario.wgcodeplayer.WGCodePlayerListener;
import com.obtario.wgcodeplayer.ObtarioPlayer;

public class MusicService extends Service {
	/**
	 * Static so callers can check it through isAlive without binding; it is cleared on destroy,
	 * and also on a stop seen by ASKSTATE or on NONE, while the service keeps running.
	 */
	private static boolean bAlive = false;
	private static final int PLAYER_NOTIFICATION = 66;
	/**
	 * Created by the first OPEN and reused afterwards; while it is null, every action except OPEN
	 * is ignored.
	 */
	private ObtarioPlayer player;
	/**
	 * Bound to the thread that constructs the service, the main thread, and handed to the player.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Starts true and stays true until the player reports buffering end, so ASKSTATE adds a
	 * LOADING broadcast before playback first settles.
	 */
	private boolean bBuffer = true;
	
	public static final String INTENT_ACTION_OPEN                   = "com.obtario.playertest.MusicService.OPEN";
	public static final String INTENT_ACTION_PAUSE                  = "com.obtario.playertest.MusicService.PAUSE";
	public static final String INTENT_ACTION_RESUME                 = "com.obtario.playertest.MusicService.RESUME";
	public static final String INTENT_ACTION_SEEK                   = "com.obtario.playertest.MusicService.SEEK";
	public static final String INTENT_ACTION_ASKSTATE               = "com.obtario.playertest.MusicService.ASKSTATE";
	public static final String INTENT_ACTION_NONE                   = "com.obtario.playertest.MusicService.NONE";

	/**
	 * Extra for OPEN holding the player type, 0, 1 or 2 as handled in initPlayer; a missing extra
	 * means 0.
	 */
	public static final String INTENT_KEY_OPEN                      = "open_type";
	public static final String INTENT_KEY_SEEK                    = "seek_time";
	public static final String INTENT_KEY_BUFFER                    = "buffer_percent";
	public static final String INTENT_KEY_BUFTIME = "buffer_time";
	public static final String INTENT_KEY_DURATION = "duration_time";
	public static final String INTENT_KEY_TIME = "current_time";//(秒)

	/**
	 * Actions broadcast to receivers; ONTIME carries duration, pre-buffer time and current time
	 * under the keys above, and BUFFERING carries the percent.
	 */
	public static final String BROADCAST_ACTION_PLAY                = "com.obtario.playertest.MusicService.StatePlay";
	public static final String BROADCAST_ACTION_LOADING             = "com.obtario.playertest.MusicService.StateLoading";
	public static final String BROADCAST_ACTION_PAUSE               = "com.obtario.playertest.MusicService.StatePause";
	public static final String BROADCAST_ACTION_ONTIME             = "com.obtario.playertest.MusicService.OnTime";
	public static final String BROADCAST_ACTION_BUFFERING           = "com.obtario.playertest.MusicService.StateBuffering";
	public static final String BROADCAST_ACTION_END                = "com.obtario.playertest.MusicService.StateEnd";
	
	
	/**
	 * Returning null means the service cannot be bound and is controlled only through start
	 * intents.
	 */
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		setNotification();
		bAlive = true;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		stopForeground(true);
		if(player!=null)
			player.release();
		bAlive = false;
	}
	public static boolean isAlive(){return bAlive;}
	/**
	 * Promotes the service to foreground with a notification whose tap brings the existing test
	 * screen to the front instead of stacking a new one.
	 */
	private void setNotification(){
		Notification notification = new Notification(R.drawable.ic_launcher, getString(R.string.app_name), System.currentTimeMillis());
		Intent notificationIntent = new Intent();
		notificationIntent.setClass(this, TestActivity.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		PendingIntent contentItent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
		notification.setLatestEventInfo(this, getString(R.string.app_name), "背景播放中", contentItent);
		startForeground(PLAYER_NOTIFICATION, notification);
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId){
		// The system may restart the service with a null intent; nothing is opened or controlled
		// then.
		if(intent == null)
		{
			return super.onStartCommand(intent, flags, startId);
		}
		String strAction = intent.getAction();
		if(INTENT_ACTION_OPEN.equals(strAction)){
			playMusic(intent.getIntExtra(INTENT_KEY_OPEN, 0));
		}else if(player == null){
			// No player has been opened yet, so there is nothing to control.
		}else if(INTENT_ACTION_PAUSE.equals(strAction)){
			player.pause();
		}else if(INTENT_ACTION_RESUME.equals(strAction)){
			player.resume();
		}else if(INTENT_ACTION_SEEK.equals(strAction)){
			player.seek(intent.getIntExtra(INTENT_KEY_SEEK,0));
		}else if(INTENT_ACTION_ASKSTATE.equals(strAction)){
			// Sends play, pause, or loading for any other state; if buffering has not ended, a
			// second LOADING follows, so receivers can end on loading even while playing.
			if(player.getState() == WGCodePlayer.WGCODEPLAYER_STATE.STATE_PLAY){
					sendBroadcast(new Intent(BROADCAST_ACTION_PLAY));}
			else if(player.getState() == WGCodePlayer.WGCODEPLAYER_STATE.STATE_PAUSE)
					sendBroadcast(new Intent(BROADCAST_ACTION_PAUSE));
			else
				sendBroadcast(new Intent(BROADCAST_ACTION_LOADING));
			
			if(bBuffer)
				sendBroadcast(new Intent(BROADCAST_ACTION_LOADING));
			// A stopped player gets END and no time snapshot; the flag is cleared, but the service
			// and the player stay in place.
			if(player.getState() == WGCodePlayer.WGCODEPLAYER_STATE.STATE_STOP){
				bAlive = false;			
				sendBroadcast(new Intent(BROADCAST_ACTION_END));
				return super.onStartCommand(intent, flags, startId);
			}
			
			Intent broadIntent = new Intent(BROADCAST_ACTION_ONTIME);
			broadIntent.putExtra(INTENT_KEY_DURATION, player.getDuration());
			broadIntent.putExtra(INTENT_KEY_BUFTIME, player.getPreBufferTime());
			broadIntent.putExtra(INTENT_KEY_TIME, player.getCurrentTime());
			sendBroadcast(broadIntent);
			
		}else if(INTENT_ACTION_NONE.equals(strAction)){
			// Stops playback and announces the end without stopping the service or releasing the
			// player; a later OPEN closes and reopens the same player.
			player.stop();
			bAlive = false;			
			sendBroadcast(new Intent(BROADCAST_ACTION_END));
		}
		return super.onStartCommand(intent, flags, startId);
	}
	/**
	 * Only the first call uses type; later calls keep the existing player, close it and reopen it,
	 * ignoring any different type.
	 */
	private void playMusic(int type){
		if(player == null)
			initPlayer(type);
		else
			player.close();
		
		player.open("http://203.0.113.10/vod/_definst_/mp4:ms03/app-3gp-128k/161/SMPchn0048565.3gp/playlist.m3u8?cuid=1000001&csid=1000&deviceid=1000");
		
	}
	/**
	 * Builds one of three back ends: 0 is WG in audio mode, 1 is Nex, and 2 is the native media
	 * player; the calls after the branches expect type to be one of these.
	 */
	private void initPlayer(int type){
		if(type == 0){
			player = new ObtarioPlayer(this,mHandler,ObtarioPlayer.PLAYER_TYPE.PLAYER_TYPE_WGPLAYER);
			player.initWG(WalkPlayer.AUDIO_MODE, null);
		}else if(type == 1){
			player = new ObtarioPlayer(this,mHandler,ObtarioPlayer.PLAYER_TYPE.PLAYER_TYPE_NEXPLAYER);
			player.initNex(null);
		}else if(type == 2){
			player = new ObtarioPlayer(this,mHandler,ObtarioPlayer.PLAYER_TYPE.PLAYER_TYPE_NATIVEMEDIAPLAYER);
			player.initNative();
		}
		player.setUserAgent(player.getVersion());
		player.setListener(new WGCodePlayerListener(){
			@Override
			public void onAsyncCmdComplete(
					WGCODEPLAYER_ASYNC_CMD eAsyncCMD) {
				switch(eAsyncCMD)
				{
				case CMD_OPEN:
					// Playback starts from position 0 only after open completes; the PLAY
					// broadcast waits for CMD_START.
					player.start(0);
					Log.d("Tobin","Async_Open");
					break;
				case CMD_RESUME:
					Log.d("Tobin","Async_Resume");
					sendBroadcast(new Intent(BROADCAST_ACTION_PLAY));
					break;
				case CMD_PAUSE:
					Log.d("Tobin","Async_Pause");
					sendBroadcast(new Intent(BROADCAST_ACTION_PAUSE));
					break;
				// A completed stop is shown to receivers as paused, not as ended.
				case CMD_STOP:
					Log.d("Tobin","Async_Stop");
					sendBroadcast(new Intent(BROADCAST_ACTION_PAUSE));
					break;
				case CMD_SEEK:
					Log.d("Tobin","Async_Seek");
					// After a seek the current state is sent again; in any other state nothing is
					// broadcast.
					if(player.getState() == WGCodePlayer.WGCODEPLAYER_STATE.STATE_PAUSE)
						{sendBroadcast(new Intent(BROADCAST_ACTION_PAUSE));}
					else if(player.getState() == WGCodePlayer.WGCODEPLAYER_STATE.STATE_PLAY)
						{sendBroadcast(new Intent(BROADCAST_ACTION_PLAY));}
					
					break;
				case CMD_START:
					Log.d("Tobin","Async_Start");
					sendBroadcast(new Intent(BROADCAST_ACTION_PLAY));
					break;
				default :break;
				}
			}
			@Override
			public void onBuffering(int iPercent) {
				Log.i("Tobin","Buffering:"+iPercent);
				Intent intent = new Intent(BROADCAST_ACTION_BUFFERING);
				intent.putExtra(INTENT_KEY_BUFFER, iPercent);
				sendBroadcast(intent);
				// Any progress report counts as still buffering, even one that arrives after
				// buffering end.
				bBuffer = true;
			}
			@Override
			public void onBufferingBegin() {
				Log.i("Tobin","BufferBegin");
				bBuffer = true;
				sendBroadcast(new Intent(BROADCAST_ACTION_LOADING));
			}
			@Override
			public void onBufferingEnd() {
				Log.i("Tobin","BufferEnd");
				bBuffer = false;
				sendBroadcast(new Intent(BROADCAST_ACTION_PLAY));
			}
			@Override
			public void onEndOfContent() {
				Log.i("Tobin","EndofContent");
				sendBroadcast(new Intent(BROADCAST_ACTION_END));
				// stopSelf leads to onDestroy, which releases the player and clears the alive
				// flag.
				stopSelf();
			}
			// Errors and status reports are only logged; no broadcast is sent for them.
			@Override
			public void onError(String strErrorCode, String strErrorMsg) {
				Log.e("Tobin","ErrorCode:"+strErrorCode+" Msg:"+strErrorMsg);
			}
			@Override
			public void onStatusReport(String strStateCode, String strStateMsg) {
				Log.w("Tobin","ReportCode:"+strStateCode+" Msg:"+strStateMsg);
			}
			@Override
			public void onTime(int iSec) {
				// Ticks that arrive after a stop are dropped, so no time broadcast follows it.
				if(player.getState() == WGCodePlayer.WGCODEPLAYER_STATE.STATE_STOP)
					return;
				Log.e("Tobin","onTime:"+iSec);
				Intent intent = new Intent(BROADCAST_ACTION_ONTIME);
				intent.putExtra(INTENT_KEY_DURATION, player.getDuration());
				intent.putExtra(INTENT_KEY_BUFTIME, player.getPreBufferTime());
				intent.putExtra(INTENT_KEY_TIME, iSec);
				sendBroadcast(intent);
			}
			@Override
			public void onVideoSizeChange(int width, int height) {
				
			}
		});
	}
}
