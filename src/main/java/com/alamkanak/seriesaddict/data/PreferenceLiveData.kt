/*
 * Exposes one Tray preference value as LiveData, reading it through the subclass's readValue while
 * it has active observers and re-reading it whenever a change batch includes its key.
 */
package com.alamkanak.seriesaddict.data

import androidx.lifecycle.LiveData
import net.grandcentrix.tray.core.OnTrayPreferenceChangeListener

abstract class PreferenceLiveData<T>(
    val sharedPrefs: SeriesAddictPreferences,
    private val key: String,
    private val defaultValue: T,
) : LiveData<T>() {

    // Every changed item is checked against this key.
    private val listener = OnTrayPreferenceChangeListener {
        if (it.any { item -> item.key() == key }) {
            value = readValue(key, defaultValue)
        }
    }

    override fun onActive() {
        super.onActive()
        // Reading before registering gives new observers the current value even when no change
        // arrives.
        value = readValue(key, defaultValue)
        sharedPrefs.registerOnTrayPreferenceChangeListener(listener)
    }

    override fun onInactive() {
        sharedPrefs.unregisterOnTrayPreferenceChangeListener(listener)
        super.onInactive()
    }

    abstract fun readValue(key: String, defaultValue: T): T
}
