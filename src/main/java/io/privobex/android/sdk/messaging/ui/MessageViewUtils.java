/*
 * Static helpers that put chat message data into Android views and handle small view tasks. Each
 * binder returns early on a null view, then fills in its part: the avatar through Glide, the
 * message text through the sticker span manager with web links enabled, the sender label with a
 * role icon and color, or the creation time as HH:mm or a relative phrase. Other helpers walk a
 * view's context chain to its Activity, load vector drawables with a fallback, read display
 * metrics and hide the keyboard. Loading the class configures Glide if a credential context
 * already exists.
 */
package io.privobex.android.sdk.messaging.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import io.privobex.android.sdk.authentication.credential.Credential;
import io.privobex.android.sdk.authentication.internal.Utils;
import io.privobex.android.sdk.messaging.Message;
import io.privobex.android.sdk.messaging.User;
import io.privobex.android.sdk.messaging.ui.sticker.span.StickerSpanManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MessageViewUtils {

    /**
     * One formatter is shared by all callers, and its locale is fixed to the default locale when
     * the class loads.
     */
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

    static {
        // Runs once when the class loads; if Credential has no context yet, Glide is not
        // configured here.
        if (Credential.getContext() != null) {
            Utils.configGlide(Credential.getContext());
        }
    }

    public static Activity findActivity(View view) {
        Context context = view.getContext();
        // Follows base contexts through wrappers, such as those that apply a theme, until an
        // Activity appears; if the chain ends without one, the result is null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static Drawable loadVectorDrawable(@NonNull Context context, @DrawableRes int vectorDrawableRes) {
        // Tries the compat vector loader first; if that throws NotFoundException, ContextCompat
        // loads the id as an ordinary drawable.
        try {
            return VectorDrawableCompat.create(context.getResources(), vectorDrawableRes, null);
        } catch (Resources.NotFoundException exception) {
            return ContextCompat.getDrawable(context, vectorDrawableRes);
        }
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics;
    }

    public static <E extends View> E findView(View view, int viewId) {
        // The generic return type lets callers assign any View subtype without a cast; a
        // mismatched type fails with ClassCastException at the assignment.
        return view.findViewById(viewId);
    }

    // years of 360 days and months of 30 days
    private static String formatTimeAgo(Date compareDate, Resources resources) {
        long now = new Date().getTime();
        long time = now - compareDate.getTime();
        long value;
        // A creation date later than now reads as just now.
        if (time < 0) {
            return resources.getString(R.string.just_now);
        } else if (time > 31104000000L) {
            value = time / 31104000000L;
            return value + " " + resources.getString(value > 1 ? R.string.years_ago : R.string.year_ago);
        } else if (time > 2592000000L) {
            value = time / 2592000000L;
            return value + " " + resources.getString(value > 1 ? R.string.months_ago : R.string.month_ago);
        } else if (time > 604800000L) {
            value = time / 604800000L;
            return value + " " + resources.getString(value > 1 ? R.string.weeks_ago : R.string.week_ago);
        } else if (time > 86400000L) {
            value = time / 86400000L;
            return value + " " + resources.getString(value > 1 ? R.string.days_ago : R.string.day_ago);
        } else if (time > 3600000L) {
            value = time / 3600000L;
            return value + " " + resources.getString(value > 1 ? R.string.hours_ago : R.string.hour_ago);
        } else if (time > 60000L) {
            value = time / 60000L;
            return value + " " + resources.getString(value > 1 ? R.string.mins_ago : R.string.min_ago);
        }
        // Anything up to and including one minute reads as just now.
        return resources.getString(R.string.just_now);
    }

    public static void hideKeyboard(Context context, IBinder token) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static void loadAvatar(ImageView avatarIcon, Message message, Drawable defaultAvatar, boolean show) {
        if (avatarIcon == null) {
            return;
        }
        if (show) {
            avatarIcon.setVisibility(View.VISIBLE);
            RequestBuilder<Drawable> requestBuilder = Glide.with(avatarIcon.getContext()).asDrawable();
            User creator = message.getCreator();
            String avatarUrl = null;
            if (creator != null) {
                avatarUrl = creator.getAvatar();
            }

            // A missing creator or an empty avatar URL falls back to the default avatar; with no
            // default, the view is left empty.
            if (TextUtils.isEmpty(avatarUrl)) {
                // Clearing first cancels any pending Glide load into this view, so a reused view
                // does not later receive an earlier request's image.
                Glide.with(avatarIcon.getContext()).clear(avatarIcon);
                if (defaultAvatar != null) {
                    avatarIcon.setImageDrawable(defaultAvatar);
                }
            } else {
                // The URL goes through Utils.getGlideUrl. When a default avatar is given, it shows
                // while the image loads and if the load fails.
                requestBuilder.load(Utils.getGlideUrl(avatarUrl));
                if (defaultAvatar != null) {
                    requestBuilder.apply(RequestOptions.placeholderOf(defaultAvatar)
                            .error(defaultAvatar));
                }
                requestBuilder.into(avatarIcon);
            }
        } else {
            // Hiding only sets GONE and leaves any current image in the view.
            avatarIcon.setVisibility(View.GONE);
        }
    }

    public static void bindMessageText(TextView textView, Message message) {
        if (textView == null) {
            return;
        }
        // Web URLs are marked for linking before the sticker manager sets the content.
        textView.setAutoLinkMask(Linkify.WEB_URLS);
        StickerSpanManager.getInstance(textView.getContext()).displaySticker(message, textView);
    }

    public static void bindCreatorLabel(TextView textView, Message message, @ColorInt int defaultColor) {
        // With a null creator, the label is set to null text but stays visible, with no icon and
        // the caller's color.
        String senderName = null;
        int drawableResource = 0;
        if (textView == null) {
            return;
        }
        User creator = message.getCreator();
        if (creator != null) {
            // Guest names get the localized guest suffix after a space.
            senderName = creator.isGuest()
                    ? String.format("%s %s", creator.getName(), textView.getResources().getString(R.string.guest_postfix))
                    : creator.getName();
            // The two manager roles and the moderator share one icon and color, and the master
            // role has its own. Any other role keeps the caller's color and gets no icon.
            switch (creator.getRole()) {
                case GLOBAL_MANAGER:
                case LOCAL_MANAGER:
                case MODERATOR:
                    drawableResource = R.drawable.ic_moderator_chatroom;
                    defaultColor = ContextCompat.getColor(textView.getContext(), R.color.color_moderator);
                    break;
                case MASTER:
                    drawableResource = R.drawable.ic_host_chatroom;
                    defaultColor = ContextCompat.getColor(textView.getContext(), R.color.color_anchor);
                    break;
                default:
                    break;
            }
        }
        textView.setText(senderName);
        textView.setVisibility(View.VISIBLE);
        // A zero resource means no role icon, so the start drawable is cleared rather than left
        // over from an earlier bind.
        Drawable roleIcon = drawableResource != 0 ? loadVectorDrawable(textView.getContext(), drawableResource) : null;
        TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(textView, roleIcon,
                null, null, null);
        textView.setCompoundDrawablePadding(textView.getResources().getDimensionPixelSize(R.dimen.supervisor_icon_padding));
        textView.setTextColor(defaultColor);
    }

    public static void bindCreatedTime(TextView timeView, Message message, boolean isTimeAgoMode) {
        if (timeView == null) {
            return;
        }
        // The Date constructor treats getCreatedDate as milliseconds since the epoch.
        Date time = new Date(message.getCreatedDate());
        timeView.setText(isTimeAgoMode ? formatTimeAgo(time, timeView.getResources()) : timeFormat.format(time));
    }
}
