/*
 * Chat input bar that lets the current user type text or pick stickers and send them through a
 * ChatroomManager. Input is gated by chat mode, role, guest status and a cooldown after each send.
 * setChatroomManager registers one shared EventListener, and its onConnected, onUserUpdated and
 * onChatWriteModeChanged callbacks refresh currentUser and chatMode, then call updateInputState to
 * set the hint, the send button and whether the field is enabled. The send button, the keyboard
 * action and a sticker pick all go through sendMessage and sendMessageTask; a successful send
 * starts a CooldownTimer that locks input until its onFinish reruns updateInputState. Guests are
 * sent to a nickname dialog or to the sign-in listener before they can type or open stickers, and
 * nicknameUpdated is kept across recreation in SavedState.
 */
package io.privobex.android.sdk.messaging.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.CountDownTimer;
import android.os.Parcel;
import android.os.Parcelable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.core.os.ParcelableCompat;
import androidx.core.os.ParcelableCompatCreatorCallbacks;
import androidx.collection.SimpleArrayMap;
import androidx.customview.view.AbsSavedState;
import androidx.core.widget.TextViewCompat;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import io.privobex.android.sdk.authentication.interfaces.OnResultListener;
import io.privobex.android.sdk.messaging.ChatMetadata;
import io.privobex.android.sdk.messaging.ChatMode;
import io.privobex.android.sdk.messaging.ChatroomManager;
import io.privobex.android.sdk.messaging.ChatroomState;
import io.privobex.android.sdk.messaging.Message;
import io.privobex.android.sdk.messaging.MessagingException;
import io.privobex.android.sdk.messaging.Role;
import io.privobex.android.sdk.messaging.Sticker;
import io.privobex.android.sdk.messaging.User;
import io.privobex.android.sdk.messaging.interfaces.EventListener;
import io.privobex.android.sdk.messaging.ui.interfaces.SignInListener;
import io.privobex.android.sdk.messaging.ui.sticker.panel.StickerAdapter;
import io.privobex.android.sdk.messaging.ui.sticker.panel.StickerPanelDialog;
import io.privobex.android.sdk.messaging.ui.sticker.panel.preference.StickerPreferences;

import java.util.List;

/**
 * Implements the sticker panel's select callback, so a picked sticker goes through the same send
 * path as typed text.
 */
public class ChatroomInputView extends BaseInputView implements StickerPanelDialog.StickerSelectListener {

    private static final String TAG = ChatroomInputView.class.getSimpleName();

    /**
     * Pixel size of the theme's dialogPreferredPadding; used as the left, top and right inset of
     * the nickname field.
     */
    private int dialogPadding;
    /**
     * Set only when the hosting activity is a FragmentActivity. While it is null, onConnected
     * never shows the sticker button, and showStickerPanel needs its fragment manager.
     */
    private FragmentActivity activity;
    private View sendButton;
    private View stickerButton;
    private EditText inputEditText;

    private ChatroomManager chatroomManager;

    /**
     * Stored by the overridden setOnTouchListener and called from inputTouchListener, not
     * registered on this view.
     */
    private View.OnTouchListener touchListener;
    /**
     * Added to every send task, including ones rejected before any request, so it also receives
     * validation failures.
     */
    private OnCompleteListener<Void> sendMessageListener;
    private SignInListener signInListener;

    /**
     * Both stay null until onConnected runs; updateInputState and the touch and sticker handlers
     * read them.
     */
    private ChatMode chatMode;
    private User currentUser;
    /**
     * Becomes true once a guest's nickname update succeeds. It switches the hint to the guest
     * format and stops the ALL-mode nickname prompt.
     */
    private boolean nicknameUpdated;
    /**
     * Built lazily from the first sticker list, reused for every later panel, and released on
     * detach.
     */
    private StickerAdapter stickerAdapter;

    public ChatroomInputView(Context context) {
        this(context, null);
    }

    public ChatroomInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatroomInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(attrs);
    }

    /**
     * Checks, in this order, that a manager is set, that the text is non-empty and that the field
     * is enabled. Each failed check returns an already failed task wrapping
     * RequestRejectedException, without hiding the keyboard or sending anything. Otherwise the
     * keyboard is hidden and the text is either sent or stored as a local copy.
     */
    private Task<Void> sendMessageTask(final String text) {
        if (chatroomManager == null) {
            String errorMessage = "Chatroom is not connected. Please call connect function first.";
            Log.w(TAG, errorMessage);
            return Tasks.forException(new MessagingException.RequestRejectedException(new IllegalStateException(errorMessage)));
        } else if (TextUtils.isEmpty(text)) {
            String errorMessage = "Message is empty, say something please.";
            return Tasks.forException(new MessagingException.RequestRejectedException(new IllegalArgumentException(errorMessage)));
        } else if (!inputEditText.isEnabled()) {
            Log.w(TAG, "Current user can't talk in this mode");
            return Tasks.forException(new MessagingException.RequestRejectedException(new IllegalStateException("Input is disabled.")));
        }
        MessageViewUtils.hideKeyboard(getContext(), getWindowToken());

        OnSuccessListener<Void> onSuccessListener = new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // The field is cleared after any successful send, a sticker send included.
                if (!TextUtils.isEmpty(inputEditText.getText().toString())) {
                    inputEditText.setText("");
                    inputEditText.clearFocus();
                }
                // Uses the manager's current interval in seconds; startSendCooldown does nothing
                // for zero or less.
                startSendCooldown(chatroomManager.getSendMessageInterval());
            }
        };

        // For users who are not blocked, the success hook runs only when the server send succeeds;
        // a failed send leaves the text in place and starts no cooldown.
        if (chatroomManager.getCurrentUser().getRole() != Role.BLOCKED) {
            return chatroomManager.sendMessage(text)
                .addOnSuccessListener(onSuccessListener);
        } else {
            // Blocked users only get a local copy of their message
            onSuccessListener.onSuccess(null);
            // Built with the current user as creator, the text and the local clock. The message is
            // handed to addFakeMessage, and the returned task has already succeeded, so
            // sendMessageListener reports success.
            Message message = new Message.Builder("").buildCreator(chatroomManager.getCurrentUser()).buildText(text)
                .buildCreatedDate(System.currentTimeMillis()).build();
            chatroomManager.addFakeMessage(message);
            return Tasks.forResult(null);
        }
    }

    /**
     * Only a guest whose nickname was set gets input_hint_guest, formatted with the user's name;
     * everyone else, guests without a nickname included, gets input_hint.
     */
    private String getHintText(User user) {
        if (user.isGuest() && nicknameUpdated) {
            return String.format(getResources().getString(R.string.input_hint_guest), user.getName());
        } else {
            return getResources().getString(R.string.input_hint);
        }
    }

    /**
     * Decides send access from chatMode and currentUser. ALL always allows it. LOGIN blocks
     * guests. ANCHOR blocks NORMAL, BLOCKED and UNKNOWN roles. Example: a signed-in NORMAL user in
     * ANCHOR mode gets the anchor hint, the send button off and the field disabled. Any case that
     * does not return early falls through to full access with getHintText.
     */
    private void updateInputState() {
        switch (chatMode) {
            case ALL:
                break;
            case LOGIN:
                if (currentUser.isGuest()) {
                    setInputState(false, getResources().getString(R.string.plz_signin));
                    // The field stays enabled because a disabled view does not deliver touches to
                    // its OnTouchListener, and the guest's tap must reach inputTouchListener to
                    // start sign-in.
                    inputEditText.setEnabled(true);
                    return;
                }
                break;
            case ANCHOR:
                Role role = currentUser.getRole();
                if (role == Role.NORMAL || role == Role.BLOCKED || role == Role.UNKNOWN) {
                    setInputState(false, getResources().getString(R.string.anchor_chat_mode));
                    // Only guests keep an enabled field, so that their taps reach the sign-in
                    // prompt; signed-in users with these roles cannot type at all.
                    inputEditText.setEnabled(currentUser.isGuest());
                    return;
                }
                break;
            default:
                break;
        }
        setInputState(true, getHintText(currentUser));
        inputEditText.setEnabled(true);
    }

    private void startSendCooldown(int seconds) {
        if (seconds > 0) {
            // The long multiply keeps large intervals from overflowing int; for example 3 seconds
            // becomes a 3000 ms timer that ticks every 500 ms.
            new CooldownTimer(seconds * 1000L, 500L).startTicking();
        }
    }

    private void initViews(AttributeSet attrs) {
        // Inflation and styled attributes use the ChatroomTheme wrapper, so the layout and its
        // defaults follow that theme whatever the host theme is.
        Context localizedContext = new ContextThemeWrapper(getContext(), R.style.ChatroomTheme);

        LayoutInflater layoutInflater = LayoutInflater.from(localizedContext);
        // Inflated with attachToRoot false and then added explicitly by addView.
        ViewGroup layout = (ViewGroup) layoutInflater.inflate(R.layout.chatroom_input_layout, this, false);

        TypedValue typedValue = new TypedValue();
        getContext().getTheme().resolveAttribute(R.attr.dialogPreferredPadding, typedValue, true);
        // resolveAttribute with resolveRefs true yields a resource id, which is then read as a
        // pixel dimension from the host context's theme.
        dialogPadding = getResources().getDimensionPixelSize(typedValue.resourceId);

        addView(layout);

        TypedArray ta = localizedContext.obtainStyledAttributes(attrs, R.styleable.Chatroom, 0, R.style.ChatroomTheme);

        StickerPreferences.initialize(getContext());
        Activity a = MessageViewUtils.findActivity(layout);
        if (a instanceof FragmentActivity) {
            activity = (FragmentActivity) a;
        }

        // The edit text has to be found before setInputMaxLines, which configures it;
        // inputMaxLines defaults to 4.
        inputEditText = (EditText) MessageViewUtils.findView(layout, R.id.inputEditText);
        setInputMaxLines(ta.getInt(R.styleable.Chatroom_inputMaxLines, 4));
        inputEditText.setOnTouchListener(inputTouchListener);
        inputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Sends only when the action id matches the field's own imeOptions and the text is
                // non-empty. Returning false otherwise leaves the action to default handling.
                if (actionId == v.getImeOptions()) {
                    CharSequence text = v.getText();
                    if (!TextUtils.isEmpty(text)) {
                        sendMessage(text.toString());
                        handled = true;
                    }
                }
                return handled;
            }
        });
        // Turns the send button on or off as the text becomes non-empty or empty. Newlines are
        // swapped for spaces, and the cursor is put back where it was.
        inputEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() != 0) {
                    if (!sendButton.isEnabled()) {
                        setSendButton(true);
                    }
                    // Example: "hi\nyo" becomes "hi yo". The length stays the same, so the saved
                    // cursor position is still valid.
                    String str = editable.toString().replaceAll("\\n", " ");
                    if (!TextUtils.equals(editable.toString(), str)) {
                        int position = inputEditText.getSelectionEnd();
                        // setText fires this watcher again, but the second pass finds no newline
                        // and stops.
                        inputEditText.setText(str);
                        inputEditText.setSelection(position);
                    }
                } else {
                    if (sendButton.isEnabled()) {
                        setSendButton(false);
                    }
                }
            }
        });

        sendButton = MessageViewUtils.findView(layout, R.id.btnSend);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String textToSend = inputEditText.getText().toString();
                // Empty text is not sent; sendMessageTask rejects it.
                sendMessage(textToSend);
            }
        });

        stickerButton = MessageViewUtils.findView(layout, R.id.btnSticker);
        stickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guests in ALL mode are asked for a nickname before the panel opens. In LOGIN or
                // ANCHOR mode the sign-in prompt is shown and the panel stays closed.
                if (currentUser.isGuest()) {
                    switch (chatMode) {
                        case ALL:
                            if (!nicknameUpdated) {
                                showNicknameDialog();
                                return;
                            }
                            break;
                        case LOGIN:
                        case ANCHOR:
                            if (signInListener != null) {
                                signInListener.signIn();
                            }
                            return;
                        default:
                            break;
                    }
                }
                showStickerPanel();
            }
        });
        setChatroomManager(chatroomManager);
        // The TypedArray is recycled only after every attribute has been read.
        ta.recycle();
    }

    /**
     * Enables the send button only when sending is allowed and the field holds text, and clears
     * focus when sending is blocked. The field's own enabled state is left to the caller.
     */
    private void setInputState(boolean enabled, String hint) {
        boolean canSend = enabled && !TextUtils.isEmpty(inputEditText.getText());
        setSendButton(canSend);
        inputEditText.setHint(hint);
        if (!enabled) {
            inputEditText.clearFocus();
        }
    }

    private void showNicknameDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getResources().getString(R.string.enter_nickname));
        final EditText nicknameEditText = new AppCompatEditText(getContext());
        // The nickname is capped at 15 characters and uses single-line short-message input with a
        // Done key.
        nicknameEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15)});
        nicknameEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE);
        nicknameEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);

        // Null listeners create the buttons. Their real handlers are set in onShow, because
        // getButton returns null before the dialog is shown, and those handlers replace
        // AlertDialog's default dismiss-on-click.
        builder.setPositiveButton(getResources().getString(R.string.common_confirm), null);
        builder.setNegativeButton(getResources().getString(R.string.common_cancel), null);
        final AlertDialog dialog = builder.create();
        // Asks for the soft keyboard to open together with the dialog.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // The field is inset by the dialog padding on the left, top and right, with no bottom
        // inset.
        dialog.setView(nicknameEditText, dialogPadding, dialogPadding, dialogPadding, 0);

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                final Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                // Confirm starts disabled and stays off while the field is empty. The Done key
                // likewise does nothing while the field is empty.
                positiveButton.setEnabled(false);

                nicknameEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                        if (actionId == textView.getImeOptions() && nicknameEditText.length() != 0) {
                            String name = nicknameEditText.getText().toString();
                            updateNickname(name);
                            dialog.dismiss();
                        }
                        // Returns false even after handling the action, so default handling still
                        // runs.
                        return false;
                    }
                });
                nicknameEditText.addTextChangedListener(new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        positiveButton.setEnabled(s.length() != 0);
                    }
                });

                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Confirm is only enabled while the field has text, so the name sent here
                        // is non-empty.
                        String name = nicknameEditText.getText().toString();
                        updateNickname(name);
                        dialog.dismiss();
                    }
                });
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * For users who are not blocked, the nickname is updated through the manager and the result is
     * reported asynchronously. Blocked users get a local rename only, reported as an immediate
     * success.
     */
    private void updateNickname(final String name) {

        final OnResultListener<Void, Exception> resultListener = new OnResultListener<Void, Exception>() {
            @Override
            public void onSuccess(Void result) {
                nicknameUpdated = true;
                // Success feeds the manager's current user back into this view's own listener,
                // which refreshes currentUser and the hint.
                eventListener.onUserUpdated(chatroomManager.getCurrentUser());
            }

            @Override
            public void onFailure(Exception e) {
                // On failure nicknameUpdated stays false, so the guest's next tap in ALL mode
                // opens the dialog again.
                Toast.makeText(getContext(), getResources().getString(R.string.update_nickname_fail), Toast.LENGTH_LONG).show();
            }
        };

        if (currentUser.getRole() != Role.BLOCKED) {
            chatroomManager.updateNickname(name)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        resultListener.onSuccess(aVoid);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        resultListener.onFailure(e);
                    }
                });
        } else {
            // The rename happens only on the local user object; no request is made.
            currentUser.setName(name);
            resultListener.onSuccess(null);
        }
    }

    /**
     * Opens nothing when the manager returns a null sticker list. The adapter keeps the list it
     * was first built with, while each new panel receives the latest list. The panel is shown
     * through activity's fragment manager.
     */
    private void showStickerPanel() {
        List<Sticker> stickers = chatroomManager.getSticker();
        if (stickers != null) {
            if (stickerAdapter == null) {
                stickerAdapter = new StickerAdapter(stickers);
            }
            StickerPanelDialog panel = new StickerPanelDialog();
            panel.setStickers(chatroomManager.getSticker());
            panel.setAdapter(stickerAdapter);
            panel.setStickerSelectListener(this);
            panel.show(activity.getSupportFragmentManager(), panel.getTag());
        }
    }

    private void setBtnStickerVisible(boolean visible) {
        stickerButton.setVisibility(visible ? VISIBLE : GONE);
    }

    private void setSendButton(boolean enabled) {
        sendButton.setEnabled(enabled);
        // A disabled button is also dimmed to 30% opacity.
        sendButton.setAlpha(enabled ? 1.0f : 0.3f);
    }

    /**
     * Paired with enableUpdate: this one detaches the listener from the current manager, and that
     * one attaches it again.
     */
    @Override
    public void disableUpdate() {
        if (chatroomManager != null) {
            chatroomManager.removeEventListener(eventListener);
        }
    }

    @Override
    public void enableUpdate() {
        if (chatroomManager != null) {
            chatroomManager.addEventListener(eventListener);
        }
    }

    public int getInputMaxLines() {
        return TextViewCompat.getMaxLines(inputEditText);
    }

    /**
     * The adapter field is kept after release, so a later panel reuses the released adapter.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (stickerAdapter != null) {
            stickerAdapter.release();
        }
    }

    /**
     * States of other types are handed to super as they are. After nicknameUpdated is restored,
     * setChatroomManager registers the listener again and, if the room is connected, refreshes the
     * hint using the restored flag.
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        this.nicknameUpdated = ss.nicknameUpdated;
        setChatroomManager(chatroomManager);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // The parent's state is wrapped, and the nickname flag is saved with it.
        SavedState ss = new SavedState(superState);
        ss.nicknameUpdated = nicknameUpdated;
        return ss;
    }

    @Override
    public void onStickerMessage(String message) {
        sendMessage(message);
    }

    /**
     * Public entry point shared by the send button, the keyboard action and sticker picks. The
     * listener is attached after the task is created, and Play services tasks still call it if the
     * task has already finished.
     */
    public void sendMessage(final String text) {
        Task<Void> sendTask = sendMessageTask(text);
        if (sendMessageListener != null) {
            sendTask.addOnCompleteListener(sendMessageListener);
        }
    }

    /**
     * A null manager is ignored despite the annotation. The listener is removed from the previous
     * manager before it is added to the new one, so it is registered once. If the room is already
     * connected, onConnected is called directly, because that event has already been delivered.
     */
    public void setChatroomManager(@NonNull ChatroomManager chatroomManager) {
        if (chatroomManager != null) {
            if (this.chatroomManager != null) {
                this.chatroomManager.removeEventListener(eventListener);
            }
            this.chatroomManager = chatroomManager;
            this.chatroomManager.addEventListener(eventListener);

            if (this.chatroomManager.getChatroomState() == ChatroomState.CONNECTED) {
                eventListener.onConnected();
            }
        }
    }

    /**
     * Values below 1 throw. A value of 1 gives single-line input; larger values add the multi-line
     * flag. Returns this so calls can be chained.
     */
    public ChatroomInputView setInputMaxLines(int maxLines) {
        if (maxLines < 1) {
            throw new IllegalArgumentException("Must larger than 1.");
        } else if (maxLines == 1) {

            inputEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE);
        } else {
            inputEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE | InputType
                .TYPE_TEXT_FLAG_MULTI_LINE);
        }
        inputEditText.setMaxLines(maxLines);
        return this;
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener listener) {
        // Not passed to super, so this view gets no listener of its own; inputTouchListener
        // forwards touches on the edit text to it, with this view as the source.
        touchListener = listener;
    }

    public void setSendMessageListener(OnCompleteListener<Void> listener) {
        sendMessageListener = listener;
    }

    public void setSignInListener(SignInListener listener) {
        signInListener = listener;
    }

    /**
     * On ACTION_DOWN from a guest, ALL mode opens the nickname dialog until a nickname is set, and
     * LOGIN or ANCHOR mode starts sign-in; either way the event is consumed and the field gets no
     * focus. Other touches go to the external listener, and if it does not handle them, the edit
     * text's own onTouchEvent keeps normal cursor and focus behaviour.
     */
    private View.OnTouchListener inputTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && currentUser != null && currentUser.isGuest()) {
                switch (chatMode) {
                    case ALL:
                        if (!nicknameUpdated) {
                            showNicknameDialog();
                            return true;
                        }
                        break;
                    case LOGIN:
                    case ANCHOR:
                        if (signInListener != null) {
                            signInListener.signIn();
                        }
                        return true;
                    default:
                        break;
                }
            }
            boolean handled = false;
            if (touchListener != null) {
                handled = touchListener.onTouch(ChatroomInputView.this, motionEvent);
            }
            return handled ? true : view.onTouchEvent(motionEvent);
        }
    };

    /**
     * One instance is registered with the manager; only onConnected, onUserUpdated and
     * onChatWriteModeChanged change this view.
     */
    private EventListener eventListener = new EventListener() {
        @Override
        public void onConnected() {
            // currentUser and chatMode must be set before updateInputState, which reads both.
            currentUser = chatroomManager.getCurrentUser();
            chatMode = chatroomManager.getChatMode();
            updateInputState();
            if (activity != null) {
                setBtnStickerVisible(true);
            }
        }

        @Override
        public void onDisconnected() {

        }

        @Override
        public void onUserJoined(User[] users) {

        }

        @Override
        public void onUserUpdated(User[] users) {
            for (User user : users) {
                // Users are matched by label; the matching entry replaces currentUser, so role or
                // guest changes reach the input state.
                if (user.getLabel().equals(currentUser.getLabel())) {
                    currentUser = user;
                    updateInputState();
                }
            }
        }

        @Override
        public void onUserLeft(Integer[] userIds) {

        }

        @Override
        public void onMessageAdded(Message message) {

        }

        @Override
        public void onMessageFlushed() {

        }

        @Override
        public void onMessageRemoved(String messageId) {

        }

        @Override
        public void userCount(int userCount) {

        }

        @Override
        public void onRawDataAdded(Message message) {

        }

        @Override
        public void onAggregatedDataAdded(SimpleArrayMap<String, Integer> data) {

        }

        @Override
        public void onMetadataUpdated(SimpleArrayMap<String, ChatMetadata> metadata) {

        }

        @Override
        public void onPinnedMessageUpdated(@Nullable Message message) {

        }

        @Override
        public void onChatWriteModeChanged(ChatMode mode) {
            // A mode change from the server re-gates input at once. A running cooldown is
            // overwritten until its next tick.
            chatMode = mode;
            updateInputState();
        }

        @Override
        public void onInputIntervalChanged(int interval) {

        }

        @Override
        public void onConnectFailed(Exception e) {

        }

        @Override
        public void onError(Exception e) {

        }
    };

    /**
     * Holds only nicknameUpdated, written as one byte after the parent state. The constructor that
     * reads it must use the same order as writeToParcel.
     */
    static class SavedState extends AbsSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR = ParcelableCompat.newCreator(new ParcelableCompatCreatorCallbacks<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel parcel, ClassLoader loader) {
                return new SavedState(parcel, loader);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        });
        boolean nicknameUpdated;

        SavedState(Parcelable superState) {
            super(superState);
        }

        SavedState(Parcel source, ClassLoader loader) {
            super(source, loader);
            // Any non-zero byte is read as true.
            nicknameUpdated = source.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeByte(nicknameUpdated?(byte)1: (byte)0);
        }
    }

    /**
     * The two unused TextWatcher callbacks are empty here, so subclasses only implement
     * afterTextChanged. The private constructor limits subclasses to code inside
     * ChatroomInputView.
     */
    abstract static class SimpleTextWatcher implements TextWatcher {
        private SimpleTextWatcher() {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    /**
     * Inner class that uses the view's setInputState and inputEditText. It locks input for the
     * cooldown and shows the remaining seconds in the hint.
     */
    class CooldownTimer extends CountDownTimer {
        private long millisInFuture;

        CooldownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.millisInFuture = millisInFuture;
        }

        CountDownTimer startTicking() {
            // Input is locked before the timer starts. Seconds are shown as millis / 1000 + 1, so
            // an exact 3000 ms shows 4.
            setInputState(false, getResources().getString(R.string.send_msg_time_left_android, millisInFuture / 1000 + 1));
            inputEditText.setEnabled(false);
            return super.start();
        }

        @Override
        public void onFinish() {
            // The cooldown is lifted here and the chat-mode limits are applied again.
            updateInputState();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Rounds up for display: 2999 ms left shows 3, 1500 shows 2, 500 shows 1.
            setInputState(false, getResources().getString(R.string.send_msg_time_left_android, millisUntilFinished / 1000 + 1));
        }
    }
}
