package com.jalderio.android.manager.Version;

/**
 * Result of a version check: whether a newer version exists, whether updating is mandatory, and
 * where and with which message the update is offered.
 */
public class VersionInformation {
    public final boolean newVersion;
    public final boolean forceUpdate;
    public final String uri;
    public final String message;

    public VersionInformation(boolean newVersion, boolean forceUpdate, String uri, String message) {
        this.newVersion = newVersion;
        this.forceUpdate = forceUpdate;
        this.uri = uri;
        this.message = message;
    }
}
