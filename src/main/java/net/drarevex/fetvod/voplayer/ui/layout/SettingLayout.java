/*
 * Builds a two-level settings panel for the player: a main menu of items (profile, language,
 * subtitle, subtitle size, FF rate, tutorial and a section switch) above an option panel that
 * lists the choices for one item. Callers first pass each list and its current index through the
 * matching set...Option method, which for most items also enables or grays out the menu row.
 * Tapping a menu row builds one option row per list entry, hides the main menu and shows the
 * option panel. Tapping an option reports its index to the ViewControllerCallback, stores it as
 * current, clears the panel, hides the whole view and reports a close.
 */
package net.drarevex.fetvod.voplayer.ui.layout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import java.util.ArrayList;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.voplayer.object.AudioProperty;
import net.drarevex.fetvod.voplayer.object.ProfileProperty;
import net.drarevex.fetvod.voplayer.object.Subtitle;
import net.drarevex.fetvod.voplayer.viewsListener.ViewControllerCallback;

public class SettingLayout extends LinearLayout {

    public static final String TAG = "SettingLayout";

    private View mRootView;

    /**
     * The two ScrollViews are the visible panels, and the LinearLayouts are their content; option
     * rows are added to and removed from mSettingOptionLayout only.
     */
    private ScrollView mSettingMenu;
    private ScrollView mSettingOptionMenu;
    private LinearLayout mSettingMenuLayout;
    private LinearLayout mSettingOptionLayout;

    // 關閉按鈕
    private ImageButton mBtnClose;

    // 解析度選項 button
    private RelativeLayout mProfileItem;

    // 語言
    private RelativeLayout mLanguageItem;

    // 字幕
    private RelativeLayout mSubtitleItem;

    // 字幕大小
    private RelativeLayout mSubtitleSizeItem;

    // 影片特效教學
    private RelativeLayout mTutorialItem;

    // 快轉率
    private RelativeLayout mFFRateItem;

    // 重點影片開關
    private SwitchCompat mSectionSwitch;
    private TextView mSectionText;
    private TextView mSubtitleTextView;
    private TextView mSubtitleSizeTextView;
    private TextView mLanguageTextView;
    private TextView mProfileTextView;

    // 字幕檔列表
    private ArrayList<Subtitle> mSubtitleList;

    // 字幕大小列表
    private ArrayList<String> mSubtitleSizeList;

    // 語系列表
    private ArrayList<AudioProperty> mLanguageList;

    // 解析度列表
    private ArrayList<ProfileProperty> mProfileList;

    // 快轉率列表
    private ArrayList<Float> mFFRateList;

    /**
     * Indices of the highlighted entry in each list, set by the set...Option methods and
     * overwritten when the user picks a row; none is checked against its list size, so an
     * out-of-range value just highlights no row.
     */
    private int mCurrentProfileIndex;
    private int mCurrentLanguageIndex;
    private int mCurrentSubtitleIndex;
    private int mCurrentSubtitleSizeIndex;
    private int mCurrentFFRateIndex;

    /**
     * Receives every selection and close event; it stays null until setViewControllerListener is
     * called.
     */
    private ViewControllerCallback mViewControlCallback;
    public final static int PROFILE_HIGHER_OPTION = -3;
    public final static int PROFILE_LOWER_OPTION = -2;

    public SettingLayout(Context context) {
        super(context);
        this.init();
    }

    public SettingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    public SettingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init();
    }

    /**
     * Shared by all three constructors, so every view lookup below assumes setting_list_layout
     * defines each of these ids.
     */
    private void init() {
        if (mRootView == null) {
            // No root view, inflate into this layout
            mRootView = LinearLayout.inflate(getContext(), R.layout.setting_list_layout, this);
        }
        // LinearLayout.inflate with this as the root attaches the inflated content to this view
        // and returns this view, so these lookups search this layout's own children.
        mSettingMenu = mRootView.findViewById(R.id.settingMenu);
        mSettingOptionMenu = mRootView.findViewById(R.id.settingOptionMenu);
        mSettingMenuLayout = mRootView.findViewById(R.id.settingMenuLayout);
        mSettingOptionLayout = mRootView.findViewById(R.id.settingOptionMenuLayout);
        mBtnClose = mRootView.findViewById(R.id.btnClose);
        mProfileItem = mRootView.findViewById(R.id.profileItem);
        mSubtitleItem = mRootView.findViewById(R.id.subtitleItem);
        mSubtitleSizeItem = mRootView.findViewById(R.id.subtitleSizeItem);
        mLanguageItem = mRootView.findViewById(R.id.languageItem);
        mFFRateItem = mRootView.findViewById(R.id.ffrateItem);
        mSectionSwitch = mRootView.findViewById(R.id.sectionSwitch);
        mSectionText = mRootView.findViewById(R.id.sectionTextView);
        mSubtitleTextView = mRootView.findViewById(R.id.subtitleTextView);
        mSubtitleSizeTextView = mRootView.findViewById(R.id.subtitleSizeTextView);
        mLanguageTextView = mRootView.findViewById(R.id.languageTextView);
        mProfileTextView = mRootView.findViewById(R.id.profileTextView);
        mTutorialItem = mRootView.findViewById(R.id.tutorialItem);

        // One shared listener serves the close button and the six menu rows, and it switches on
        // the view id.
        mBtnClose.setOnClickListener(menuClickListener);
        mProfileItem.setOnClickListener(menuClickListener);
        mSubtitleItem.setOnClickListener(menuClickListener);
        mSubtitleSizeItem.setOnClickListener(menuClickListener);
        mLanguageItem.setOnClickListener(menuClickListener);
        mFFRateItem.setOnClickListener(menuClickListener);
        mTutorialItem.setOnClickListener(menuClickListener);
        // Changes to the switch reach the callback only once one is set, and setChecked calls from
        // the methods below also fire this listener when the state actually changes.
        mSectionSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (mViewControlCallback != null) {
                    mViewControlCallback.onSettingSectionSwitchChanged(b);
                }
            }
        });
        // layout params
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Starts on the main menu with an empty option panel, the same state that show() restores.
        settingMenuShow();
        settingOptionMenuHide();
    }

    // 設定選單關閉
    private void settingMenuHide() {
        if (mSettingMenu != null) {
            mSettingMenu.setVisibility(View.GONE);
        }
    }

    // 設定選單開啟
    private void settingMenuShow() {
        if (mSettingMenu != null) {
            mSettingMenu.setVisibility(View.VISIBLE);
        }
    }

    // 隱藏
    private void settingOptionMenuHide() {
        if (mSettingOptionMenu != null) {
            mSettingOptionMenu.setVisibility(View.GONE);
            // The create...Option methods only append rows, so clearing here keeps the next build
            // from stacking new rows on top of old ones.
            mSettingOptionLayout.removeAllViews();
        }
    }

    // 選單開啟
    private void settingOptionMenuShow() {
        if (mSettingOptionMenu != null) {
            mSettingOptionMenu.setVisibility(View.VISIBLE);
        }
    }

    // 顯示設定
    public void show() {
        // Each time the view opens it returns to the main menu and drops any option rows left over
        // from the last visit.
        this.setVisibility(View.VISIBLE);
        settingMenuShow();
        settingOptionMenuHide();
    }

    // 隱藏設定
    public void hide() {
        // Both panels are hidden as well as the outer view, so a later setVisibility(VISIBLE)
        // alone would still show nothing until show() resets them.
        if (mSettingOptionMenu != null && mSettingOptionMenu.getVisibility() == View.VISIBLE) {
            settingOptionMenuHide();
        }
        if (mSettingMenu != null && mSettingMenu.getVisibility() == View.VISIBLE) {
            settingMenuHide();
        }
        this.setVisibility(View.GONE);
    }

    // setting menu click listener
    public View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Each item case builds its rows before the panel switch, so the option panel already
            // has its content when it becomes visible.
            switch (view.getId()) {
                case R.id.btnClose:
                    // With the option panel open, close works as a back button to the main menu;
                    // from the main menu it closes the whole view and notifies the callback.
                    if (mSettingOptionMenu.getVisibility() == View.VISIBLE) {
                        settingOptionMenuHide();
                        settingMenuShow();
                    } else {
                        settingMenuHide();
                        hide();
                        mViewControlCallback.onSettingCloseClick();
                    }
                    break;

                case R.id.profileItem:
                    // 選解析度
                    createProfileOption();
                    settingMenuHide();
                    settingOptionMenuShow();
                    break;

                case R.id.subtitleItem:
                    // 字幕
                    createSubtitleOption();
                    settingMenuHide();
                    settingOptionMenuShow();
                    break;

                case R.id.subtitleSizeItem:
                    // 字幕大小
                    createSubtitleSizeOption();
                    settingMenuHide();
                    settingOptionMenuShow();
                    break;

                case R.id.languageItem:
                    // 選語言
                    createLanguageOption();
                    settingMenuHide();
                    settingOptionMenuShow();
                    break;

                case R.id.ffrateItem:
                    //選快轉率
                    createFFRateOption();
                    settingMenuHide();
                    settingOptionMenuShow();
                    break;

                case R.id.tutorialItem:
                    //影片特效教學
                    callbackTutorialLayoutShow();
                    // No option rows are built for the tutorial, so the option panel shows with
                    // nothing in it; the close button, seeing that panel visible, then returns to
                    // the main menu.
                    settingMenuHide();
                    settingOptionMenuShow();
                    break;
            }
        }
    };
    /**
     * Forwards to onTutorialMenuShow only when a callback is set, and does nothing otherwise.
     */
    public void callbackTutorialLayoutShow() {
        if (mViewControlCallback != null) {
            mViewControlCallback.onTutorialMenuShow();
        }
    }


    /**
     * One flag drives the text color, the enabled state and the checked state, so enabling also
     * turns the switch on, and disabling turns it off.
     */
    public void setSectionOptionEnable(boolean isSectionPointSwitchOn) {
        if (isSectionPointSwitchOn) {
            mSectionText.setTextColor(Color.parseColor("#ffffff"));
        } else {
            mSectionText.setTextColor(Color.parseColor("#b9b9b9"));
        }
        mSectionSwitch.setEnabled(isSectionPointSwitchOn);
        // If this changes the checked state, the listener from init reports the new value to the
        // callback.
        mSectionSwitch.setChecked(isSectionPointSwitchOn);
    }

    /**
     * Sets the switch state first and then, only for true, installs a new forwarding listener that
     * replaces the one set in init with the same behavior.
     */
    public void setSectionPointVisible(boolean sectionPoint_visible) {
        if (mSectionSwitch != null) {
            mSectionSwitch.setChecked(sectionPoint_visible);
        }
        if (sectionPoint_visible) {
            mSectionSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (mViewControlCallback != null) {
                        mViewControlCallback.onSettingSectionSwitchChanged(b);
                    }
                }
            });
        }
    }

    // 語言選單
    public void setLanguageOption(ArrayList<AudioProperty> languages, int defaultAudioIndex) {
        // The list is kept by reference and read again each time the language panel is built.
        mLanguageList = languages;
        mCurrentLanguageIndex = defaultAudioIndex;
        // The item is enabled only for two or more languages, because a single language leaves
        // nothing to choose; for example, a list of one gives a gray, disabled row.
        if (languages != null && languages.size() > 1) {
            mLanguageTextView.setTextColor(Color.parseColor("#ffffff"));
            mLanguageItem.setEnabled(true);
        } else {
            //選項就一個，無法點擊
            mLanguageTextView.setTextColor(Color.parseColor("#b9b9b9"));
            mLanguageItem.setEnabled(false);
        }
    }

    // 語系選單
    private void createLanguageOption() {
        // Mirrors the more-than-one rule in setLanguageOption, so a one-entry list builds no rows
        // even if the item is clicked.
        if (mLanguageList != null && mSettingOptionLayout != null && mLanguageList.size() > 1) {
            for (int i = 0; i < mLanguageList.size(); i++) {
                View optionLayout = LinearLayout.inflate(getContext(), R.layout.setting_options_layout, null);
                TextView languageOption = optionLayout.findViewById(R.id.optionName);
                ImageView optionCheck = optionLayout.findViewById(R.id.optionChecked);

                languageOption.setText(mLanguageList.get(i).getName());
                // Only the current row gets the highlight color; the other rows keep the color
                // from the option layout, and only their check icons are hidden.
                if (i == mCurrentLanguageIndex) {
                    languageOption.setTextColor(Color.parseColor("#fffee5"));
                    optionCheck.setVisibility(View.VISIBLE);
                } else {
                    optionCheck.setVisibility(View.GONE);
                }
                // The loop index is stored as the tag, and the click handler reads it back, so
                // each row reports its own position rather than the final loop value.
                languageOption.setTag(i);
                languageOption.setAlpha(1f);

                // The listener sits on the name TextView, not on the whole inflated row, so taps
                // are handled by the text view.
                languageOption.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int position = (int) view.getTag();
                        if (mViewControlCallback != null) {
                            mViewControlCallback.onSettingLanguageSelected(position);
                        }
                        mCurrentLanguageIndex = position;
                        // Clears the rows before hiding, so the next open starts from an empty
                        // panel.
                        settingOptionMenuHide();
                        hide();
                        mViewControlCallback.onSettingCloseClick();
                    }
                });

                mSettingOptionLayout.addView(optionLayout);
            }
        }
    }

    // 解析度
    public void setProfileOption(ArrayList<ProfileProperty> profiles, int currentProfileIndex) {
        // 給列表
        mProfileList = profiles;
        // 給現在的選項
        mCurrentProfileIndex = currentProfileIndex;
        if (profiles != null && profiles.size() > 0) {                  // 有選項就開
            mProfileTextView.setTextColor(Color.parseColor("#ffffff"));
            mProfileItem.setEnabled(true);

        } else {// 沒有選項，無法點擊
            mProfileTextView.setTextColor(Color.parseColor("#b9b9b9")); // 暗
            mProfileItem.setEnabled(false);
        }
    }

    // 解析度選單
    private void createProfileOption() {
        // Unlike language, any non-null list is shown, even one with a single entry, which matches
        // setProfileOption enabling the row for one or more profiles.
        if (mProfileList != null && mSettingOptionLayout != null) {

            int position = 0;
            // 如果第二、三個選項的 resolutionHeight 都是 1080，
            // 第二個選項顯示"最高畫質"
            boolean isVcommerce = false;
            // The label for index 1 changes only when there are at least three profiles and
            // entries 1 and 2 are both 1080 high; for example, heights [0, 1080, 1080, 720] label
            // row 1 with profile_max_bit_rate_text and row 2 with the suffix format.
            if (mProfileList.size() >= 3) {
                int firstResolutionHeight = mProfileList.get(1).getResolutionHeight();
                int secondResolutionHeight = mProfileList.get(2).getResolutionHeight();
                if (firstResolutionHeight == 1080 && secondResolutionHeight == 1080) {
                    isVcommerce = true;
                }
            }
            for (int i = 0; i < mProfileList.size(); i++) {
                View optionLayout = LinearLayout.inflate(getContext(), R.layout.setting_options_layout, null);
                TextView profileOption = optionLayout.findViewById(R.id.optionName);
                ImageView optionCheck = optionLayout.findViewById(R.id.optionChecked);

                ProfileProperty profile = mProfileList.get(i);
                String profileText = profile.getName();
                profile.getBitRateToInt();

                // Label rules in order: the name Auto becomes the localized auto string, a profile
                // with a non-negative getIndex() gets the suffix format or the max label, and a
                // negative getIndex() keeps the raw name; since Auto is checked first, an Auto
                // entry at index 1 is never given the max label.
                if ("Auto".equals(profile.getName())) {
                    // Without a context, the Auto entry keeps its raw name.
                    if (getContext() != null) {
                        profileText = getContext().getString(R.string.player_profile_option_auto);
                    }
                } else if (profile.getIndex() >= 0) {
                    if (isVcommerce && i == 1) {
                        profileText = getResources().getString(R.string.profile_max_bit_rate_text);
                    } else {
                        // The resource string is used as a format, with the profile name as its
                        // argument.
                        profileText = String.format(getResources().getString(R.string.player_resolution_item_suffix), profileText);
                    }
                }
                profileOption.setText(profileText);
                if (i == mCurrentProfileIndex) {
                    profileOption.setTextColor(Color.parseColor("#fffee5"));
                    optionCheck.setVisibility(View.VISIBLE);
                } else {
                    optionCheck.setVisibility(View.GONE);
                }
                // position starts at 0 and goes up once per loop, so it always equals i and the
                // tag is the row's list index.
                profileOption.setTag(position);
                profileOption.setAlpha(1f);

                profileOption.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int position = (int) view.getTag();
                        if (mViewControlCallback != null) {
                            mViewControlCallback.onSettingProfileSelected(position);
                        }
                        mCurrentProfileIndex = position;

                        settingOptionMenuHide();
                        hide();
                        mViewControlCallback.onSettingCloseClick();
                    }
                });

                mSettingOptionLayout.addView(optionLayout);
                position++;
            }
        }
    }

    // 字幕
    public void setSubtitleOption(ArrayList<Subtitle> subtitles, int defaultSubtitleIndex) {
        // The subtitle list is also read by setSubtitleSizeOption, so calling this one first
        // decides whether the size item is enabled.
        mSubtitleList = subtitles;
        mCurrentSubtitleIndex = defaultSubtitleIndex;
        // An empty or null list grays out and disables the subtitle row; one subtitle is enough to
        // enable it.
        if (subtitles != null && subtitles.size() > 0) {
            mSubtitleTextView.setTextColor(Color.parseColor("#ffffff"));
            mSubtitleItem.setEnabled(true);
        } else {
            mSubtitleTextView.setTextColor(Color.parseColor("#b9b9b9"));
            mSubtitleItem.setEnabled(false);
        }
    }

    /**
     * Builds one row per subtitle, named by its name field, with the same highlight, tag and
     * close-on-select behavior as the other option panels.
     */
    private void createSubtitleOption() {
        if (mSubtitleList != null && mSettingOptionLayout != null) {
            for (int i = 0; i < mSubtitleList.size(); i++) {
                View optionLayout = LinearLayout.inflate(getContext(), R.layout.setting_options_layout, null);
                TextView subtitleOption = optionLayout.findViewById(R.id.optionName);
                ImageView optionCheck = optionLayout.findViewById(R.id.optionChecked);

                subtitleOption.setText(mSubtitleList.get(i).name);
                if (i == mCurrentSubtitleIndex) {
                    subtitleOption.setTextColor(Color.parseColor("#fffee5"));
                    optionCheck.setVisibility(View.VISIBLE);
                } else {
                    optionCheck.setVisibility(View.GONE);
                }
                subtitleOption.setTag(i);
                subtitleOption.setAlpha(1f);
                subtitleOption.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int position = (int) view.getTag();
                        if (mViewControlCallback != null) {
                            mViewControlCallback.onSettingSubtitleSelected(position);
                        }
                        mCurrentSubtitleIndex = position;
                        settingOptionMenuHide();
                        hide();
                        mViewControlCallback.onSettingCloseClick();
                    }
                });

                mSettingOptionLayout.addView(optionLayout);
            }
        }
    }

    // 快轉
    public void setFFRateOption(ArrayList<Float> ffrate, int defaultFFRateIndex) {
        // Unlike the other setters, this changes no menu row's color or enabled state; use
        // disableFFRateItem to hide the row.
        mFFRateList = ffrate;
        mCurrentFFRateIndex = defaultFFRateIndex;
    }

    private void createFFRateOption() {
        if (mFFRateList != null && mSettingOptionLayout != null) {
            // These fallbacks apply only when there is no context; otherwise both labels come from
            // string resources.
            String frameRateText = "";
            String normalText = "Normal";
            if (getContext() != null) {

                frameRateText = getContext().getString(R.string.player_frame_rate_text);
                normalText = getContext().getString(R.string.player_frame_rate_normal_text);
            }
            // Each rate becomes one row, and its label depends on the value.
            for (int i = 0; i < mFFRateList.size(); i++) {
                View optionLayout = LinearLayout.inflate(getContext(), R.layout.setting_options_layout, null);
                TextView optionName = optionLayout.findViewById(R.id.optionName);
                ImageView optionCheck = optionLayout.findViewById(R.id.optionChecked);

                Float optionValue = mFFRateList.get(i);
                String optionString = "";

                // Equality is exact on the float: 1.0 shows the normal text, 0.5 and 1.5 keep
                // their decimal, so 0.5 gives "0.5" plus the suffix.
                if (optionValue == 1f) {
                    optionString = normalText;
                } else if (optionValue == 0.5f || optionValue == 1.5f) {
                    optionString = optionValue + frameRateText;
                } else {
                    // Every other value is cut to its integer part, so 2.0 shows "2" plus the
                    // suffix, and 1.25 would show "1" plus the suffix.
                    optionString = optionValue.intValue() + frameRateText;
                }

                optionName.setText(optionString);
                if (i == mCurrentFFRateIndex) {
                    optionName.setTextColor(Color.parseColor("#fffee5"));
                    optionCheck.setVisibility(View.VISIBLE);
                } else {
                    optionCheck.setVisibility(View.GONE);
                }
                optionName.setTag(i);
                optionName.setAlpha(1f);
                optionName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int position = (int) view.getTag();
                        if (mViewControlCallback != null) {
                            mViewControlCallback.onSettingFFRateSelected(position);
                        }
                        mCurrentFFRateIndex = position;
                        settingOptionMenuHide();
                        hide();
                        mViewControlCallback.onSettingCloseClick();
                    }
                });

                mSettingOptionLayout.addView(optionLayout);
            }
        }
    }

    /**
     * Hides the FF rate row with GONE so the rows below move up, and does not clear the stored
     * list.
     */
    public void disableFFRateItem() {
        if (mFFRateItem != null) {
            mFFRateItem.setVisibility(GONE);
        }
    }

    /**
     * Same as disableFFRateItem, but for the tutorial row.
     */
    public void disableTutorialItem() {
        if (mTutorialItem != null) {
            mTutorialItem.setVisibility(GONE);
        }
    }

    // 字幕大小
    public void setSubtitleSizeOption(ArrayList<String> subtitleSize, int defaultSubtitleSizeIndex) {
        // Enablement checks mSubtitleList, not the sizes passed in, so with no subtitles loaded
        // the size item stays gray even when sizes are given.
        mSubtitleSizeList = subtitleSize;
        mCurrentSubtitleSizeIndex = defaultSubtitleSizeIndex;
        if (mSubtitleList != null && mSubtitleList.size() > 0) {
            mSubtitleSizeTextView.setTextColor(Color.parseColor("#ffffff"));
            mSubtitleSizeItem.setEnabled(true);
        } else {
            mSubtitleSizeTextView.setTextColor(Color.parseColor("#b9b9b9"));
            mSubtitleSizeItem.setEnabled(false);
        }
    }

    /**
     * Rows are labeled with the strings as given and previewed at a text size chosen by position.
     */
    private void createSubtitleSizeOption() {
        if (mSubtitleSizeList != null && mSettingOptionLayout != null) {
            for (int i = 0; i < mSubtitleSizeList.size(); i++) {
                View optionLayout = LinearLayout.inflate(getContext(), R.layout.setting_options_layout, null);
                TextView subtitleSizeOption = optionLayout.findViewById(R.id.optionName);
                ImageView optionCheck = optionLayout.findViewById(R.id.optionChecked);

                subtitleSizeOption.setText(mSubtitleSizeList.get(i));
                if (i == mCurrentSubtitleSizeIndex) {
                    subtitleSizeOption.setTextColor(Color.parseColor("#fffee5"));
                    optionCheck.setVisibility(View.VISIBLE);
                } else {
                    optionCheck.setVisibility(View.GONE);
                }
                subtitleSizeOption.setTag(i);
                subtitleSizeOption.setAlpha(1f);

                // setTextSize(float) uses scaled pixels, so the first three rows read 24, 20 and
                // 16 sp; any row from index 3 on keeps the size from the option layout.
                switch (i){
                    case 0:
                        subtitleSizeOption.setTextSize(24);
                        break;
                    case 1:
                        subtitleSizeOption.setTextSize(20);
                        break;
                    case 2:
                        subtitleSizeOption.setTextSize(16);
                        break;
                }
                // Reports only the position; the caller maps it back to a size from its own list.
                subtitleSizeOption.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int position = (int) view.getTag();
                        if (mViewControlCallback != null) {
                            mViewControlCallback.onSettingSubtitleSizeSelected(position);
                        }
                        mCurrentSubtitleSizeIndex = position;
                        settingOptionMenuHide();
                        hide();
                        mViewControlCallback.onSettingCloseClick();
                    }
                });

                mSettingOptionLayout.addView(optionLayout);
            }
        }
    }

    /**
     * Grays out and disables the switch and forces it off, which fires the listener with false if
     * it was on.
     */
    public void setSectionOptionDisable() {
        mSectionText.setTextColor(Color.parseColor("#b9b9b9"));
        mSectionSwitch.setEnabled(false);
        mSectionSwitch.setChecked(false);
    }

    /**
     * Restores the white text and enables the switch but leaves its checked state as it was,
     * unlike the boolean overload, which also checks it.
     */
    public void setSectionOptionEnable() {
        mSectionText.setTextColor(Color.parseColor("#ffffff"));
        mSectionSwitch.setEnabled(true);
    }

    /**
     * Changes only the checked state; a real change still reaches the callback through the
     * listener.
     */
    public void checkSectionSwitch(boolean checked) {
        mSectionSwitch.setChecked(checked);
    }

    /**
     * Set this before the user can tap an option or the close button, because those handlers call
     * onSettingCloseClick on the field without a null check.
     */
    public void setViewControllerListener(ViewControllerCallback viewControllerCallback) {
        mViewControlCallback = viewControllerCallback;
    }

}
