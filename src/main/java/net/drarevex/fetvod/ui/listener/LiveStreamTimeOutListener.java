package net.drarevex.fetvod.ui.listener;

/**
 * live stream time out listener
 * */

public interface LiveStreamTimeOutListener {

    /**
     *  remind login when the time runs out.
     * */
    void onRemindLoginMinutesTimeOut();

}
