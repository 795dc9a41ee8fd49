/*
 * Shows a dialog that asks the user to pick one of six feedback options, the last of which takes
 * free text, and reports the pick to a registered listener. createUserFeedbackOption builds one
 * list that the dialog and its nested adapter share. The adapter's touch and keyboard callbacks
 * change the checked flags and stored text in that list, and the Confirm handler reads them back.
 * A valid confirm sends the option's type and message to the listener, swaps the form for a
 * completion panel and closes the dialog after a delay. Close and Cancel notify the listener and
 * dismiss at once.
 */
package net.drarevex.fetvod.ui.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.drarevex.fetvod.R;

/**
 * Dialog fragment holding the option list, its views and the listener; the adapter and data
 * classes are inner classes so they can reach that list and the fragment's string lookups.
 */
public class UserFeedbackDialog extends DialogFragment {

    // Tag
    public static final String TAG = "UserFeedbackDialog";

    // Option Count Max
    public static final int OPTION_COUNT_MAX = 6;

    // Dialog Event Listener
    private DialogEventListener mDialogEventListener;

    // Delay before the dialog closes itself after the completed message is shown
    private static final int AUTO_DISMISS_TIME_MILLI_SEC = 3000;

    // Option type
    public static final int OPTION_TYPE_RADIO_BUTTON = 1;

    /**
     * A row with this style shows a text field instead of a subtitle, and Confirm refuses it until
     * the stored message is non-empty.
     */
    public static final int OPTION_TYPE_EDIT_TEXT = 2;

    // Dialog Key Value
    public static final String KEY_DEFAULT_INDEX = "KEY_DEFAULT_INDEX";

    // Index Value
    private int mOptionIndex;

    // View
    private View rootView;
    private Button mBtnClose;
    private TextView mBtnConfirm;
    private TextView mBtnCancel;
    private TextView mErrorMsgView;
    private RecyclerView mRecycleView;
    private UserFeedbackAdapter mUserFeedbackAdapter;
    /**
     * Shown in place of mUserFeedbackLayout after a successful confirm; initView starts with only
     * the form visible.
     */
    private ConstraintLayout mCompletedMessageLayout;
    private ConstraintLayout mUserFeedbackLayout;

    // Data
    private ArrayList<UserFeedbackData> mArrayList;

    // Dialog
    private Dialog mDialog;

    /**
     * Rebuilds the list from scratch on every initView call, so no earlier selection or text
     * survives. Positions 0 to 4 become radio options with types 1 to 5 (position 2 reports type
     * 3), and position 5 is the free-text option with type 0 and an empty subtitle. Every entry
     * starts unchecked with a null message. getString needs the fragment to be attached, which
     * holds when called from onCreateDialog.
     */
    private void createUserFeedbackOption() {
        mArrayList = new ArrayList<>();
        for (int i = 0; i < OPTION_COUNT_MAX; i++) {
            UserFeedbackData mData = new UserFeedbackData();
            switch (i) {
                case 0:
                    mData.setTitle(getString(R.string.user_feedback_option_1));
                    mData.setSubtitle(getString(R.string.user_feedback_option_desc_1));
                    mData.setChecked(false);
                    mData.setStyle(OPTION_TYPE_RADIO_BUTTON);
                    mData.setType(1);
                    break;
                case 1:
                    mData.setTitle(getString(R.string.user_feedback_option_2));
                    mData.setSubtitle(getString(R.string.user_feedback_option_desc_2));
                    mData.setChecked(false);
                    mData.setStyle(OPTION_TYPE_RADIO_BUTTON);
                    mData.setType(2);
                    break;
                case 2:
                    mData.setTitle(getString(R.string.user_feedback_option_3));
                    mData.setSubtitle(getString(R.string.user_feedback_option_desc_3));
                    mData.setChecked(false);
                    mData.setStyle(OPTION_TYPE_RADIO_BUTTON);
                    mData.setType(3);
                    break;
                case 3:
                    mData.setTitle(getString(R.string.user_feedback_option_4));
                    mData.setSubtitle(getString(R.string.user_feedback_option_desc_4));
                    mData.setChecked(false);
                    mData.setStyle(OPTION_TYPE_RADIO_BUTTON);
                    mData.setType(4);
                    break;
                case 4:
                    mData.setTitle(getString(R.string.user_feedback_option_5));
                    mData.setSubtitle(getString(R.string.user_feedback_option_desc_5));
                    mData.setChecked(false);
                    mData.setStyle(OPTION_TYPE_RADIO_BUTTON);
                    mData.setType(5);
                    break;
                case 5:
                    mData.setTitle(getString(R.string.user_feedback_option_6));
                    mData.setSubtitle("");
                    mData.setChecked(false);
                    mData.setStyle(OPTION_TYPE_EDIT_TEXT);
                    mData.setType(0);
                    break;
            }
            mArrayList.add(mData);
        }
    }

    /**
     * Null check covers calls made before initView has found the error view.
     */
    private void hideErrorMessage() {
        if (mErrorMsgView != null) {
            mErrorMsgView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns null when the fragment has no activity, and onCreateDialog then passes that null
     * straight to the builder. Otherwise it inflates the layout, binds the buttons, builds the
     * option list and attaches the adapter.
     */
    private View initView() {
        if (getActivity() == null) {
            return null;
        }
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_user_feedback, null);
        mUserFeedbackLayout = (ConstraintLayout) view.findViewById(R.id.userFeedbackLayout);
        mCompletedMessageLayout = (ConstraintLayout) view.findViewById(R.id.completedMessage);
        // Start on the form, with the completion panel hidden.
        mUserFeedbackLayout.setVisibility(View.VISIBLE);
        mCompletedMessageLayout.setVisibility(View.GONE);
        mBtnClose = (Button) view.findViewById(R.id.btnClose);
        mBtnConfirm = (TextView) view.findViewById(R.id.btnConfirm);
        mBtnCancel = (TextView) view.findViewById(R.id.btnCancel);
        mErrorMsgView = (TextView) view.findViewById(R.id.txtError);
        mRecycleView = (RecyclerView) view.findViewById(R.id.recycleView);
        // Close and Cancel do the same thing: tell the listener, then dismiss.
        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDialogEventListener != null) {
                    mDialogEventListener.onClickClose(mDialog);
                }
                dismiss();
            }
        });
        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Takes the first checked entry; the touch and Done handlers uncheck all others,
                // so normally at most one is checked.
                UserFeedbackData mData = null;
                for (int i = 0; i < mArrayList.size(); i++) {
                    if (mArrayList.get(i).isChecked()) {
                        mData = mArrayList.get(i);
                        break;
                    }
                }
                // Nothing selected: show the first error and keep the dialog open.
                if (mData == null) {
                    showErrorMessage(getString(R.string.user_feedback_error_1));
                    return;
                }
                // An option drawn as a text field only counts once it holds text; its message is
                // set when Done is pressed on its keyboard or its radio button is touched.
                if (mData.getStyle() == OPTION_TYPE_EDIT_TEXT && TextUtils.isEmpty(mData.getUserInputMessage())) {
                    //user must enter value(edit text)
                    showErrorMessage(getString(R.string.user_feedback_error_2));
                    return;
                }
                // Radio options never get a message stored, so the listener receives null as the
                // message for types 1 to 5.
                if (mDialogEventListener != null) {
                    mDialogEventListener.onClickConfirm(mDialog, mData.getType(), mData.getUserInputMessage());
                }
                // After reporting, the chosen entry's type and message are overwritten with -1 and
                // "-1"; the list is only rebuilt on the next initView.
                mData.setType(-1);
                mData.setUserInputMessage("-1");
                showCompletedMessageLayout();
            }
        });
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDialogEventListener != null) {
                    mDialogEventListener.onClickClose(mDialog);
                }
                dismiss();
            }
        });
        createUserFeedbackOption();
        if (mArrayList != null) {
            mUserFeedbackAdapter = new UserFeedbackAdapter(getContext(), mArrayList);
            mRecycleView.setAdapter(mUserFeedbackAdapter);
            mRecycleView.setLayoutManager(new LinearLayoutManager(getContext()));
        }
        return view;
    }

    /**
     * The arguments bundle is empty, so onCreateDialog reads KEY_DEFAULT_INDEX as 0 on a first
     * creation.
     */
    public static UserFeedbackDialog newInstance() {
        Bundle args = new Bundle();
        UserFeedbackDialog fragment = new UserFeedbackDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Does nothing unless both panels and the dialog exist. The panels are swapped only when the
     * window exists, but the delayed dismiss is posted in either case.
     */
    private void showCompletedMessageLayout() {
        if (mUserFeedbackLayout == null) {
            return;
        }
        if (mCompletedMessageLayout == null) {
            return;
        }
        if (mDialog == null) {
            return;
        }
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            mUserFeedbackLayout.setVisibility(View.GONE);
            mCompletedMessageLayout.setVisibility(View.VISIBLE);
        }
        // The no-argument Handler uses the calling thread's looper, here the click handler's
        // thread. dismissAllowingStateLoss avoids the exception a plain dismiss throws if state
        // has been saved during the 3000 ms wait.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissAllowingStateLoss();
            }
        }, AUTO_DISMISS_TIME_MILLI_SEC);
    }

    /**
     * Makes the error line visible with the given text; a later touch on any option hides it
     * again.
     */
    private void showErrorMessage(String msg) {
        if (mErrorMsgView != null) {
            mErrorMsgView.setVisibility(View.VISIBLE);
            mErrorMsgView.setText(msg);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    /**
     * Restores mOptionIndex from saved state or arguments before the view is built. It then wraps
     * the view in an AlertDialog and sets up the keyboard and window behaviour.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // get value
        if (savedInstanceState != null) {
            mOptionIndex = savedInstanceState.getInt(KEY_DEFAULT_INDEX);
        } else {
            mOptionIndex = getArguments() != null ? getArguments().getInt(KEY_DEFAULT_INDEX) : 0;
        }
        rootView = initView();
        // dialog layout
        builder.setView(rootView);
        mDialog = builder.create();
        // Without a window there is nothing to configure, so the dialog is returned as built.
        if (mDialog == null || mDialog.getWindow() == null) {
            return mDialog;
        }
        // Asks for the soft keyboard to be shown when the dialog's window gets focus, which
        // matters for the free-text field.
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Window window = mDialog.getWindow();
                if (window != null) {
                    // Let the dialog take focus and show the soft keyboard
                    window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    // The transparent window background leaves only the inflated layout's own
                    // drawing visible.
                    window.setBackgroundDrawableResource(android.R.color.transparent);
                }
            }
        });
        // Back and outside taps cannot close it; only Close, Cancel or the timer after confirm do.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        return mDialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs on every dismissal, so the Close and Cancel paths reach the listener twice:
     * onClickClose first, then onDismiss.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mDialogEventListener != null) {
            mDialogEventListener.onDismiss();
        }
    }

    /**
     * Keeps mOptionIndex across recreation; onCreateDialog reads it back under the same key.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_DEFAULT_INDEX, mOptionIndex);
    }

    /**
     * A null transaction is logged and 0 is returned without showing anything.
     */
    @Override
    public int show(FragmentTransaction transaction, String tag) {
        if (transaction == null) {
            Log.e(TAG, "#StarRatingDialog : FragmentTransaction is null.");
            return 0;
        }

        return super.show(transaction, tag);
    }

    /**
     * Commits an empty transaction first, then shows the dialog. IllegalStateException and
     * NullPointerException are caught and logged, so the caller carries on and the dialog is
     * simply not shown.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        if (manager == null) {
            Log.e(TAG, "#StarRatingDialog : FragmentManager is null.");
            return;
        }
        try {
            manager.beginTransaction().commitAllowingStateLoss();
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            Log.e(TAG, "IllegalStateException.");
            e.printStackTrace();
        } catch (NullPointerException e) {
            Log.e(TAG, "NullPointerException.");
            e.printStackTrace();
        }
    }

    /**
     * Binds each option entry to a row. Its callbacks change the entries in place and then refresh
     * all rows so the radio buttons match the flags.
     */
    public class UserFeedbackAdapter extends RecyclerView.Adapter<UserFeedbackAdapter.ViewHolder> {

        public Context context;
        public ArrayList<UserFeedbackData> dataList;

        /**
         * Keeps the reference it is given; initView passes the dialog's own list, so both see the
         * same entries.
         */
        public UserFeedbackAdapter(Context context, ArrayList<UserFeedbackData> dataList) {
            this.context = context;
            this.dataList = dataList;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            private TextView titleView;
            private TextView subTitleView;
            private AppCompatRadioButton optionView;
            private EditText editTextView;

            public ViewHolder(View v) {
                super(v);
                titleView = (TextView) v.findViewById(R.id.txtTitle);
                subTitleView = (TextView) v.findViewById(R.id.txtSubtitle);
                optionView = (AppCompatRadioButton) v.findViewById(R.id.radioButton);
                editTextView = (EditText) v.findViewById(R.id.editUserInput);
            }
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Reads the dialog's mArrayList by position, while getItemCount uses dataList;
            // initView sets both to the same list.
            final UserFeedbackData mData = mArrayList.get(position);
            holder.titleView.setText(mData.getTitle());
            holder.subTitleView.setText(mData.getSubtitle());
            // Row positions are stored as tags so the listeners read the index at event time;
            // recycled rows get their tags rewritten on every bind.
            holder.editTextView.setTag(position);
            holder.optionView.setChecked(mData.isChecked());
            holder.optionView.setTag(position);
            // Only the free-text row, identified by style and by its title text, gets the
            // accessibility label for the other option.
            if (mData.getStyle() == UserFeedbackDialog.OPTION_TYPE_EDIT_TEXT &&
                getString(R.string.user_feedback_option_6).equals(mData.getTitle())) {
                holder.optionView.setContentDescription(getString(R.string.otherBtn));
            }
            // Replaced on every bind. Returning false lets the button go on to handle the touch
            // itself.
            holder.optionView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if (view == null) {
                        return false;
                    }
                    if (mArrayList == null) {
                        return false;
                    }
                    if (mArrayList.size() == 0) {
                        return false;
                    }
                    AppCompatRadioButton mBtn = (AppCompatRadioButton) view;
                    int mIndex = (int) mBtn.getTag();
                    for (int i = 0; i < mArrayList.size(); i++) {
                        UserFeedbackData mData = mArrayList.get(i);
                        if (i == mIndex) {
                            // Uses the button's state before the tap is handled, so tapping an
                            // unchecked option marks it checked. Example: with option 1 checked,
                            // tapping option 3 sets option 3 true and options 1, 2, 4, 5 and 6
                            // false.
                            mData.setChecked(!mBtn.isChecked());
                            // The rebind below fills the field from the stored message, so what
                            // was typed without pressing Done is stored first.
                            if (mData.getStyle() == OPTION_TYPE_EDIT_TEXT) {
                                mData.setUserInputMessage(holder.editTextView.getText().toString());
                            }
                        } else {
                            mData.setChecked(false);
                        }
                    }
                    hideErrorMessage();
                    // The rows are rebound 200 ms after the touch so the radio buttons match the
                    // updated flags.
                    mBtn.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            notifyDataSetChanged();
                        }
                    }, 200);
                    return false;
                }
            });
            // Style picks the row shape: radio rows show a subtitle, and the free-text row shows
            // an input field instead.
            if (mData.getStyle() == OPTION_TYPE_RADIO_BUTTON) {
                holder.subTitleView.setVisibility(View.VISIBLE);
                holder.editTextView.setVisibility(View.GONE);
            } else {
                holder.subTitleView.setVisibility(View.GONE);
                holder.editTextView.setVisibility(View.VISIBLE);
            }
            // Refills the field from the stored message on every rebind; a null message shows as
            // an empty field.
            holder.editTextView.setText(mData.getUserInputMessage());
            holder.editTextView.setContentDescription(getString(R.string.otherField));
            // Pressing Done selects this row, stores its text, unchecks every other row and
            // refreshes at once. Returning false lets the text view carry out its default Done
            // handling.
            holder.editTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        if (mArrayList == null) {
                            return false;
                        }
                        if (mArrayList.size() == 0) {
                            return false;
                        }
                        int mIndex = (int) view.getTag();
                        for (int i = 0; i < mArrayList.size(); i++) {
                            UserFeedbackData mData = mArrayList.get(i);
                            if (mIndex == i) {
                                mData.setChecked(true);
                                mData.setUserInputMessage(view.getText().toString());
                            } else {
                                mData.setChecked(false);
                            }
                        }
                        notifyDataSetChanged();
                    }
                    return false;
                }
            });
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each row is inflated from the option layout without attaching it; the RecyclerView
            // attaches it.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_user_feedback_option, parent, false);
            ViewHolder viewHolder = new UserFeedbackAdapter.ViewHolder(view);
            return viewHolder;
        }

        @Override
        public int getItemCount() {
            // Reports zero rows when no list is set.
            return dataList == null ? 0 : dataList.size();
        }

        /**
         * Changes only the list used for the row count; onBindViewHolder keeps reading the
         * dialog's own list.
         */
        public void setDataList(ArrayList<UserFeedbackData> dataList) {
            this.dataList = dataList;
        }
    }

    /**
     * One option's display text, its selection state and its typed text. style chooses the row
     * layout, and type is the code handed to the listener. The private constructor means only the
     * enclosing dialog creates entries. Each setter returns the value it stored.
     */
    public class UserFeedbackData {
        private String title;
        private String subtitle;
        private boolean checked;
        private int style;
        private int type;
        private String userInputMessage;

        private UserFeedbackData() {
        }

        public String getTitle() {
            return title;
        }

        public String setTitle(String title) {
            this.title = title;
            return title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return subtitle;
        }

        public boolean isChecked() {
            return checked;
        }

        public boolean setChecked(boolean checked) {
            this.checked = checked;
            return checked;
        }

        public int getStyle() {
            return style;
        }

        public int setStyle(int style) {
            this.style = style;
            return style;
        }

        public String getUserInputMessage() {
            return userInputMessage;
        }

        public String setUserInputMessage(String userInputMessage) {
            this.userInputMessage = userInputMessage;
            return userInputMessage;
        }

        public int getType() {
            return type;
        }

        public int setType(int type) {
            this.type = type;
            return type;
        }
    }

    /**
     * Every callback site checks for null, so the dialog works without a listener and simply
     * reports nothing.
     */
    public void setDialogEventListener(DialogEventListener listener) {
        mDialogEventListener = listener;
    }

    // Interface
    public interface DialogEventListener {
        /**
         * Called by both Close and Cancel just before the dialog dismisses.
         */
        void onClickClose(Dialog dialog);

        /**
         * type is 1 to 5 for the radio options and 0 for the free-text one. message is the typed
         * text for type 0 and null for the others.
         */
        void onClickConfirm(Dialog dialog, int type, String message);

        /**
         * Forwarded from the fragment's onDismiss.
         */
        void onDismiss();
    }
}
