package app.callback;

/**
 * Told before the registered load callbacks when connectivity changes.
 */
public interface PreCheckCallback {
    void onPreCheck();
}
