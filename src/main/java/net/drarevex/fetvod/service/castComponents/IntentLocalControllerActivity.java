package net.drarevex.fetvod.service.castComponents;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import net.drarevex.fetvod.service.castComponents.remoteControl.CastRemoteActivity;

/**
 * The cast media notification's target: opens the cast remote control and closes itself.
 */
public class IntentLocalControllerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, CastRemoteActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }
}
