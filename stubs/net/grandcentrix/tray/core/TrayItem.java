/*
 * Stand-in for the Tray library (net.grandcentrix.tray), which no registry here serves: one
 * stored preference item. Only the members the cookie store calls.
 */
package net.grandcentrix.tray.core;

public class TrayItem {
    private final String module;
    private final String key;
    private final String value;

    public TrayItem(String module, String key, String value) {
        this.module = module;
        this.key = key;
        this.value = value;
    }

    public String module() {
        return module;
    }

    public String key() {
        return key;
    }

    public String value() {
        return value;
    }
}
