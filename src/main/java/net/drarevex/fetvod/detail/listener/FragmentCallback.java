/*
 * Declares how a Message is handed over, either at once or with a time argument.
 */
package net.drarevex.fetvod.detail.listener;

import android.os.Message;

public interface FragmentCallback {
    void sendMessage(Message message);
    void sendMessage(Message message, int time);
}
