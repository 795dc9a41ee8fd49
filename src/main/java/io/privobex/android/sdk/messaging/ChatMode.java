package io.privobex.android.sdk.messaging;

/**
 * Who may write in a chatroom, as the server's {@code chatWriteMode} names it: everyone, signed-in
 * users only, or only the anchors (managers, masters and moderators).
 */
public enum ChatMode {
    ALL,
    LOGIN,
    ANCHOR;

    /**
     * The mode of a server value; an unknown or missing value leaves writing open to all.
     */
    public static ChatMode fromString(String value) {
        if (value != null) {
            for (ChatMode mode : values()) {
                if (mode.name().equalsIgnoreCase(value)) {
                    return mode;
                }
            }
        }
        return ALL;
    }
}
