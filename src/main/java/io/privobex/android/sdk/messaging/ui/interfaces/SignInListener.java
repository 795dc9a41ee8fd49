package io.privobex.android.sdk.messaging.ui.interfaces;

/**
 * Asked to sign the user in when a chatroom lets only signed-in users write.
 */
public interface SignInListener {
    void signIn();
}
