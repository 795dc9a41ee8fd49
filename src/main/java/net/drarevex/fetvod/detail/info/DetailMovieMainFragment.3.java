/*
 * Fills the detail screen for one video item from mVideoContent. It builds box-office or episode
 * text, metadata, the user's rating, artists, awards, payment and property tags, the collection or
 * booking checkbox, the download icon and a share dialog. Taps on rating, collection and the
 * episode "more" button become Bundles with integer message codes. These are passed through
 * sendMessage or to the host through mFragmentCallback. Most steps read mVideoContent, so it must
 * be set before they run. mFridayScore links the rating dialog to the rate button's text.
 */
package net.drarevex.fetvod.detail.info;

import android.app.Dialog;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.detail.listener.FragmentCallback;
import net.drarevex.fetvod.object.Artist;
import net.drarevex.fetvod.object.ArtistGroup;
import net.drarevex.fetvod.object.Award;
import net.drarevex.fetvod.object.VideoContent;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.tool.ArtistFactory;
import net.drarevex.fetvod.tool.TagFactory;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.ui.ArtistLayout;
import net.drarevex.fetvod.ui.DetailPropertyTag;
import net.drarevex.fetvod.ui.DownloadIcon;
import net.drarevex.fetvod.ui.dialog.FDialog;
import net.drarevex.fetvod.ui.dialog.ShareDialog;
import net.drarevex.fetvod.ui.dialog.StarRatingDialog;
import net.drarevex.fetvod.voplayer.object.DownloadInfo;
import net.drarevex.fetvod.voplayer.object.DownloadState;

/**
 * Fragment for detail movie main information.
 * Communicates with the host through {@link FragmentCallback}.
 */
public class DetailMovieMainFragment extends Fragment implements View.OnClickListener {

    /**
     * Log tag for the parse errors reported below.
     */
    public static final String TAG = DetailMovieMainFragment.class.getSimpleName();

    /**
     * Item being displayed and the source for every process method. The collection handler changes
     * its book and want flags directly, so the copy sent to the host reflects the user's choice.
     */
    private VideoContent mVideoContent;

    // UI parameter
    private TextView mBoxOffice;
    private TextView mEpisodeInfo;
    private TextView mLevel;
    private TextView mMetadata;
    private ConstraintLayout mStarLayout;
    private TextView mStarDescription;
    private TextView mScoreCount;
    private Button mBtnRate;
    private LinearLayout mArtistGroupLayout;
    private TextView mAwardContent;
    private LinearLayout mPaymentTagGroupLayout;
    private LinearLayout mTagLayout;
    private CheckBox mBtnCollection;
    private DownloadIcon mBtnDownload;
    private LinearLayout mEpisodeTitle;

    /**
     * The user's own rating of this item. A value of 0.0 means not rated yet. onRatingSuccess
     * stores only scores of 1.0 or more, so a stored rating is never 0.
     */
    private double mFridayScore = 0.0;

    /**
     * Rebuilt on every processShareIcon call and set up with the current item, but not shown
     * there.
     */
    private ShareDialog mShareDialog;

    /**
     * Channel to the host. Each use is null-checked, so without a host those notifications are
     * skipped.
     */
    private FragmentCallback mFragmentCallback;

    /**
     * Process the uniform form episode string of {@link VideoContent}.
     * @return return the uniform form string.
     */
    private String processEpisodeString() {
        // A missing item yields an empty string rather than a null that callers would have to
        // check.
        if (null == mVideoContent) {
            return "";
        }

        String totalStr = mVideoContent.getTotalEpisode();
        String newestStr = mVideoContent.getNewestEpisode();

        int totalInt;
        // A total that is null or not an integer makes parseInt throw. The whole label is then
        // dropped and the method returns an empty string.
        try {
            totalInt = Integer.parseInt(totalStr);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Parser total episode error. Exception = " + e.toString());
            return "";
        }

        // Content flagged as synchronized always shows the "updated to" text, whatever the total
        // is.
        boolean isSynchornizeContent = TagFactory.isSynchornizeContent(mVideoContent.getPropertyTagList());

        String totalString
                = String.format(getString(R.string.detail_video_info_total_episode_text), totalInt);
        String updateString
                = String.format(getString(R.string.detail_video_info_update_episode_String_text), newestStr);

        String formatString;
        if (isSynchornizeContent) {
            formatString = updateString;
        } else {
            // A total of 0 means the count is unknown, so the "updated to" text is shown alone.
            if (0 == totalInt) {
                formatString = updateString;
            } else {
                formatString = totalString;

                // Example: total "20" and newest "12" gives the total text plus " - " plus the
                // update text. Newest "20" gives the total text only. A newest value that fails
                // Utils.isNumeric, or passes it but still fails to parse, also gets the update
                // text appended.
                if (true == Utils.isNumeric(newestStr)) {
                    try {
                        int newestInt = Integer.parseInt(newestStr);
                        if (newestInt < totalInt) {
                            formatString += (" - " + updateString);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(TAG, "Parser newest episode error. Exception = " + e.toString());
                        formatString += (" - " + updateString);
                    }
                } else {
                    formatString += (" - " + updateString);
                }
            }
        }

        return formatString;
    }

    /**
     * Shows box office for a movie in place of the episode line. Callers must have checked
     * mVideoContent for null, because it is read here without a check.
     */
    private void processBoxOffice() {
        if (null == mBoxOffice) {
            return;
        }

        // The episode line is hidden first because movies use the box-office line in its place.
        if (mEpisodeInfo != null)
            mEpisodeInfo.setVisibility(View.GONE);

        final String twBoxOffice = mVideoContent.getTwBoxOffice();
        final String globalBoxOffice = mVideoContent.getGlobalBoxOffice();

        // Four cases. If both figures are empty the view is hidden. If only one is present, only
        // its label is shown. If both are present, the two formatted labels are placed into the
        // combined format string.
        if (true == TextUtils.isEmpty(twBoxOffice)) {
            if (true == TextUtils.isEmpty(globalBoxOffice)) {
                mBoxOffice.setVisibility(View.GONE);
            } else {
                mBoxOffice.setText(getString(R.string.detail_video_info_global_box_office_text, globalBoxOffice));
                mBoxOffice.setVisibility(View.VISIBLE);
            }
        } else {
            if (true == TextUtils.isEmpty(globalBoxOffice)) {
                mBoxOffice.setText(getString(R.string.detail_video_info_tw_box_office_text, twBoxOffice));
                mBoxOffice.setVisibility(View.VISIBLE);
            } else {
                String formatString01, formatString02;
                formatString01 = getString(R.string.detail_video_info_tw_box_office_text, twBoxOffice);
                formatString02 = getString(R.string.detail_video_info_global_box_office_text, globalBoxOffice);
                mBoxOffice.setText(
                        String.format(getString(R.string.detail_video_info_box_office_text), formatString01, formatString02));
                mBoxOffice.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Chooses between the box-office and episode displays by content type. Types outside 1 to 4
     * leave both views as they were.
     */
    private void processBoxOfficeOrEpisodeInfo() {
        if (null == mVideoContent) {
            return;
        }

        // Content type 1 is a movie, 2 to 4 are episodic content.
        switch (mVideoContent.getContentType()) {
            case 1:
                processBoxOffice();
                break;

            case 2:
            case 3:
            case 4:
                processEpisodeInfo();
                break;

            default:
        }

    }
    /**
     * Fills the rating label and the year/area/duration line. It reads mVideoContent without a
     * null check, so the item must already be set.
     */
    private void processYearAreaDurationLevel() {
        final String year = mVideoContent.getYear();
        final String area = mVideoContent.getArea();
        final String duration = mVideoContent.getDuration();
        final String visualTranslated = Utils.translateVideoRating(getContext(), mVideoContent.getRating());

        // Type 1 uses the movie metadata format, and every other type uses the drama format. Both
        // receive the same three arguments.
        String formatString
                = (mVideoContent.getContentType() == 1) ?
                getString(R.string.detail_video_info_metadata_text) :
                getString(R.string.detail_video_info_drama_metadata_text);

        String validString = String.format(formatString, year, area, duration);

        mLevel.setText(visualTranslated);
        mMetadata.setText(validString);
    }

    /**
     * When AppConfiguration.isCdn() is true, the checkbox is hidden and the item is not read.
     * Otherwise mVideoContent must be set.
     */
    private void processMyFavoriteBooking() {
        if (true ==  AppConfiguration.isCdn()){
            setCollectionIcon(View.GONE, false);
        } else {
            // An empty item is the coming-soon case, so the same checkbox acts as a booking toggle
            // with the notice icon. If booking isn't allowed, its click listener is removed.
            if (mVideoContent.isEmpty()) {
                mBtnCollection.setButtonDrawable(R.drawable.button_notice_icon);
                if (mVideoContent.isCanBook()) {
                    if (mVideoContent.isBook()) {
                        setCollectionIcon(true);
                    } else {
                        setCollectionIcon(false);
                    }
                } else {
                    mBtnCollection.setOnClickListener(null);
                }
            } else {
                // Released items use the checkbox as a "want" collection toggle, which counts as
                // checked when getWant() returns 1.
                mBtnCollection.setButtonDrawable(R.drawable.button_collection_icon);
                if (mVideoContent.getWant() == 1) {
                    setCollectionIcon(true);
                } else {
                    setCollectionIcon(false);
                }
            }
        }
    }

    /**
     * Hides the star section for coming-soon items. For other items it shows the average score as
     * text and the number of ratings. The view's visibility is left unchanged in that branch.
     */
    private void processStarRating() {
        if (null == mVideoContent || null == mStarLayout) {
            return;
        }

        if (mVideoContent.isEmpty()) {
            mStarLayout.setVisibility(View.GONE);
        } else {
            String fridayScore = String.valueOf(mVideoContent.getFridayScore());
            int scoreCount = mVideoContent.getScoreCount();

            mScoreCount.setText(
                    String.format(getString(R.string.detail_rate_number),
                            scoreCount));

            mStarDescription.setText(fridayScore);
        }
    }

    /**
     * mFridayScore is compared exactly with 0. This works because it starts at 0.0 and is only
     * replaced by scores of at least 1.0.
     */
    private void processStarRatingButton() {
        if (null != mBtnRate) {
            if (0 == mFridayScore) {
                mBtnRate.setText(getString(R.string.detail_i_want_rate));
            } else {
                mBtnRate.setText(getString(R.string.detail_you_have_been_rating));
            }
        }
    }

    /**
     * Opens the rating dialog with the user's current score. Only a successful rating changes
     * state, and the other callbacks do nothing.
     */
    private void processStarRatingOnClick() {
        StarRatingDialog dialog
                = StarRatingDialog.newInstance(mFridayScore);
        dialog.setDialogEventListener(new StarRatingDialog.DialogEventListener() {
            @Override
            public void onRatingBarChanged(float score) {
                // Do nothing.
            }

            @Override
            public void onClickClose(Dialog dialog) {
                // Do nothing.
            }

            @Override
            public void onDismiss(double score) {
                // Do nothing.
            }

            @Override
            public void onRatingSuccess(double score) {
                // Scores below 1.0 are discarded. This keeps 0.0 free as the "not rated" marker
                // that processStarRatingButton relies on.
                if (score < 1.0) {
                    return;
                }

                // The score is stored before the Bundle is built, so KEY_D_ACTION carries the new
                // value. The rate button's text is not refreshed here.
                mFridayScore = score;

                int contentId = mVideoContent.getContentId();
                int contentType = mVideoContent.getContentType();
                Bundle bundle = new Bundle();
                bundle.putInt("KEY_I_CONTENT_ID", contentId);
                bundle.putInt("KEY_I_CONTENT_TYPE", contentType);
                // Mark type 1 tells the code-4 message that this is a rating. The collection
                // handler sends the same code with mark type 3.
                bundle.putInt("KEY_I_MARK_TYPE", 1);
                bundle.putDouble("KEY_D_ACTION", mFridayScore);
                sendMessage(4, bundle);
            }
        });
        dialog.setAutoDismissMillSec(-1L);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        dialog.show(getFragmentManager(), "StarRatingDialog");
    }

    /**
     * Rebuilds the artist section, with one ArtistLayout for each group that ArtistFactory
     * produces, titled with the group name. A null artist list returns before the old views are
     * cleared, so the earlier content stays.
     */
    private void processArtistInfo() {
        if (null == mVideoContent) {
            return;
        }

        final ArrayList<Artist> list = mVideoContent.getArtistList();

        if (null == list || null == mArtistGroupLayout){
            return;
        }

        // Old views are cleared first, so calling this again replaces the rows instead of
        // duplicating them.
        mArtistGroupLayout.removeAllViews();
        ArrayList<ArtistGroup> groupList = ArtistFactory.transferArrayListToArtistGroup(list);

        final int size = groupList.size();
        for (int i = 0; i < size; i++) {
            ArtistGroup group = groupList.get(i);
            ArtistLayout view = new ArtistLayout(getActivity());
            view.setTitle(group.getName());
            view.addContentTextView(group.getArtistArrayList());
            mArtistGroupLayout.addView(view);
        }

    }

    /**
     * Builds the award text and returns true when it is shown. It returns false for a missing item
     * or list, or an empty list, and hides the view only in the empty case. mAwardContent must be
     * non-null.
     */
    private boolean processAwardText() {
        if (null == mVideoContent) {
            return false;
        }

        final ArrayList<Award> list = mVideoContent.getAwardsList();

        if (null == list){
            return false;
        }

        final int size = list.size();
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < size; i++) {
            Award item = list.get(i);
            final String mainName = item.getMainName();
            final String detailName = item.getDetailName();
            final String year = item.getYear();
            // Each award becomes main name, year and detail name joined with no separator, then a
            // newline. For example, an award with main name "Best Film", year "2001" and detail
            // name "Drama" adds "Best Film2001Drama". The text can therefore only be empty when
            // the list is empty.
            builder.append(mainName).append(year).append(detailName).append("\n");
        }

        if (true == builder.toString().isEmpty()) {
            mAwardContent.setVisibility(View.GONE);
            return false;
        }

        mAwardContent.setText(builder);
        mAwardContent.setVisibility(View.VISIBLE);
        return true;
    }

    /**
     * Rebuilds the payment tag row from the item's tag strings. A null or empty list returns
     * before removeAllViews, so the previous row stays.
     */
    private void processPaymentTag() {
        if (null == mVideoContent || null == mPaymentTagGroupLayout) {
            return;
        }

        ArrayList<String> listTag = mVideoContent.getPaymentTagList();

        if (null == listTag) {
            return;
        }
        int size = listTag.size();
        if (0 == size) {
            return;
        }

        mPaymentTagGroupLayout.removeAllViews();
        ArrayList<String> list = new ArrayList<>();

        boolean isFreeContent = TagFactory.isFreeContent(listTag);
        // Free content takes a separate path. It shows the free label, plus the mapping-4 label
        // when TagFactory.isESTContent also matches, and then returns. Any other tags in the list
        // are ignored.
        if (true == isFreeContent) {
            String tag = TagFactory.mappingPaymentTagString(getContext(), 0, 1);
            if (false == TextUtils.isEmpty(tag)) {
                list.add(tag);
            }

            if (TagFactory.isESTContent(listTag)) {
                tag = TagFactory.mappingPaymentTagString(getContext(), 4, 1);
                if (false == TextUtils.isEmpty(tag)) {
                    list.add(tag);
                }
            }

            if (null != list && 0 != list.size()) {
                ArtistLayout view = new ArtistLayout(getContext());
                view.setTitle(getString(R.string.payment_tag_title));
                view.addContentView(list);
                mPaymentTagGroupLayout.addView(view);
            }
            return;
        }

        // Tag strings that are not integers are skipped. The property-tag loop instead treats them
        // as 0.
        for (int i = 0; i < size; i++) {
            String tagString = listTag.get(i);

            int tag;
            try {
                tag = Integer.parseInt(tagString);
            } catch (Exception e) {
                Log.e(TAG, "Parser payment tag error. Exception = " + e.toString());
                continue;
            }

            String tagText;
            // Tag 2 always adds the mapping-3 label. It adds its own label only when the list is
            // not normal content. For example, ["1","2"] in a non-normal list gives the labels for
            // 1, 2 and 3 in that order. In a normal list it gives the labels for 1 and 3.
            if (2 == tag) {
                if (!TagFactory.isNormalContent(listTag) && !isFreeContent) {
                    tagText = TagFactory.mappingPaymentTagString(getContext(), tag, 1);
                    if (false == TextUtils.isEmpty(tagText)) {
                        list.add(tagText);
                    }
                }
                tagText = TagFactory.mappingPaymentTagString(getContext(), 3, 1);
                if (false == TextUtils.isEmpty(tagText)) {
                    list.add(tagText);
                }
            } else {
                tagText = TagFactory.mappingPaymentTagString(getContext(), tag, 1);
                if (false == TextUtils.isEmpty(tagText)) {
                    list.add(tagText);
                }
            }
        }

        // The row is added only when at least one label mapped to non-empty text. Otherwise the
        // container stays empty after removeAllViews.
        if (null != list && 0 != list.size()) {
            ArtistLayout view = new ArtistLayout(getContext());
            view.setTitle(getString(R.string.payment_tag_title));
            view.addContentView(list);
            mPaymentTagGroupLayout.addView(view);
        }
    }

    /**
     * Adds one DetailPropertyTag for each property tag, passing the coming-soon flag, newest
     * episode and dates so TagFactory can build the tag's view. New views are added after any
     * children mTagLayout already has.
     */
    private void processPropertyTag() {
        if (null == mVideoContent || null == mTagLayout) {
            return;
        }

        final ArrayList<String> list = mVideoContent.getPropertyTagList();
        final boolean isComingSoon = mVideoContent.isEmpty();
        final String newestNumber = mVideoContent.getNewestEpisode();
        final String effectiveDate = mVideoContent.getEffectiveDateTime();
        final String expireDate = mVideoContent.getExpireDate();

        // When the list is null, nothing is added and the layout's visibility is left as it was.
        if (null != list) {
            final int size = list.size();
            for (int i = 0; i < size; i++) {
                String tagString = list.get(i);

                int tag;
                try {
                    // An unparsable tag falls back to 0 and still produces a view, unlike the
                    // payment tags, which are skipped.
                    tag = Integer.parseInt(tagString);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "Parser property tag error. Exception = " + e.toString());
                    tag = 0;
                }

                DetailPropertyTag view = TagFactory.createDetailPropertyTag(getContext(),tag, isComingSoon, newestNumber, effectiveDate, expireDate);
                // 4K icon
                if (tag == 6) {
                    view.setTagOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON).setDialogCancelable(false)
                                    .setPositiveButtonText(getString(R.string.chrome_cast_intro_confirm))
                                    .setMessageText(getString(R.string.four_k_info_dialog_content))
                                    .setTitleText(getString(R.string.four_k_info_dialog_title))
                                    .setTextAlignLeft()
                                    .setDialogEventListener(new FDialog.DialogEventListener() {
                                        @Override
                                        public void onPositiveButtonClick(FDialog dialog) {
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onNegativeButtonClick(FDialog dialog) {
                                            // Do nothing.
                                        }

                                        @Override
                                        public void onMoreActionButtonClick(FDialog dialog) {
                                            // Do nothing.
                                        }

                                        @Override
                                        public void onDismiss() {
                                            // Do nothing.
                                        }
                                    })
                                    .show(getFragmentManager(), "FDialog");
                        }
                    });
                // Multi-view icon
                } else if (tag == 7) {
                    view.setTagOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON).setDialogCancelable(false)
                                    .setPositiveButtonText(getString(R.string.chrome_cast_intro_confirm))
                                    .setMessageText(getString(R.string.multi_view_info_dialog_content))
                                    .setTitleText(getString(R.string.multi_view_info_dialog_title))
                                    .setTextAlignLeft()
                                    .setDialogEventListener(new FDialog.DialogEventListener() {
                                        @Override
                                        public void onPositiveButtonClick(FDialog dialog) {
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onNegativeButtonClick(FDialog dialog) {
                                            // Do nothing.
                                        }

                                        @Override
                                        public void onMoreActionButtonClick(FDialog dialog) {
                                            // Do nothing.
                                        }

                                        @Override
                                        public void onDismiss() {
                                            // Do nothing.
                                        }
                                    })
                                    .show(getFragmentManager(), "FDialog");
                        }
                    });
                }

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                // A 10dp right margin on each tag spaces them out inside the horizontal row.
                params.rightMargin = Utils.dpToPx(getContext(), 10);

                view.setLayoutParams(params);

                mTagLayout.addView(view);
            }
            // Visibility follows the child count, so the row is hidden when no tag views are
            // present.
            if (0 == mTagLayout.getChildCount()) {
                mTagLayout.setVisibility(View.GONE);
            } else {
                mTagLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sends the checkbox's new state and updates the local item to match. Checked maps to 1 and
     * unchecked to 0.
     */
    private void processCollectionClick(CheckBox checkBox) {
        if (null == mVideoContent) {
            return;
        }

        int wantOrBook = (checkBox.isChecked()) ? 1 : 0;
        final int contentId = mVideoContent.getContentId();
        final int contentType = mVideoContent.getContentType();
        // Coming-soon items send a booking request with code 5 and update the book flag. Released
        // items send code 4 with mark type 3 and update the want value, which
        // processMyFavoriteBooking reads.
        if (mVideoContent.isEmpty()) {
            Bundle bundle = new Bundle();
            bundle.putInt("KEY_I_CONTENT_ID", contentId);
            bundle.putInt("KEY_I_CONTENT_TYPE", contentType);
            bundle.putInt("KEY_I_ACTION", wantOrBook);
            sendMessage(5, bundle);
            mVideoContent.setBook(checkBox.isChecked());
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("KEY_I_CONTENT_ID", contentId);
            bundle.putInt("KEY_I_CONTENT_TYPE", contentType);
            bundle.putInt("KEY_I_MARK_TYPE", 3);
            bundle.putInt("KEY_I_ACTION", wantOrBook);
            sendMessage(4, bundle);

            mVideoContent.setWant(wantOrBook);
        }

        // The host then receives code 3 with the updated item, so it can sync other views.
        // KEY_I_SRC_ID is 0.
        if (null != mFragmentCallback) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("KEY_O_VIDEO_CONTENT", mVideoContent);
            bundle.putInt("KEY_I_SRC_ID", 0);
            mFragmentCallback.sendMessage(
                    createMessage(3, bundle)
            );
        }
    }

    /**
     * Picks the episodic-content download icon state. Each check in order can hide the icon: a
     * disabled id, the crash flag, a coming-soon item, free content, or an unmatched tag set.
     * processDownloadIcon checks mVideoContent for null before calling this.
     */
    private void processDownloadIconByDrama() {
        ArrayList<String> list = mVideoContent.getPaymentTagList();
        if (Utils.isDownloadDisableIcon(mVideoContent.getContentId())) {
            setDownloadTextState(View.GONE, null);
        } else if (true == AppConfiguration.isDbCrash()){
            setDownloadTextState(View.GONE, null);
        } else {
            if (null == mVideoContent || true == mVideoContent.isEmpty()) {
                setDownloadTextState(View.GONE, null);
            } else if (true == TagFactory.isFreeContent(list)) {
                setDownloadTextState(View.GONE, null);
            } else if (true == TagFactory.isNormalContent(list) || true == TagFactory.isPiliContent(list)) {
                if (true == SharedPreferencesGetter.getIsWhite()) {
                    setDownloadTextState(View.GONE, null);
                } else {
                    setDownloadTextState(View.VISIBLE, new DownloadState());
                    mBtnDownload.init(1, new DownloadState());
                }
            } else {
                setDownloadTextState(View.GONE, null);
            }
        }
    }

    /**
     * Movie version of the download icon logic. It checks for a missing or coming-soon item first,
     * then a disabled id and the crash flag. Normal, Pili or EST payment tags show the icon unless
     * getIsWhite() is true.
     */
    private void processDownloadIconByMovie() {
       if (null == mVideoContent || true == mVideoContent.isEmpty()) {
            setDownloadTextState(View.GONE, null);
       } else if (Utils.isDownloadDisableIcon(mVideoContent.getContentId())) {
           setDownloadTextState(View.GONE, null);
       } else if (true == AppConfiguration.isDbCrash()) {
           setDownloadTextState(View.GONE, null);
       } else {
           ArrayList<String> list = mVideoContent.getPaymentTagList();
           if (true == TagFactory.isFreeContent(list)) {
               setDownloadTextState(View.GONE, null);
           } else if (true == TagFactory.isNormalContent(list)
                   || true == TagFactory.isPiliContent(list)
                   || true == TagFactory.isESTContent(list)) {
               if (true == SharedPreferencesGetter.getIsWhite()) {
                   setDownloadTextState(View.GONE, null);
               } else {
                   // For the "member" scope, any existing download of this type and id supplies
                   // the icon's state. If none is found, or for other scopes, a new DownloadState
                   // is used.
                   if ("member".equals(SharedPreferencesGetter.getScope())) {
                       DownloadInfo downloadInfo = AppController.getInstance().getDownloadManager().find(mVideoContent.getContentType(), mVideoContent.getContentId());
                       mBtnDownload.init(1, downloadInfo == null ? new DownloadState() : downloadInfo.getDownloadState());
                       setDownloadTextState(View.VISIBLE, downloadInfo == null ? new DownloadState() : downloadInfo.getDownloadState());
                   } else {
                       mBtnDownload.init(1, new DownloadState());
                       setDownloadTextState(View.VISIBLE, new DownloadState());
                   }
               }
           } else {
               setDownloadTextState(View.GONE, null);
           }
       }
    }

    /**
     * Sends types 1 to 4 to the movie or episodic logic. Other types leave the icon as it is.
     */
    private void processDownloadIcon() {
        if (null == mVideoContent) {
            return;
        }

        switch (mVideoContent.getContentType()) {
            case 1:
                processDownloadIconByMovie();
                break;
            case 2:
            case 3:
            case 4:
                processDownloadIconByDrama();
                break;
            default:
        }
    }

    /**
     * Prepares the share dialog with the item's id, type, Chinese name and introduction for later
     * display. Its login-required event is passed to the host as message code 4.
     */
    private void processShareIcon() {
        if (null == mVideoContent) {
            return;
        }

        mShareDialog = ShareDialog.newInstance();
        mShareDialog.setDialogEventListener(new ShareDialog.DialogEventListener() {
            @Override
            public void onNeedLoginEvent() {
                if (null != mFragmentCallback) {
                    mFragmentCallback.sendMessage(createMessage(4, null));
                }
            }

            @Override
            public void onClickClose(Dialog dialog) {
                // Do Nothing.
            }

            @Override
            public void onDismiss(){
                // Do Nothing.
            }
        });

        mShareDialog.setCancelable(true);
        mShareDialog.setCanceledOnTouchOutside(true);
        mShareDialog.setAutoDismissMillSec(-1L);
        mShareDialog.setShareContent(
                mVideoContent.getContentId(),
                mVideoContent.getContentType(),
                mVideoContent.getChineseName(),
                mVideoContent.getIntroduction()
        );

    }

    /**
     * Sets up the episode section header. The "more" button asks the host, with message code 6, to
     * open the episode list. mEpisodeTitle must contain R.id.titleView and R.id.btnMoreView for
     * the casts and calls to succeed.
     */
    private void processEpisodeTitle() {
        if (null == mVideoContent || null == mEpisodeTitle) {
            return;
        }

        TextView titleView
                = (TextView) mEpisodeTitle.findViewById(R.id.titleView);
        Button moreView
                = (Button) mEpisodeTitle.findViewById(R.id.btnMoreView);

        titleView.setText(getString(R.string.detail_tab_title_video_episode));
        moreView.setVisibility(View.VISIBLE);
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != mFragmentCallback) {
                    mFragmentCallback.sendMessage(createMessage(6, null));
                }
            }
        });

        // The header is shown only after its title and button are set, so it never shows in a
        // half-filled state.
        mEpisodeTitle.setVisibility(View.VISIBLE);

    }

}
