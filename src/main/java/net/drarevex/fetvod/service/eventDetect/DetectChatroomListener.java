/*
 * Callback through which EventDetector reports a changed chatroom channel id or name.
 */
package net.drarevex.fetvod.service.eventDetect;

public interface DetectChatroomListener {
    void onNotifyChatroomParamsChanged(int newChannelIdForChatroom, String newIdForChatroom);
}
