/*
 * Shows a chatroom's message list, a pinned-message banner and a sliding "new messages" button,
 * all driven by events from a ChatroomManager. The constructor inflates the themed layout, reads
 * styled attributes and wires a RecyclerView with MessageAdapter, a divider decoration and a
 * scroll listener. connect() initializes a manager asynchronously and hands it to
 * setChatroomManager, which registers the internal event listener; on connection the first history
 * page is loaded into an empty list. Incoming messages are appended by the adapter, which
 * auto-scrolls only when the list was at the bottom or the sender is the current user, and
 * otherwise the new-message button slides in. Long-pressing a row opens an operation dialog for
 * manager roles, whose pin, unpin and delete actions call the manager and show a toast on failure.
 */
package io.privobex.android.sdk.messaging.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.SimpleArrayMap;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.TextViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import io.privobex.android.sdk.authentication.identity.Identity;
import io.privobex.android.sdk.messaging.ChatMetadata;
import io.privobex.android.sdk.messaging.ChatMode;
import io.privobex.android.sdk.messaging.ChatroomManager;
import io.privobex.android.sdk.messaging.ChatroomState;
import io.privobex.android.sdk.messaging.Message;
import io.privobex.android.sdk.messaging.Role;
import io.privobex.android.sdk.messaging.User;
import io.privobex.android.sdk.messaging.interfaces.EventListener;
import io.privobex.android.sdk.messaging.message.MessageRequest;
import io.privobex.android.sdk.messaging.ui.sticker.span.StickerSpanManager;
import io.privobex.android.sdk.messaging.ui.interfaces.CredentialAuthorizeListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The inflated chatroom_main_container is added as this frame's only child, and the view fields
 * below point into it, so any method touching recyclerView, newMsgContainer or loadingBar assumes
 * initView has finished.
 */
public final class ChatroomOutputView extends UpdatableFrameLayout {
    /**
     * Null until setChatroomManager runs; the null checks in canManageMessages, disconnect,
     * enableUpdate and disableUpdate let those be called before connecting.
     */
    private ChatroomManager chatroomManager;
    /**
     * Internal listener registered with every manager handed to setChatroomManager; it turns
     * manager events into list, banner and loading-bar changes.
     */
    private EventListener chatroomListener = new EventListener() {
        @Override
        public void onConnected() {
            // History is loaded only when the view is attached and the list is still empty, so a
            // reconnect does not add the first page again on top of rows already shown; in every
            // other case nothing is loading, so the bar is hidden at once.
            if (ViewCompat.isAttachedToWindow(ChatroomOutputView.this)
                    && getMessageAdapter(ChatroomOutputView.this).messages.isEmpty()) {
                loadLatestMessages();
            } else {
                getLoadingBar().setVisibility(View.GONE);
            }
            // The user's role is known once connected, so the unpin toggle is rewired here and the
            // banner is filled with the manager's current pinned message.
            updatePinnedControls();
            setPinnedMessage(getManagerOf(ChatroomOutputView.this).getPinnedMessage());
        }

        @Override
        public void onDisconnected() {
            // Disconnect, failed connect and error all just hide the loading bar that connect()
            // made visible.
            getLoadingBar().setVisibility(View.GONE);
        }

        @Override
        public void onConnectFailed(Exception e) {
            getLoadingBar().setVisibility(View.GONE);
        }

        @Override
        public void onError(Exception e) {
            getLoadingBar().setVisibility(View.GONE);
        }

        @Override
        public void onMessageAdded(Message message) {
            // addMessage returns false when it did not auto-scroll, meaning the user has scrolled
            // up and the message is not theirs, so the button is offered instead.
            if (!getMessageAdapter(ChatroomOutputView.this).addMessage(message)) {
                showNewMessageButton();
            }
        }

        @Override
        public void onMessageFlushed() {

        }

        @Override
        public void onMessageRemoved(String messageId) {
            // A Message carrying only the id is built for lookup; removeMessage finds it with
            // contains and indexOf, so this relies on Message.equals matching on that id.
            getMessageAdapter(ChatroomOutputView.this)
                    .removeMessage(new Message.Builder(messageId).build());
        }

        @Override
        public void onPinnedMessageUpdated(@Nullable Message message) {
            // A null message hides the banner and its shadow.
            setPinnedMessage(message);
        }

        @Override
        public void onUserJoined(User[] joinedUsers) {

        }

        @Override
        public void onUserLeft(Integer[] leftUsers) {

        }

        @Override
        public void onUserUpdated(User[] updatedUsers) {

        }

        @Override
        public void userCount(int channelUserCount) {

        }

        @Override
        public void onRawDataAdded(Message messages) {

        }

        @Override
        public void onMetadataUpdated(SimpleArrayMap<String, ChatMetadata> metadata) {

        }

        @Override
        public void onAggregatedDataAdded(SimpleArrayMap<String, Integer> aggregatedData) {

        }

        @Override
        public void onInputIntervalChanged(int interval) {

        }

        @Override
        public void onChatWriteModeChanged(ChatMode mode) {

        }
    };
    /**
     * Passed to every operation dialog; success is not handled here, so the banner and list change
     * only when the manager's event callbacks fire.
     */
    private MessageOperationDialog.OperationListener pinListener = new MessageOperationDialog.OperationListener() {
        @Override
        public void onUnpin() {
            getManagerOf(ChatroomOutputView.this).unpinMessage()
                    .addOnFailureListener(getFailureListener(ChatroomOutputView.this));
        }

        @Override
        public void onPin(Message message) {
            getManagerOf(ChatroomOutputView.this).pinMessage(message)
                    .addOnFailureListener(getFailureListener(ChatroomOutputView.this));
        }

        @Override
        public void onDelete(Message message) {
            getManagerOf(ChatroomOutputView.this).removeMessage(message)
                    .addOnFailureListener(getFailureListener(ChatroomOutputView.this));
        }
    };
    /**
     * Shared failure handler for manager tasks: it shows one long toast with a fixed string and
     * ignores the exception's details.
     */
    private OnFailureListener failureListener = new OnFailureListener() {
        @Override
        public void onFailure(@NonNull Exception e) {
            Toast.makeText(getContext(), R.string.operation_failed_log, Toast.LENGTH_LONG).show();
        }
    };
    private View loadingBar;
    private MessageAdapter messageAdapter;
    private RecyclerView recyclerView;
    /**
     * Written by the scroll listener and by MessageAdapter.scrollToBottom; it decides whether
     * messages from others auto-scroll the list.
     */
    private boolean scrollAtBottom = false;
    private boolean showAvatar;
    private boolean relativeTime;
    private RecyclerView.ItemDecoration itemDecoration;
    private ViewGroup newMsgContainer;
    private TextView newMsgButton;
    /**
     * Animation states of the new-message container; updateNewMessageButton acts only in
     * ANIM_IDLE, so no hide starts while a slide is playing or when it is already hidden.
     */
    private static final int ANIM_IDLE = 0;
    private static final int ANIM_HIDDEN = 1;
    private static final int ANIM_PLAYING = 2;

    private int animState = ANIM_HIDDEN;

    private View pinnedMessageGroup;
    private View shadow;
    private ImageView pinnedIcon;
    private TextView pinnedTitle;
    private TextView pinnedText;
    private View pinnedToggle;
    @Nullable
    private CredentialAuthorizeListener credentialAuthorizeListener;
    @Nullable
    private EventListener eventListener;
    /**
     * Needed for its fragment manager; when the host is not a FragmentActivity the long-press menu
     * does nothing.
     */
    @Nullable
    private FragmentActivity fragmentActivity;

    public ChatroomOutputView(Context context) {
        this(context, null);
    }

    public ChatroomOutputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors pass null attributes and a zero style, so every constructor ends in
     * the same initView setup.
     */
    public ChatroomOutputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context, attrs);
    }

    /**
     * Get color with mixed RGB elements by multiplying with given factor
     *
     * @param color  color value to be calculated
     * @param factor factor to be multiplied
     * @return mixed result of given color value with factor
     */
    private int scaleColor(int color, float factor) {
        // Each color channel is scaled and capped at 255 while alpha is kept; with factor 0.9,
        // (200, 100, 50) becomes (180, 90, 45), and with 1.5 a red of 200 would give 300 and be
        // capped to 255.
        int alpha = Color.alpha(color);
        int red = Math.round(Color.red(color) * factor);
        int green = Math.round(Color.green(color) * factor);
        int blue = Math.round(Color.blue(color) * factor);

        return Color.argb(alpha, Math.min(red, 255), Math.min(green, 255), Math.min(blue, 255));
    }

    private ColorStateList createColorStateList(int normal, int pressed) {
        // ColorStateList takes the first state set that matches, and the empty set matches every
        // state, so the pressed entry must come first or it would never apply.
        final int[] colors = new int[]{pressed, normal};
        final int[][] states = new int[2][];
        states[0] = new int[]{android.R.attr.state_pressed};
        states[1] = new int[]{};
        return new ColorStateList(states, colors);
    }

    private RecyclerView.ItemDecoration createDividerDecoration(@ColorInt int color) {
        // mutate() gives this drawable its own state, so setColor does not recolor other users of
        // the same resource; the cast requires the divider resource to be a GradientDrawable.
        GradientDrawable drawable =
                (GradientDrawable) ContextCompat.getDrawable(getContext(), R.drawable.recyclerview_divider).mutate();
        drawable.setColor(color);
        return new MessageDividerDecoration(drawable);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Inflated through a ChatroomTheme wrapper without attaching, so all children can be
        // configured before the tree is added by addView at the end.
        ViewGroup view = (ViewGroup) LayoutInflater
                .from(new ContextThemeWrapper(context, R.style.ChatroomTheme))
                .inflate(R.layout.chatroom_main_container, this, false);

        // ChatroomTheme is the default style, so attributes missing from XML fall back to theme
        // values; the array must stay open until the last read, which is why recycle() comes last.
        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.Chatroom, 0, R.style.ChatroomTheme);

        Activity activity = MessageViewUtils.findActivity(view);
        // keep a FragmentActivity to show the message operation dialog
        if (activity instanceof FragmentActivity) {
            this.fragmentActivity = (FragmentActivity) activity;
        }

        // The pinned group is set up before shadow is looked up, because setPinnedMessageView
        // removes and nulls any shadow already stored.
        setPinnedMessageView(MessageViewUtils.findView(view, R.id.pinned_message_group), a);

        shadow = MessageViewUtils.findView(view, R.id.shadow);

        recyclerView = (RecyclerView) MessageViewUtils.findView(view, android.R.id.list);
        loadingBar = MessageViewUtils.findView(view, R.id.loadingBar);

        // Author color defaults to 0, fully transparent, when neither the XML nor the theme
        // supplies it.
        messageAdapter = new MessageAdapter(this, a.getColor(R.styleable.Chatroom_msgAuthorColor, 0));
        recyclerView.setAdapter(messageAdapter);
        itemDecoration = createDividerDecoration(a.getColor(R.styleable.Chatroom_msgDividerColor, 0));
        recyclerView.addItemDecoration(itemDecoration);
        // This listener keeps scrollAtBottom current and hides the new-message button once the
        // last row is visible.
        recyclerView.addOnScrollListener(new MessageScrollListener());
        showAvatar = a.getBoolean(R.styleable.Chatroom_showAvatar, true);
        relativeTime = a.getBoolean(R.styleable.Chatroom_relativeTime, true);

        newMsgContainer = (ViewGroup) MessageViewUtils.findView(view, R.id.new_msg_container);
        newMsgButton = (TextView) MessageViewUtils.findView(view, R.id.new_msg_btn);
        // The button is hidden first; scrolling then sets scrollAtBottom to true so the following
        // messages auto-scroll again.
        newMsgButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideNewMessageButton();
                scrollToBottomOf(getMessageAdapter(ChatroomOutputView.this));
            }
        });

        Drawable icon = MessageViewUtils.loadVectorDrawable(getContext(), R.drawable.ic_arrow_downward_chatroom);
        TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(newMsgButton, icon, null, null, null);
        Drawable newMsgBtnBackground = ContextCompat.getDrawable(context, R.drawable.new_msg_background);
        // The button background uses the send-button color, with a pressed state at 90 percent of
        // each channel from scaleColor.
        int color = a.getColor(R.styleable.Chatroom_sendButtonColor, 0);
        DrawableCompat.setTintList(newMsgBtnBackground, createColorStateList(color, scaleColor(color, 0.9f)));
        ViewCompat.setBackground(newMsgButton, newMsgBtnBackground);

        addView(view);
        a.recycle();
    }

    private void setAnimationState(int state) {
        animState = state;
    }

    /**
     * Fills the banner with avatar, creator label and text, using the adapter's author color so
     * the banner title matches the list; shadow and group are null-checked because a null custom
     * banner leaves them unset.
     */
    private void setPinnedMessage(Message message) {
        if (message != null) {
            MessageViewUtils.loadAvatar(pinnedIcon, message,
                    MessageViewUtils.loadVectorDrawable(getContext(), R.drawable.common_default_avatar), showAvatar);
            MessageViewUtils.bindCreatorLabel(pinnedTitle, message, getTextColor(messageAdapter));
            MessageViewUtils.bindMessageText(pinnedText, message);
            if (shadow != null) {
                shadow.setVisibility(View.VISIBLE);
            }
            if (pinnedMessageGroup != null) {
                pinnedMessageGroup.setVisibility(View.VISIBLE);
            }
        } else {
            if (shadow != null) {
                shadow.setVisibility(View.GONE);
            }
            if (pinnedMessageGroup != null) {
                pinnedMessageGroup.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides and detaches the previous banner and shadow, then binds the new group's children by
     * the standard ids icon, text1, message and toggle; a null view leaves no banner.
     */
    private void setPinnedMessageView(@Nullable View view, @Nullable TypedArray a) {
        if (pinnedMessageGroup != null) {
            pinnedMessageGroup.setVisibility(GONE);
            removeView(pinnedMessageGroup);
        }
        if (shadow != null) {
            shadow.setVisibility(GONE);
            removeView(shadow);
            shadow = null;
        }
        pinnedMessageGroup = view;
        if (pinnedMessageGroup == null) {
            return;
        }
        pinnedIcon = (ImageView) MessageViewUtils.findView(pinnedMessageGroup, android.R.id.icon);
        pinnedTitle = (TextView) MessageViewUtils.findView(pinnedMessageGroup, android.R.id.text1);
        pinnedText = (TextView) MessageViewUtils.findView(pinnedMessageGroup, android.R.id.message);
        pinnedToggle = MessageViewUtils.findView(pinnedMessageGroup, android.R.id.toggle);

        // Rewires the toggle for the new group, since the click handler belongs to the old view.
        updatePinnedControls();

        // The array is null when a custom banner is supplied, so custom views keep their own
        // colors; with styled attributes, each default color applies only when that attribute is
        // absent.
        if (a != null) {
            int backgroundColor = a.getColor(
                    R.styleable.Chatroom_pinnedMessageBackground,
                    Color.argb(244, 244, 244, 244));
            pinnedMessageGroup.setBackgroundColor(backgroundColor);
            int textColor = a.getColor(
                    R.styleable.Chatroom_pinnedMessageTextColor,
                    Color.argb(139, 0, 0, 0));
            pinnedText.setTextColor(textColor);

            // Only an ImageButton toggle gets the tinted pin icon; both states get the same color,
            // so pressing does not change the tint.
            if (pinnedToggle instanceof ImageButton) {
                int pinIconColor = a.getColor(
                        R.styleable.Chatroom_pinnedMessagePinIconColor,
                        Color.argb(128, 0, 0, 0));
                Drawable icon = MessageViewUtils.loadVectorDrawable(getContext(), R.drawable.ic_pin_message_white);
                DrawableCompat.setTintList(icon, createColorStateList(pinIconColor, pinIconColor));
                ((ImageButton) pinnedToggle).setImageDrawable(icon);
            }
        }

    }

    /**
     * Slides the container down by its own height over 100 ms, marking PLAYING at the start and
     * HIDDEN at the end.
     */
    private void hideNewMessageButton() {
        newMsgContainer.animate()
                .setDuration(100)
                .translationY(newMsgContainer.getHeight())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setAnimationState(ANIM_HIDDEN);
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        setAnimationState(ANIM_PLAYING);
                    }
                });
    }

    /**
     * Manager roles get a click handler that unpins through the manager; other users get a toggle
     * that is not clickable. This runs again on connect, because the role is unknown before then.
     */
    private void updatePinnedControls() {
        if (pinnedToggle != null) {
            if (canManageMessages()) {
                pinnedToggle.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getManagerOf(ChatroomOutputView.this).unpinMessage()
                                .addOnFailureListener(getFailureListener(ChatroomOutputView.this));
                    }
                });
            } else {
                pinnedToggle.setClickable(false);
            }
        }
    }

    /**
     * Slides the container back to translation 0 over 200 ms; once it ends the state is IDLE and
     * the check runs again, so if the user reached the bottom during the slide the button hides
     * again, but only while attached.
     */
    private void showNewMessageButton() {
        newMsgContainer.animate()
                .setDuration(200)
                .translationY(0)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setAnimationState(ANIM_IDLE);
                        if (ViewCompat.isAttachedToWindow(ChatroomOutputView.this)) {
                            updateNewMessageButton();
                        }
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        setAnimationState(ANIM_PLAYING);
                    }
                });
    }

    /**
     * Requests page 1 with 40 messages per page; both outcomes hide the loading bar, and on
     * success the history is merged in by date and the list scrolls to the last row.
     */
    private void loadLatestMessages() {
        MessageRequest request = new MessageRequest.Builder().page(1).perPage(40).build();
        chatroomManager.getMessages(request)
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        getLoadingBar().setVisibility(View.GONE);
                    }
                })
                .addOnSuccessListener(new OnSuccessListener<Message[]>() {
                    @Override
                    public void onSuccess(Message[] historyMessages) {
                        getMessageAdapter(ChatroomOutputView.this)
                                .addMessages(historyMessages, true);
                        getLoadingBar().setVisibility(View.GONE);

                    }
                });
    }

    /**
     * False when there is no manager, current user or role; true only for the four listed roles.
     */
    private boolean canManageMessages() {
        if (chatroomManager == null || chatroomManager.getCurrentUser() == null
                || chatroomManager.getCurrentUser().getRole() == null) {
            return false;
        }
        Role role = chatroomManager.getCurrentUser().getRole();
        return role == Role.GLOBAL_MANAGER
                || role == Role.LOCAL_MANAGER
                || role == Role.MASTER
                || role == Role.MODERATOR;

    }

    /**
     * Does nothing without a FragmentActivity or without a manager role; otherwise the dialog gets
     * the mode, the message and pinListener for its actions.
     */
    private void showMessageMenu(int operationMode, Message message) {
        if (fragmentActivity == null || !canManageMessages()) {
            return;
        }
        MessageOperationDialog newMessageDialog = new MessageOperationDialog();
        newMessageDialog.setOperationMode(operationMode);
        newMessageDialog.setMessage(message);
        newMessageDialog.setListener(pinListener);
        newMessageDialog.show(fragmentActivity.getSupportFragmentManager(), newMessageDialog.getTag());
    }

    /**
     * Acts only while the button rests in ANIM_IDLE. With 10 items and the last fully visible
     * position at 9 the button hides, and at 8 it stays. An empty list gives itemCount - 1 = -1,
     * and findLastCompletelyVisibleItemPosition returns NO_POSITION (-1), so it hides too.
     */
    private void updateNewMessageButton() {
        if (animState != ANIM_IDLE) return;

        int itemCount = recyclerView.getAdapter().getItemCount();
        int lastVisibleItemPosition =
                ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
        if (itemCount - 1 == lastVisibleItemPosition) {
            hideNewMessageButton();
        }
    }

    public void clearMessages() {
        messageAdapter.clearMessages();
    }

    /**
     * Uses a config built from the builder's defaults.
     */
    public void connect(String token, Identity identity) {
        connect(token, identity, new ChatroomManager.ChatroomConfig.Builder().build());
    }

    /**
     * The loading bar is shown first. Nothing is initialized when no Activity is found, because
     * the task listeners are scoped to it and are dropped when that Activity stops.
     */
    public void connect(final String token, final Identity identity, final ChatroomManager.ChatroomConfig config) {
        getLoadingBar().setVisibility(View.VISIBLE);
        final Activity activity = MessageViewUtils.findActivity(this);
        if (activity == null) {
            return;
        }
        ChatroomManager.initialize(config)
                .addOnSuccessListener(activity, new OnSuccessListener<ChatroomManager>() {
                    @Override
                    public void onSuccess(ChatroomManager chatroomManager) {
                        // The manager is stored, and the listeners registered, before connect is
                        // called, so the connection events reach chatroomListener; the credential
                        // listener is told only after that.
                        setChatroomManager(chatroomManager);
                        getManagerOf(ChatroomOutputView.this).connect(token, identity);
                        if (getCredentialListener(ChatroomOutputView.this) != null) {
                            getCredentialListener(ChatroomOutputView.this).onSuccess(chatroomManager);
                        }
                    }
                })
                .addOnFailureListener(activity, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        if (getCredentialListener(ChatroomOutputView.this) != null) {
                            getCredentialListener(ChatroomOutputView.this).onFailure(e);
                        }

                        getLoadingBar().setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Only the internal listener is detached; an external eventListener stays registered with the
     * manager.
     */
    @Override
    public void disableUpdate() {
        if (chatroomManager != null) {
            chatroomManager.removeEventListener(chatroomListener);
        }
    }

    public void disconnect() {
        if (chatroomManager != null) {
            chatroomManager.disconnect();
        }
    }

    /**
     * Read when a row is bound, so rows already on screen keep their old time format until they
     * are rebound; setShowAvatar works the same way.
     */
    public ChatroomOutputView enableRelativeTime(boolean enableRelativeTime) {
        relativeTime = enableRelativeTime;
        return this;
    }

    /**
     * Re-adds the internal listener to the current manager; nothing happens before a manager
     * exists.
     */
    @Override
    public void enableUpdate() {
        if (chatroomManager != null) {
            chatroomManager.addEventListener(chatroomListener);
        }
    }

    /**
     * Get associated ChatroomManager
     *
     * @return ChatroomManager which is currently associated with this view.
     */
    public ChatroomManager getChatroomManager() {
        return chatroomManager;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Runs on every detach, after the superclass handling.
        StickerSpanManager.reset();
    }

    public ChatroomOutputView setCredentialAuthorizeListener(
            CredentialAuthorizeListener credentialAuthorizeListener) {
        this.credentialAuthorizeListener = credentialAuthorizeListener;
        return this;
    }

    /**
     * Completely replace associated ChatroomManager
     *
     * @param manager Entirely new ChatroomManager that is associated with this view.
     */
    public void setChatroomManager(@NonNull ChatroomManager manager) {
        // A null manager is ignored. Both listeners are moved from the old manager to the new one.
        // If the manager is already connected, onConnected is called directly so history and the
        // banner load now instead of waiting for an event.
        if (manager == null) return;
        if (chatroomManager != null) {
            chatroomManager.removeEventListener(chatroomListener);
            chatroomManager.removeEventListener(eventListener);
        }
        chatroomManager = manager;
        chatroomManager.addEventListener(chatroomListener);
        if (eventListener != null) {
            chatroomManager.addEventListener(eventListener);
        }
        if (chatroomManager.getChatroomState() == ChatroomState.CONNECTED) {
            chatroomListener.onConnected();
        }
    }

    /**
     * Set the EventListener which is added to ChatroomManager as soon as a new one is created.
     *
     * @param eventListener EventListener which will be added to ChatroomManager after necessary stuffs are done.
     * @return this view for chained method calling
     */
    public ChatroomOutputView setEventListener(EventListener eventListener) {
        // Swaps the listener on the current manager and stores it so setChatroomManager adds it to
        // any later manager.
        if (chatroomManager != null) {
            chatroomManager.removeEventListener(this.eventListener);
            chatroomManager.addEventListener(eventListener);
        }
        this.eventListener = eventListener;
        return this;
    }

    /**
     * The adapter measures the author color from the new layout and drops the current child views,
     * so rows are created again from it.
     */
    public void setMessageItemCustomView(@LayoutRes int layoutRes) {
        messageAdapter.setItemLayout(layoutRes);
    }

    /**
     * The old decoration is removed before the new one is added, so only one divider is drawn.
     */
    public void setMsgDividerColor(@ColorInt int color) {
        recyclerView.removeItemDecoration(itemDecoration);
        itemDecoration = createDividerDecoration(color);
        recyclerView.addItemDecoration(itemDecoration);
    }

    /**
     * The shadow is dropped for good, because null attributes are passed on and no new shadow is
     * looked up; the banner is then refilled from the manager's current pin.
     */
    public void setPinnedMessageCustomView(@Nullable View pinnedGroup) {
        if (shadow != null) {
            removeView(shadow);
            shadow = null;
        }
        setPinnedMessageView(pinnedGroup, null);
        if (chatroomManager != null) {
            setPinnedMessage(chatroomManager.getPinnedMessage());
        }
    }

    public ChatroomOutputView setShowAvatar(boolean showAvatar) {
        this.showAvatar = showAvatar;
        return this;
    }

    /**
     * Forwarded to the list, since the frame itself does not scroll.
     */
    @Override
    public void setVerticalScrollBarEnabled(boolean verticalScrollBarEnabled) {
        recyclerView.setVerticalScrollBarEnabled(verticalScrollBarEnabled);
    }

    private OnFailureListener getFailureListener(ChatroomOutputView chatroomOutputView) {
        return chatroomOutputView.failureListener;
    }

    private CredentialAuthorizeListener getCredentialListener(ChatroomOutputView chatroomOutputView) {
        return chatroomOutputView.credentialAuthorizeListener;
    }

    private View getLoadingBar() {
        return loadingBar;
    }

    private ChatroomManager getManagerOf(ChatroomOutputView chatroomOutputView) {
        return chatroomOutputView.getChatroomManager();
    }

    /**
     * Holds the message rows and a back reference to the view for its scroll flag, settings and
     * manager; addMessages keeps the list sorted by creation date, while addMessage appends at the
     * end.
     */
    public static class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public List<Message> messages = new ArrayList<>();

        @LayoutRes
        private int itemLayout = R.layout.message_item;

        private ChatroomOutputView chatroomView;

        @ColorInt
        private int textColor;

        public MessageAdapter(ChatroomOutputView chatroomView, int color) {
            this.chatroomView = chatroomView;
            this.textColor = color;
        }

        /**
         * Compares explicitly rather than subtracting, so a long difference is never narrowed to
         * an int; 1000 against 2000 gives -1.
         */
        private int compareByDate(Message messageLhs, Message messageRhs) {
            long lhs = messageLhs.getCreatedDate();
            long rhs = messageRhs.getCreatedDate();
            if (lhs > rhs) {
                return 1;
            } else if (lhs < rhs) {
                return -1;
            }
            return 0;
        }

        /**
         * Does nothing on an empty list; otherwise the flag is set to true at once, before the
         * smooth scroll finishes.
         */
        private void scrollToBottom() {
            int lastPosition = getItemCount() - 1;
            if (lastPosition >= 0) {
                getRecyclerViewOf(chatroomView).smoothScrollToPosition(lastPosition);
                setScrollAtBottom(chatroomView, true);
            }
        }

        /**
         * The new layout's text color is measured before the child views are removed, so rebinding
         * uses the matching author color.
         */
        public void setItemLayout(@LayoutRes int layoutRes) {
            itemLayout = layoutRes;
            measureTextColor();
            getRecyclerViewOf(chatroomView).removeAllViews();
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Each layout id is its own view type, so after setItemLayout holders inflated from an
            // old layout are not reused for new rows.
            return itemLayout;
        }

        public void clearMessages() {
            // The count is captured before clearing, so the range notice covers every removed row.
            int count = messages.size();
            messages.clear();
            notifyItemRangeRemoved(0, count);
        }

        public void addMessages(Message[] histories, boolean scrollToBottom) {
            // History goes to the front, then the whole list is sorted by date. The insert notice
            // reports histories.length rows at the top, matching the case where history is older
            // than every row listed: [50, 60] plus [10, 20] becomes [10, 20, 50, 60], with
            // positions 0 and 1 inserted.
            this.messages.addAll(0, Arrays.asList(histories));
            Collections.sort(messages, new Comparator<Message>() {
                @Override
                public int compare(Message lhs, Message rhs) {
                    return compareByDate(lhs, rhs);
                }
            });
            notifyItemRangeInserted(0, histories.length);
            if (scrollToBottom) {
                scrollToBottom();
            }
        }

        /**
         * Appends without sorting and notifies that single position; it returns true when it
         * scrolled, which needs a set manager and a creator on the message for the sender check.
         */
        public boolean addMessage(Message message) {
            int index = messages.size();
            messages.add(index, message);
            notifyItemInserted(index);

            if (isScrollAtBottom(chatroomView)
                    || message.getCreator().equals(chatroomView.getChatroomManager().getCurrentUser())) {
                scrollToBottom();
                return true;
            }
            return false;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Holders of another type are left unbound; onCreateViewHolder here always creates a
            // MessageViewHolder.
            if (!(holder instanceof MessageViewHolder)) return;
            final MessageViewHolder msgHolder = (MessageViewHolder) holder;
            final Message msg = messages.get(position);

            MessageViewUtils.loadAvatar(msgHolder.getAvatar(), msg,
                    MessageViewUtils.loadVectorDrawable(chatroomView.getContext(), R.drawable.common_default_avatar),
                    isShowAvatar(chatroomView));
            MessageViewUtils.bindCreatorLabel(msgHolder.getTitle(), msg, textColor);
            MessageViewUtils.bindMessageText(msgHolder.getMessageText(), msg);
            MessageViewUtils.bindCreatedTime(msgHolder.getTime(), msg, isRelativeTime(chatroomView));

            // The pinned message is read when the row is pressed, not when it is bound, so the
            // mode reflects the current pin. Stickers are checked first, so a pinned sticker gets
            // mode 1; returning true consumes the long press.
            msgHolder.getItemView().setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Message pinnedMessage = getChatroomView(MessageAdapter.this).getChatroomManager().getPinnedMessage();

                    int operationMode;
                    if (msg.isSticker()) {
                        operationMode = 1;
                    } else if (pinnedMessage != null && pinnedMessage.getId() != null
                            && pinnedMessage.getId().equals(msg.getId())) {
                        operationMode = 2;
                    } else {
                        operationMode = 0;
                    }

                    showMessageMenu(getChatroomView(MessageAdapter.this), operationMode, msg);
                    return true;
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Created lazily with the chatroom theme and shared with measureTextColor.
            if (inflater == null) {
                inflater = LayoutInflater
                        .from(new ContextThemeWrapper(parent.getContext(), R.style.ChatroomTheme));
            }

            // viewType is not read; itemLayout is inflated, which is the same value
            // getItemViewType returns.
            View view = inflater.inflate(itemLayout, parent, false);
            return new MessageViewHolder(view);
        }

        public boolean removeMessage(Message message) {
            int position;
            // The position is taken before removal so the right row is notified; a message not in
            // the list returns false without any notice.
            if (messages.contains(message)) {
                position = messages.indexOf(message);
                if (messages.remove(message)) {
                    notifyItemRemoved(position);
                    return true;
                }
            }

            return false;
        }

        private LayoutInflater inflater;

        /**
         * Inflates a throwaway item, with the chatroom view as parent only for layout parameters,
         * to read the text1 color; a layout without text1 keeps the previous color.
         */
        public void measureTextColor() {
            if (inflater == null) {
                inflater = LayoutInflater.from(new ContextThemeWrapper(chatroomView.getContext(), R.style.ChatroomTheme));
            }
            View v = inflater.inflate(itemLayout, chatroomView, false);
            MessageViewHolder temp = new MessageViewHolder(v);
            TextView title = temp.getTitle();
            if (title != null) {
                textColor = title.getCurrentTextColor();
            }
        }

        /**
         * Caches the views found by standard ids so binding does not search the row again for each
         * message.
         */
        public class MessageViewHolder extends RecyclerView.ViewHolder {
            private View itemView;
            private ImageView avatar;
            private TextView title;
            private TextView time;
            private TextView messageText;

            public MessageViewHolder(View itemView) {
                super(itemView);

                this.itemView = itemView;
                avatar = (ImageView) MessageViewUtils.findView(itemView, android.R.id.icon);
                title = (TextView) MessageViewUtils.findView(itemView, android.R.id.text1);
                time = (TextView) MessageViewUtils.findView(itemView, android.R.id.text2);
                messageText = (TextView) MessageViewUtils.findView(itemView, android.R.id.message);
            }

            public ImageView getAvatar() {
                return avatar;
            }

            public View getItemView() {
                return itemView;
            }

            public TextView getMessageText() {
                return messageText;
            }

            public TextView getTitle() {
                return title;
            }

            public TextView getTime() {
                return time;
            }
        }
    }

    /**
     * On each scroll-state change, the last row counts as at the bottom only when fully visible:
     * with 20 items the last fully visible position must be 19. The button check follows.
     */
    public class MessageScrollListener extends RecyclerView.OnScrollListener {
        private MessageScrollListener() {
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            int lastPosition = ((LinearLayoutManager) recyclerView.getLayoutManager())
                    .findLastCompletelyVisibleItemPosition();
            setScrollAtBottom(ChatroomOutputView.this, lastPosition == recyclerView.getAdapter().getItemCount() - 1);
            updateNewMessageButton(ChatroomOutputView.this);
        }
    }

    /**
     * The static helpers below give the nested adapter and listener access to private fields and
     * methods through an explicit view or adapter argument.
     */
    private static void setScrollAtBottom(ChatroomOutputView view, boolean extra_scroll) {
        view.scrollAtBottom = extra_scroll;
    }

    private static MessageAdapter getMessageAdapter(ChatroomOutputView view) {
        return view.messageAdapter;
    }

    private static boolean isScrollAtBottom(ChatroomOutputView view) {
        return view.scrollAtBottom;
    }

    private static RecyclerView getRecyclerViewOf(ChatroomOutputView view) {
        return view.recyclerView;
    }

    private static boolean isShowAvatar(ChatroomOutputView view) {
        return view.showAvatar;
    }

    private static boolean isRelativeTime(ChatroomOutputView view) {
        return view.relativeTime;
    }

    /**
     * Forwards to the instance method, which checks the activity and the role before showing
     * anything.
     */
    private static void showMessageMenu(ChatroomOutputView view, int extra_mode, Message extra_message) {
        view.showMessageMenu(extra_mode, extra_message);
    }

    private static void updateNewMessageButton(ChatroomOutputView view) {
        view.updateNewMessageButton();
    }

    private static void scrollToBottomOf(MessageAdapter adapter) {
        adapter.scrollToBottom();
    }

    private static ChatroomOutputView getChatroomView(MessageAdapter adapter) {
        return adapter.chatroomView;
    }

    /**
     * Used by setPinnedMessage so the banner title shares the color measured for list rows.
     */
    private static int getTextColor(MessageAdapter adapter) {
        return adapter.textColor;
    }
}
