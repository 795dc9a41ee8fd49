/*
 * Inflates and drives a video player control bar that has a horizontal and a vertical set of time
 * labels, seek bars and buttons, and shows a preview thumbnail above the seek bar while it is
 * dragged. The set on screen depends on orientation and player type. init() must run after
 * construction: it looks up the views, attaches one shared seek-bar listener and wires the
 * function-bar click handlers, and setters that null-check their views do nothing before it.
 * Thumbnails come from sprite sheets: startDownLoad() fetches one JPEG per URL into app storage in
 * background tasks, and each task marks its sheet ready in successDownLoad on the UI thread. A
 * seek drag posts a message to the handler, which maps progress to a 10-second cell, cuts that
 * cell from the matching sheet with a region decoder and places the preview.
 */
package net.drarevex.fetvod.voplayer.ui.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.object.Thumbnail;
import net.drarevex.fetvod.ui.listener.OnShareButtonClickListener;
import net.drarevex.fetvod.voplayer.Tools;
import net.drarevex.fetvod.voplayer.ui.CustomizeSeekBar;

public class ToolBarLayout extends RelativeLayout {
    private final static String TAG = ToolBarLayout.class.getName();

    /**
     * What value of the messages that ask the handler to redraw the thumbnail preview from the
     * current seek bar progress.
     */
    private static final int UPDATE_UI_BY_SEEKBAR_CHANGE = 1;
    /**
     * Playback seconds covered by each thumbnail cell. The handler divides the duration by it to
     * get the cell count, so a 95-second video has ceil(9.5) = 10 cells.
     */
    private static final int THUMBNAIL_FREQUENCY_SECOND = 10;

    /**
     * Subdirectory of dirPath and file prefix for sheets. Sheet i is stored as
     * thumbPicture<i>.jpg, written by the download task and read back by getThumbnailBitmap.
     */
    private static final String dirName = "thumbDir", fileName = "thumbPicture";
    /**
     * One flag per sheet, indexed like thumbnailArrayList. A flag is set true in onPostExecute
     * once that sheet's file is fully written, and the array is null after clear().
     * getThumbnailBitmap returns null for any sheet whose flag is not set.
     */
    private boolean[] successDownLoad;

    /**
     * Each sheet is a grid of 10 columns by 12 rows, so it holds sliceNum = 120 thumbnails, which
     * is 1200 seconds of playback at one cell per 10 seconds.
     */
    private static final int mTotalColumn = 10;
    private static final int mTotalRow = 12;
    private static final int sliceNum = mTotalColumn * mTotalRow;
    /**
     * App-specific external pictures directory, set in init(). clear(), getThumbnailBitmap and the
     * download task all build paths from it, so none of them may run before init().
     */
    private String dirPath;
    /**
     * Region decoder for the sheet whose index is held in tag. It is recycled and replaced
     * whenever a different sheet is needed, so at most one sheet is open at a time.
     */
    private BitmapRegionDecoder mDecoder;
    private Bitmap bitmap = null;

    private ArrayList<Thumbnail> thumbnailArrayList;
    private final ArrayList<DownloadFileFromURL> downloadTasks = new ArrayList<>();
    /**
     * tag is the sheet index loaded into mDecoder, or -1 when none is loaded. mPlayerType is
     * compared with 1 and 2 to choose which views the setters and layout switches touch.
     */
    private int tag = -1, mPlayerType;
    /**
     * True only after startDownLoad() was given a non-empty thumbnail list; without it the preview
     * stays hidden during drags.
     */
    private boolean thumbLayoutShow = false;
    private SeekBar.OnSeekBarChangeListener mOnSeekbarChangeListener;

    private ImageView miniPage;
    private RelativeLayout miniLayout;
    private TextView mMiniTimeText;

    private TextView mCurrentView, mDurationView, mSlashView, mCurrentView_Vertical, mDurationView_Vertical;
    private ImageButton mBtnVolume, mBtnVolume_Vertical, mBtnScreen, mBtnScreen_Vertical,
            mBtnScreen_Vertical_h, mBtnScreen_v, mBtnShare;

    private CustomizeSeekBar seekBar, mCustomizeSeekBar_Vertical;

    private RelativeLayout mToolBarLayout;
    private RelativeLayout mToolBarLayout_Vertical;

    private ConstraintLayout mFunctionBarLayout;

    private long mDuration;

    /**
     * Set through setChangePositionByGesture, so progress changes made while a gesture moves the
     * bar are handled as if the user had dragged it.
     */
    private boolean mIsSeekBarMoveByGesture = false;
    /**
     * Set true by setHorizontalLayout, set false by setVerticalLayout, and overridable with
     * setThumbnailVisible. It gates showing the preview during a drag.
     */
    private boolean enableThumbnail = true;

    /**
     * Orientation last passed to setVodLayoutByOrientation. For player type 1 it selects between
     * the horizontal and vertical views in the text and progress setters.
     */
    public int orientation;

    public static final int SEEK_BAR_MAX_PROGRESS = 1000;

    private ThumbnailOnChanged thumbnailOnChangedListener;
    /**
     * Receives seek bar tracking events from both bars and clicks from the function bar's buttons.
     * Every call site checks for null, so leaving it unset just drops the events.
     */
    public interface ThumbnailOnChanged {
        void ThumbnailOnStartTrackingTouch(SeekBar seekBar);
        void ThumbnailOnProgressChanged(SeekBar seekBar, int progress, boolean fromUser);
        void ThumbnailOnStopTrackingTouch(SeekBar seekBar);
        void OnResolutionButtonClick(View view);
        void OnNextEpisodeButtonClick(View view);
        void OnEpisodeListButtonClick(View view);
        void OnCcButtonClick(View view);
        void OnSpeedButtonClick(View view);
    }

    private TextView mSpeedTextView;
    private TextView mTxtResolution;
    private ConstraintLayout mResolutionLayout;
    private TextView mTxtNextEpisode;
    private ImageView mImgNextEpisode;
    private ConstraintLayout mNextEpisodeLayout;
    private ConstraintLayout mEpisodeListLayout;
    private ImageView mImgEpisodeList;
    private TextView mTxtEpisodeList;
    private ConstraintLayout mCcLayout;
    private TextView mTxtCc;
    private ImageView mImgCc;
    private ConstraintLayout mSpeedLayout;
    private ImageView mImgSpeed;

    /**
     * Each constructor inflates the same layout into this view; the child views are looked up
     * later, in init().
     */
    public ToolBarLayout(Context context) {
        super(context);
        RelativeLayout.inflate(getContext(), R.layout.thumbnail_time_seekbar, this);
    }

    public ToolBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        RelativeLayout.inflate(getContext(), R.layout.thumbnail_time_seekbar, this);
    }

    public ToolBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        RelativeLayout.inflate(getContext(), R.layout.thumbnail_time_seekbar, this);
    }

    /**
     * Duration in milliseconds, which the handler uses to size the thumbnail grid and to label the
     * preview time. Zero gives zero cells, so imageIndex 1 exceeds size and the preview is never
     * updated.
     */
    public void setTime(long duration) {
        mDuration = duration;
    }

    public void setType(int playerType) {
        mPlayerType = playerType;
    }

    /**
     * Resets thumbnail state before a new download. It deletes every file in the sheet directory,
     * recycles the region decoder and drops the preview image. It also sets tag to -1 and
     * successDownLoad to null, so getThumbnailBitmap returns null until new sheets arrive.
     */
    private void clear() {
        File dir = new File(dirPath, dirName);
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                new File(dir, children[i]).delete();
            }
        }

        if (null != bitmap){
            bitmap.recycle();
        }
        if (null != miniPage){
            miniPage.setImageBitmap(null);
        }
        // tag must be reset together with the decoder. Otherwise a later request for the same
        // sheet index would skip reopening the file and find mDecoder null.
        tag = -1;
        bitmap = null;
        if (null != mDecoder){
            mDecoder.recycle();
        }
        mDecoder = null;
        successDownLoad = null;
    }

    /**
     * Returns the thumbnail for a 1-based cell index across all sheets. It returns null when the
     * index is not positive, or when the sheet is outside successDownLoad, not yet downloaded or
     * cannot be decoded. The sheet is reopened only when it differs from tag, and the cell is cut
     * with getCutPositionRect using the sheet size divided into 10 columns and 12 rows.
     */
    private Bitmap getThumbnailBitmap(int imageIndex) {
        if (imageIndex <= 0){
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes the region at full 32-bit colour.
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        Bitmap bitmap = null;
        Rect rect = null;

        InputStream inputStream = null;
        // Indexes 1..120 map to sheet 0, 121..240 to sheet 1, and so on. Index 120 gives ceil(1.0)
        // - 1 = 0, so the last cell stays on its own sheet; index 181 gives ceil(1.51) - 1 = 1.
        int i = (int)Math.ceil(Double.valueOf(imageIndex)/Double.valueOf(sliceNum)) - 1;

        if (null != successDownLoad){
            if (i >= successDownLoad.length){
                return null;
            }
        }else {
            return null;
        }

        File file = new File(dirPath + File.separator + dirName, fileName + i + ".jpg");
        if (successDownLoad[i]) {
            try {
                // A new decoder is opened only when switching sheets. Repeated requests within one
                // sheet reuse the open decoder, which keeps per-move work during a drag small.
                if (i != tag && file.exists()) {
                    if (mDecoder != null) {
                        mDecoder.recycle();
                    }
                    mDecoder = null;
                    inputStream = new FileInputStream(file);
                    mDecoder = BitmapRegionDecoder.newInstance(inputStream, false);
                    // tag is updated only on success, so a failed open is retried on the next
                    // request.
                    if (mDecoder != null){
                        tag = i;
                    }
                }

                if (mDecoder != null) {
                    // Cell size is integer-divided, so any leftover pixels at the right or bottom
                    // edge of a sheet are never shown.
                    rect = getCutPositionRect(imageIndex,
                            mDecoder.getWidth() / mTotalColumn, mDecoder.getHeight() / mTotalRow);
                }

                if (rect != null) {
                    bitmap = mDecoder.decodeRegion(rect, options);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException exception) {
                        exception.printStackTrace();
                    }
                }
            }
        }

        return bitmap;
    }

    /**
     * Places the preview centred over the progress point without letting it run past either end of
     * the bar. Example: bar width 1000, max 1000 and progress 990 give width 990. With a 200-pixel
     * preview diff is 100, and since 990 exceeds 900 the preview's right edge is pinned to the
     * bar's right edge.
     */
    private void setImageX(){
        int progress = seekBar.getProgress();
        //current progress width
        int width = (int) ((double) seekBar.getWidth() / seekBar.getMax() * progress);
        int diff = miniPage.getWidth() / 2;

        if (width > (seekBar.getWidth() - diff)){
            miniLayout.setX(seekBar.getX() + seekBar.getWidth() - miniPage.getWidth());
        }else if (width < diff){
            miniLayout.setX(seekBar.getX());
        }else {
            miniLayout.setX(seekBar.getX() + width - diff);
        }
    }

    /**
     * A no-argument Handler binds to the looper of the thread that creates this view, normally the
     * UI thread. Preview decoding and view updates queued by the seek listener therefore run
     * there, in order.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg){
            switch (msg.what){
                case UPDATE_UI_BY_SEEKBAR_CHANGE:{
                    int progress = seekBar.getProgress();
                    float max = seekBar.getMax();
                    // size is the number of 10-second cells for the whole duration, and imageIndex
                    // is the 1-based cell for the horizontal bar's progress. Example: 3,600,000 ms
                    // is 3600 s, so size is 360. Progress 500 of 1000 gives rate 0.5 and
                    // imageIndex ceil(180) + 1 = 181, which is row 7, column 1 of sheet 1.
                    int size =  (int)Math.ceil(((double)mDuration/(double)1000)/THUMBNAIL_FREQUENCY_SECOND);
                    float rate = (float)progress/max;
                    int imageIndex = (int)Math.ceil(size*rate)+1;
                    // At full progress imageIndex is size + 1, so the preview keeps its last image
                    // and time instead of asking for a cell past the end.
                    if (imageIndex <= size) {
                        miniPage.setImageBitmap(getThumbnailBitmap(imageIndex));
                        // The label shows the time the progress ratio points to, not the start
                        // time of the cell shown.
                        mMiniTimeText.setText(Tools.generateTime((long)(mDuration*rate)));
                        setImageX();
                    }
                    break;
                }
            }
        }
    };

    /**
     * Maps a 1-based cell index to its pixel rectangle in a 10 x 12 sheet, filled row by row from
     * the top left; width and height are the size of one cell. Indexes above 120 are reduced
     * modulo 120, and a remainder of 0 means the last cell (row 12, column 10). Example: index 61
     * gives 61 % 10 = 1, so column 1, and ceil(6.1) = 7, so row 7. The result is left 0, top 6 *
     * height, right width and bottom 7 * height.
     */
    public Rect getCutPositionRect(int imageIndex, int width, int height){
        int row;
        int colum;
        new StringBuilder().append("position:").append(imageIndex);

        if (imageIndex > sliceNum){
            imageIndex = imageIndex % sliceNum;
        }

        if (imageIndex == 0){
            row = 12;
            colum = 10;
        }else {
            int mod = imageIndex % mTotalColumn;
            // A multiple of 10 sits in the last column, e.g. index 20 is column 10 of row 2 rather
            // than column 0 of row 3.
            colum = (mod == 0) ? mTotalColumn : mod;
            row = (int)Math.ceil(Double.valueOf(imageIndex)/Double.valueOf(mTotalColumn));
        }

        new StringBuilder().append("row:").append(row).append(",colum:").append(colum);
        return new Rect((int) ((colum - 1) * width), (int) ((row - 1) * height),
                (int) (colum * width), (int) (row * height));
    }

    /**
     * The visibility and enable setters below do nothing until init() has found their views.
     * Enabling touches the layout and its child views together, so both the click target and the
     * drawn state change.
     */
    public void setEpisodeListVisible(int visibility){
        if(mEpisodeListLayout == null) return;
        mEpisodeListLayout.setVisibility(visibility);
    }

    public void enableEpisodeList(boolean able){
        if(mEpisodeListLayout == null || mImgEpisodeList == null
                || mTxtEpisodeList == null) return;
        mEpisodeListLayout.setEnabled(able);
        mImgEpisodeList.setEnabled(able);
        mTxtEpisodeList.setEnabled(able);
    }

    public void setResolutionVisible(int visibility){
        if(mResolutionLayout == null) return;
        mResolutionLayout.setVisibility(visibility);
    }

    public void enableResolutionButton(boolean able){
        if(mResolutionLayout == null || mTxtResolution == null) return;
        mResolutionLayout.setEnabled(able);
        mTxtResolution.setEnabled(able);
    }

    public void setNextEpisodeVisible(int visibility){
        if(mNextEpisodeLayout == null) return;
        mNextEpisodeLayout.setVisibility(visibility);
    }

    public void enableNextEpisodeButton(boolean able){
        if(mTxtNextEpisode == null || mImgNextEpisode == null
                || mNextEpisodeLayout == null) return;
        mTxtNextEpisode.setEnabled(able);
        mImgNextEpisode.setEnabled(able);
        mNextEpisodeLayout.setEnabled(able);
    }

    /**
     * Null or empty text is ignored, so the previous label stays.
     */
    public void setResolutionButtonText(String text){
        if(mTxtResolution == null)
            return;
        if (TextUtils.isEmpty(text))
            return;
        mTxtResolution.setText(text);
    }

    public void setCcVisible(int visibility){
        if(mCcLayout == null)
            return;
        mCcLayout.setVisibility(visibility);
    }

    public void enableCcButton(boolean able){
        if(mCcLayout == null || mTxtCc == null
                || mImgCc == null)
            return;
        mCcLayout.setEnabled(able);
        mTxtCc.setEnabled(able);
        mImgCc.setEnabled(able);
    }

    public void setSpeedButtonText(String text){
        if(mSpeedTextView == null)
            return;
        if (TextUtils.isEmpty(text))
            return;
        // The label is the speed resource string followed directly by the given text; no separator
        // is added here.
        String txt = getContext().getString(R.string.player_setting_menu_speed) + text;
        mSpeedTextView.setText(txt);
    }

    public void setFunctionBarVisible(int visibility){
        if(mFunctionBarLayout == null)
            return;
        mFunctionBarLayout.setVisibility(visibility);
    }

    public void enableSpeedButton(boolean able){
        if(mSpeedTextView == null || mImgSpeed == null
                || mSpeedLayout == null)
            return;
        mSpeedTextView.setEnabled(able);
        mImgSpeed.setEnabled(able);
        mSpeedLayout.setEnabled(able);
    }

    /**
     * Must run once after construction and before the layout, progress and thumbnail methods. It
     * resolves dirPath, finds every child view, attaches one shared listener to both seek bars and
     * sets click handlers that forward to thumbnailOnChangedListener.
     */
    public void init() {
        dirPath = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();

        mToolBarLayout = findViewById(R.id.toolBarLayout);
        seekBar = findViewById(R.id.customizeSeekBar);
        miniPage = findViewById(R.id.miniPage);
        miniLayout = findViewById(R.id.miniLayout);
        mCurrentView = findViewById(R.id.currentView);
        mDurationView = findViewById(R.id.durationView);
        mBtnVolume = findViewById(R.id.volumeBtn);
        mBtnScreen = findViewById(R.id.screenBtn);
        mBtnScreen_v = findViewById(R.id.screenBtn_v);
        mBtnShare = findViewById(R.id.toolBarShareBtn);
        mMiniTimeText = findViewById(R.id.miniText);
        mFunctionBarLayout = findViewById(R.id.functionBarLayout);

        mToolBarLayout_Vertical = findViewById(R.id.toolBarLayout_vertical);
        mSlashView = findViewById(R.id.slash);
        mCurrentView_Vertical = findViewById(R.id.currentView_vertical);
        mCustomizeSeekBar_Vertical = findViewById(R.id.customizeSeekBar_vertical);
        mDurationView_Vertical = findViewById(R.id.durationView_vertical);
        mBtnVolume_Vertical = findViewById(R.id.volumeBtn_vertical);
        mBtnScreen_Vertical = findViewById(R.id.screenBtn_vertical_v);
        mBtnScreen_Vertical_h = findViewById(R.id.screenBtn_vertical_h);

        // Shared by both seek bars, so each callback receives whichever bar fired.
        mOnSeekbarChangeListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Changes that come neither from a touch nor from a move flagged by
                // setChangePositionByGesture are ignored. Progress set by code therefore neither
                // pops up the preview nor reaches the listener.
                if (fromUser || mIsSeekBarMoveByGesture) {
                    // The preview is made visible only while thumbnails are enabled for this
                    // layout and a thumbnail list was downloaded. The handler message below is
                    // sent either way.
                    if(enableThumbnail) {
                        if (thumbLayoutShow) {
                            miniLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    // The decoding is queued to the handler, so it runs after this callback
                    // returns.
                    handler.sendEmptyMessage(UPDATE_UI_BY_SEEKBAR_CHANGE);
                    if (thumbnailOnChangedListener != null)
                        thumbnailOnChangedListener.ThumbnailOnProgressChanged(seekBar, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Log.e(TAG, "onStartTrackingTouch");
                if (thumbnailOnChangedListener != null)
                    thumbnailOnChangedListener.ThumbnailOnStartTrackingTouch(seekBar);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.e(TAG, "onStopTrackingTouch");
                // Hides the preview when the touch ends, whichever condition showed it.
                miniLayout.setVisibility(View.GONE);
                if (thumbnailOnChangedListener != null)
                    thumbnailOnChangedListener.ThumbnailOnStopTrackingTouch(seekBar);
            }
        };

        seekBar.setOnSeekBarChangeListener(mOnSeekbarChangeListener);
        mCustomizeSeekBar_Vertical.setOnSeekBarChangeListener(mOnSeekbarChangeListener);

        // Resolution string
        mTxtResolution = findViewById(R.id.txtResolution);
        // Resolution layout and button on click listener
        mResolutionLayout = findViewById(R.id.resolutionLayout);
        // Each function bar button only forwards its click to the listener; no state in this view
        // changes.
        mResolutionLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (thumbnailOnChangedListener != null) {
                    thumbnailOnChangedListener.OnResolutionButtonClick(v);
                }
            }
        });
        // Next Episode string
        mTxtNextEpisode = findViewById(R.id.txtNextEpisode);
        // Next Episode image
        mImgNextEpisode = findViewById(R.id.imgNextEpisode);
        // Next Episode layout and button on click listener
        mNextEpisodeLayout = findViewById(R.id.nextEpisodeLayout);
        mNextEpisodeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (thumbnailOnChangedListener != null) {
                    thumbnailOnChangedListener.OnNextEpisodeButtonClick(v);
                }
            }
        });
        // Episode list layout and button on click listener
        mEpisodeListLayout = findViewById(R.id.episodeListLayout);
        mImgEpisodeList = findViewById(R.id.imgEpisodeList);
        mTxtEpisodeList = findViewById(R.id.txtEpisodeList);
        mEpisodeListLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (thumbnailOnChangedListener != null) {
                    thumbnailOnChangedListener.OnEpisodeListButtonClick(v);
                }
            }
        });
        // CC layout and button on click listener
        mCcLayout = findViewById(R.id.ccLayout);
        mTxtCc = findViewById(R.id.txtCc);
        mImgCc = findViewById(R.id.imgCc);
        mCcLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (thumbnailOnChangedListener != null) {
                    thumbnailOnChangedListener.OnCcButtonClick(v);
                }
            }
        });
        // Speed layout and button on click listener
        mSpeedTextView = findViewById(R.id.txtSpeed);
        mImgSpeed = findViewById(R.id.imgSpeed);
        mSpeedLayout = findViewById(R.id.speedLayout);
        mSpeedLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (thumbnailOnChangedListener != null) {
                    thumbnailOnChangedListener.OnSpeedButtonClick(v);
                }
            }
        });
    }

    /**
     * Type 1 writes to the landscape or portrait label according to orientation, and any other
     * type always uses the horizontal label. The duration and progress methods below use the same
     * routing.
     */
    public void setCurrentViewText(String currentViewText){
        if (mPlayerType == 1){
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (mCurrentView != null) {
                    mCurrentView.setText(currentViewText);
                }
            }else {
                if (mCurrentView_Vertical != null){
                    mCurrentView_Vertical.setText(currentViewText);
                }
            }
        } else {
            if (mCurrentView != null){
                mCurrentView.setText(currentViewText);
            }
        }
    }

    public void setDurationViewText(String durationViewText){
        if (mPlayerType == 1){
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (mDurationView != null) {
                    mDurationView.setText(durationViewText);
                }
            }else {
                if (mDurationView_Vertical != null){
                    mDurationView_Vertical.setText(durationViewText);
                }
            }
        } else {
            if (mDurationView != null){
                mDurationView.setText(durationViewText);
            }
        }
    }

    public void setDurationViewLayoutParams(RelativeLayout.LayoutParams layoutParams){
        if (mDurationView != null){
            mDurationView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Looks the toolbar up again instead of using mToolBarLayout, so this also works before
     * init().
     */
    public void setBarBackground(int drawable){
        RelativeLayout mLayout = findViewById(R.id.toolBarLayout);
        if (mLayout != null) {
            mLayout.setBackgroundResource(drawable);
        }
    }

    /**
     * Forwards to setPosition of whichever bar the type and orientation select. Nothing happens if
     * that bar or its toolbar was not found.
     */
    public void setSeekBarProgress( int currentPosition){
        if (mPlayerType == 1) {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (mToolBarLayout != null && seekBar != null) {
                    seekBar.setPosition(currentPosition);
                }
            } else {
                if (mToolBarLayout_Vertical != null && mCustomizeSeekBar_Vertical != null){
                    mCustomizeSeekBar_Vertical.setPosition(currentPosition);
                }
            }
        }else {
            if (mToolBarLayout != null && seekBar != null) {
                seekBar.setPosition(currentPosition);
            }
        }
    }

    /**
     * Returns 0 when the selected bar or its toolbar is missing, which a caller cannot tell apart
     * from real zero progress.
     */
    public int getSeekBarProgress() {
        if (mPlayerType == 1){
            if (orientation == Configuration.ORIENTATION_LANDSCAPE){
                if (mToolBarLayout != null && seekBar != null){
                    return seekBar.getProgress();
                }
            }else {
                if (mToolBarLayout_Vertical != null && mCustomizeSeekBar_Vertical != null){
                    return mCustomizeSeekBar_Vertical.getProgress();
                }
            }
        }else {
            if (mToolBarLayout != null && seekBar != null){
                return seekBar.getProgress();
            }
        }

        return 0;
    }

    public void setVolumeButtonVisible(int visibility){
        if (mBtnVolume != null) {
            mBtnVolume.setVisibility(visibility);
        }
    }

    public void setVolumeButtonImage(int drawable){
        if (mBtnVolume != null) {
            mBtnVolume.setImageResource(drawable);
        }
    }

    public void setVolumeButtonLayoutParam(RelativeLayout.LayoutParams layoutParams){
        if (mBtnVolume != null) {
            mBtnVolume.setLayoutParams(layoutParams);
        }
    }

    /**
     * mBtnScreen_Vertical_h gets the same visibility, which setHorizontalLayout may override on
     * the next layout switch.
     */
    public void setScreenButtonVisible(int visibility){
        if (mBtnScreen != null){
            mBtnScreen.setVisibility(visibility);
        }

        if (mBtnScreen_Vertical_h != null){
            mBtnScreen_Vertical_h.setVisibility(visibility);
        }
    }

    public void setCurrentViewVisible(int visibility){
        if (mCurrentView != null){
            mCurrentView.setVisibility(visibility);
        }
    }

    /**
     * Applies the same three drawables to both bars, so they stay styled alike whichever one is
     * shown.
     */
    public void setSeekBarBackgroundColor(int backgroundDrawable,
                                          int progressDrawable, int thumbDrawable ){
        if (mToolBarLayout_Vertical != null && mCustomizeSeekBar_Vertical != null){
            mCustomizeSeekBar_Vertical.setSeekBarDrawable(backgroundDrawable,
                    progressDrawable, thumbDrawable);
        }
        if (mToolBarLayout != null && seekBar != null) {
            seekBar.setSeekBarDrawable(backgroundDrawable,
                    progressDrawable, thumbDrawable);
        }
    }

    public void setDurationViewVisible(int visibility){
        if (mDurationView != null) {
            mDurationView.setVisibility(visibility);
        }
    }

    /**
     * Detaching the listener when the bar is GONE keeps a hidden bar from driving the preview or
     * the callbacks. INVISIBLE keeps the listener attached.
     */
    public void setSeekBarVisible(int  visibility){
        if (seekBar != null) {
            seekBar.setVisibility(visibility);
            if (seekBar.getVisibility() == GONE){
                seekBar.setOnSeekBarChangeListener(null);
            }else {
                seekBar.setOnSeekBarChangeListener(mOnSeekbarChangeListener);
            }
        }
    }

    public void setSeekBarVerticalVisible(int  visibility){
        if (mCustomizeSeekBar_Vertical != null) {
            mCustomizeSeekBar_Vertical.setVisibility(visibility);
            if (mCustomizeSeekBar_Vertical.getVisibility() == GONE){
                mCustomizeSeekBar_Vertical.setOnSeekBarChangeListener(null);
            }else {
                mCustomizeSeekBar_Vertical.setOnSeekBarChangeListener(mOnSeekbarChangeListener);
            }
        }
    }

    /**
     * Stores the orientation for the routing setters, then rebuilds visibility. The share button
     * is hidden here and only setShareListener shows it again. init() must have run first, because
     * mBtnShare is used without a null check.
     */
    public void setVodLayoutByOrientation(int orientation){
        mBtnShare.setVisibility(GONE);
        this.orientation = orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE){
            setHorizontalLayout();
        }else {
            setVerticalLayout();
        }
    }

    /**
     * Shows the horizontal toolbar and hides the vertical one, then adjusts by player type. Type 1
     * moves to the horizontal seek bar and shows the function bar. Type 2 shows its screen buttons
     * and hides the function bar, and any other type just shows the function bar. Thumbnails are
     * re-enabled at the end.
     */
    public void setHorizontalLayout(){
        if (mToolBarLayout == null || mToolBarLayout_Vertical == null || mFunctionBarLayout == null){
            return;
        }

        mToolBarLayout.setVisibility(VISIBLE);
        mToolBarLayout_Vertical.setVisibility(GONE);
        if (mPlayerType == 1){
            mDurationView_Vertical.setVisibility(GONE);
            mCurrentView_Vertical.setVisibility(GONE);
            mSlashView.setVisibility(GONE);

            setSeekBarVisible(VISIBLE);
            setSeekBarVerticalVisible(GONE);
            mBtnScreen.setVisibility(GONE);
            mBtnScreen_v.setVisibility(GONE);

            mBtnScreen_Vertical_h.setVisibility(VISIBLE);
            mBtnScreen.setVisibility(GONE);
            setFunctionBarVisible(VISIBLE);
        }else if (mPlayerType == 2){
            mDurationView_Vertical.setVisibility(GONE);
            mCurrentView_Vertical.setVisibility(GONE);
            mSlashView.setVisibility(GONE);
            // Portrait hid the seek bar; only the VOD view, which shows the duration, gets it
            // back, so a live channel stays without one.
            if (mDurationView.getVisibility() == VISIBLE) {
                setSeekBarVisible(VISIBLE);
            }
            mBtnScreen_Vertical_h.setVisibility(GONE);
            mBtnScreen_Vertical.setVisibility(GONE);
            mBtnScreen.setVisibility(VISIBLE);
            mBtnScreen_v.setVisibility(VISIBLE);
            setFunctionBarVisible(GONE);
        }else {
            mBtnScreen_Vertical_h.setVisibility(GONE);
            mBtnScreen.setVisibility(GONE);
            setFunctionBarVisible(VISIBLE);
        }
        enableThumbnail = true;
    }

    /**
     * The vertical toolbar is shown and the function bar hidden for every type. Type 1 moves to
     * the vertical seek bar with its time labels, and type 2 hides both seek bars and leaves only
     * mBtnScreen_v. Thumbnails are disabled, so portrait drags show no preview.
     */
    public void setVerticalLayout(){
        if (mToolBarLayout == null || mToolBarLayout_Vertical == null || mFunctionBarLayout == null){
            return;
        }

        setFunctionBarVisible(GONE);
        mToolBarLayout.setVisibility(GONE);
        mToolBarLayout_Vertical.setVisibility(VISIBLE);
        mFunctionBarLayout.setVisibility(GONE);
        if (mPlayerType == 1){
            mDurationView_Vertical.setVisibility(VISIBLE);
            mCurrentView_Vertical.setVisibility(VISIBLE);
            mSlashView.setVisibility(VISIBLE);
            setSeekBarVerticalVisible(VISIBLE);
            setSeekBarVisible(GONE);
            mBtnScreen.setVisibility(GONE);
            mBtnScreen_v.setVisibility(GONE);
        }else if (mPlayerType == 2){
            mDurationView_Vertical.setVisibility(GONE);
            mCurrentView_Vertical.setVisibility(GONE);
            mSlashView.setVisibility(GONE);
            setSeekBarVisible(GONE);
            setSeekBarVerticalVisible(GONE);
            mBtnScreen_Vertical.setVisibility(GONE);
            mBtnScreen_Vertical_h.setVisibility(GONE);
            mBtnScreen.setVisibility(GONE);
            mBtnScreen_v.setVisibility(VISIBLE);
        }
        enableThumbnail = false;
    }

    /**
     * While true, onProgressChanged treats code-driven changes as user drags. If it is left true,
     * later programmatic updates also trigger the preview and the callbacks.
     */
    public void setChangePositionByGesture(boolean isChange){
        mIsSeekBarMoveByGesture = isChange;
    }

    /**
     * Requests a new layout pass and redraw of the horizontal bar only.
     */
    public void setSeekBarInvalidate(){
        if (seekBar == null) {
            return;
        }
        seekBar.requestLayout();
        seekBar.invalidate();
    }

    /**
     * Both bars get one max so a progress value means the same on each. The handler turns progress
     * / max into the thumbnail position.
     */
    public void setSeekBarMax(int max){
        if (mToolBarLayout_Vertical != null && mCustomizeSeekBar_Vertical != null){
            mCustomizeSeekBar_Vertical.setMax(max);
        }
        if (mToolBarLayout != null && seekBar != null) {
            seekBar.setMax(max);
        }
    }

    /**
     * Shows the share button and attaches the listener. setVodLayoutByOrientation hides the button
     * again, so this has to come after any layout switch for the button to stay visible.
     */
    public void setShareListener(OnShareButtonClickListener listener){
        if (mBtnShare == null){
            return;
        }
        mBtnShare.setVisibility(VISIBLE);
        mBtnShare.setOnClickListener(listener);
    }

    /**
     * One listener serves all six buttons and has to tell them apart by view. Nothing is attached
     * if any of the four checked buttons is missing.
     */
    public void setOnViewClickListener(OnClickListener listener){
        if (mBtnScreen_Vertical == null || mBtnVolume_Vertical == null
                || mBtnVolume == null || mBtnScreen == null) {
            return;
        }
        mBtnScreen_Vertical.setOnClickListener(listener);
        mBtnScreen_Vertical_h.setOnClickListener(listener);
        mBtnVolume_Vertical.setOnClickListener(listener);
        mBtnVolume.setOnClickListener(listener);
        mBtnScreen.setOnClickListener(listener);
        mBtnScreen_v.setOnClickListener(listener);
    }

    /**
     * Switches the vertical volume button between the mute and volume drawables.
     */
    public void setVolumeVerticalButtonImage(boolean isMute){
        if (mBtnVolume_Vertical != null){
            if (isMute){
                mBtnVolume_Vertical.setImageResource(R.drawable.mute_vertical);
            }else {
                mBtnVolume_Vertical.setImageResource(R.drawable.volume_vertical);
            }
        }
    }

    /**
     * Overrides the preview flag until the next setHorizontalLayout or setVerticalLayout call
     * resets it.
     */
    public void setThumbnailVisible(boolean enable){
        enableThumbnail = enable;
    }

    /**
     * Section settings go to both bars, so switching orientation shows the same sections.
     */
    public void setSectionVisible(boolean isVisible){
        if (mToolBarLayout_Vertical != null && mCustomizeSeekBar_Vertical != null) {
            mCustomizeSeekBar_Vertical.setSectionVisible(isVisible);
        }
        if (mToolBarLayout != null && seekBar != null) {
            seekBar.setSectionVisible(isVisible);
        }
    }

    public void setSectionPercentage(float[] mSectionPercentage){
        if (mToolBarLayout != null && seekBar != null) {
            seekBar.setSectionPercentage(mSectionPercentage);
        }

        if (mToolBarLayout_Vertical != null && mCustomizeSeekBar_Vertical != null){
            mCustomizeSeekBar_Vertical.setSectionPercentage(mSectionPercentage);
        }
    }

    /**
     * Each entry's URL is one sprite sheet, in sheet order. A new list takes effect only on the
     * next startDownLoad().
     */
    public void setThumbnailArrayList(ArrayList<Thumbnail> list) {
        thumbnailArrayList = list;
    }

    public void setThumbnailOnChanged(ThumbnailOnChanged listener) {
        thumbnailOnChangedListener = listener;
    }

    /**
     * Ends a drag whose touch the seek bar did not report itself. With no listener set, the
     * preview is left as it is.
     */
    public void notifyThumbnailOnStop() {
        if (thumbnailOnChangedListener != null) {
            miniLayout.setVisibility(View.GONE);
            thumbnailOnChangedListener.ThumbnailOnStopTrackingTouch(seekBar);
        }
    }

    /**
     * Restarts thumbnail loading: cancels earlier tasks, wipes the old sheets and launches one
     * task per list entry with its URL and position. A cancelled AsyncTask gets onCancelled
     * instead of onPostExecute, so a stale task never marks a flag in the new array. With a null
     * or empty list the preview stays off.
     */
    public void startDownLoad() {
        for (DownloadFileFromURL task : downloadTasks) {
            // cancel(false) does not interrupt a transfer already running; it only stops its
            // result from being delivered.
            task.cancel(false);
        }
        downloadTasks.clear();
        clear();
        thumbLayoutShow = false;
        if (null != thumbnailArrayList && thumbnailArrayList.size() > 0){
            thumbLayoutShow = true;
            // Allocated before any task starts, so each onPostExecute has a slot to mark.
            successDownLoad = new boolean[thumbnailArrayList.size()];
            for (int i = 0; i < thumbnailArrayList.size(); i++){
                DownloadFileFromURL task = new DownloadFileFromURL();
                downloadTasks.add(task);
                // The position is passed as a string and becomes the sheet number in the file
                // name.
                task.execute(thumbnailArrayList.get(i).getUrl(), String.valueOf(i));
            }
        }
    }

    /**
     * Downloads one sheet to dirName/thumbPicture<index>.jpg on a background thread and reports
     * the index back on the UI thread. As an inner class it reads dirPath and successDownLoad from
     * the enclosing view.
     */
    public class DownloadFileFromURL extends AsyncTask<String, String, String> {
        private DownloadFileFromURL() {
        }

        @Override
        public String doInBackground(String... f_url) {
            InputStream input = null;
            OutputStream output = null;
            try {
                String url = f_url[0];
                // The second argument is the sheet index, despite the variable name; it is also
                // returned as the result.
                int width = Integer.valueOf(f_url[1]);
                File rootFile = new File(dirPath, dirName);
                File file = new File(rootFile.getPath() + File.separator + fileName + width + ".jpg");
                // Creates the directory on first use; clear() only empties it.
                rootFile.mkdirs();
                URL url_obj = new URL(url);

                // Wraps the connection with Firebase Performance Monitoring so the request is
                // traced, while the stream is read as usual.
                URLConnection urlConnection = (URLConnection) FirebasePerfUrlConnection.instrument(url_obj.openConnection());
                input = urlConnection.getInputStream();
                int contentLength = urlConnection.getContentLength();
                // the content length is -1 or 0 when the server does not report it
                byte[] buffer = new byte[contentLength > 0 ? Math.min(contentLength, 8192) : 8192];
                output = new FileOutputStream(file);
                int len;
                // Copies in chunks until end of stream, so a missing or wrong content length never
                // limits how much is written.
                while ( (len = input.read(buffer)) != -1 ){
                    output.write(buffer, 0, len);
                }

                output.flush();
                input.close();
                // The finally block closes both streams again; Closeable.close has no effect on a
                // stream that is already closed.
                output.close();

                // A non-null result marks success. On IOException the method falls through to
                // return null, which leaves that sheet's flag false, so it is never shown.
                return String.valueOf(width);
            } catch (IOException e) {
                new StringBuilder().append("Error: ").append(e);
            }finally {
                try {
                    if (input != null) {
                        input.close();
                    }
                    if (output != null) {
                        output.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(String path) {
            super.onPostExecute(path);
            if (null == path){
                return;
            }
            int postion = Integer.valueOf(path);
            if (postion >= successDownLoad.length){
                return;
            }
            successDownLoad[postion] = true;
        }
    }
}
