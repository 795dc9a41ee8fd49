package io.privobex.android.sdk.messaging.user;

/**
 * The user lists a chatroom can load: who is online, the supervisors, the blocked users.
 */
public enum UserType {
    ONLINE_USER,
    SUPERVISOR,
    BLOCKED
}
