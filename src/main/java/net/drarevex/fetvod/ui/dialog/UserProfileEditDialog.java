/*
 * A dialog fragment lets the user change a display name and pick an avatar, then sends both to a
 * profile-update service. onCreateDialog restores the UserCommentObject from its arguments or
 * saved state, builds and fills the view, wires listeners and starts an avatar-list request whose
 * result fills a four-column grid. The chosen avatar id and URL are shared fields, written by
 * setUserObject and by the grid's checkbox handler and read when the commit button sends the
 * update. Name checks (non-empty, at most ten characters) drive the commit button, the field's
 * background and the counter, and the update's outcome is reported to the registered listener.
 */
package net.drarevex.fetvod.ui.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.object.AvatarObject;
import net.drarevex.fetvod.object.UserCommentObject;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.tool.ImageLoader.ImageLoader;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.ui.RecyclerSpacesItemDecoration;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Listener and cancelable flag must be set through the chained setters before the dialog is
 * created, because both are read only inside onCreateDialog.
 */
public class UserProfileEditDialog extends DialogFragment {

    /**
     * Upper bound shared by every name check: longer names disable commit, use the error
     * background and turn the counter red.
     */
    private static final int NAME_EDIT_TEXT_MAX_LENGTH = 10;

    /**
     * The object travels in the arguments bundle under the same key that onSaveInstanceState uses,
     * so onCreateDialog can read it from either place.
     */
    public static UserProfileEditDialog newInstance(UserCommentObject userCommentObject) {
        UserProfileEditDialog dialog = new UserProfileEditDialog();
        Bundle args = new Bundle();
        args.putParcelable(KEY_USER_COMMENT_OBJECT, userCommentObject);
        dialog.setArguments(args);
        return dialog;
    }

    public final static String KEY_USER_COMMENT_OBJECT = "KEY_USER_COMMENT_OBJECT";
    public final static String TAG = UserProfileEditDialog.class.getName();

    //region *************** c.    Members ***************
    private UserProfileDialogEventListener mEventListener;
    private int enableCommitButtonFlag;
    /**
     * Applied once in onCreateDialog; changing it later through setDialogCancelable has no effect
     * on an already created dialog.
     */
    private boolean mDialogCancelable = true;
    private UserCommentObject userCommentObject;
    private ImageView mUserImage;
    private EditText mUserNameEditView;
    private TextView mCharCountView;
    private TextView mErrorMessageView;
    private Button mPositiveBtn;
    private Button mNegativeBtn;
    private RecyclerView mAvatarRecycleView;
    private TextView mSubTitleView;
    private AvatarAdapter avatarAdapter;
    private ArrayList<AvatarObject> avatarObjectArrayList;
    /**
     * Avatar id sent on commit; setUserObject seeds it from the current image URL and the grid's
     * click handler replaces it with the tapped item's id.
     */
    private int selectAvatarId;
    /**
     * Written into userCommentObject only after the update request succeeds.
     */
    private String selectAvatarUrl;
    //endregion

    //region *************** e.    Event(s) ***************
    public interface UserProfileDialogEventListener {
        void onCommit(UserProfileEditDialog thisDialog);

        void onCancel(UserProfileEditDialog thisDialog);

        void onDismiss();

        void onDialogSuccess(UserProfileEditDialog thisDialog, UserCommentObject userCommentObject);

        void onDialogFailure(UserProfileEditDialog thisDialog, int code, String message);
    }
    //endregion

    //region *************** a.     Override Method(s) ***************
    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Saved state wins over arguments, so after a recreation the dialog shows the object as
        // last saved, including a name and URL already updated by a successful commit.
        if (savedInstanceState == null) {
            Bundle bundle = getArguments();
            if (bundle == null) {
                dismiss();
            } else {
                userCommentObject = bundle.getParcelable(KEY_USER_COMMENT_OBJECT);
            }
        } else {
            userCommentObject = savedInstanceState.getParcelable(KEY_USER_COMMENT_OBJECT);
        }

        // dismiss() does not end this method, so the view is still built; setUserObject then
        // returns early and leaves the fields unfilled.
        if (userCommentObject == null) {
            dismiss();
        }

        // initView both finds the views and fills them, so every view field is set before
        // setEventListener attaches listeners to them.
        builder.setView(initView());
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        setCancelable(mDialogCancelable);
        setEventListener();
        // Runs on every creation, including a recreation after a configuration change, so the
        // avatar list is fetched again each time.
        requestAvailableAvatarsApi();

        return dialog;
    }

    /**
     * onDismiss is raised whenever the fragment is destroyed, not only when the user closes it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mEventListener != null) {
            mEventListener.onDismiss();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(KEY_USER_COMMENT_OBJECT, userCommentObject);
    }

    /**
     * A null transaction is logged and 0 is returned without showing anything.
     */
    @Override
    public int show(FragmentTransaction transaction, String tag) {
        if (transaction == null) {
            Log.e(TAG, "#FDialog : FragmentTransaction is null.");
            return 0;
        }

        return super.show(transaction, tag);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        if (manager == null) {
            Log.e(TAG, "#FDialog : FragmentManager is null.");
            return;
        }

        super.show(manager, tag);
    }
    //endregion

    //region *************** b1.     Public Method(s) ***************
    public UserProfileEditDialog setDialogCancelable(boolean dialogCancelable) {
        mDialogCancelable = dialogCancelable;
        return this;
    }

    /**
     * Must be called before the dialog is created; setEventListener returns early when no listener
     * is set, and then neither button nor the name checks do anything.
     */
    public UserProfileEditDialog setDialogEventListener(UserProfileDialogEventListener listener) {
        mEventListener = listener;
        return this;
    }
    //endregion

    //region *************** b2.     Private Method(s) ***************

    private View initView() {
        // Without an activity the builder gets a null view and the dialog is dismissed.
        if (getActivity() == null) {
            dismiss();
            return null;
        }

        View view = getActivity().getLayoutInflater().inflate(R.layout.alert_user_profile_dialog_layout, null);

        mUserImage = view.findViewById(R.id.userImageView);
        mUserNameEditView = view.findViewById(R.id.userNameEditView);
        mCharCountView = view.findViewById(R.id.charCountView);
        mErrorMessageView = view.findViewById(R.id.errorMessageView);

        mAvatarRecycleView = view.findViewById(R.id.avatarRecycleView);
        mNegativeBtn = view.findViewById(R.id.cancelButton);
        mPositiveBtn = view.findViewById(R.id.commitButton);
        mSubTitleView = view.findViewById(R.id.subTitleView);
        setUserObject();

        return view;
    }

    private void setUserObject() {
        if (userCommentObject == null) {
            return;
        }

        // Example: a URL containing "avatar-3.png" yields 3 and is stored as 2; an empty URL or
        // one without the marker yields -1 and is stored as 0.
        selectAvatarId = getIdByAvatarImageUrl(userCommentObject.getUserImageUrl());
        if (selectAvatarId == -1) {
            selectAvatarId = 0;
        } else {
            selectAvatarId = selectAvatarId - 1;
        }

        // The URL is kept unchanged, so a commit without picking a new avatar writes the same URL
        // back on success.
        selectAvatarUrl = userCommentObject.getUserImageUrl();

        if (mUserImage != null) {
            // An empty URL shows the default drawable directly; otherwise the loader uses the same
            // drawable as its placeholder and error image.
            if (TextUtils.isEmpty(userCommentObject.getUserImageUrl())) {
                mUserImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.member_avatar_default, null));
            } else {
                ImageLoader.externalImageLoad(getContext(), mUserImage, userCommentObject.getUserImageUrl(), R.drawable.member_avatar_default, R.drawable.member_avatar_default, true);
            }
        }

        if (mUserNameEditView != null) {
            mUserNameEditView.setText(userCommentObject.getUserName());
            // The background is set only for a non-empty name, so a stored name over the limit
            // shows the error background as soon as the dialog opens.
            if (!TextUtils.isEmpty(mUserNameEditView.getText())) {
                if (mUserNameEditView.getText().length() > NAME_EDIT_TEXT_MAX_LENGTH) {
                    mUserNameEditView.setBackgroundResource(R.drawable.comment_edit_text_error_bg);
                } else {
                    mUserNameEditView.setBackgroundResource(R.drawable.comment_edit_text_bg);
                }
            }
        }

        setCharCount();

        // Commit starts disabled; only a focus change, a text edit or an avatar tap with a valid
        // name enables it.
        if (mPositiveBtn != null) {
            mPositiveBtn.setEnabled(false);
        }

        if (mErrorMessageView != null) {
            mErrorMessageView.setVisibility(View.GONE);
        }
    }

    private void closeKeyboard() {
        // Hides the keyboard through the name field's window token, so it depends on initView
        // having found that field.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(mUserNameEditView.getWindowToken(), 0);
    }

    private void setEventListener() {
        if (mEventListener == null) {
            return;
        }

        if (mPositiveBtn != null) {
            final UserProfileEditDialog thisDialog = this;
            mPositiveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mEventListener != null) {
                        // The request runs asynchronously, so onCommit is told before the outcome
                        // is known; the name is sent exactly as typed, without trimming.
                        mEventListener.onCommit(thisDialog);
                        requestMemberProfileUpdateApi(selectAvatarId,
                                mUserNameEditView.getText().toString());
                        closeKeyboard();
                    }
                }
            });
        }

        if (mNegativeBtn != null) {
            final UserProfileEditDialog thisDialog = this;
            mNegativeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mEventListener != null) {
                        mEventListener.onCancel(thisDialog);
                    }
                }
            });
        }

        if (mUserNameEditView != null) {
            // Runs on gaining and on losing focus alike; it only ever enables commit for a valid
            // name and never disables it.
            mUserNameEditView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (mUserNameEditView != null) {
                        if (!TextUtils.isEmpty(mUserNameEditView.getText()) && mUserNameEditView.getText().length() <= NAME_EDIT_TEXT_MAX_LENGTH && mPositiveBtn != null) {
                            mPositiveBtn.setEnabled(true);
                        }
                    }
                }
            });
            mUserNameEditView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // An empty name disables commit but leaves the background as it was.
                    if (TextUtils.isEmpty(s)) {
                        if (mPositiveBtn != null) {
                            mPositiveBtn.setEnabled(false);
                        }
                    } else if (s.length() > NAME_EDIT_TEXT_MAX_LENGTH) {
                        // Example: an 11-character name disables commit and switches to the error
                        // background.
                        if (mPositiveBtn != null) {
                            mPositiveBtn.setEnabled(false);
                        }
                        if (mUserNameEditView != null) {
                            mUserNameEditView.setBackgroundResource(R.drawable.comment_edit_text_error_bg);
                        }
                    } else {
                        // Any length from 1 to 10 enables commit and restores the normal
                        // background.
                        if (mPositiveBtn != null) {
                            mPositiveBtn.setEnabled(true);
                        }
                        if (mUserNameEditView != null) {
                            mUserNameEditView.setBackgroundResource(R.drawable.comment_edit_text_bg);
                        }
                    }
                    // The counter is refreshed on every change, whichever branch ran above.
                    setCharCount();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
    }

    /**
     * The format string receives the current length and the limit, for example 7 and 10; the count
     * turns red above 10 and black otherwise.
     */
    private void setCharCount() {
        if (mUserNameEditView == null) {
            return;
        }

        // For an empty name only the text changes, so the counter keeps whatever color it had
        // before.
        if (TextUtils.isEmpty(mUserNameEditView.getText())) {
            mCharCountView.setText(String.format(getString(R.string.user_comment_char_count_text), 0, NAME_EDIT_TEXT_MAX_LENGTH));
        } else {
            int charCount = mUserNameEditView.getText().length();
            mCharCountView.setText(String.format(getString(R.string.user_comment_char_count_text), charCount, NAME_EDIT_TEXT_MAX_LENGTH));
            if (charCount > NAME_EDIT_TEXT_MAX_LENGTH) {
                mCharCountView.setTextColor(Color.parseColor("#FF0000"));
            } else {
                mCharCountView.setTextColor(Color.parseColor("#000000"));
            }
        }
    }

    // Reads the digits that follow "avatar-" in the image URL as the avatar id.
    private int getIdByAvatarImageUrl(String avatarUrl) {
        if (TextUtils.isEmpty(avatarUrl)) {
            return -1;
        }

        // A URL without "avatar-" also yields -1. Example: ".../avatar-3.png" gives idIndex at
        // the '3' and returns 3. All consecutive digits are read, so ".../avatar-12.png" returns 12.
        int markerIndex = avatarUrl.indexOf("avatar-");
        if (markerIndex == -1) {
            return -1;
        }
        // 7 is the length of "avatar-", so idIndex points just past the marker.
        int idIndex = markerIndex + 7;
        int endIndex = idIndex;
        // Reading stops at the first non-digit or at the end of the string, so only the leading
        // digit run counts.
        while (endIndex < avatarUrl.length() && Character.isDigit(avatarUrl.charAt(endIndex))) {
            endIndex++;
        }
        return Utils.safeStrToInt(avatarUrl.substring(idIndex, endIndex));
    }

    private void requestAvailableAvatarsApi() {
        String urlString = "https://community-api.example/availableAvatars/list";
        HashMap<String, String> headersMap = new HashMap<>();
        headersMap.put("Content-Type", "application/x-www-form-urlencoded;");
        // The stored token is sent as the Authorization header, as in the update request below.
        headersMap.put("Authorization", SharedPreferencesGetter.getCToken());
        new APIManager(getActivity(),
                APIManager.API_REQUEST_TYPE_JSON_OBJECT_WITH_PARAMS_WITH_CUSTOM_DOMAIN,
                urlString,
                new APIParams(),
                3,
                true,
                30 * 1000,
                headersMap) {

            @Override
            public void onSuccess(final APIResponse response) {
                // Any null or missing piece in the response throws into the catch, which hides the
                // grid and subtitle so the dialog keeps working with the name field alone.
                try {
                    if (response == null) {
                        throw new Exception("Response is null.");
                    }

                    JSONObject json = response.getJsonData();

                    if (json == null) {
                        throw new Exception("Json Object is null.");
                    }

                    if (!json.has("availableAvatarList")) {
                        throw new Exception("JSON no avatar list tag");
                    }

                    JSONArray avatarsArray = json.optJSONArray("availableAvatarList");

                    if (avatarsArray == null) {
                        throw new Exception("JSON no avatar list is null.");
                    }

                    // The list is rebuilt on each response; array entries that are not JSON
                    // objects are skipped without notice.
                    avatarObjectArrayList = new ArrayList<>();
                    int size = avatarsArray.length();
                    for (int i = 0; i < size; ++i) {
                        if (avatarsArray.get(i) instanceof JSONObject) {
                            JSONObject avatarJson = avatarsArray.getJSONObject(i);
                            avatarObjectArrayList.add(new AvatarObject(avatarJson));
                        }
                    }

                    // Example: a current URL with "avatar-3" gives 3, so the item whose id is 2 is
                    // checked; every item with a matching id is checked, and selectAvatarId is not
                    // changed here.
                    boolean isMatched = false;
                    int currentAvatarId = getIdByAvatarImageUrl(userCommentObject.getUserImageUrl());
                    for (int i = 0; i < avatarObjectArrayList.size(); i++) {
                        if (currentAvatarId - 1 == avatarObjectArrayList.get(i).getId()) {
                            avatarObjectArrayList.get(i).setChecked(true);
                            isMatched = true;
                        }
                    }

                    // When nothing matched, the first item is checked so a non-empty grid always
                    // shows a selection.
                    if (!avatarObjectArrayList.isEmpty() && !isMatched) {
                        avatarObjectArrayList.get(0).setChecked(true);
                    }

                    setAvatarRecycleView();
                } catch (Exception e) {
                    if (mAvatarRecycleView != null) {
                        mAvatarRecycleView.setVisibility(View.GONE);
                    }

                    if (mSubTitleView != null) {
                        mSubTitleView.setVisibility(View.GONE);
                    }

                    Log.e(TAG, "API(memberComment/update) Response failure : " + response.getMessage());
                }
            }

            @Override
            public void onFinish(final APIResponse response) {
            }

            // A failed request hides the grid and subtitle the same way a parse failure does.
            @Override
            public void onError(final APIResponse response) {
                Log.e(TAG,
                        "process API(memberComment/update) response occur a error. " +
                                "Error  = " + response.toString()
                );

                if (mAvatarRecycleView != null) {
                    mAvatarRecycleView.setVisibility(View.GONE);
                }

                if (mSubTitleView != null) {
                    mSubTitleView.setVisibility(View.GONE);
                }
            }
        };
    }

    /**
     * The update sends the avatar id and nickname as form parameters with the stored token; its
     * callbacks update the local object and the error view.
     */
    private void requestMemberProfileUpdateApi(int avatarId, String nickName) {
        String urlString = "https://community-api.example/memberProfile/update";
        APIParams params = new APIParams().setMemberProfileUpdateParam(avatarId, nickName);
        HashMap<String, String> headersMap = new HashMap<>();
        headersMap.put("Content-Type", "application/x-www-form-urlencoded;");
        headersMap.put("Authorization", SharedPreferencesGetter.getCToken());
        new APIManager(getActivity(),
                APIManager.API_REQUEST_TYPE_JSON_OBJECT_WITH_PARAMS_WITH_CUSTOM_DOMAIN,
                urlString,
                params,
                3,
                true,
                30 * 1000,
                headersMap) {

            @Override
            public void onSuccess(final APIResponse response) {
                // The shared object changes only after the server accepts the update, so
                // cancelling leaves the caller's data untouched.
                userCommentObject.setUserImageUrl(selectAvatarUrl);
                userCommentObject.setUserName(nickName);

                if (mEventListener != null) {
                    mEventListener.onDialogSuccess(UserProfileEditDialog.this, userCommentObject);
                }

                if (mErrorMessageView != null) {
                    mErrorMessageView.setVisibility(View.GONE);
                }

                if (mUserNameEditView != null) {
                    mUserNameEditView.setBackgroundResource(R.drawable.comment_edit_text_bg);
                }
            }

            @Override
            public void onFinish(final APIResponse response) {
            }

            @Override
            public void onError(final APIResponse response) {
                // The listener receives the raw code and message before the dialog's own error
                // display is updated.
                if (mEventListener != null) {
                    mEventListener.onDialogFailure(UserProfileEditDialog.this, response.getCode(), response.getMessage());
                }

                if (mErrorMessageView != null) {
                    String message = response.getMessage();

                    // For code 9001 the server message is replaced with the localized busy text;
                    // every other code shows the server message as is.
                    if (response.getCode() == 9001) {
                        message = mErrorMessageView.getContext().getString(R.string.user_comment_service_busy_text);
                    }

                    mErrorMessageView.setText(message);
                    mErrorMessageView.setVisibility(View.VISIBLE);
                    // Commit stays disabled until a focus change, a text edit or an avatar tap
                    // enables it again.
                    mPositiveBtn.setEnabled(false);
                }

                if (mUserNameEditView != null) {
                    mUserNameEditView.setBackgroundResource(R.drawable.comment_edit_text_error_bg);
                }
            }
        };
    }

    /**
     * Runs only after a successful, parsed avatar response; the grid and subtitle stay as laid out
     * until then, or are hidden on failure.
     */
    private void setAvatarRecycleView() {
        if (mAvatarRecycleView == null) {
            return;
        }

        avatarAdapter = new AvatarAdapter(avatarObjectArrayList);
        mAvatarRecycleView.addItemDecoration(new RecyclerSpacesItemDecoration(15, 4, true));
        // Four columns, matching the column count given to the spacing decoration.
        mAvatarRecycleView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        mAvatarRecycleView.setAdapter(avatarAdapter);
        mAvatarRecycleView.setVisibility(View.VISIBLE);

        if (mSubTitleView != null) {
            mSubTitleView.setVisibility(View.VISIBLE);
        }
    }
    //endregion

    //region *************** c.      Inner Class(s) ***************

    public class AvatarAdapter extends RecyclerView.Adapter<ViewHolder> {

        /**
         * Same list object as the fragment's avatarObjectArrayList, so checked flags set here are
         * what every rebind reads.
         */
        private ArrayList<AvatarObject> avatarList;

        public AvatarAdapter(ArrayList<AvatarObject> list) {
            avatarList = list;
        }

        @SuppressLint("UseCompatLoadingForDrawables")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

            AvatarObject avatarInfo = avatarList.get(position);

            ImageLoader.externalImageLoad(getContext(), holder.avatarImageView, avatarInfo.getAvatarUrl(), R.drawable.member_avatar_default, R.drawable.member_avatar_default, false);

            // Position 0 always gets the highlighted background and the default label, whichever
            // item is checked.
            if (position == 0) {
                holder.avatarImageView.setBackground(getResources().getDrawable(R.drawable.avatar_item_blue_bg));
                holder.defaultTextView.setVisibility(View.VISIBLE);
            } else {
                holder.avatarImageView.setBackground(getResources().getDrawable(R.drawable.avatar_item_bg));
                holder.defaultTextView.setVisibility(View.GONE);
            }

            holder.avatarImageView.setClipToOutline(true);
            // The content description uses the zero-based position, so the first cell is described
            // as cell 0.
            holder.avatarImageView.setContentDescription(String.format(
                    getString(R.string.avatarCell_x), position)
            );
            // A tap on the image is forwarded to the checkbox, so both go through the one click
            // handler below.
            holder.avatarImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holder.avatarCheckBox.performClick();
                }
            });
            // Checked state comes from the model on every bind; the tag gives the click handler
            // the item's position.
            holder.avatarCheckBox.setChecked(avatarInfo.isChecked());
            holder.avatarCheckBox.setTag(position);
            holder.avatarCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // By the time this runs the box has already toggled. Tapping a checked box
                    // leaves checked false, yet the model stays true and the rebind re-checks it,
                    // so one item always stays selected.
                    boolean checked = ((CheckBox) view).isChecked();
                    int tag = (int) view.getTag();
                    avatarList.get(tag).setChecked(true);

                    // The tapped item's id is stored without offset, and the preview image
                    // switches to its URL at once.
                    selectAvatarId = avatarList.get(tag).getId();
                    selectAvatarUrl = avatarList.get(tag).getAvatarUrl();
                    ImageLoader.externalImageLoad(getContext(), mUserImage, avatarList.get(tag).getAvatarUrl(), R.drawable.member_avatar_default, R.drawable.member_avatar_default, true);
                    // Only a newly checked box clears the other items, which keeps exactly one
                    // model entry checked.
                    if (checked) {
                        for (int i = 0; i < avatarList.size(); i++) {
                            if (i != tag) {
                                avatarList.get(i).setChecked(false);
                            }
                        }
                    }

                    // A full rebind makes every visible checkbox match the model after the flags
                    // changed.
                    AvatarAdapter.this.notifyDataSetChanged();

                    if (mUserNameEditView != null) {
                        String text = mUserNameEditView.getText().toString();
                        // Picking an avatar alone is enough to enable commit when the current name
                        // is non-empty and within the limit.
                        if (!TextUtils.isEmpty(text) && text.length() <= NAME_EDIT_TEXT_MAX_LENGTH && mPositiveBtn != null) {
                            mPositiveBtn.setEnabled(true);
                        }
                    }
                }
            });
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated with the parent for layout parameters but not attached, as RecyclerView
            // attaches items itself.
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.user_avatar_item_layout, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public int getItemCount() {

            // A null list is reported as zero items rather than failing.
            if (avatarList == null) {
                return 0;
            }

            return avatarList.size();
        }
    }

    /**
     * Caches the image, checkbox and default label of one grid cell so binding does not look them
     * up again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatarImageView;
        public CheckBox avatarCheckBox;
        public TextView defaultTextView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarImageView = itemView.findViewById(R.id.avatarImageView);
            avatarCheckBox = itemView.findViewById(R.id.avatarCheckbox);
            defaultTextView = itemView.findViewById(R.id.defaultTextView);
        }
    }
    //endregion
}
