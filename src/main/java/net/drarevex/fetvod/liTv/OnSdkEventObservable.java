/*
 * Fans each SDK event out to the registered listeners in the order they were added. Adding a
 * listener that is already present is ignored, so each listener gets an event once.
 */
package net.drarevex.fetvod.liTv;

import com.normedex.sdk.LiTVSdkPlayer;

import java.util.ArrayList;

public class OnSdkEventObservable implements LiTVSdkPlayer.OnSdkEventListener {

    private ArrayList<LiTVSdkPlayer.OnSdkEventListener> eventListeners;

    public OnSdkEventObservable(){
        super();
        this.eventListeners = new ArrayList<>();
    }

    public void addListener(LiTVSdkPlayer.OnSdkEventListener listener){
        if (!this.eventListeners.contains(listener)){
            this.eventListeners.add(listener);
        }
    }

    public void removeListener(LiTVSdkPlayer.OnSdkEventListener listener){
        this.eventListeners.remove(listener);
    }

    /**
     * Listeners must not add or remove listeners from inside onReceive, because the list is
     * iterated directly.
     */
    @Override
    public void onReceive(LiTVSdkPlayer.SdkEvent sdkEvent) {
        if (eventListeners != null && !eventListeners.isEmpty()){
            for (LiTVSdkPlayer.OnSdkEventListener listener : eventListeners){
                listener.onReceive(sdkEvent);
            }
        }
    }

    public void clear(){
        this.eventListeners.clear();
    }

}
