/*
 * A media route button that wraps its context in the AppCompat theme and then the MediaRouter
 * theme before construction, and reports each click through FirebasePlayerEvent before the normal
 * click handling.
 */
package net.drarevex.fetvod.voplayer.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;

import androidx.mediarouter.app.MediaRouteButton;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.service.fcm.analytics.FirebasePlayerEvent;

public class MediaRouteButtonHoloLight extends MediaRouteButton {

    public MediaRouteButtonHoloLight(Context context) {
        this(context, null);
    }

    public MediaRouteButtonHoloLight(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.mediaRouteButtonStyle);
    }

    public MediaRouteButtonHoloLight(Context context, AttributeSet attrs, int defStyle) {
        super(getThemedContext(context), attrs, defStyle);
    }

    /**
     * Static because it must run before the super constructor; the MediaRouter theme is layered
     * last, so its attributes win where both themes define them.
     */
    private static Context getThemedContext(Context context) {
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(context, R.style.Theme_AppCompat);
        contextThemeWrapper = new ContextThemeWrapper(contextThemeWrapper, R.style.Theme_MediaRouter);
        return contextThemeWrapper;
    }


    @Override
    public boolean performClick(){
        // The event is recorded before the button's own click handling runs.
        FirebasePlayerEvent.clickChromeCast();
        return super.performClick();
    }
}
