/*
 * A Tray preference store backed by its content provider, with the app package name as module,
 * user storage type and preference version 1.
 */
package com.franmontiel.persistentcookiejar.tray;

import android.content.Context;

import net.grandcentrix.tray.core.AbstractTrayPreference;
import net.grandcentrix.tray.core.TrayStorage;
import net.grandcentrix.tray.provider.ContentProviderStorage;

class AppPreferences extends AbstractTrayPreference<ContentProviderStorage> {

    public AppPreferences(Context context) {
        super(new ContentProviderStorage(context, context.getPackageName(), TrayStorage.Type.USER), 1);
    }
}
