// Replacement for the Tray preferences library (net.grandcentrix.tray), which no registry serves.
package net.grandcentrix.tray.core;

import java.util.Collection;

public interface OnTrayPreferenceChangeListener {

    void onTrayPreferenceChanged(Collection<TrayItem> items);
}
