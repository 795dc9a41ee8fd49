/*
 * Stand-in for the Nielsen App SDK, which no registry serves. A plain replacement that lets the
 * project's code run: it keeps the metadata and play state it is given and reports nothing.
 * Members are only those the project's code calls.
 */
package com.nielsen.app.sdk;

public interface IAppNotifier {
    void onAppSdkEvent(long timeStamp, int sdkEvent, String eventDescription);
}
