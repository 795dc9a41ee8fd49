/*
 * Shows a modal dialog where a member rates a title, writes an optional comment of up to 500
 * characters and can mark it as a spoiler, then submits it through two network requests.
 * newInstance stores a parcelable comment object in the arguments. onCreateDialog reads it back,
 * or reads it from saved state, inflates the layout in initView, fills the views in
 * setCommentObject and only then wires listeners in setEventListener. The view listeners and
 * checkRatingBar set or clear bits in one shared integer, and checkCommitButtonEnable turns those
 * bits into the commit button's enabled state. Results and cancellation reach the caller through
 * the event listener, which must be set before the dialog is created.
 */
package net.drarevex.fetvod.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.HashMap;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.object.UserCommentObject;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.tool.ImageLoader.ImageLoader;

/**
 * Configure with setDialogEventListener and setDialogCancelable before showing, because both
 * values are read only while onCreateDialog runs.
 */
public class UserCommentDialog extends DialogFragment {
    public static final String TAG = UserCommentDialog.class.getName();
    /**
     * Both masks equal 0x3, so the commit button needs bits 0x1 and 0x2 whether or not the member
     * has a final play list.
     */
    private static final int ENABLE_COMMIT_BUTTON = 0x3;
    private static final int NO_FINAL_PLAY_ENABLE_COMMIT_BUTTON = 0x3;
    private static final int COMMENT_EDIT_TEXT_MAX_LENGTH = 500;
    public static final String KEY_USER_COMMENT_OBJECT = "KEY_USER_COMMENT_OBJECT";
    /**
     * The value 0x1 is shared by focus, spoiler toggle and rating change, so any one of those
     * interactions sets the low bit.
     */
    private static final int COMMENT_EDIT_TEXT_FOCUSED = 0x1;
    private static final int COMMENT_CHECK_BOX_CHANGED = 0x1;
    /**
     * 0x4 lies outside the 0x3 mask, so setting it never enables the button by itself.
     */
    private static final int COMMENT_EDIT_TEXT_CHAR_COUNT_UNDER_500 = 0x4;
    /**
     * Used with AND: 0xb keeps bits 0x1, 0x2 and 0x8 and clears only 0x4.
     */
    private static final int COMMENT_EDIT_TEXT_CHAR_COUNT_OVER_500 = 0xb;
    private static final int RATING_BAR_IS_NOT_ZERO = 0x2;
    /**
     * Used with AND: 0xd clears only the 0x2 bit. For example, 0x3 & 0xd = 0x1, which disables
     * commit until a nonzero rating sets 0x2 again.
     */
    private static final int RATING_BAR_IS_ZERO = 0xd;
    private static final int RATING_BAR_CHANGED = 0x1;
    /**
     * Applied through setCancelable in onCreateDialog; defaults to true in the constructor.
     */
    private boolean mDialogCancelable;
    // Bit flags; the commit button is enabled once all ENABLE_COMMIT_BUTTON bits are set
    private int enableCommitButtonFlag;
    private UserCommentDialogEventListener mEventListener;
    private ImageView mUserImage;
    private TextView mUserName;
    private TextView mRatingTitle;
    private RatingBar mRatingBar;
    private TextView mRatingReminding;
    private EditText mUserComment;
    private TextView mCommentCharCount;
    private CheckBox mSpoiler;
    private Button mNegativeBtn;
    private Button mPositiveBtn;
    private UserCommentObject userCommentObject;
    private TextView mErrorMessageView;

    /**
     * onCancel comes from the cancel button, onDismiss from onDestroy, and onDialogSuccess or
     * onDialogFailure from the comment update request. isNullComment is true when the submitted
     * text was empty.
     */
    public interface UserCommentDialogEventListener {
        void onCommit(UserCommentDialog dialog);

        void onCancel(UserCommentDialog dialog);

        void onDismiss();

        void onDialogSuccess(UserCommentDialog userCommentDialog, float score, boolean isNullComment);

        void onDialogFailure(UserCommentDialog userCommentDialog, int errorCode, String message);
    }

    public UserCommentDialog() {
        super();
        mDialogCancelable = true;
    }

    /**
     * Called when the comment text becomes empty. It restores the hint that matches whether the
     * member has a final play list and leaves the flag bits untouched.
     */
    private void checkCommentEmptyStatus() {
        if (mUserComment == null || userCommentObject == null) {
            return;
        }
        if (!userCommentObject.hasFinalPlayList()) {
            mUserComment.setHint(getString(R.string.user_comment_no_watched_hint_text));
        } else {
            mUserComment.setHint(getString(R.string.user_comment_hint_text));
        }
    }

    /**
     * Compares only the 0x1 and 0x2 bits and ignores extra bits such as 0x4 or 0x8. For example,
     * flag 0x6 & 0x3 = 0x2, so the button stays disabled until a focus, spoiler or rating change
     * adds 0x1.
     */
    private void checkCommitButtonEnable() {
        if (mPositiveBtn == null || userCommentObject == null) {
            return;
        }
        boolean isHasFinalPlayList = userCommentObject.hasFinalPlayList();
        if (isHasFinalPlayList && (enableCommitButtonFlag & ENABLE_COMMIT_BUTTON) == ENABLE_COMMIT_BUTTON) {
            mPositiveBtn.setEnabled(true);
        } else if (!isHasFinalPlayList && (enableCommitButtonFlag & NO_FINAL_PLAY_ENABLE_COMMIT_BUTTON) == NO_FINAL_PLAY_ENABLE_COMMIT_BUTTON) {
            mPositiveBtn.setEnabled(true);
        } else {
            mPositiveBtn.setEnabled(false);
        }
    }

    private void checkRatingBar(float score) {
        // A zero or negative score shows the not-scored title and clears the 0x2 bit. The bit is
        // cleared inside the title null check, so clearing it depends on that view being present.
        if (score <= 0) {
            if (mRatingTitle != null) {
                mRatingTitle.setText(getString(R.string.user_comment_not_score));
                mRatingTitle.setTextColor(Color.parseColor("#FF4747"));
                enableCommitButtonFlag = enableCommitButtonFlag & RATING_BAR_IS_ZERO;
            }
        } else {
            if (mRatingTitle != null) {
                mRatingTitle.setText(getString(R.string.user_comment_edit_score));
                mRatingTitle.setTextColor(Color.parseColor("#000000"));
            }
            if (mRatingReminding != null) {
                mRatingReminding.setVisibility(View.GONE);
            }
            // Setting 0x2 here lets a positive stored score count toward enabling commit before
            // the user touches the rating bar.
            enableCommitButtonFlag |= RATING_BAR_IS_NOT_ZERO;
        }
    }

    /**
     * Keeps the spoiler box usable only when there is comment text. Empty text unchecks and
     * disables the box; non-empty text re-enables it with a different text color.
     */
    private void checkSpoiler() {
        if (mUserComment == null || mSpoiler == null) {
            return;
        }
        Editable Text = mUserComment.getText();
        if (TextUtils.isEmpty(Text.toString())) {
            mSpoiler.setChecked(false);
            mSpoiler.setEnabled(false);
            mSpoiler.setTextColor(Color.parseColor("#7f333333"));
            return;
        }
        mSpoiler.setEnabled(true);
        mSpoiler.setTextColor(Color.parseColor("#ff333333"));
    }

    /**
     * Returns null and dismisses when the fragment has no activity or no comment object.
     */
    private View initView() {
        if (getActivity() == null || userCommentObject == null) {
            dismiss();
            return null;
        }
        // Inflated with a null parent because AlertDialog.Builder.setView attaches it to the
        // dialog later.
        View v = getActivity().getLayoutInflater().inflate(R.layout.alert_user_comment_dialog_layout, null);

        mUserImage = v.findViewById(R.id.dialogUserImageView);
        mUserName = v.findViewById(R.id.dialogUserNameView);
        mRatingTitle = v.findViewById(R.id.ratingTitle);
        mRatingBar = v.findViewById(R.id.ratingBar);
        mRatingReminding = v.findViewById(R.id.ratingReminding);
        mUserComment = v.findViewById(R.id.commentView);
        mCommentCharCount = v.findViewById(R.id.commentCharCount);
        mSpoiler = v.findViewById(R.id.spoilerCheckBox);
        mNegativeBtn = v.findViewById(R.id.cancelButton);
        mPositiveBtn = v.findViewById(R.id.commitButton);
        mErrorMessageView = v.findViewById(R.id.errorMessageView);
        // Views are filled before setEventListener attaches listeners, so the initial text and
        // rating do not fire the watchers or change the flag bits.
        setCommentObject();
        return v;
    }

    /**
     * The object travels as a Parcelable argument so it survives fragment recreation.
     * onCreateDialog reads it back under KEY_USER_COMMENT_OBJECT.
     */
    public static UserCommentDialog newInstance(UserCommentObject userCommentObject) {
        UserCommentDialog userCommentDialog = new UserCommentDialog();
        Bundle args = new Bundle();
        args.putParcelable(KEY_USER_COMMENT_OBJECT, userCommentObject);
        userCommentDialog.setArguments(args);
        return userCommentDialog;
    }

    /**
     * Posts the edited comment as a form-encoded request, with the token from
     * SharedPreferencesGetter in the Authorization header. Both the error and success callbacks
     * re-enable the commit button that the click handler disabled.
     */
    private void requestMemberCommentUpdateApi(int contentId, int contentType, String chineseName, String imageUrl, long commendId, float score, String userQuote, boolean hasSpoiler) {
        HashMap<String, String> header = new HashMap<>();
        header.put("Content-Type", "application/x-www-form-urlencoded;");
        header.put("Authorization", SharedPreferencesGetter.getCToken());
        new APIManager(
                getActivity(),
                APIManager.API_REQUEST_TYPE_JSON_OBJECT_WITH_PARAMS_WITH_CUSTOM_DOMAIN,
                "https://comments.example/memberComment/update",
                new APIParams().setUpdateCDSMemberCommentParam(
                        contentId,
                        contentType,
                        chineseName,
                        imageUrl,
                        score,
                        commendId,
                        userQuote,
                        hasSpoiler
                ),
                3, true, 30000, header) {
            @Override
            public void onError(APIResponse response) {
                Log.e(TAG, "process API(memberComment/update) response occur a error. Error  = " + response.toString());
                // The listener receives the failure code and message. The dialog shows a fixed
                // string resource in the error view and stays open, so the user can retry.
                if (mEventListener != null) {
                    mEventListener.onDialogFailure(UserCommentDialog.this, response.getCode(), response.getMessage());
                }
                if (mErrorMessageView != null) {
                    mErrorMessageView.setVisibility(View.VISIBLE);
                    mErrorMessageView.setText(
                            R.string.account_deleting_out_of_service
                    );
                }
                if (mPositiveBtn != null) {
                    mPositiveBtn.setEnabled(true);
                }
            }

            @Override
            public void onFinish(APIResponse response) {
            }

            @Override
            public void onSuccess(APIResponse response) {
                Log.e(TAG, "response = " + response.getJsonData());
                try {
                    // A null JSON body is treated as a failure by throwing into the catch, which
                    // only logs. The listener hears nothing in that case, but the button is still
                    // re-enabled below.
                    if (response.getJsonData() != null) {
                        if (mEventListener != null) {
                            // score and userQuote are the values captured at click time, not
                            // re-read from the views.
                            mEventListener.onDialogSuccess(UserCommentDialog.this, score, TextUtils.isEmpty(userQuote));
                        }
                        if (mErrorMessageView != null) {
                            mErrorMessageView.setVisibility(View.GONE);
                        }
                    } else {
                        throw new Exception("Json Object is null.");
                    }
                } catch (Exception e) {
                    Log.e(TAG, "API(memberComment/update) Response failure : " + response.getMessage());
                }
                if (mPositiveBtn != null) {
                    mPositiveBtn.setEnabled(true);
                }
            }
        };
    }

    /**
     * Records the score in a separate request. Its result is only logged on error and never
     * reaches the listener or the button state.
     */
    private void requestMemberMarkApi(int contentId, int contentType, int mark, double score) {
        new APIManager(
                getActivity(),
                APIManager.API_REQUEST_TYPE_JSON_OBJECT,
                "member/mark",
                new APIParams().setMemberMarkParam(contentId, contentType, mark, score)) {
            @Override
            public void onError(APIResponse response) {
                Log.e(TAG, "process API(member/mark) response occur a error. Error  = " + response.toString());
            }

            @Override
            public void onFinish(APIResponse response) {
            }

            @Override
            public void onSuccess(APIResponse response) {
            }
        };
    }

    /**
     * Renders the count and the limit into a format string; for example, 42 characters gives
     * format(template, 42, 500). mCommentCharCount is used without a null check.
     */
    private void setCommentCharCount() {
        if (mUserComment == null) {
            return;
        }
        // The empty branch also covers null text and passes 0 as the count.
        if (TextUtils.isEmpty(mUserComment.getText())) {
            mCommentCharCount.setText(
                    String.format(
                            getString(R.string.user_comment_char_count_text),
                            0,
                            COMMENT_EDIT_TEXT_MAX_LENGTH));
        } else {
            int getTextLength = mUserComment.getText().length();
            mCommentCharCount.setText(
                    String.format(
                            getString(R.string.user_comment_char_count_text),
                            getTextLength,
                            COMMENT_EDIT_TEXT_MAX_LENGTH));
        }
    }

    /**
     * Called only from initView, after all views are looked up. userCommentObject must be
     * non-null, and mUserComment and mSpoiler are dereferenced without null checks.
     */
    private void setCommentObject() {
        if (mUserImage != null) {
            if (TextUtils.isEmpty(userCommentObject.getUserImageUrl())) {
                mUserImage.setImageDrawable(
                        ResourcesCompat.getDrawable(
                                getResources(),
                                R.drawable.member_avatar_default,
                                null));
            } else {
                ImageLoader.externalImageLoad(
                        getContext(),
                        mUserImage,
                        userCommentObject.getUserImageUrl(),
                        R.drawable.member_avatar_default,
                        R.drawable.member_avatar_default,
                        true);
            }
        }

        if (mUserName != null) {
            mUserName.setText(userCommentObject.getUserName());
        }

        // checkRatingBar runs before setRating and before listeners are attached, so the flag
        // reflects the stored score. For example, score 4 sets 0x2 and score 0 clears it.
        float score = userCommentObject.getScore();
        checkRatingBar(score);
        if (mRatingBar != null) {
            mRatingBar.setRating(score);
        }

        // Without a final play list, the comment box and the spoiler box are disabled, leaving the
        // rating as the only editable input.
        if (userCommentObject.hasFinalPlayList()) {
            mUserComment.setEnabled(true);
            if (TextUtils.isEmpty(userCommentObject.getUserCommentText())) {
                mUserComment.setHint(getString(R.string.user_comment_hint_text));
            } else {
                mUserComment.setText(userCommentObject.getUserCommentText());
            }
            checkSpoiler();
        } else {
            mUserComment.setHint(getString(R.string.user_comment_no_watched_hint_text));
            mUserComment.setEnabled(false);
            mSpoiler.setEnabled(false);
        }
        setCommentCharCount();
        // Applied after checkSpoiler, so the box shows the stored spoiler state even if
        // checkSpoiler just unchecked it.
        if (userCommentObject.isSpoiler()) {
            mSpoiler.setChecked(true);
        } else {
            mSpoiler.setChecked(false);
        }

        if (mErrorMessageView != null) {
            mErrorMessageView.setVisibility(View.GONE);
        }
    }

    /**
     * Listeners are attached only when an event listener is already set. If setDialogEventListener
     * was not called before onCreateDialog, no button or input reacts.
     */
    private void setEventListener() {
        if (mEventListener == null) {
            return;
        }
        if (mPositiveBtn != null) {
            mPositiveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (userCommentObject == null) {
                        return;
                    }
                    int contentId = userCommentObject.getContentId();
                    int contentType = userCommentObject.getContentType();
                    String chineseName = userCommentObject.getChineseName();
                    String imageUrl = userCommentObject.getImageUrl();
                    long commendId = userCommentObject.getCommendId();
                    // The submitted values come from the views rather than the stored object, so
                    // they reflect the user's edits.
                    float score = mRatingBar.getRating();
                    String userQuote = mUserComment.getText().toString();
                    boolean hasSpoiler = mSpoiler.isChecked();
                    // Disabling the button blocks repeat submissions until one of the update
                    // callbacks re-enables it.
                    v.setEnabled(false);
                    requestMemberCommentUpdateApi(contentId,
                            contentType,
                            chineseName,
                            imageUrl,
                            commendId,
                            score,
                            userQuote,
                            hasSpoiler);
                    // The mark request is sent right after the update request without waiting for
                    // it. The two are independent and may finish in either order.
                    requestMemberMarkApi(contentId, contentType,
                            1,
                            score);

                }
            });
        }
        if (mNegativeBtn != null) {
            final UserCommentDialog dialog = this;
            mNegativeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the listener is notified; the dialog does not dismiss itself here.
                    mEventListener.onCancel(dialog);
                }
            });
        }
        if (mUserComment != null) {
            mUserComment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Fires when focus is gained and when it is lost, so simply tapping the
                    // comment box sets bit 0x1.
                    enableCommitButtonFlag |= COMMENT_EDIT_TEXT_FOCUSED;
                    checkCommitButtonEnable();
                }
            });
            mUserComment.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Empty text only resets the hint. At 500 or more characters bit 0x4 is
                    // cleared, and below that it is set. None of these branches touches the 0x1
                    // and 0x2 bits that decide the button.
                    if (TextUtils.isEmpty(s)) {
                        checkCommentEmptyStatus();
                    } else if (s.length() >= COMMENT_EDIT_TEXT_MAX_LENGTH) {
                        enableCommitButtonFlag &= COMMENT_EDIT_TEXT_CHAR_COUNT_OVER_500;
                    } else {
                        enableCommitButtonFlag |= COMMENT_EDIT_TEXT_CHAR_COUNT_UNDER_500;
                    }
                    // The count, the spoiler state and the button state are refreshed on every
                    // change, including deletions.
                    setCommentCharCount();
                    checkSpoiler();
                    checkCommitButtonEnable();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
        if (mRatingBar != null) {
            mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    // Only user-driven changes count. The programmatic setRating below reports
                    // fromUser false, so it does not re-enter this branch.
                    if (fromUser) {
                        float r = rating;
                        // Ratings at or below half a star are raised to one star, so a drag to 0.5
                        // becomes 1. As a result, a user rating never reaches the zero branch of
                        // checkRatingBar.
                        if (r <= 0.5f) {
                            mRatingBar.setRating(1f);
                            r = 1f;
                        }
                        // Setting 0x1 and 0x2 together fills the 0x3 mask, so any user rating
                        // enables commit.
                        enableCommitButtonFlag |= RATING_BAR_CHANGED;
                        enableCommitButtonFlag |= RATING_BAR_IS_NOT_ZERO;
                        checkRatingBar(r);
                        checkCommitButtonEnable();
                    }
                }
            });
        }
        if (mSpoiler != null) {
            mSpoiler.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Any toggle sets 0x1, including an uncheck made by checkSpoiler when the text
                    // becomes empty.
                    enableCommitButtonFlag |= COMMENT_CHECK_BOX_CHANGED;
                    checkCommitButtonEnable();
                }
            });
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // On first creation the object comes from the arguments; after recreation it comes from
        // the state saved in onSaveInstanceState.
        if (savedInstanceState == null) {
            Bundle b = getArguments();
            if (b == null) {
                // dismiss is requested here, but creation continues. initView then returns null,
                // and the builder gets no custom view.
                dismiss();
            } else {
                userCommentObject = b.getParcelable(KEY_USER_COMMENT_OBJECT);
            }
        } else {
            userCommentObject = savedInstanceState.getParcelable(KEY_USER_COMMENT_OBJECT);
        }
        if (userCommentObject == null) {
            dismiss();
        }
        builder.setView(initView());
        Dialog dialog = builder.create();
        // Touches outside the dialog never cancel it; back-key cancellation follows
        // mDialogCancelable.
        dialog.setCanceledOnTouchOutside(false);
        setCancelable(mDialogCancelable);
        // Must follow initView so that the views exist when listeners are attached.
        setEventListener();
        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onDismiss is reported from fragment destruction, so it also fires when the fragment is
        // torn down for recreation.
        if (mEventListener != null) {
            mEventListener.onDismiss();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the object as originally received; the user's edits are not written into it here.
        outState.putParcelable(KEY_USER_COMMENT_OBJECT, userCommentObject);
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // A null transaction is logged and returns 0 instead of a commit id.
        if (transaction == null) {
            Log.e(TAG, "#FDialog : FragmentTransaction is null.");
            return 0;
        }
        return super.show(transaction, tag);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // A null manager is logged, and the dialog is not shown.
        if (manager == null) {
            Log.e(TAG, "#FDialog : FragmentManager is null.");
            return;
        }
        super.show(manager, tag);
    }

    /**
     * Read in onCreateDialog, so it must be set before the dialog is shown. Returns this for
     * chaining.
     */
    public UserCommentDialog setDialogCancelable(boolean dialogCancelable) {
        mDialogCancelable = dialogCancelable;
        return this;
    }

    /**
     * Must be set before onCreateDialog, because setEventListener attaches no listeners when this
     * is null. Returns this for chaining.
     */
    public UserCommentDialog setDialogEventListener(UserCommentDialogEventListener eventListener) {
        mEventListener = eventListener;
        return this;
    }
}
