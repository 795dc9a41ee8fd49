/*
 * Test screen with two halves: one opens a video activity with a chosen player and stream, the
 * other drives a background music service. Video playback is handed off in one intent carrying the
 * player index and stream address. Music control is one-way by intents to MusicService, and the
 * screen learns the outcome only from broadcasts caught by MusicBroadcastReceiver. Each broadcast
 * is mapped to one of four UI states through changeUiState, which also records the state in
 * mNowMusicState. The seek and pause handlers read that state to decide whether to send anything.
 */
package com.obtario.playertest;

import net.drarevex.fetvod.R;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Spinner;
import android.widget.TextView;

public class TestActivity extends Activity {

	/**
	 * The four state codes are only compared with one another; the values have no meaning beyond
	 * being distinct.
	 */
	private static final int STATE_LOADING = 101;
	private static final int STATE_PLAY = 102;
	private static final int STATE_PAUSE = 103;
	private static final int STATE_NONE = 104;
	/**
	 * The same array backs both the video and the audio spinner, so a position is sent as the
	 * player type for video and as open_type for music.
	 */
	private String[] playerNames = { "WGPlayer(HD)", "WGPlayer(SD)", "NexPlayer",
			"AndroidPlayer","FilePlanPlayer" };
	/**
	 * Display names for the streams; each entry must match streamUrls at the same index.
	 */
	private String[] streamNames = { "三立新聞", "中視娛樂vod", "博斯網球台", "博斯高球台",
			"博斯高球二台", "TVBS新聞台", "TVGo 電影預告(VOD)", "TVGo 好消息(Live)",
			"愛(16:9) 300k", "愛(16:9) 600k", "愛(16:9) 1200k", "愛(16:9) 2000k",
			"愛(16:9) mobile smil", "愛(16:9) tablet smil", "旭山動物園(4:3) 300k",
			"旭山動物園(4:3) 600k", "旭山動物園(4:3) 1200k", "旭山動物園(4:3) 2000k",
			"旭山動物園(4:3) mobile smil", "旭山動物園(4:3) tablet smil" };
	/**
	 * Entry i is sent when streamNames entry i is picked in the list spinner.
	 */
	private String[] streamUrls = {
	// 三立新聞
			"http://203.0.113.1/live/g100000a00.3gp/playlist.m3u8?cuid=4768334&csid=2364&deviceid=1947",
			// 中視
			"http://203.0.113.1/vod/_definst_/mp4:tv04/iphone_h264/006/b109308a00.3gp/playlist.m3u8?cuid=4768334&csid=2364&deviceid=1947",
			// 博斯網球台
			"http://203.0.113.2/live/_definst_/smil:g100602a00.smil/playlist.m3u8?cuid=8565204&csid=2523&deviceid=1207",
			// 博斯高球台
			"http://203.0.113.2/live/_definst_/smil:g100601a00.smil/playlist.m3u8?cuid=8565204&csid=2523&deviceid=1207",
			// 博斯高球二台
			"http://203.0.113.2/live/_definst_/smil:g100400a00.smil/playlist.m3u8?cuid=8565204&csid=2523&deviceid=1207",
			// TVBS新聞
			"http://203.0.113.2/live/_definst_/smil:g100700a00.smil/playlist.m3u8?cuid=8565204&csid=2523&deviceid=1207",
			// TVGO 電影預告
			"http://203.0.113.2/vod/_definst_/smil:smil/15/d121100a01.smil/playlist.m3u8?cuid=872447&csid=2523&deviceid=1806",
			// TVGO 好消息
			"http://203.0.113.3/live/smil:l001100a00.smil/playlist.m3u8?cuid=872447&csid=2523&deviceid=1806",
			// 300k
			"http://203.0.113.4/vod2/_definst_/main_service/video-clips/300k/0/W000143.mp4/playlist.m3u8?csid=2568&cuid=7581512&deviceid=2&video_type=0",
			// 600k
			"http://203.0.113.4/vod2/_definst_/main_service/video-clips/600k/0/W000143.mp4/playlist.m3u8?csid=2568&cuid=7581512&deviceid=2&video_type=0",
			// 1200k
			"http://203.0.113.4/vod2/_definst_/main_service/video-clips/1200k/0/W000143.mp4/playlist.m3u8?csid=2568&cuid=7581512&deviceid=2&video_type=0",
			// 2000k
			"http://203.0.113.4/vod2/_definst_/main_service/video-clips/2000k/0/W000143.mp4/playlist.m3u8?csid=2568&cuid=7581512&deviceid=2&video_type=0",
			// mobile smil
			"http://203.0.113.5/vod2/_definst_/smil:smil/video-clips/Mobile/W000143.smil/playlist.m3u8?csid=2568&cuid=565474&deviceid=3&video_type=0",
			// tablet smil
			"http://203.0.113.5/vod2/_definst_/smil:smil/video-clips/Tablet/W000143.smil/playlist.m3u8?csid=2568&cuid=565474&deviceid=3&video_type=0",
			// 300k
			"http://203.0.113.4/vod2/_definst_/main_service/video-clips/300k/0/W000123.mp4/playlist.m3u8?csid=2568&cuid=7581512&deviceid=2&video_type=0",
			// 600k
			"http://203.0.113.4/vod2/_definst_/main_service/video-clips/600k/0/W000123.mp4/playlist.m3u8?csid=2568&cuid=7581512&deviceid=2&video_type=0",
			// 1200k
			"http://203.0.113.4/vod2/_definst_/main_service/video-clips/1200k/0/W000123.mp4/playlist.m3u8?csid=2568&cuid=7581512&deviceid=2&video_type=0",
			// 2000k
			"http://203.0.113.4/vod2/_definst_/main_service/video-clips/2000k/0/W000123.mp4/playlist.m3u8?csid=2568&cuid=7581512&deviceid=2&video_type=0",
			// mobile smil
			"http://203.0.113.4/vod2/_definst_/smil:smil/video-clips/Mobile/W000123.smil/playlist.m3u8?csid=2568&cuid=565474&deviceid=3&video_type=0",
			// tablet smil
			"http://203.0.113.4/vod2/_definst_/smil:smil/video-clips/Tablet/W000123.smil/playlist.m3u8?csid=2568&cuid=565474&deviceid=3&video_type=0" };

	private Button openVideoBtn;
	private Button openMusicBtn;
	private Button closeMusicBtn;
	private Button pauseMusicBtn;
	private Spinner videoSpinner;
	private Spinner videoListSpinner;
	private Spinner audioSpinner;
	private SeekBar seekBar;
	private TextView currentText;
	private TextView totalText;
	private TextView bufferText;
	private ProgressBar musicLoading;
	/**
	 * Reused for all three spinners; each spinner keeps the adapter it was given, so overwriting
	 * this field does not affect earlier spinners.
	 */
	private ArrayAdapter<String> listAdapter;
	private int mVideoType = 0;
	private int mAudioType = 0;
	private int mVideoList = 0;
	/**
	 * Last seek position dragged by the user; OnTime updates move the bar but do not change this
	 * value.
	 */
	private int nowProgress;
	/**
	 * Starts at 0, which matches no state, until initMusicLayout sets it through changeUiState.
	 */
	private int mNowMusicState;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it only updates widgets while this
	 * activity exists.
	 */
	private MusicBroadcastReceiver mReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);
		initVideoLayout();
		initMusicLayout();
		
		//register BroadCast Receiver
		mReceiver = new MusicBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		// These six actions are the only ones onReceive handles; an action added on the service
		// side needs both a filter entry here and a branch there.
		filter.addAction("com.obtario.playertest.MusicService.StateLoading");
		filter.addAction("com.obtario.playertest.MusicService.StatePause");
		filter.addAction("com.obtario.playertest.MusicService.StatePlay");
		filter.addAction("com.obtario.playertest.MusicService.StateBuffering");
		filter.addAction("com.obtario.playertest.MusicService.OnTime");
		filter.addAction("com.obtario.playertest.MusicService.StateEnd");
		registerReceiver(mReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
	}

	private void initVideoLayout() {
		openVideoBtn = (Button) findViewById(R.id.OpenBtn);
		videoSpinner = (Spinner) findViewById(R.id.Spinner);
		videoListSpinner = (Spinner) findViewById(R.id.Spinner3);
		listAdapter = new ArrayAdapter<String>(TestActivity.this,
				android.R.layout.simple_spinner_item, playerNames);
		listAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		videoSpinner.setAdapter(listAdapter);
		videoSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				mVideoType = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		// mVideoType is still 0 here, so the first player is preselected.
		videoSpinner.setSelection(mVideoType);

		listAdapter = new ArrayAdapter<String>(TestActivity.this,
				android.R.layout.simple_spinner_item, streamNames);
		listAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		videoListSpinner.setAdapter(listAdapter);
		videoListSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				mVideoList = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		videoListSpinner.setSelection(mVideoList);
		
		openVideoBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				//Stop Service
				stopService(new Intent(TestActivity.this, MusicService.class));
				changeUiState(STATE_NONE);
				Intent intent = new Intent(TestActivity.this, VideoActivity.class);
				// The player type is the spinner position in playerNames, so reordering playerNames
				// changes which player each index opens.
				intent.putExtra("playertype", mVideoType);
				// The list index maps directly into streamUrls, so streamNames and streamUrls must keep
				// the same length and order.
				intent.putExtra("playerurl", streamUrls[mVideoList]);
				startActivity(intent);
			}
		});
	}

	private void initMusicLayout() {
		openMusicBtn = (Button) findViewById(R.id.OpenMusicBtn);
		closeMusicBtn = (Button) findViewById(R.id.CloseMusicBtn);
		pauseMusicBtn = (Button) findViewById(R.id.PauseMusicBtn);
		seekBar = (SeekBar) findViewById(R.id.SeekBar);
		currentText = (TextView) findViewById(R.id.CurrentTimeText);
		totalText = (TextView) findViewById(R.id.TotalTimeText);
		audioSpinner = (Spinner) findViewById(R.id.Spinner2);
		musicLoading = (ProgressBar) findViewById(R.id.progressBar);
		bufferText = (TextView)findViewById(R.id.bufferText);
		listAdapter = new ArrayAdapter<String>(TestActivity.this,
				android.R.layout.simple_spinner_item, playerNames);
		listAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		audioSpinner.setAdapter(listAdapter);
		audioSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				mAudioType = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		audioSpinner.setSelection(mAudioType);

		openMusicBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The action string tells MusicService which command this is; setClass makes the
				// intent explicit.
				Intent i = new Intent("com.obtario.playertest.MusicService.OPEN");
				i.setClass(TestActivity.this, MusicService.class);
				i.putExtra("open_type", mAudioType);
				startService(i);
				// Controls stay locked in LOADING until a StatePlay or OnTime broadcast arrives.
				changeUiState(STATE_LOADING);
			}
		});

		closeMusicBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The UI is reset right away, before the service acts, rather than waiting for
				// StateEnd.
				changeUiState(STATE_NONE);
				
				Intent i = new Intent("com.obtario.playertest.MusicService.NONE");
				i.setClass(TestActivity.this, MusicService.class);
				startService(i);
			}
		});

		seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Seeking is sent only while something is playing or paused; a drag during LOADING
				// or NONE is ignored.
				if (mNowMusicState == STATE_PLAY
						|| mNowMusicState == STATE_PAUSE) {
					Intent i = new Intent("com.obtario.playertest.MusicService.SEEK");
					i.setClass(TestActivity.this, MusicService.class);
					// Sends the position in the bar's units, which OnTime set from duration_time,
					// so it uses the same unit as that extra.
					i.putExtra("seek_time", nowProgress);
					startService(i);
					changeUiState(STATE_LOADING);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Only user drags are stored, so programmatic setProgress calls from OnTime never
				// trigger a seek.
				if (fromUser) {
					nowProgress = progress;
				}
			}
		});

		pauseMusicBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mNowMusicState == STATE_PLAY) {
					// LOADING leaves the pause button text alone, so the label set next stays
					// until a StatePause broadcast sets it again.
					changeUiState(STATE_LOADING);
					pauseMusicBtn.setText(getString(R.string.resume_music));
					Intent i = new Intent("com.obtario.playertest.MusicService.PAUSE");
					i.setClass(TestActivity.this, MusicService.class);
					startService(i);
				} else if (mNowMusicState == STATE_PAUSE) {
					// Same pattern in reverse: the label switches back to pause while waiting for
					// StatePlay.
					changeUiState(STATE_LOADING);
					pauseMusicBtn.setText(getString(R.string.pause_music));
					Intent i = new Intent("com.obtario.playertest.MusicService.RESUME");
					i.setClass(TestActivity.this, MusicService.class);
					startService(i);
				}
			}
		});

		// If the service is already running, the real state is unknown, so the UI shows LOADING
		// and asks the service to report it.
		if (MusicService.isAlive()) {
			changeUiState(STATE_LOADING);
			Intent i = new Intent("com.obtario.playertest.MusicService.ASKSTATE");
			i.setClass(TestActivity.this, MusicService.class);
			startService(i);
		} else {
			changeUiState(STATE_NONE);
		}
	}

	/**
	 * Sets which music controls are usable for a given state and stores it; a value outside the
	 * four codes only updates mNowMusicState and hides bufferText.
	 */
	private void changeUiState(int iState) {
		mNowMusicState = iState;
		// Hidden on every change, so a caller that wants the buffer percentage must show it after
		// calling this.
		bufferText.setVisibility(View.GONE);
		switch (iState) {
		case STATE_PLAY:
				pauseMusicBtn.setEnabled(true);
				// Once music is open, the open button becomes a change button and the player
				// choice is locked.
				openMusicBtn.setText(getString(R.string.change_music));
				openMusicBtn.setEnabled(true);
				musicLoading.setVisibility(View.GONE);
				closeMusicBtn.setEnabled(true);
				audioSpinner.setEnabled(false);
				seekBar.setEnabled(true);
				pauseMusicBtn.setText(getString(R.string.pause_music));
			break;

		case STATE_LOADING:
			// Only close stays usable while loading, so the user can always stop.
			pauseMusicBtn.setEnabled(false);
			openMusicBtn.setText(getString(R.string.change_music));
			openMusicBtn.setEnabled(false);
			musicLoading.setVisibility(View.VISIBLE);
			closeMusicBtn.setEnabled(true);
			audioSpinner.setEnabled(false);
			seekBar.setEnabled(false);
			break;

		case STATE_PAUSE:
			pauseMusicBtn.setEnabled(true);
			openMusicBtn.setText(getString(R.string.change_music));
			openMusicBtn.setEnabled(true);
			musicLoading.setVisibility(View.GONE);
			closeMusicBtn.setEnabled(true);
			audioSpinner.setEnabled(false);
			seekBar.setEnabled(true);
			pauseMusicBtn.setText(getString(R.string.resume_music));
			break;

		case STATE_NONE:
			// The one state that re-enables the audio spinner and clears times and bar progress.
			openMusicBtn.setText(getString(R.string.open_music));
			openMusicBtn.setEnabled(true);
			audioSpinner.setEnabled(true);
			pauseMusicBtn.setEnabled(false);
			pauseMusicBtn.setText(getString(R.string.pause_music));
			musicLoading.setVisibility(View.GONE);
			seekBar.setEnabled(false);
			closeMusicBtn.setEnabled(false);
			currentText.setText("--:--");
			totalText.setText("--:--");
			seekBar.setProgress(0);
			seekBar.setSecondaryProgress(0);
			break;
		}
	}

	/**
	 * Formats seconds as mm:ss after taking the remainder by 3600, so an hour or more wraps: 3725
	 * gives 125, shown as 02:05.
	 */
	private String getTimeString(int iSec) {
		// The general path would also give 00:00 for zero; this only skips the formatting.
		if(iSec == 0){
			return "00:00";
		}else{
			StringBuffer buf = new StringBuffer();
			// Example: 95 seconds gives 95 / 60 = 1 and 95 % 60 = 35, shown as 01:35.
			int iMin = (iSec % (3600)) / 60;
			int iSecond = (iSec % (3600)) % 60;
			buf.append(String.format("%02d", iMin)).append(":").append(String.format("%02d", iSecond));
			return buf.toString();
		}
	} 
	
	private class MusicBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each action is handled by exactly one branch; an unknown action falls through and
			// changes nothing.
			String action = intent.getAction();
			if ("com.obtario.playertest.MusicService.StatePlay"
					.equals(action)) {
				changeUiState(STATE_PLAY);
			} else if ("com.obtario.playertest.MusicService.StatePause"
					.equals(action)) {
				changeUiState(STATE_PAUSE);
			} else if ("com.obtario.playertest.MusicService.StateLoading"
					.equals(action)) {
				changeUiState(STATE_LOADING);
			} else if ("com.obtario.playertest.MusicService.OnTime"
					.equals(action)) {
				// Missing extras default to 0, which shows as 00:00.
				currentText.setText(getTimeString(intent.getIntExtra("current_time", 0)));
				totalText.setText(getTimeString(intent.getIntExtra("duration_time", 0)));
				// The max is set before the progress because a SeekBar clamps progress to its
				// current max; reversing the order could cut the new position to the old duration.
				seekBar.setMax(intent.getIntExtra("duration_time", 0));
				seekBar.setProgress(intent.getIntExtra("current_time", 0));
				// Secondary progress shows the buffer_time extra against the same max.
				seekBar.setSecondaryProgress(intent.getIntExtra("buffer_time", 0));
				// A time update during LOADING means playback has started, so it is treated as an
				// implicit StatePlay.
				if(mNowMusicState == STATE_LOADING){
					changeUiState(STATE_PLAY);
				}
			}else if ("com.obtario.playertest.MusicService.StateBuffering"
					.equals(action)) {
			
				// LOADING locks the controls while buffering; it also hides bufferText, which is
				// why that view is shown again after it.
				changeUiState(STATE_LOADING);
				bufferText.setVisibility(View.VISIBLE);
				// Shows the integer extra with a percent sign, e.g. 42 becomes "42%".
				bufferText.setText(intent.getIntExtra("buffer_percent", 0)+"%");
				
			}else if ("com.obtario.playertest.MusicService.StateEnd"
					.equals(action)) {
				// Playback ended, so the controls go back to the idle layout with the times
				// cleared.
				changeUiState(STATE_NONE);
			}
		}
	}
}
