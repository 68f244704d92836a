// Replacement for the Tray preferences library (net.grandcentrix.tray), which no registry serves.
package net.grandcentrix.tray.core;

/** One stored value: its module, key and text (null once removed). */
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
