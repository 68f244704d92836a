/*
 * Stores the app's settings in a Tray preferences module named SeriesAddictPreferences at version
 * 1, with the Key enum listing the stored key names. Values are written as Gson JSON text and read
 * back through the typed getters inherited from TrayPreferences.
 */
package com.alamkanak.seriesaddict.data

import android.app.Application
import com.alamkanak.api.trakt.TraktClient
import net.grandcentrix.tray.TrayPreferences

class SeriesAddictPreferences(application: Application) : TrayPreferences(application, "SeriesAddictPreferences", 1) {

    /**
     * Only the string in each entry is stored, so a constant may be renamed freely, but changing
     * its string leaves values saved under the old name unread.
     */
    enum class Key(val key: kotlin.String) {
        LAST_SYNC_TIME("last_sync_time"),
        SUBSCRIBED("subs"),
        FIRST_TIME_NOTIFICATION_TOGGLE("first_time_notification_toggle"),
        NOTIFICATION_TIME_DELAY("notification_time_delay"),
        SESSION_COUNT("session_count"),
        SCHEDULE_FILTER_HIDE_WATCHED("schedule_filter_hide_unwatched"),
        SCHEDULE_FILTER_HIDE_DISABLED_NOTIFICATION("schedule_filter_hide_disabled_notification"),
        SCHEDULE_FILTER_HIDE_SPECIAL_SEASON("schedule_filter_hide_special_season"),
        PROGRESS_FILTER_HIDE_DISABLED_NOTIFICATION("progress_filter_hide_disabled_notification"),
        PROGRESS_FILTER_HIDE_ALL_WATCHED("progress_filter_hide_all_watched"),
        PROGRESS_SORT("progress_sort"),
        SCHEDULE_HINT_SHOWN("schedule_hint_shown"),
        UPGRADE_VIEW_COUNT("upgrade_view_count"),
        TOGGLE_SHOW_WATCH_COUNT("toggle_show_watch_count"),
        TOGGLE_SEASON_WATCH_COUNT("toggle_season_watch_count"),
        TOGGLE_EPISODE_WATCH_COUNT("toggle_episode_watch_count"),
        SHOW_RATING_MODAL("show_rating_modal"),
        LAST_APP_VERSION("last_app_version"),
        HIDE_DELETION_CONFIRMATION("hide_deletion_confirmation"),
    }

    // Stores the value serialized to a string under the given key.
    fun putValue(key: Key, value: Any) = super.put(key.key, TraktClient.gson.toJson(value))

    /**
     * Gson turns an Int 5 into the text 5 and a Boolean true into true, while a String is written
     * with surrounding quotes.
     */
    fun putValue(key: kotlin.String, value: Any) = super.put(key, TraktClient.gson.toJson(value))

    operator fun set(key: kotlin.String, value: Any) {
        putValue(key, value)
    }

    fun getValue(key: kotlin.String, defaultValue: Int): Int = getInt(key, defaultValue)

    fun getValue(key: kotlin.String, defaultValue: Long): Long = getLong(key, defaultValue)

    fun getValue(key: kotlin.String, defaultValue: Boolean): Boolean = getBoolean(key, defaultValue)

    companion object {

        // Scopes a key to one widget: id 12 and key theme give widget_12_theme.
        fun buildWidgetKey(id: Int, key: kotlin.String): kotlin.String = "widget_${id}_$key"
    }
}
