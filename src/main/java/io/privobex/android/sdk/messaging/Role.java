package io.privobex.android.sdk.messaging;

/**
 * A chat user's role, as the server names it.
 */
public enum Role {
    GLOBAL_MANAGER,
    LOCAL_MANAGER,
    MASTER,
    MODERATOR,
    NORMAL,
    BLOCKED,
    UNKNOWN;

    /**
     * The role of a stored name; a missing or unknown name is UNKNOWN.
     */
    public static Role fromName(String name) {
        if (name != null) {
            for (Role role : values()) {
                if (role.name().equals(name)) {
                    return role;
                }
            }
        }
        return UNKNOWN;
    }
}
