/*
 * Contract for the streaming-get, play-update, play-stop and section requests, plus success and
 * error callbacks that each take a FridayResult.
 */
package net.drarevex.fetvod.fridayinterface;

public interface FridayInterface {

    final String TAG = "FridayInterface";

    void onFridaySuccess(FridayResult data);

    void onFridayError(FridayResult error);

    void requestFridayStreamingGet(MultiViewInfo program);

    void requestFridayPlayUpdate(int notifyType, int playSec, int seekSec, long bufferDurationMs, final int quality);

    void requestFridayPlayStop(MultiViewInfo program);

    void requestFridaySectionItem(int sectionId);
}
