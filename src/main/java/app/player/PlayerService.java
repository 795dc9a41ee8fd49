/*
 * Keeps one media player in a static field, shared across the process, and starts or stops the
 * service through explicit intents. The static setters and getters work without a running service
 * instance, so the player outlives any one service object.
 */
package app.player;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class PlayerService extends Service {

    private static IMediaPlayer player;

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service only runs through start and
        // stop.
        return null;
    }

    public static IMediaPlayer getPlayer() {
        return player;
    }

    public static void start(Context context) {
        Intent intent = createIntent(context);
        context.startService(intent);
    }

    public static void setPlayer(IMediaPlayer player) {
        // A different player replaces the old one, which is stopped if playing and then released.
        // Passing the same instance changes nothing, and passing null releases the current player
        // and clears it.
        if (PlayerService.player != null && PlayerService.player != player) {
            if (PlayerService.player.isPlaying()) {
                PlayerService.player.stop();
            }
            PlayerService.player.release();
            PlayerService.player = null;
        }
        PlayerService.player = player;
    }

    public static void stop(Context context) {
        Intent intent = createIntent(context);
        context.stopService(intent);
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, PlayerService.class);
    }
}
