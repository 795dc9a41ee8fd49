package net.drarevex.fetvod.service.castComponents.remoteControl;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import net.drarevex.fetvod.R;

/**
 * The cast remote control screen (also the cast framework's expanded controller): it hosts
 * CastRemoteFragment, which closes the screen when no cast session is connected.
 */
public class CastRemoteActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cast_remote_activity);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.castRemoteContainer, new CastRemoteFragment(), CastRemoteFragment.TAG)
                    .commit();
        }
    }
}
