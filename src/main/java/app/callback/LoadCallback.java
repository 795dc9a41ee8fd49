/*
 * Reports a load's outcome, success or failure, with no data attached.
 */
package app.callback;

public interface LoadCallback {
    void onSuccess();
    void onFailure();
}
