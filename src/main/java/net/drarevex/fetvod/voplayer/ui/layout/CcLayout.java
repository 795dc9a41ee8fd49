/*
 * Builds a full-screen closed-caption settings panel where the user picks a subtitle track, a
 * subtitle size, an audio track and whether subtitles get a background, and keeps each pending
 * choice in fields of the layout. Callers first pass data in through setSubtitleList,
 * setSubtitleFontSize and setAudioList, then call createCcMenu, then show. createCcMenu fills
 * three RecyclerViews through one inner adapter class that switches on a type code. A row click
 * changes the shared index field and redraws that list. The save button sends all four values to
 * the ViewControllerCallback and closes the panel, while the close button only reports the close.
 */
package net.drarevex.fetvod.voplayer.ui.layout;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.service.fcm.analytics.FirebasePlayerEvent;
import net.drarevex.fetvod.voplayer.object.AudioProperty;
import net.drarevex.fetvod.voplayer.object.Subtitle;
import net.drarevex.fetvod.voplayer.viewsListener.ViewControllerCallback;

/**
 * The panel keeps every selection in its own fields rather than in the adapters, so the save
 * handler can read all four pending values in one place and the adapters can read them back to
 * highlight rows.
 */
public class CcLayout extends ConstraintLayout {

    /**
     * Stored in the size list, instead of a string resource id, when no size index was given; the
     * size adapter shows it with the default caption label.
     */
    public static final int CC_NO_DATA = -1;
    private ArrayList<AudioProperty> mAudioArrayList;
    private CcItemAdapter mAudioItemAdapter;
    private RecyclerView mAudioRecycleView;
    private ImageButton         mBtnClose;

    /**
     * Position in mAudioArrayList of the highlighted audio row; the save button passes it to the
     * callback unchanged.
     */
    private int mCurrentAudioIndex;
    /**
     * Position in mSubtitleArrayList of the highlighted subtitle row; -1 means none, and in that
     * case processSubtitle builds a new adapter instead of reusing the existing one.
     */
    private int mCurrentSubtitleIndex;
    private int mCurrentSubtitleSizeIndex;
    private View mRootView;
    private ArrayList<Subtitle> mSubtitleArrayList;
    private SwitchCompat mSubtitleBackgroundSwitch;

    private CcItemAdapter mSubtitleItemAdapter;
    private RecyclerView mSubtitleRecycleView;
    private ArrayList<Integer> mSubtitleSizeArrayList;
    private CcItemAdapter mSubtitleSizeItemAdapter;
    private RecyclerView mSubtitleSizeRecycleView;
    private TextView            mTxtSaveAndClose;
    private TextView            mTxtSubtitleBackground;
    private ViewControllerCallback mViewControllerCallback;
    /**
     * String resource ids in small, medium, big order; a row's position in the size list is the
     * index later passed to onSettingSubtitleSizeSelected.
     */
    private static final int[] SUBTITLE_FONT_SIZE_RES_STRING = {R.string.player_setting_menu_subtitle_size_s,
            R.string.player_setting_menu_subtitle_size_m,
            R.string.player_setting_menu_subtitle_size_b};

    /**
     * Pending background choice, written by the switch listener and by
     * setSubtitleBackgroundVisible and read by the save button.
     */
    private boolean subtitleBackgroundVisible = false ;

    /**
     * True only while setSubtitleBackgroundVisible calls setChecked, so the switch listener can
     * tell a programmatic change from a user toggle.
     */
    private boolean mUpdatingBackgroundSwitch = false;


    public CcLayout(Context context) {
        super(context);
        init();
    }

    public CcLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CcLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    /**
     * Inflates cc_layout into this view once, guarded by mRootView, then looks up the child views;
     * the lookups depend on that inflation having run.
     */
    private void init() {
        if (this.mRootView == null) {
            this.mRootView = ViewGroup.inflate(getContext(), R.layout.cc_layout, this);
        }
        this.mSubtitleBackgroundSwitch = ((SwitchCompat) findViewById(R.id.subtitleBackgroundSwitch));
        this.mSubtitleRecycleView = ((RecyclerView) findViewById(R.id.subtitleRecycleView));
        this.mSubtitleSizeRecycleView = ((RecyclerView) findViewById(R.id.subtitleSizeRecycleView));
        this.mAudioRecycleView = ((RecyclerView) findViewById(R.id.audioRecycleView));
        this.mBtnClose = ((ImageButton) findViewById(R.id.btnClose));
        this.mTxtSaveAndClose = ((TextView) findViewById(R.id.txtSaveAndClose));
        this.mTxtSubtitleBackground = ((TextView) findViewById(R.id.subtitleBackgroundTextView));

        // Makes the panel fill its parent whatever layout params the parent would otherwise
        // supply.
        setLayoutParams(new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Consume clicks so they do not reach views behind the menu
        setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
            }
        });

        // Reports the close without sending the pending choices, which stay in the fields until
        // they are replaced or saved later.
        this.mBtnClose.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                if (mViewControllerCallback != null)
                    mViewControllerCallback.onSettingCcMenuClose();

                hide();
            }
        });

        // A toggle made by the user marks the menu as changed and logs an analytics event; one
        // made through setSubtitleBackgroundVisible via setChecked does not.
        this.mSubtitleBackgroundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton button, final boolean isSubtitleBackground) {
                // The value is stored before the guard check, so programmatic changes keep the
                // field in step with the switch as well.
                subtitleBackgroundVisible = isSubtitleBackground;
                if (mUpdatingBackgroundSwitch) {
                    return;
                }
                setSaveAndCloseText();

                FirebasePlayerEvent.changeSettingSubtitleBackground();

                if (isSubtitleBackground) {
                    mSubtitleBackgroundSwitch.setContentDescription(getContext().getString(R.string.subtitleBgOn));
                } else {
                    mSubtitleBackgroundSwitch.setContentDescription(getContext().getString(R.string.subtitleBgOff));
                }
            }
        });

        // Sends the values in a fixed order: background, size, subtitle, audio, then the close
        // notice, then hides. If no callback is set, nothing is sent and the panel stays open.
        this.mTxtSaveAndClose.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                if (CcLayout.this.mViewControllerCallback == null) {
                    return;
                }
                CcLayout.this.mViewControllerCallback.onSettingSubtitleBackground(CcLayout.this.subtitleBackgroundVisible);
                CcLayout.this.mViewControllerCallback.onSettingSubtitleSizeSelected(CcLayout.this.mCurrentSubtitleSizeIndex);
                CcLayout.this.mViewControllerCallback.onSettingSubtitleSelected(CcLayout.this.mCurrentSubtitleIndex);
                CcLayout.this.mViewControllerCallback.onSettingLanguageSelected(CcLayout.this.mCurrentAudioIndex);
                CcLayout.this.mViewControllerCallback.onSettingCcMenuClose();
                CcLayout.this.hide();
            }
        });

    }


    /**
     * The first call creates the audio adapter, type 2, and its vertical layout manager; later
     * calls only swap in the current list and redraw. A list that was never set reaches the
     * adapter as null, which shows zero rows.
     */
    private void processAudio() {

        if (this.mAudioItemAdapter == null) {
            this.mAudioItemAdapter = new CcItemAdapter(this.mAudioArrayList, 2);
            this.mAudioRecycleView.setAdapter(this.mAudioItemAdapter);
            this.mAudioRecycleView.setLayoutManager(
                    new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        } else {
            this.mAudioItemAdapter.setDataList(this.mAudioArrayList);
            this.mAudioItemAdapter.notifyDataSetChanged();
        }

    }


    /**
     * Reuses the existing adapter only when it exists and a subtitle is selected; otherwise it
     * builds a new adapter and layout manager. For example, setSubtitleList(null, -1) followed by
     * this method yields a one-row list named with player_cc_default, with index 0 selected.
     */
    private void processSubtitle() {
        if (this.mSubtitleItemAdapter != null && this.mCurrentSubtitleIndex != -1) {
            if (this.mCurrentSubtitleIndex == -1) {
                this.mCurrentSubtitleIndex = 0;
            }
            this.mSubtitleItemAdapter.setDataList(this.mSubtitleArrayList);
            this.mSubtitleItemAdapter.notifyDataSetChanged();
        } else {

            if (this.mSubtitleArrayList == null) {
                ArrayList<Subtitle> arraylist = new ArrayList<>();
                String subtitle = this.getContext().getString(R.string.player_cc_default);
                Subtitle subtitleObject = new Subtitle();
                subtitleObject.name = subtitle;
                subtitleObject.isDefault = true;
                arraylist.add(subtitleObject);
                this.mSubtitleArrayList = arraylist;
                this.mCurrentSubtitleIndex = 0;
            }

            this.mSubtitleItemAdapter = new CcItemAdapter(mSubtitleArrayList, 0);
            this.mSubtitleRecycleView.setAdapter(this.mSubtitleItemAdapter);
            this.mSubtitleRecycleView.setLayoutManager(
                    new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        }

    }

    /**
     * Pushes the stored flag back onto the switch through the guarded setter, so building the menu
     * never marks it as changed.
     */
    private void processSubtitleBackground() {
        if (mSubtitleBackgroundSwitch == null) {
            return;
        }
        setSubtitleBackgroundVisible(subtitleBackgroundVisible);
    }

    private void processSubtitleSize() {
        // Requires setSubtitleFontSize to have run first, since that is the only place
        // mSubtitleSizeArrayList is created; without it this check throws a
        // NullPointerException. The list holds string resource ids, so index 0, 1 and 2 map to
        // the three size labels. It is filled only after setSubtitleFontSize has emptied it.
        if (this.mSubtitleSizeArrayList.isEmpty()) {
            // A size index of -1 gives a single CC_NO_DATA row, which is then selected at index 0.
            if (this.mCurrentSubtitleSizeIndex != -1) {
                for (int i = 0; i < SUBTITLE_FONT_SIZE_RES_STRING.length; i++) {
                    this.mSubtitleSizeArrayList.add(SUBTITLE_FONT_SIZE_RES_STRING[i]);
                }
            } else {
                this.mSubtitleSizeArrayList.add(Integer.valueOf(CC_NO_DATA));
                this.mCurrentSubtitleSizeIndex = 0;
            }
        }
        if (this.mSubtitleSizeItemAdapter == null) {
            this.mSubtitleSizeItemAdapter = new CcItemAdapter(this.mSubtitleSizeArrayList, 1);
            this.mSubtitleSizeRecycleView.setAdapter(this.mSubtitleSizeItemAdapter);
            this.mSubtitleSizeRecycleView.setLayoutManager(
                    new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
            return;
        }
        // Once the adapter exists, it is given the current size list, and a later -1
        // only resets the selection to the first row.
        if (this.mCurrentSubtitleSizeIndex == -1) {
            this.mCurrentSubtitleSizeIndex = 0;
        }
        this.mSubtitleSizeItemAdapter.setDataList(this.mSubtitleSizeArrayList);
        this.mSubtitleSizeItemAdapter.notifyDataSetChanged();
    }

    /**
     * Resets the action label to plain close; the label changes to save-and-close only after the
     * user changes something.
     */
    private void setCloseText() {
        if (this.mTxtSaveAndClose == null) {
            return;
        }
        this.mTxtSaveAndClose.setText(getContext().getString(R.string.player_cc_close));
    }

    /**
     * Called from every selection handler so the label shows there is something to save.
     */
    private void setSaveAndCloseText() {
        if (this.mTxtSaveAndClose == null) {
            return;
        }
        this.mTxtSaveAndClose.setText(getContext().getString(R.string.player_cc_save_and_close));
    }

    /**
     * Builds or refreshes all four sections from whatever the setters last stored, and can be
     * called again after new data arrives.
     */
    public void createCcMenu() {
        processSubtitle();
        processSubtitleSize();
        processAudio();
        processSubtitleBackground();
    }

    /**
     * Null or empty input returns early, leaving the previous list and index untouched. Otherwise
     * the first track whose language equals the current track's language is selected; for example,
     * with languages en and fr and a current language of fr, the index becomes 1.
     */
    public void setAudioList(AudioProperty currentAudio, ArrayList<AudioProperty> audioList) {

        if(audioList == null || currentAudio == null) {
            return;
        }

        if (audioList.size() == 0) {

            return;
        }
        this.mAudioArrayList = audioList;

        if (this.mAudioArrayList.size() == 1) {
            // A list holding only a track whose language is the literal def selects it directly
            // and skips the language match.
            if("def".equals(this.mAudioArrayList.get(0).getLanguage())) {
                this.mCurrentAudioIndex = 0;
                return;
            }
        }
        // If no track matches, mCurrentAudioIndex keeps its previous value, or becomes 0 if that
        // value points past the end of the new list. Entries that are null or have no language
        // are never selected.
        for (int i = 0; i < this.mAudioArrayList.size(); i++) {

            AudioProperty audio = this.mAudioArrayList.get(i);
            if(audio == null) {
                continue;
            }

            if (TextUtils.isEmpty(audio.getLanguage())) {
                continue;

            }

            if (audio.getLanguage().equals(currentAudio.getLanguage())) {
                this.mCurrentAudioIndex = i;
                return;
            }
        }
        if (this.mCurrentAudioIndex >= this.mAudioArrayList.size()) {
            this.mCurrentAudioIndex = 0;
        }
    }

    /**
     * This only enables or disables the switch and tints its label.
     */
    public void setEnableSubtitleBackgroundSwitch(boolean enable) {

        if (this.mSubtitleBackgroundSwitch == null) {
            return;
        }

        // The label is tinted white when enabled and takes the player_fun_cc_font_background_title
        // color when disabled.
        if (mTxtSubtitleBackground != null) {
            if (enable) {
                mTxtSubtitleBackground.setTextColor(getResources().getColor(R.color.white));
            } else {
                mTxtSubtitleBackground.setTextColor(getResources()
                                                        .getColor(R.color.player_fun_cc_font_background_title));
            }
        }
        this.mSubtitleBackgroundSwitch.setEnabled(enable);
    }

    /**
     * setChecked here does not mark the menu as changed, so the button text is left as it is and
     * no analytics event is logged.
     */
    public void setSubtitleBackgroundVisible(boolean enable) {
        if (this.mSubtitleBackgroundSwitch == null) {
            return;
        }
        subtitleBackgroundVisible = enable;
        // The flag is raised around setChecked because the switch invokes the listener during that
        // call when the checked state changes; the listener then stores the value and returns
        // early.
        mUpdatingBackgroundSwitch = true;
        this.mSubtitleBackgroundSwitch.setChecked(enable);
        mUpdatingBackgroundSwitch = false;
        // The content description is set here because the listener returns before reaching its own
        // copy of this code.
        if (enable) {
            mSubtitleBackgroundSwitch.setContentDescription(getContext().getString(R.string.subtitleBgOn));
        } else {
            mSubtitleBackgroundSwitch.setContentDescription(getContext().getString(R.string.subtitleBgOff));
        }
    }

    /**
     * Calling this replaces the size list with an empty one. The next menu build fills that list
     * and hands it to the size adapter.
     */
    public void setSubtitleFontSize(int subtitleSizeIndex) {
        this.mCurrentSubtitleSizeIndex = subtitleSizeIndex;
        this.mSubtitleSizeArrayList = new ArrayList<>();
    }


    /**
     * Stores the list reference and index as given; nothing is redrawn until createCcMenu runs.
     */
    public void setSubtitleList(ArrayList<Subtitle> subtitleList, int subtitleIndex) {
        this.mCurrentSubtitleIndex = subtitleIndex;
        this.mSubtitleArrayList = subtitleList;
    }

    /**
     * Each opening starts with the close label, even if choices from an earlier opening were never
     * saved.
     */
    public void show() {
        setVisibility(View.VISIBLE);
        setCloseText();
    }


    public void hide() {
        setVisibility(View.GONE);
    }


    /**
     * The callback may be left null; both buttons check for null before using it.
     */
    public void setViesControllerCallback(ViewControllerCallback callback) {
        mViewControllerCallback = callback;
    }

    /**
     * One adapter class serves all three lists. typeAdapter selects how the untyped list is read:
     * 0 for Subtitle objects, 1 for Integer size labels, 2 for AudioProperty objects.
     */
    public class CcItemAdapter
            extends RecyclerView.Adapter<CcItemAdapter.ViewHolder> {
        private static final int TYPE_ADAPTER_AUDIO = 2;
        private static final int TYPE_ADAPTER_SUBTITLE = 0;
        private static final int TYPE_ADAPTER_SUBTITLE_SIZE = 1;
        private ArrayList dataList;
        private int typeAdapter;


        public CcItemAdapter(ArrayList dataList, int typeAdapter) {
            this.dataList = dataList;
            this.typeAdapter = typeAdapter;
        }

        @NonNull
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(getContext())
                    .inflate(R.layout.player_cc_item_layout, parent, false));
        }

        /**
         * Highlights the row whose position equals the matching outer index with white text and
         * the check icon, and greys the rest. Clicking an unselected row moves the index, switches
         * the label to save-and-close, redraws every row so the old check disappears, and logs the
         * row's text as an analytics event.
         */
        public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
            if (this.dataList != null) {
                if (this.dataList.size() == 0) {
                    return;
                }
                Context c = getContext();
                if (c == null) {
                    return;
                }

                switch (this.typeAdapter) {
                    case TYPE_ADAPTER_SUBTITLE_SIZE:

                        // The cast unboxes the stored Integer, which is either a string resource
                        // id or CC_NO_DATA.
                        int stringId = (int)this.dataList.get(position);
                        if (stringId == CC_NO_DATA) {
                            holder.nameView.setText(c.getString(R.string.player_cc_default));
                        } else {
                            holder.nameView.setText(c.getString(stringId));
                        }
                        if (CcLayout.this.mCurrentSubtitleSizeIndex == position) {
                            holder.nameView.setTextColor(Color.parseColor("#ffffff"));
                            holder.checkedIcon.setVisibility(View.VISIBLE);
                        }
                        else {
                            holder.nameView.setTextColor(Color.parseColor("#959595"));
                            holder.checkedIcon.setVisibility(View.GONE);
                        }
                        holder.nameView.setTag(Integer.valueOf(position));
                        holder.nameView.setAlpha(1.0F);
                        // The accessibility text uses the one-based position, so the first size
                        // row is announced with 1.
                        holder.nameView.setContentDescription(String.format(CcLayout.this.getContext().getString(R.string.size_x), position + 1));

                        holder.nameView.setOnClickListener(new OnClickListener() {
                            public void onClick(View view) {
                                // Clicking the row that is already selected changes nothing and
                                // logs no event.
                                if (CcLayout.this.mCurrentSubtitleSizeIndex == position) {
                                    return;
                                }
                                CcLayout.this.mCurrentSubtitleSizeIndex = position;
                                CcLayout.this.setSaveAndCloseText();
                                CcItemAdapter.this.notifyDataSetChanged();
                                FirebasePlayerEvent.changeSettingSubtitleSize(((TextView)view).getText().toString());
                            }
                        });
                        break;
                    case TYPE_ADAPTER_SUBTITLE:
                        // Subtitle rows show the name field; a default entry created by
                        // processSubtitle shows the player_cc_default text.
                        Subtitle subtitle = (Subtitle) this.dataList.get(position);
                        holder.nameView.setText(subtitle.name);
                        if (CcLayout.this.mCurrentSubtitleIndex == position) {
                            holder.nameView.setTextColor(Color.parseColor("#ffffff"));
                            holder.checkedIcon.setVisibility(View.VISIBLE);
                        }
                        else {
                            holder.nameView.setTextColor(Color.parseColor("#959595"));
                            holder.checkedIcon.setVisibility(View.GONE);
                        }
                        holder.nameView.setTag(Integer.valueOf(position));
                        holder.nameView.setAlpha(1.0F);
                        // As with sizes, the row number in this accessibility text counts from 1.
                        holder.nameView.setContentDescription(String.format(CcLayout.this.getContext().getString(R.string.subtitle_x), position + 1));

                        holder.nameView.setOnClickListener(new OnClickListener() {
                            public void onClick(View view) {
                                if (CcLayout.this.mCurrentSubtitleIndex == position) {
                                    return;
                                }
                                CcLayout.this.mCurrentSubtitleIndex = position;
                                CcLayout.this.setSaveAndCloseText();
                                CcItemAdapter.this.notifyDataSetChanged();
                                FirebasePlayerEvent.changeSettingSubtitle(((TextView)view).getText().toString());
                            }
                        });
                        break;

                    case TYPE_ADAPTER_AUDIO:

                        // Audio rows display getName, while setAudioList matches tracks by
                        // language.
                        AudioProperty audio = (AudioProperty) this.dataList.get(position);

                        holder.nameView.setText(audio.getName());
                        if (CcLayout.this.mCurrentAudioIndex == position) {
                            holder.nameView.setTextColor(Color.parseColor("#ffffff"));
                            holder.checkedIcon.setVisibility(View.VISIBLE);
                        }
                        else {
                            holder.nameView.setTextColor(Color.parseColor("#959595"));
                            holder.checkedIcon.setVisibility(View.GONE);
                        }

                        holder.nameView.setTag(position);
                        holder.nameView.setAlpha(1.0F);
                        // The row number in this accessibility text counts from 1.
                        holder.nameView.setContentDescription(String.format(CcLayout.this.getContext().getString(R.string.audio_x), position + 1));

                        holder.nameView.setOnClickListener(new OnClickListener() {
                            public void onClick(View view) {
                                if (CcLayout.this.mCurrentAudioIndex == position) {
                                    return;
                                }
                                CcLayout.this.mCurrentAudioIndex = position;
                                CcLayout.this.setSaveAndCloseText();
                                CcItemAdapter.this.notifyDataSetChanged();
                                // The logged value is the visible track name, not its language.
                                FirebasePlayerEvent.changeSettingLanguage(((TextView)view).getText().toString());
                            }
                        });
                        break;
                }
            }
        }

        @Override
        public int getItemCount() {
            // A null list is treated as empty, so the RecyclerView shows no rows instead of
            // failing.
            if (this.dataList == null) {
                return 0;
            }
            return this.dataList.size();
        }

        /**
         * Swaps only the reference; callers follow it with notifyDataSetChanged so rows are
         * redrawn.
         */
        public void setDataList(ArrayList arrayList) {
            this.dataList = arrayList;
        }

        public class ViewHolder
                extends RecyclerView.ViewHolder {
            public ImageView checkedIcon;
            public TextView nameView;


            /**
             * Binds the label and check icon of one player_cc_item_layout row, so onBindViewHolder
             * can set them without looking them up again.
             */
            public ViewHolder(View view) {
                super(view);
                this.nameView = ((TextView) view.findViewById(R.id.optionName));
                this.checkedIcon = ((ImageView) view.findViewById(R.id.optionChecked));
            }

        }
    }
}
