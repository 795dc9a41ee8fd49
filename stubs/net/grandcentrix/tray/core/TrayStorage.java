/*
 * Stand-in for the Tray library (net.grandcentrix.tray), which no registry here serves: a named
 * store of string items. Only the members the cookie store calls.
 */
package net.grandcentrix.tray.core;

import java.util.Collection;

public abstract class TrayStorage {

    public enum Type {
        UNDEFINED, USER, DEVICE
    }

    private final String moduleName;
    private final Type type;

    public TrayStorage(String moduleName, Type type) {
        this.moduleName = moduleName;
        this.type = type;
    }

    public String getModuleName() {
        return moduleName;
    }

    public Type getType() {
        return type;
    }

    public abstract Collection<TrayItem> getAll();

    public abstract boolean put(String key, String value);

    public abstract boolean remove(String key);

    public abstract boolean clear();
}
