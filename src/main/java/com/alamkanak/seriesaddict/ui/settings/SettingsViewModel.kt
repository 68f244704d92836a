/*
 * Backs the settings screen with Trakt account loading, preference reads and writes, and sign-out
 * cleanup. The last sync time is built once at construction by mapping a long preference stream
 * through MillisToDateTime. User results flow from the Trakt callback into one shared
 * MutableLiveData. Changing the notification delay stores it and then resets reminders off the
 * main thread. Signing out clears credentials, deletes episodes, cast and shows in that order,
 * then refreshes widgets.
 */
package com.alamkanak.seriesaddict.ui.settings

import android.app.Application
import androidx.arch.core.util.Function
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.viewModelScope
import com.alamkanak.api.trakt.CallListener
import com.alamkanak.api.trakt.TraktClient
import com.alamkanak.api.trakt.model.TraktUserWrapper
import com.alamkanak.seriesaddict.Utils
import com.alamkanak.seriesaddict.data.Resource
import com.alamkanak.seriesaddict.data.SeriesAddictPreferences
import com.alamkanak.seriesaddict.data.intLiveData
import com.alamkanak.seriesaddict.data.longLiveData
import com.alamkanak.seriesaddict.database.SeriesDatabase
import com.alamkanak.seriesaddict.widgetrefresh.WidgetRefresher
import com.alamkanak.seriesaddict.work.SyncManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.joda.time.DateTime

class SettingsViewModel(
    application: Application,
    private val database: SeriesDatabase,
    private val traktClient: TraktClient,
    private val preferences: SeriesAddictPreferences,
    private val syncManager: SyncManager,
    private val widgetManager: WidgetRefresher
) : AndroidViewModel(application) {

    /**
     * Holds loading, success with the user, or error with no data.
     */
    private val userLiveData = MutableLiveData<Resource<TraktUserWrapper.User>>()

    private val lastSyncTime: LiveData<DateTime?>

    init {
        val property = SeriesAddictPreferences.Key.LAST_SYNC_TIME
        // The default of 0L maps to null, so an unset preference reads as never synced.
        lastSyncTime = Transformations.map(preferences.longLiveData(property.key, 0L), MillisToDateTime)
    }

    fun loadUser(): LiveData<Resource<TraktUserWrapper.User>> {
        // Observers see loading at once. A later call starts a new fetch but reuses the
        // same LiveData.
        userLiveData.value = Resource.loading(null)
        traktClient.fetchUser(object : CallListener<TraktUserWrapper> {
            override fun onSuccess(user: TraktUserWrapper) {
                userLiveData.value = Resource.success(user.user)
            }

            override fun onError(throwable: Throwable) {
                // The throwable is not passed on, and both arguments of the error Resource are
                // null.
                userLiveData.value = Resource.error(null, null)
            }
        })

        return userLiveData
    }

    fun getLastSyncTime(): LiveData<DateTime?> {
        return lastSyncTime
    }

    fun getNotificationDelay(): Int {
        return preferences.getValue(SeriesAddictPreferences.Key.NOTIFICATION_TIME_DELAY.key, 0)
    }

    fun observeNotificationDelay(): LiveData<Int> {
        val property = SeriesAddictPreferences.Key.NOTIFICATION_TIME_DELAY
        return preferences.intLiveData(property.key, 0)
    }

    fun setNotificationDelay(delay: Int) {
        // The value is written before the reminder reset is launched, so it is already stored when
        // reminders are rebuilt on a background dispatcher.
        preferences.putValue(SeriesAddictPreferences.Key.NOTIFICATION_TIME_DELAY, delay)
        viewModelScope.launch(Dispatchers.Default) {
            val context = getApplication<Application>()
            syncManager.resetReminders(context)
        }
    }

    fun resetPreferences(): Boolean {
        Utils.clearPreferences(preferences)
        return true
    }

    fun signOut() {
        traktClient.clearCredentials()

        // Unlike viewModelScope, GlobalScope keeps the deletions running if the ViewModel is
        // cleared right after sign-out.
        GlobalScope.launch(Dispatchers.Default) {
            database.episodeDao().deleteAllEpisodes()
            database.castDao().deleteAll()
            database.showDao().deleteAll()

            // This child coroutine starts only after all three deletes have returned, so widgets
            // refresh from emptied tables.
            launch(Dispatchers.IO) {
                widgetManager.updateWidgets()
            }
        }
    }

    // A stored sync time of 0 means no sync has happened yet.
    object MillisToDateTime : Function<Long, DateTime?> {
        /**
         * For example, 0 gives null and 1000 gives a DateTime one second after the epoch in the
         * default zone.
         */
        override fun apply(input: Long): DateTime? {
            return if (input == 0L) {
                null
            } else {
                DateTime(input)
            }
        }
    }
}
