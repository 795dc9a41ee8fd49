/*
 * Stand-in for the Tray library (net.grandcentrix.tray), which no registry here serves: a
 * preference front over one storage. Only the members the cookie store calls.
 */
package net.grandcentrix.tray.core;

import java.util.Collection;

public abstract class AbstractTrayPreference<T extends TrayStorage> {

    private final T storage;
    private final int version;

    public AbstractTrayPreference(T storage, int version) {
        this.storage = storage;
        this.version = version;
    }

    public T getStorage() {
        return storage;
    }

    public int getVersion() {
        return version;
    }

    public Collection<TrayItem> getAll() {
        return storage.getAll();
    }

    public boolean put(String key, String value) {
        return storage.put(key, value);
    }

    public boolean remove(String key) {
        return storage.remove(key);
    }

    public boolean clear() {
        return storage.clear();
    }
}
