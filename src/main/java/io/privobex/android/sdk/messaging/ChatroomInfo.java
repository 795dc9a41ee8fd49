/*
 * An immutable record built in one constructor call. The getters return the values exactly as they
 * were passed in, with no checks or defaults.
 */
package io.privobex.android.sdk.messaging;

import java.util.List;

/**
 * What a chatroom's profile tells: its write mode, channel code, head counts, the interval between
 * two inputs, and its sticker sets.
 */
public class ChatroomInfo {
    private final ChatMode chatMode;
    private final String channelCode;
    private final int guestCount;
    private final int memberCount;
    private final int inputInterval;
    /**
     * The list reference is stored and returned without copying, so changes made to the caller's
     * list show through getStickers.
     */
    private final List<Sticker> stickers;

    public ChatroomInfo(ChatMode chatMode, String channelCode, int guestCount, int memberCount,
                        int inputInterval, List<Sticker> stickers) {
        this.chatMode = chatMode;
        this.channelCode = channelCode;
        this.guestCount = guestCount;
        this.memberCount = memberCount;
        this.inputInterval = inputInterval;
        this.stickers = stickers;
    }

    public ChatMode getChatMode() {
        return chatMode;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public int getGuestCount() {
        return guestCount;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public int getInputInterval() {
        return inputInterval;
    }

    public List<Sticker> getStickers() {
        return stickers;
    }
}
