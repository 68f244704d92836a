/*
 * Provides the episode schedule, filtered by three boolean preferences, as LiveData, and stores
 * the user's filter choices and the hint flag. Each preference LiveData feeds a MediatorLiveData.
 * The mediator turns each value into saved state: a list of allowed watched or notification
 * values, or 0/1 for special seasons. It emits a Filters only after all three are set.
 * scheduleItems switch-maps every new Filters to a DAO query. saveFilters writes the preferences
 * and then fires a one-shot filtersSaved event.
 */
package com.alamkanak.seriesaddict.ui.schedule

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Transformations
import com.alamkanak.seriesaddict.data.SeriesAddictPreferences
import com.alamkanak.seriesaddict.data.SeriesAddictPreferences.Key
import com.alamkanak.seriesaddict.data.SingleLiveEvent
import com.alamkanak.seriesaddict.data.booleanLiveData
import com.alamkanak.seriesaddict.database.SeriesDatabase
import com.alamkanak.seriesaddict.database.entity.Episode

@Suppress("TooManyFunctions")
class ScheduleViewModel(
    application: Application,
    private val database: SeriesDatabase,
    private val preferences: SeriesAddictPreferences
) : AndroidViewModel(application) {

    /**
     * In both lists, a size of 1 means that filter is on. hideSpecialSeason is 1 when special
     * seasons are hidden and 0 when they are not.
     */
    data class Filters(
        val hideWatched: List<Boolean>,
        val hideDisabledNotification: List<Boolean>,
        val hideSpecialSeason: Int
    )

    /**
     * Captured once, so every query made during this ViewModel's life uses the same reference
     * time, even after the filters change.
     */
    private val now = org.joda.time.DateTime.now()

    val hideWatchedPref = preferences.booleanLiveData(
        Key.SCHEDULE_FILTER_HIDE_WATCHED.key, false
    )

    val hideDisabledNotificationPref = preferences.booleanLiveData(
        Key.SCHEDULE_FILTER_HIDE_DISABLED_NOTIFICATION.key, false
    )

    val hideSpecialSeasonPref = preferences.booleanLiveData(
        Key.SCHEDULE_FILTER_HIDE_SPECIAL_SEASON.key, false
    )

    val hintShownPref: LiveData<Boolean> = preferences.booleanLiveData(
        Key.SCHEDULE_HINT_SHOWN.key, false
    )

    /**
     * These are null until their preference first emits. Until then, update does not emit
     * anything.
     */
    private var watchedStates: List<Boolean>? = null
    private var disabledNotificationStates: List<Boolean>? = null
    private var specialSeasonFilter: Int? = null

    // Each source only rebuilds its part of the filters when the preference differs from the applied state
    private val filters = MediatorLiveData<Filters>().apply {
        addSource(hideWatchedPref) { hideWatched ->
            val unchanged = if (hideWatched) watchedStates?.size == 1 else watchedStates?.size == 2
            if (!unchanged) {
                watchedStates = when (hideWatched) {
                    false -> listOf(true, false)
                    else -> listOf(false)
                }
                update()
            }
        }

        addSource(hideDisabledNotificationPref) { hideDisabledNotification ->
            val unchanged = if (hideDisabledNotification) {
                disabledNotificationStates?.size == 1
            } else {
                disabledNotificationStates?.size == 2
            }
            if (!unchanged) {
                // When this filter is on, the only allowed value is true. The watched filter keeps
                // false instead.
                disabledNotificationStates = when (hideDisabledNotification) {
                    false -> listOf(true, false)
                    else -> listOf(true)
                }
                update()
            }
        }

        addSource(hideSpecialSeasonPref) { hideSpecialSeason ->
            val unchanged = if (hideSpecialSeason) specialSeasonFilter == 1 else specialSeasonFilter == 0
            if (!unchanged) {
                specialSeasonFilter = if (hideSpecialSeason) 1 else 0
                update()
            }
        }
    }

    private fun MediatorLiveData<Filters>.update() {
        // Each early return keeps a partial Filters from being emitted before all three sources
        // have delivered a value.
        val watched = watchedStates ?: return
        val disabledNotification = disabledNotificationStates ?: return
        val specialSeason = specialSeasonFilter ?: return
        value = Filters(watched, disabledNotification, specialSeason)
    }

    /**
     * switchMap drops the previous query's LiveData each time. The size and value checks turn the
     * stored state back into plain booleans for the DAO.
     */
    val scheduleItems: LiveData<List<Episode>> = Transformations.switchMap(filters) { filters ->
        database.episodeDao().getScheduleItems(
            now,
            filters.hideWatched.size == 1,
            filters.hideDisabledNotification.size == 1,
            filters.hideSpecialSeason == 1
        )
    }

    private val filtersSavedEvent = SingleLiveEvent<Boolean>()

    val filtersSaved: LiveData<Boolean>
        get() = filtersSavedEvent

    fun saveFilters(
        hideWatched: Boolean,
        hideDisabledNotification: Boolean,
        hideSpecialSeason: Boolean
    ) {
        preferences.putValue(Key.SCHEDULE_FILTER_HIDE_WATCHED.key, hideWatched)
        preferences.putValue(
            Key.SCHEDULE_FILTER_HIDE_DISABLED_NOTIFICATION.key,
            hideDisabledNotification
        )
        preferences.putValue(Key.SCHEDULE_FILTER_HIDE_SPECIAL_SEASON.key, hideSpecialSeason)
        // Fired after all three values are written. It is separate from the preference sources
        // that drive the filters.
        filtersSavedEvent.setValue(true)
    }

    fun markHintShown() {
        // Only ever sets the flag to true. Nothing in this class resets it.
        preferences.putValue(Key.SCHEDULE_HINT_SHOWN.key, true)
    }

}
