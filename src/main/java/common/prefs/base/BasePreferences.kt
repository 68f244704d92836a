/*
 * Opens a Tray preference module by name and version; putString forwards to Tray's put and returns
 * its success flag.
 */
package common.prefs.base

import android.content.Context
import net.grandcentrix.tray.TrayPreferences

/**
 * A named, versioned preference module holding strings.
 */
open class BasePreferences(context: Context, name: String, version: Int) : TrayPreferences(context, name, version) {

    fun putString(key: String, value: String): Boolean = put(key, value)
}
