/*
 * Forwards FakeAbrController speed events to the given MultiPlayer. A status event passes only its
 * resolution to isCodecSupported, discarding both the bitrate and the result.
 */
package com.normedex.lib.player;

import com.normedex.lib.player.abr.fake.FakeAbrController;

class MultiPlayerListener implements FakeAbrController.SpeedListener {

    private final MultiPlayer player;

    public MultiPlayerListener(MultiPlayer player) {
        this.player = player;
    }

    @Override
    public void onSpeedUp() {
        player.handleSpeedUp();
    }

    @Override
    public void onSpeedDown() {
        player.handleSpeedDown();
    }

    @Override
    public void onSpeedStatus(String resolution, Long bitrate) {
        player.isCodecSupported(resolution);
    }
}
