/*
 * Supplies the Cast framework with its options: the receiver application id from AppConfiguration,
 * media notifications whose tap opens IntentLocalControllerActivity, CastRemoteActivity as the
 * expanded controller, and resuming a saved session.
 */
package net.drarevex.fetvod.service.castComponents;

import android.content.Context;

import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.NotificationOptions;

import java.util.List;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.service.castComponents.remoteControl.CastRemoteActivity;

public class CastOptionsProvider implements OptionsProvider {

    @Override
    public CastOptions getCastOptions(Context context) {
        NotificationOptions notificationOptions = new NotificationOptions.Builder()
                .setTargetActivityClassName(IntentLocalControllerActivity.class.getName())
                .build();

        CastMediaOptions castMediaOptions = new CastMediaOptions.Builder()
                .setNotificationOptions(notificationOptions)
                .setExpandedControllerActivityClassName(CastRemoteActivity.class.getName())
                .build();

        // The receiver id is read from AppConfiguration each time the options are built.
        return new CastOptions.Builder()
                .setReceiverApplicationId(AppConfiguration.GET_CHROMECAST_ID())
                .setCastMediaOptions(castMediaOptions)
                .setResumeSavedSession(true)
                .build();
    }

    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        // Returning null adds no session providers beyond the default Cast one.
        return null;
    }
}
