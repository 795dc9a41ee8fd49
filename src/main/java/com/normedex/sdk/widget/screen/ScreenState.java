package com.normedex.sdk.widget.screen;

/**
 * One presentation of the player (small inline strip or full screen). The presenter switches
 * between states and calls applyLayout(); a state lays the player out (onStateChanged) only once it
 * is ready: the small state through init(), the full state when the lineups have arrived
 * (setReady(true)). A state also remembers whether the toolbar's list icon is shown in it.
 */
public abstract class ScreenState {
    private boolean ready = false;
    private boolean toolbarListIcon = false;

    /** Lays the player view out for this state. */
    public abstract void onStateChanged();

    public void init() {
        ready = true;
        onStateChanged();
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void applyLayout() {
        if (ready) {
            onStateChanged();
        }
    }

    public void setToolbarListIcon(boolean visible) {
        this.toolbarListIcon = visible;
    }

    public boolean isToolbarListIconVisible() {
        return toolbarListIcon;
    }

    public boolean hasToolbarListIcon() {
        return toolbarListIcon;
    }
}
