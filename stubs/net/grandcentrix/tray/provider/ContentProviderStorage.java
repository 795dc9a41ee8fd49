/*
 * Stand-in for the Tray library (net.grandcentrix.tray), which no registry here serves. The
 * library keeps items in its own content provider; this replacement keeps them in a private
 * SharedPreferences file per module and type, which gives the same reads and writes inside one
 * process. Only the members the cookie store calls.
 */
package net.grandcentrix.tray.provider;

import android.content.Context;
import android.content.SharedPreferences;

import net.grandcentrix.tray.core.TrayItem;
import net.grandcentrix.tray.core.TrayStorage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class ContentProviderStorage extends TrayStorage {

    private final SharedPreferences preferences;

    public ContentProviderStorage(Context context, String module, Type type) {
        super(module, type);
        preferences = context.getApplicationContext()
                .getSharedPreferences("tray_" + type.name().toLowerCase() + "_" + module, Context.MODE_PRIVATE);
    }

    @Override
    public Collection<TrayItem> getAll() {
        List<TrayItem> items = new ArrayList<>();
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            Object value = entry.getValue();
            items.add(new TrayItem(getModuleName(), entry.getKey(), value == null ? null : value.toString()));
        }
        return items;
    }

    @Override
    public boolean put(String key, String value) {
        return preferences.edit().putString(key, value).commit();
    }

    @Override
    public boolean remove(String key) {
        return preferences.edit().remove(key).commit();
    }

    @Override
    public boolean clear() {
        return preferences.edit().clear().commit();
    }
}
