/*
 * Wraps the views of a video player overlay: it looks them up once from a root view, then shows,
 * hides, enables and fills them as the caller pushes playback time, duration, buffer percent,
 * errors and list data. The constructor's chapter mode (0 to 4) fixes which controls exist, and
 * changeUIState moves the overlay between loading, play, pause and error. While loading,
 * handler-posted runnables reveal a slow-loading notice and, 50 seconds later, a retry button. The
 * star, look and set boxes replace one another when their toggle buttons are pressed. Most methods
 * dereference fields that clear() nulls, so clear() must be the last call.
 */
package net.drarevex.fetvod.player;

import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import net.drarevex.fetvod.EpisodeData;
import net.drarevex.fetvod.JNIObject;
import net.drarevex.fetvod.Portal;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.player.MyRelativeLayout.MyInterceptListener;

/**
 * Construct on a thread with a Looper, normally the UI thread, because mHandler is created in a
 * field initializer and posts its runnables to that thread.
 */
public class PlayerComponent
{
	private static final String LOG_TAG = "LogVideoStore";

	/**
	 * The four STATE values are what changeUIState accepts and stores in playerState. Any other
	 * int only clears the buffer text.
	 */
	public static final int STATE_LOADING = 101;
	public static final int STATE_PLAY = 102;
	public static final int STATE_PAUSE = 103;
	public static final int STATE_ERROR = 104;
	/**
	 * Set true by the first STATE_LOADING and never reset, so the loading log line is written once
	 * per instance.
	 */
	private boolean bLoadingStart = false;

	private Context mContext;

	private LinearLayout line;
	private TextView slowText;
	private Button btn_slowRetry;
	/**
	 * Stays 0, which matches no STATE constant, until changeUIState is first called with one of
	 * them.
	 */
	private int playerState;

	private Button btn_play;
	private Button btn_chapter;
	private Button btn_fullscreen;
	private Button btn_retry;
	private Button btn_leave, btn_back;
	private Button btn_volume;

	private EpisodeAdapter eAdapter;
	private TextView episodeMsg;

	/**
	 * Remaining seconds read by setTimeBody. The caller must assign it before each setTimeBody
	 * call.
	 */
	public int deadLineSeconds;
	private TextView timeBody;
	/**
	 * Written only by setProgramTime. It keeps its previous value when parsing fails.
	 */
	private Date ProgramTime;

	/**
	 * Holds five rating buttons in order, tagged 1 to 5, so a shared listener can read the score
	 * from the tag.
	 */
	private ArrayList<ImageButton> starsButton = new ArrayList<ImageButton>();
	/**
	 * Copy of the constructor's needUI. setObjectsVisible checks it so that leftView and rightView
	 * stay hidden when they were hidden at construction.
	 */
	private boolean bNeedExtUI = false;

	/**
	 * Used by the close-star handler. setPortalObject must be called before that button can be
	 * clicked.
	 */
	private Portal _protal;

	private TextView starScore;
	private ImageButton closeSetButton;
	private ProgressBar loadingBar;
	private ProgressBar chapterBar;
	private ProgressBar picBar;
	private SeekBar seekBar;
	private ImageButton lookButton;
	private Button lookButton1;
	private Button lookButton2;
	private Button lookButton3;
	private ImageButton closeLookButton;
	/**
	 * lookWord and lookCheck each hold three views in the same order as lookButton1 to lookButton3
	 * (tags 0 to 2), so one index selects a label, its check mark and its button.
	 */
	private ArrayList<TextView> lookWord = new ArrayList<TextView>();
	private TextView setTitle;
	private ArrayList<ImageView> lookCheck = new ArrayList<ImageView>();
	private TextView loadingtext;

	private TextView timeText;
	private TextView errorText;

	private TextView bufferText;
	private TextView versionText;
	private TextView movieNameText;
	private TextView accountText;
	private TextView tvBackText;

	/**
	 * Placeholder shown after the slash until setDuration replaces it.
	 */
	private String totalTime = "-:--:--";
	private String nowTime = "0:00:00";
	private RelativeLayout baseLayout;
	private MyRelativeLayout controlBar;
	private MyRelativeLayout chapterLayout;
	private MyRelativeLayout imageLayout;
	private MyRelativeLayout volumeLayout;
	private MyRelativeLayout titleLayout;
	private RelativeLayout starBox;
	private RelativeLayout lookBox;
	private LinearLayout errorLayout;
	private ImageButton starButton;
	private ImageButton closeStarButton;
	private ImageView imageMovieType;
	private ImageView imageArrow;
	private ImageButton likesButton;
	private RelativeLayout setBox;
	private ImageButton setButton;
	private LinearLayout timeBox;
	private RelativeLayout msgBox;
	private TextView msgText;
	private LinearLayout leftView;
	private LinearLayout rightView;

	private ImageView logoApp;
	private ListView listview;
	private GridView episodeView;

	/**
	 * The -1 value means no preview item is selected. Each path that hides the chapter panel
	 * resets it to -1.
	 */
	private int currentSelect = -1;

	/**
	 * Detaches click, seek and adapter hooks before dropping each reference, then removes both
	 * slow-loading runnables from the handler. The 2-second hide posted by doShowMsgBox is not
	 * removed here.
	 */
	public void clear()
	{
		if (mContext != null) {
			mContext = null;
		}

		if (btn_play != null) {
			btn_play.setOnClickListener(null);
			btn_play = null;
		}

		if (btn_fullscreen != null) {
			btn_fullscreen.setOnClickListener(null);
			btn_fullscreen = null;
		}

		if (btn_back != null) {
			btn_back.setOnClickListener(null);
			btn_back = null;
		}

		if (btn_chapter != null) {
			btn_chapter.setOnClickListener(null);
			btn_chapter = null;
		}

		if (btn_leave != null) {
			btn_leave.setOnClickListener(null);
			btn_leave = null;
		}

		if (btn_retry != null) {
			btn_retry.setOnClickListener(null);
			btn_retry = null;
		}

		if (episodeView != null) {
			episodeView.setAdapter(null);
			episodeView = null;
		}

		if (btn_slowRetry != null) {
			btn_slowRetry.setOnClickListener(null);
			btn_slowRetry = null;
		}

		if (btn_volume != null) {
			btn_volume.setOnClickListener(null);
			btn_volume = null;
		}

		if (setButton != null) {
			setButton.setOnClickListener(null);
			setButton = null;
		}

		if (episodeMsg != null) {
			episodeMsg = null;
		}

		if (starScore != null) {
			starScore = null;
		}

		if (closeSetButton != null) {
			closeSetButton.setOnClickListener(null);
			closeSetButton = null;
		}

		if (loadingBar != null) {
			loadingBar = null;
		}

		if (chapterBar != null) {
			chapterBar = null;
		}

		if (picBar != null) {
			picBar = null;
		}

		if (seekBar != null) {
			seekBar.setOnSeekBarChangeListener(null);
			seekBar = null;
		}

		if (lookButton != null) {
			lookButton.setOnClickListener(null);
			lookButton = null;
		}

		if (closeLookButton != null) {
			closeLookButton.setOnClickListener(null);
			closeLookButton = null;
		}

		if (lookWord != null) {
			lookWord.clear();
			lookWord = null;
		}

		if (setTitle != null) {
			setTitle = null;
		}

		if (lookCheck != null) {
			lookCheck.clear();
			lookCheck = null;
		}

		if (loadingtext != null) {
			loadingtext = null;
		}

		if (timeText != null) {
			timeText = null;
		}

		if (errorText != null) {
			errorText = null;
		}

		if (slowText != null) {
			slowText = null;
		}

		if (bufferText != null) {
			bufferText = null;
		}

		if (versionText != null) {
			versionText = null;
		}

		if (movieNameText != null) {
			movieNameText = null;
		}

		if (accountText != null) {
			accountText = null;
		}

		if (tvBackText != null) {
			tvBackText = null;
		}

		if (timeBody != null) {
			timeBody = null;
		}

		if (totalTime != null) {
			totalTime = null;
		}

		if (nowTime != null) {
			nowTime = null;
		}

		if (baseLayout != null) {
			baseLayout = null;
		}

		if (errorLayout != null) {
			errorLayout = null;
		}

		if (line != null) {
			line = null;
		}

		if (timeBox != null) {
			timeBox = null;
		}

		if (starBox != null) {
			starBox = null;
		}

		if (lookBox != null) {
			lookBox = null;
		}

		if (controlBar != null) {
			controlBar = null;
		}

		if (chapterLayout != null) {
			chapterLayout = null;
		}

		if (imageLayout != null) {
			imageLayout = null;
		}

		if (volumeLayout != null) {
			volumeLayout = null;
		}

		if (titleLayout != null) {
			titleLayout = null;
		}

		if (setBox != null) {
			setBox = null;
		}

		if (listview != null) {
			listview.setAdapter(null);
			listview = null;
		}

		if (logoApp != null) {
			logoApp = null;
		}

		if (eAdapter != null) {
			eAdapter = null;
		}

		if (starButton != null) {
			starButton.setOnClickListener(null);
			starButton = null;
		}

		if (lookButton1 != null) {
			lookButton1.setOnClickListener(null);
			lookButton1 = null;
		}

		if (lookButton2 != null) {
			lookButton2.setOnClickListener(null);
			lookButton2 = null;
		}

		if (lookButton3 != null) {
			lookButton3.setOnClickListener(null);
			lookButton3 = null;
		}

		if (closeStarButton != null) {
			closeStarButton.setOnClickListener(null);
			closeStarButton = null;
		}

		if (imageArrow != null) {
			imageArrow = null;
		}

		if (imageMovieType != null) {
			imageMovieType = null;
		}

		if (ProgramTime != null) {
			ProgramTime = null;
		}

		if (likesButton != null) {
			likesButton.setOnClickListener(null);
			likesButton = null;
		}

		if (leftView != null) {
			leftView = null;
		}

		if (rightView != null) {
			rightView = null;
		}

		if (starsButton != null) {
			starsButton.clear();
			starsButton = null;
		}

		// Pending callbacks are removed before the handler is dropped. Otherwise the runnables
		// could still fire later and read loadingBar and slowText after they were nulled.
		if (mHandler != null) {
			if (slowRunnable != null) {
				mHandler.removeCallbacks(slowRunnable);
				slowRunnable = null;
			}

			if (slowBtnRunnable != null) {
				mHandler.removeCallbacks(slowBtnRunnable);
				slowBtnRunnable = null;
			}

			mHandler = null;
		}
	}

	/**
	 * Each call posts its own 2000 ms hide. If two messages come less than 2 seconds apart, the
	 * first call's timer hides the second message early.
	 */
	public void doShowMsgBox(String msg)
	{
		msgText.setText(msg);
		msgBox.setVisibility(View.VISIBLE);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run()
			{
				msgBox.setVisibility(View.GONE);
			}
		}, 2000);
	}

	/**
	 * Expects the "yyyy-MM-dd HH:mm:ss" pattern in the device's default time zone. On a
	 * ParseException the stack trace is printed and ProgramTime keeps its old value.
	 */
	public void setProgramTime(String time)
	{
		SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			ProgramTime = formatDate.parse(time);
		}
		catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Also enables the button, so a caller can disable it while a like request is pending and
	 * re-enable it here with the result.
	 */
	public void setLikesBtnState(boolean liked)
	{
		likesButton.setSelected(liked);
		likesButton.setEnabled(true);
	}

	public void activateLikesBtn()
	{
		likesButton.setEnabled(true);
	}

	/**
	 * mContext must be set before initComponent because initComponent reads display metrics from
	 * it. ChapterState is assigned after initComponent, but that is fine because the chapter click
	 * handler reads it only when clicked.
	 */
	public PlayerComponent(Context context, View view, int iChapterState, boolean needUI)
	{
		bNeedExtUI = needUI;
		bLoadingStart = false;
		starsButton.clear();
		lookWord.clear();
		lookCheck.clear();
		mContext = context;

		initComponent(view);

		ChapterState = iChapterState;

		imageMovieType.setVisibility(View.VISIBLE);
		msgBox.setVisibility(View.GONE);
		starBox.setVisibility(View.GONE);
		lookBox.setVisibility(View.GONE);
		setBox.setVisibility(View.GONE);

		// The star, look and set box toggles get handlers only in this branch. Without needUI
		// those buttons have no behaviour from this class.
		if (needUI) {
			leftView.setVisibility(View.VISIBLE);
			rightView.setVisibility(View.VISIBLE);
			setStarBtnListener();
			setCloseStarBtnListener();
			setLookBtnListener();
			setCloseLookBtnListener();
			setSetBtnListener();
			setCloseSetBtnListener();
		}
		else {
			leftView.setVisibility(View.GONE);
			rightView.setVisibility(View.GONE);
		}

		// Chapter modes: 0 removes the chapter button; 1 keeps it disabled, and changeUIState
		// keeps it disabled; 2 swaps its background; 3 is a list-only layout; 4 shows the app logo
		// instead of playback controls. Any other value changes nothing.
		if (iChapterState == 0) {
			btn_chapter.setVisibility(View.GONE);
		}
		else if (iChapterState == 1) {
			btn_chapter.setEnabled(false);
		}
		else if (iChapterState == 2) {
			btn_chapter.setBackgroundResource(R.drawable.selt_videoplayer_chapter);
		}
		else if (iChapterState == 3) {
			imageMovieType.setVisibility(View.GONE);
			controlBar.setBackgroundColor(0);
			btn_play.setVisibility(View.INVISIBLE);
			line.setBackgroundResource(0);
			btn_chapter.setBackgroundResource(R.drawable.selt_videoplayer_show);
			seekBar.setVisibility(View.INVISIBLE);
			timeText.setVisibility(View.INVISIBLE);
			// Converts 210 sp with the scaled density. For example, a scaledDensity of 2.0 gives
			// 420 px. The width is written into the panel's existing layout params.
			float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 210, context.getResources().getDisplayMetrics());
			chapterLayout.getLayoutParams().width = (int) px;
		}
		else if (iChapterState == 4) {
			imageMovieType.setVisibility(View.GONE);
			btn_chapter.setVisibility(View.GONE);
			seekBar.setVisibility(View.INVISIBLE);
			timeText.setVisibility(View.INVISIBLE);
			// Mode 4 also disables the play button. No later state change hides or shows btn_play,
			// so it stays gone.
			logoApp.setVisibility(View.VISIBLE);
			btn_play.setVisibility(View.GONE);
			btn_play.setEnabled(false);
		}
	}

	/**
	 * Finds every child view by id on the given root, tags the look and star buttons with their
	 * indices, applies density and tablet sizing, and installs the chapter, volume and list-scroll
	 * handlers.
	 */
	private void initComponent(View view)
	{
		picBar = (ProgressBar) view.findViewById(R.id.picLoading);
		imageArrow = (ImageView) view.findViewById(R.id.iv_player_triangle);
		chapterBar = (ProgressBar) view.findViewById(R.id.chapter_progress);
		loadingtext = (TextView) view.findViewById(R.id.loadingtext);
		listview = (ListView) view.findViewById(R.id.list_player_chapter);
		baseLayout = (RelativeLayout) view.findViewById(R.id.rel_base);
		controlBar = (MyRelativeLayout) view.findViewById(R.id.rel_control_bar);
		titleLayout = (MyRelativeLayout) view.findViewById(R.id.rel_title_bar);
		volumeLayout = (MyRelativeLayout) view.findViewById(R.id.lin_player_volume);
		volumeLayout.setVisibility(View.GONE);
		chapterLayout = (MyRelativeLayout) view.findViewById(R.id.lin_player_chapter);
		imageLayout = (MyRelativeLayout) view.findViewById(R.id.rel_player_preview);
		errorText = (TextView) view.findViewById(R.id.tv_error_message);
		timeText = (TextView) view.findViewById(R.id.tv_playerbar_time);
		slowText = (TextView) view.findViewById(R.id.slowText);
		starScore = (TextView) view.findViewById(R.id.starScore);
		btn_slowRetry = (Button) view.findViewById(R.id.slowBtn);
		line = (LinearLayout) view.findViewById(R.id.devider3);
		slowText.setVisibility(View.GONE);
		timeBox = (LinearLayout) view.findViewById(R.id.timebox);
		timeBody = (TextView) view.findViewById(R.id.timebody);
		msgBox = (RelativeLayout) view.findViewById(R.id.msgbox);
		msgText = (TextView) view.findViewById(R.id.msgtext);
		starBox = (RelativeLayout) view.findViewById(R.id.starBox);
		starButton = (ImageButton) view.findViewById(R.id.starBtn);
		closeStarButton = (ImageButton) view.findViewById(R.id.starClose);
		lookBox = (RelativeLayout) view.findViewById(R.id.lookBox);
		lookButton = (ImageButton) view.findViewById(R.id.lookBtn);
		lookButton1 = (Button) view.findViewById(R.id.look1);
		// Tags 0 to 2 match the positions in lookWord and lookCheck, so a listener from
		// setLookButtonChoseListener can pass the tag straight to setLookButtonIndex.
		lookButton1.setTag(0);
		lookButton2 = (Button) view.findViewById(R.id.look2);
		lookButton2.setTag(1);
		lookButton3 = (Button) view.findViewById(R.id.look3);
		lookButton3.setTag(2);
		closeLookButton = (ImageButton) view.findViewById(R.id.lookClose);
		lookWord.add((TextView) view.findViewById(R.id.lookword1));
		lookWord.add((TextView) view.findViewById(R.id.lookword2));
		lookWord.add((TextView) view.findViewById(R.id.lookword3));
		lookCheck.add((ImageView) view.findViewById(R.id.lookok1));
		lookCheck.add((ImageView) view.findViewById(R.id.lookok2));
		lookCheck.add((ImageView) view.findViewById(R.id.lookok3));

		ImageButton star1 = (ImageButton) view.findViewById(R.id.star1);
		star1.setTag(1);
		starsButton.add(star1);
		ImageButton star2 = (ImageButton) view.findViewById(R.id.star2);
		star2.setTag(2);
		starsButton.add(star2);
		ImageButton star3 = (ImageButton) view.findViewById(R.id.star3);
		star3.setTag(3);
		starsButton.add(star3);
		ImageButton star4 = (ImageButton) view.findViewById(R.id.star4);
		star4.setTag(4);
		starsButton.add(star4);
		ImageButton star5 = (ImageButton) view.findViewById(R.id.star5);
		star5.setTag(5);
		starsButton.add(star5);

		setBox = (RelativeLayout) view.findViewById(R.id.setBox);
		setButton = (ImageButton) view.findViewById(R.id.setBtn);
		closeSetButton = (ImageButton) view.findViewById(R.id.setClose);
		setTitle = (TextView) view.findViewById(R.id.setTitle);
		logoApp = (ImageView) view.findViewById(R.id.logo_app);

		episodeMsg = (TextView) view.findViewById(R.id.episodeMsg);

		accountText = (TextView) view.findViewById(R.id.accountErrorText);
		accountText.setVisibility(View.GONE);
		btn_slowRetry.setVisibility(View.GONE);
		loadingBar = (ProgressBar) view.findViewById(R.id.progress);
		btn_play = (Button) view.findViewById(R.id.btn_playerbar_play);
		btn_back = (Button) view.findViewById(R.id.btn_player_back);
		btn_back.setAlpha(0.0f);
		btn_fullscreen = (Button) view.findViewById(R.id.btn_playerbar_fullscreen);
		btn_chapter = (Button) view.findViewById(R.id.btn_playerbar_chapter);
		btn_volume = (Button) view.findViewById(R.id.btn_playerbar_volume);
		seekBar = (SeekBar) view.findViewById(R.id.seekbar_playerbar);
		errorLayout = (LinearLayout) view.findViewById(R.id.ErrorLayer);
		btn_retry = (Button) view.findViewById(R.id.errorRetryBtn);
		btn_leave = (Button) view.findViewById(R.id.errorLeaveBtn);
		bufferText = (TextView) view.findViewById(R.id.BufferText);
		versionText = (TextView) view.findViewById(R.id.VersionText);
		versionText.setVisibility(View.GONE);
		movieNameText = (TextView) view.findViewById(R.id.MovieNameText);
		imageMovieType = (ImageView) view.findViewById(R.id.iv_movie_type);
		tvBackText = (TextView) view.findViewById(R.id.tv_player_back_text);
		likesButton = (ImageButton) view.findViewById(R.id.likesBtn);
		episodeView = (GridView) view.findViewById(R.id.episodeGridView);

		leftView = (LinearLayout) view.findViewById(R.id.extsLeftView);
		rightView = (LinearLayout) view.findViewById(R.id.extsRightView);

		// On medium density (160 dpi) screens narrower than 1000 px, the slow-loading text is
		// reduced to 16 sp.
		if (mContext.getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_MEDIUM && mContext.getResources().getDisplayMetrics().widthPixels < 1000) {
			slowText.setTextSize(16);
		}

		// On tablets the chapter panel gets new params placed above the control bar. The defaults
		// are 200 by 400 px. Width becomes a quarter of the screen when it is wider than 1000 px
		// (1280 px gives 320), and height is always 60 percent of screen height (800 px gives
		// 480).
		if (JNIObject.isTablet(mContext) == true) {
			RelativeLayout.LayoutParams paramsChapter = new RelativeLayout.LayoutParams(200, 400);
			if (JNIObject.isTablet(mContext) == true) {
				if (mContext.getResources().getDisplayMetrics().widthPixels > 1000) {
					paramsChapter.width = mContext.getResources().getDisplayMetrics().widthPixels / 4;
				}
				paramsChapter.height = mContext.getResources().getDisplayMetrics().heightPixels * 60 / 100;
			}

			paramsChapter.addRule(RelativeLayout.ABOVE, R.id.rel_control_bar);
			chapterLayout.setLayoutParams(paramsChapter);
		}

		// Toggles the chapter panel. In mode 3 the EPG data is reset, a refresh is posted and the
		// list scrolls to the top before the panel is shown. Closing the panel also hides the
		// preview and arrow and clears the selection.
		btn_chapter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				if (chapterLayout.getVisibility() != View.VISIBLE) {
					if (ChapterState != 3) {
						chapterLayout.setVisibility(View.VISIBLE);
						updataMyListView();
					}
					else {
						if (videoListAdapter != null) {
							videoListAdapter.resetEpgData();
						}
						updataMyListView();
						listview.setSelection(0);
						chapterLayout.setVisibility(View.VISIBLE);
					}
				}
				else if (chapterLayout.getVisibility() == View.VISIBLE) {
					chapterLayout.setVisibility(View.GONE);
					imageLayout.setVisibility(View.GONE);
					imageArrow.setVisibility(View.GONE);
					setCurrentPreViewNum(-1);
				}
			}
		});

		// Any listener passed to setVolumeBtnListener later replaces this toggle, since a view
		// keeps only one click listener.
		btn_volume.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				if (volumeLayout.getVisibility() != View.VISIBLE) {
					volumeLayout.setVisibility(View.VISIBLE);
				}
				else if (volumeLayout.getVisibility() == View.VISIBLE) {
					volumeLayout.setVisibility(View.GONE);
				}
			}
		});

		timeText.setText(mContext.getString(R.string.default_sec));
		chapterBar.setVisibility(View.VISIBLE);
		// Hides the preview and arrow when the user starts dragging, because the arrow was placed
		// for an item's old position. setOnItemScrollListener replaces this listener.
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				if (scrollState == SCROLL_STATE_TOUCH_SCROLL && imageArrow.getVisibility() == View.VISIBLE) {
					imageArrow.setVisibility(View.GONE);
					imageLayout.setVisibility(View.GONE);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
			}
		});
	}

	public void showAccountText(int visibility)
	{
		accountText.setVisibility(visibility);
	}

	public void showTimeBox(int visibility)
	{
		if (timeBox != null) {
			timeBox.setVisibility(visibility);
		}
	}

	/**
	 * Only player type 3 changes the label. For any other value the layout's text stays.
	 */
	public void setBtnSlowRetryWord(int playertype)
	{
		if (playertype == 3) {
			btn_slowRetry.setText("離開重試");
		}
	}

	/**
	 * Splits deadLineSeconds into h:m:s. For example, 3725 gives tmp 125, hour 1, min 2, sec 5,
	 * shown as "01：02：05" with full-width colons. The calendar is cleared first so only the time
	 * fields count. The lenient calendar rolls 24 or more hours into the next day, so 90000 s
	 * displays as "01：00：00".
	 */
	public void setTimeBody()
	{
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat formatter = new SimpleDateFormat("HH：mm：ss");

		int tmp = deadLineSeconds % 3600;
		int hour = deadLineSeconds / 3600;
		int min = tmp / 60;
		int sec = tmp % 60;

		cal.clear();
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, min);
		cal.set(Calendar.SECOND, sec);
		String DateFormat = formatter.format(cal.getTime());
		timeBody.setText("第51屆金馬獎頒獎典禮\n還有 " + DateFormat);
	}

	/**
	 * Does nothing unless loading is still visible. Each call schedules the retry-button check 50
	 * seconds later.
	 */
	public void showSlowText()
	{
		if (loadingBar.getVisibility() == View.VISIBLE) {
			slowText.setVisibility(View.VISIBLE);
			mHandler.postDelayed(slowBtnRunnable, 50000);
		}
	}

	public void closeSlowText()
	{
		slowText.setVisibility(View.GONE);
	}

	/**
	 * Places the arrow to the right of the chapter panel at the vertical middle of a list item.
	 * The top margin is the item's screen y minus the panel's screen y, plus half the item height,
	 * minus the top padding. For example, 500 − 300 + 40 − 26 = 214 px. Tablets use a 50×68 dp
	 * arrow with 20 dp padding; other devices use 25×34 dp with 13 dp.
	 */
	public void setArrowPosition(int[] location, int height, int width)
	{
		float arrowWidth;
		float arrowHeight;
		float chapterPaddingTop;

		if (JNIObject.isTablet(mContext) == true) {
			arrowWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, mContext.getResources().getDisplayMetrics());
			arrowHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 68, mContext.getResources().getDisplayMetrics());
			chapterPaddingTop = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, mContext.getResources().getDisplayMetrics());
		}
		else {
			arrowWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, mContext.getResources().getDisplayMetrics());
			arrowHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 34, mContext.getResources().getDisplayMetrics());
			chapterPaddingTop = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, mContext.getResources().getDisplayMetrics());
		}

		int[] baselocation = new int[2];
		chapterLayout.getLocationOnScreen(baselocation);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) arrowWidth, (int) arrowHeight);
		lp.addRule(RelativeLayout.ALIGN_TOP, chapterLayout.getId());
		lp.addRule(RelativeLayout.RIGHT_OF, chapterLayout.getId());
		lp.setMargins(0, location[1] - baselocation[1] + (int) (height) / 2 - (int) chapterPaddingTop, 0, 0);

		imageArrow.setLayoutParams(lp);
	}

	/**
	 * Shows or hides the title and control chrome together. On GONE it also collapses the chapter,
	 * preview, volume and arrow views and clears the preview selection, so reopening starts clean.
	 * INVISIBLE does not collapse those panels.
	 */
	public void setObjectsVisible(int visibility, boolean showVersion)
	{
		btn_back.setVisibility(visibility);
		tvBackText.setVisibility(visibility);
		controlBar.setVisibility(visibility);
		movieNameText.setVisibility(visibility);
		imageMovieType.setVisibility(visibility);
		titleLayout.setVisibility(visibility);
		if (bNeedExtUI == true) {
			leftView.setVisibility(visibility);
			rightView.setVisibility(visibility);
		}

		if (visibility == View.GONE) {
			imageArrow.setVisibility(visibility);
			chapterLayout.setVisibility(visibility);
			imageLayout.setVisibility(visibility);
			volumeLayout.setVisibility(visibility);
			movieNameText.setVisibility(visibility);
			imageMovieType.setVisibility(visibility);
			setCurrentPreViewNum(-1);
		}

		// Version text follows the given visibility only when showVersion is true. Otherwise it
		// keeps whatever state it had.
		if (showVersion) {
			versionText.setVisibility(visibility);
		}
	}

	public void setVideoName(String text)
	{
		movieNameText.setText(text);
	}

	public void setVersionInformation(String text)
	{
		versionText.setText(text);
	}

	public void setMovieTitle(String text)
	{
		movieNameText.setText(text);
	}

	/**
	 * Returns -1 when nothing is selected.
	 */
	public int getCurrentPreViewNum()
	{
		return currentSelect;
	}

	public void setCurrentPreViewNum(int num)
	{
		currentSelect = num;
	}

	public void setPicBarVisible(int visibility)
	{
		picBar.setVisibility(visibility);
	}

	/**
	 * Hides the chapter spinner and installs a new adapter in list mode 0. updataMyListView and
	 * the mode-3 chapter click then act on this adapter.
	 */
	public void setListViewData(ArrayList<HashMap<String, String>> data)
	{
		chapterBar.setVisibility(View.GONE);
		videoListAdapter = new VideoListAdapter(mContext, data, 0);
		listview.setAdapter(videoListAdapter);
	}

	/**
	 * Same as setListViewData, but the adapter is built from grouped EPG data in mode 1.
	 */
	public void setListViewEpgData(HashMap<String, ArrayList<HashMap<String, String>>> data)
	{
		chapterBar.setVisibility(View.GONE);
		videoListAdapter = new VideoListAdapter(mContext, data, 1);
		listview.setAdapter(videoListAdapter);
	}

	/**
	 * Uses the back button's visibility to stand for the whole chrome set toggled by
	 * setObjectsVisible.
	 */
	public int getObjectsVisible()
	{
		return btn_back.getVisibility();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener)
	{
		listview.setOnItemClickListener(itemClickListener);
	}

	public void setOnItemScrollListener(AbsListView.OnScrollListener itemScrollListener)
	{
		listview.setOnScrollListener(itemScrollListener);
	}

	public void setFullScreenBtnListener(View.OnClickListener listener)
	{
		btn_fullscreen.setVisibility(View.INVISIBLE);
	}

	private VideoListAdapter videoListAdapter;

	/**
	 * A Handler built with no arguments binds to the Looper of the thread running the field
	 * initializer, which runs before the constructor body.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Same check as showSlowText. changeUIState removes it on play, pause and error.
	 */
	private Runnable slowRunnable = new Runnable() {
		@Override
		public void run()
		{
			if (loadingBar.getVisibility() == View.VISIBLE) {
				slowText.setVisibility(View.VISIBLE);
				mHandler.postDelayed(slowBtnRunnable, 50000);
			}
		}
	};

	/**
	 * Shows retry only if loading and the slow text are both still visible. A state change during
	 * the 50-second wait therefore stops the button from appearing.
	 */
	private Runnable slowBtnRunnable = new Runnable() {
		@Override
		public void run()
		{
			if (loadingBar.getVisibility() == View.VISIBLE && slowText.getVisibility() == View.VISIBLE) {
				btn_slowRetry.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * The refresh is posted to the handler and does not happen inside this call. It does nothing
	 * if videoListAdapter has not yet been set through setListViewData or setListViewEpgData.
	 */
	public void updataMyListView()
	{
		mHandler.post(new Runnable() {
			@Override
			public void run()
			{
				if (videoListAdapter != null) {
					videoListAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Chapter mode copied from the constructor and read by the chapter click handler and
	 * changeUIState.
	 */
	private int ChapterState;

	public void setLikesBtnListener(OnClickListener listener)
	{
		likesButton.setOnClickListener(listener);
	}

	/**
	 * Opening the star box disables its own button so it cannot be reopened. The button is enabled
	 * again by the close button, the look or set toggles, closeAllBox or activateStarBtn.
	 */
	private void setStarBtnListener()
	{
		starButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v)
			{
				starButton.setEnabled(false);
				lookButton.setSelected(false);
				lookBox.setVisibility(View.GONE);
				setButton.setSelected(false);
				setBox.setVisibility(View.GONE);
				starBox.setVisibility(View.VISIBLE);
			}
		});
	}

	public void closeAllBox()
	{
		starButton.setEnabled(true);
		lookButton.setSelected(false);
		lookBox.setVisibility(View.GONE);
		setButton.setSelected(false);
		setBox.setVisibility(View.GONE);
		starBox.setVisibility(View.GONE);
	}

	public void setPortalObject(Portal portal)
	{
		_protal = portal;
	}

	/**
	 * Closing the star box also notifies the portal through doSetVideoRankListener, so _protal
	 * must already be set.
	 */
	private void setCloseStarBtnListener()
	{
		closeStarButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v)
			{
				starButton.setEnabled(true);
				starBox.setVisibility(View.GONE);
				_protal.doSetVideoRankListener();
			}
		});
	}

	public void closeStarBox()
	{
		starBox.setVisibility(View.GONE);
	}

	public void setStarBtnHaveRank(boolean rank)
	{
		starButton.setSelected(rank);
	}

	public void activateStarBtn()
	{
		starButton.setEnabled(true);
	}

	public void setLookButtonChoseListener(OnClickListener listener)
	{
		lookButton1.setOnClickListener(listener);
		lookButton2.setOnClickListener(listener);
		lookButton3.setOnClickListener(listener);
	}

	/**
	 * Highlights the entry at idx with opaque blue text and a visible check mark, and resets the
	 * other entries to white with no check. An idx outside 0 to 2, such as -1, clears all three.
	 * lookWord and lookCheck must hold three views each.
	 */
	public void setLookButtonIndex(int idx)
	{
		for (int i = 0; i < 3; i++) {
			TextView textview = lookWord.get(i);
			ImageView imageview = lookCheck.get(i);

			if (i == idx) {
				textview.setTextColor(0xff0070c0);
				imageview.setVisibility(View.VISIBLE);
			}
			else {
				textview.setTextColor(0xffffffff);
				imageview.setVisibility(View.GONE);
			}
		}
	}

	private void setLookBtnListener()
	{
		lookButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v)
			{
				lookButton.setSelected(true);
				starButton.setEnabled(true);
				starBox.setVisibility(View.GONE);
				setButton.setSelected(false);
				setBox.setVisibility(View.GONE);
				lookBox.setVisibility(View.VISIBLE);
			}
		});
	}

	public void closeLookBox()
	{
		lookBox.setVisibility(View.GONE);
		lookButton.setSelected(false);
	}

	/**
	 * Replaces the episode grid's adapter. updateEpisodeData needs this to have run first, since
	 * eAdapter starts null.
	 */
	public void setEpisodeData(ArrayList<EpisodeData> data)
	{
		eAdapter = new EpisodeAdapter(mContext, data);
		episodeView.setAdapter(eAdapter);
	}

	public void updateEpisodeData()
	{
		eAdapter.notifyDataSetChanged();
	}

	private void setCloseLookBtnListener()
	{
		closeLookButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v)
			{
				lookButton.setSelected(false);
				lookBox.setVisibility(View.GONE);
			}
		});
	}

	private void setSetBtnListener()
	{
		setButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v)
			{
				setButton.setSelected(true);
				starButton.setEnabled(true);
				starBox.setVisibility(View.GONE);
				lookButton.setSelected(false);
				lookBox.setVisibility(View.GONE);
				setBox.setVisibility(View.VISIBLE);
			}
		});
	}

	private void setCloseSetBtnListener()
	{
		closeSetButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v)
			{
				setBox.setVisibility(View.GONE);
				setButton.setSelected(false);
			}
		});
	}

	public void setVolumeBtnListener(OnClickListener listener)
	{
		btn_volume.setOnClickListener(listener);

	}

	public void setPlayBtnListener(OnClickListener listener)
	{
		btn_play.setOnClickListener(listener);
	}

	public void showImage()
	{
		imageArrow.setVisibility(View.VISIBLE);
		imageLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Matching is exact and case-sensitive. R and NC-17 use the same icon. Null or any other
	 * string leaves the current background unchanged.
	 */
	public void setMovieClassification(String strType)
	{
		String ratingG = new String("G");
		String ratingPG = new String("PG");
		String ratingPG13 = new String("PG-13");
		String ratingR = new String("R");
		String ratingNC17 = new String("NC-17");

		if (ratingG.equals(strType)) {
			imageMovieType.setBackgroundResource(R.drawable.ico_movie_level_1);
		}
		else if (ratingPG.equals(strType)) {
			imageMovieType.setBackgroundResource(R.drawable.ico_movie_level_2);
		}
		else if (ratingPG13.equals(strType)) {
			imageMovieType.setBackgroundResource(R.drawable.ico_movie_level_3);
		}
		else if (ratingR.equals(strType)) {
			imageMovieType.setBackgroundResource(R.drawable.ico_movie_level_4);
		}
		else if (ratingNC17.equals(strType)) {
			imageMovieType.setBackgroundResource(R.drawable.ico_movie_level_4);
		}
	}

	/**
	 * Both the title back button and the error layer's leave button trigger the same listener.
	 */
	public void setBackBtnListener(OnClickListener listener)
	{
		btn_back.setOnClickListener(listener);
		btn_leave.setOnClickListener(listener);
	}

	public void setRetryBtnListener(OnClickListener listener)
	{
		btn_retry.setOnClickListener(listener);
	}

	public void setSlowRetryBtnListener(OnClickListener listener)
	{
		btn_slowRetry.setOnClickListener(listener);
	}

	public void setSeekBarListener(OnSeekBarChangeListener listener)
	{
		seekBar.setOnSeekBarChangeListener(listener);
	}

	public void setStarRankListener(OnClickListener listener)
	{
		for (int i = 0; i < starsButton.size(); i++) {
			starsButton.get(i).setOnClickListener(listener);
		}
	}

	/**
	 * Selects the first num stars. For example, num 3 gives index 2, so stars 0 to 2 are selected.
	 * Zero and negative values select none, and values above 5 select all five. The score label
	 * always shows the raw num.
	 */
	public void setStarNum(int num)
	{
		int index;
		if (num > 0) {
			index = num - 1;
		}
		else {
			index = num;
		}
		for (int i = 0; i < starsButton.size(); i++) {
			if (num == 0) {
				starsButton.get(i).setSelected(false);
			}
			else if (i <= index) {
				starsButton.get(i).setSelected(true);
			}
			else {
				starsButton.get(i).setSelected(false);
			}
		}

		starScore.setText("" + num);
	}

	public void setControlBarListener(MyInterceptListener listener)
	{
		controlBar.setMyListener(listener);
	}

	public void setImageLayoutListener(MyInterceptListener listener)
	{
		imageLayout.setMyListener(listener);
	}

	public void setChapterLayoutListener(MyInterceptListener listener)
	{
		chapterLayout.setMyListener(listener);
	}

	public void setVolumeLayoutListener(MyInterceptListener listener)
	{
		volumeLayout.setMyListener(listener);
	}

	public void setBaseLayoutListener(View.OnClickListener listener)
	{
		baseLayout.setOnClickListener(listener);
	}

	public void setFullScreenBtnState(boolean full)
	{
		if (full) {
			btn_fullscreen.setBackgroundResource(R.drawable.selt_videoplayer_matchscreen);
		}
		else {
			btn_fullscreen.setBackgroundResource(R.drawable.selt_videoplayer_fullscreen);
		}
	}

	public void setMessage(String msg)
	{
		errorText.setVisibility(View.VISIBLE);
		errorText.setText(msg);
	}

	// 設定seekbar
	public void setDuration(int mSec)
	{
		// The seek bar works in whole seconds. For example, 5,400,000 ms gives a max of 5400 and
		// "1:30:00".
		seekBar.setMax(mSec / 1000);
		totalTime = getTimeString(mSec);
		timeText.setText(nowTime + "/" + totalTime);
	}

	/**
	 * Always shows the chrome first. Passing true does not re-enable anything; the controls come
	 * back only through changeUIState with play or pause.
	 */
	public void setPlayBtnEnable(boolean open)
	{
		setObjectsVisible(View.VISIBLE, false);

		if (open == false) {
			seekBar.setEnabled(false);
			btn_play.setEnabled(false);
			btn_chapter.setEnabled(false);
		}
	}

	// 設定時間並向前進seekbar
	public void setCurrentTime(int mSec)
	{
		// If the position is past the max, for example when setDuration has not been called yet,
		// progress goes to 0 while the text still shows the real time.
		if ((mSec / 1000) > seekBar.getMax()) {
			seekBar.setProgress(0);
		}
		else {
			seekBar.setProgress(mSec / 1000);
		}
		nowTime = getTimeString(mSec);
		timeText.setText(nowTime + "/" + totalTime);
	}

	// 設定時間
	public void setCurrentTimeOnly(int mSec)
	{
		// Updates only the text and leaves the seek bar where it is, for example while the user
		// drags it.
		nowTime = getTimeString(mSec);
		timeText.setText(nowTime + "/" + totalTime);
	}

	public void setSetViewShowData(boolean haveData)
	{
		if (haveData) {
			episodeMsg.setVisibility(View.GONE);
		}
		else {
			episodeMsg.setVisibility(View.VISIBLE);
		}
	}

	public int getUIState()
	{
		return playerState;
	}

	public void getError(String code)
	{
		// Builds the message as the default error string followed by the code, then switches to
		// the error state, which shows the error layer.
		errorText.setText(mContext.getText(R.string.default_error) + code);
		changeUIState(STATE_ERROR);
	}

	public void setBuffer(int percent)
	{
		bufferText.setVisibility(View.VISIBLE);
		bufferText.setText(percent + "%");
	}

	public void setBoxClose()
	{
		setBox.setVisibility(View.GONE);
		setButton.setSelected(false);
	}

	/**
	 * Every call first empties and hides the buffer text, so setBuffer must follow the state
	 * change to be seen. Loading leaves the slow-loading runnables pending; play, pause and error
	 * cancel both of them.
	 */
	public void changeUIState(int state)
	{
		bufferText.setVisibility(View.GONE);
		bufferText.setText("");
		switch (state) {
			case STATE_LOADING:
				if (bLoadingStart == false) {
					bLoadingStart = true;
					Log.e("FETTEST", "start loading");
				}

				playerState = STATE_LOADING;
				seekBar.setEnabled(false);
				btn_play.setEnabled(false);
				loadingBar.setVisibility(View.VISIBLE);
				loadingtext.setVisibility(View.VISIBLE);
				errorLayout.setVisibility(View.GONE);
				btn_play.setBackgroundResource(R.drawable.selt_videoplayer_pause);
				break;

			case STATE_PLAY:
				playerState = STATE_PLAY;
				// The chapter button is enabled on play and pause in every mode except 1.
				btn_chapter.setEnabled(ChapterState != 1);
				if (ChapterState != 3) {
					seekBar.setEnabled(true);
					btn_play.setEnabled(true);
					btn_play.setBackgroundResource(R.drawable.selt_videoplayer_pause);
				}
				loadingBar.setVisibility(View.GONE);
				loadingtext.setVisibility(View.GONE);
				slowText.setVisibility(View.GONE);
				accountText.setVisibility(View.GONE);
				btn_slowRetry.setVisibility(View.GONE);
				errorLayout.setVisibility(View.GONE);
				mHandler.removeCallbacks(slowRunnable);
				mHandler.removeCallbacks(slowBtnRunnable);
				break;

			case STATE_PAUSE:
				playerState = STATE_PAUSE;
				btn_chapter.setEnabled(ChapterState != 1);
				if (ChapterState != 3) {
					seekBar.setEnabled(true);
					btn_play.setEnabled(true);
					btn_play.setBackgroundResource(R.drawable.selt_videoplayer_play);
				}
				slowText.setVisibility(View.GONE);
				btn_slowRetry.setVisibility(View.GONE);
				errorLayout.setVisibility(View.GONE);
				loadingBar.setVisibility(View.GONE);
				loadingtext.setVisibility(View.GONE);
				mHandler.removeCallbacks(slowRunnable);
				mHandler.removeCallbacks(slowBtnRunnable);
				break;

			case STATE_ERROR:
				playerState = STATE_ERROR;
				seekBar.setEnabled(false);
				btn_play.setEnabled(false);
				slowText.setVisibility(View.GONE);
				accountText.setVisibility(View.GONE);
				btn_slowRetry.setVisibility(View.GONE);
				loadingBar.setVisibility(View.GONE);
				loadingtext.setVisibility(View.GONE);
				errorLayout.setVisibility(View.VISIBLE);
				btn_play.setBackgroundResource(R.drawable.selt_videoplayer_pause);
				mHandler.removeCallbacks(slowRunnable);
				mHandler.removeCallbacks(slowBtnRunnable);
				break;
		}
	}

	/**
	 * Formats milliseconds as H:MM:SS, with hours unpadded and not limited to 24. For example,
	 * 3,725,000 gives 1:02:05. Zero takes a shortcut that returns the same "0:00:00" the formula
	 * would give.
	 */
	private String getTimeString(long millis)
	{
		StringBuffer buf = new StringBuffer();
		String s;

		if (millis == 0) {
			s = "0:00:00";
		}
		else {
			int hours = (int) (millis / (60 * 60 * 1000));
			int minutes = (int) ((millis % (60 * 60 * 1000)) / (60 * 1000));
			int seconds = (int) ((millis % (60 * 60 * 1000)) % (60 * 1000) / 1000);
			buf.append(String.format("%01d", hours)).append(":").append(String.format("%02d", minutes)).append(":").append(String.format("%02d", seconds));
			s = buf.toString();
		}
		return s;
	}
}
