/*
 * Merges the watchlist's shows-with-progress query with three stored preferences (sort mode, hide
 * shows with notifications off, hide fully watched shows) into one LiveData holding a Resource of
 * the filtered, sorted list. A MediatorLiveData listens to all four sources, caches each new value
 * in a field and calls emitShows, which filters and sorts on the IO dispatcher and posts the
 * result. The same coroutine then fetches missing posters from TVDB and stores their URLs. The
 * save methods write preferences and post one-shot change events.
 */
package com.alamkanak.seriesaddict.ui.shows

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.viewModelScope
import com.alamkanak.seriesaddict.data.PreferenceLiveData
import com.alamkanak.seriesaddict.data.Resource
import com.alamkanak.seriesaddict.data.SeriesAddictPreferences
import com.alamkanak.seriesaddict.data.SingleLiveEvent
import com.alamkanak.seriesaddict.data.booleanLiveData
import com.alamkanak.seriesaddict.data.intLiveData
import com.alamkanak.seriesaddict.database.SeriesDatabase
import com.alamkanak.seriesaddict.database.entity.ShowProgress
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.joda.time.DateTime
import api.tvdb.TvdbClient

class ShowsViewModel(
    application: Application,
    private val database: SeriesDatabase,
    private val tvdb: TvdbClient,
    private val seriesAddictPreferences: SeriesAddictPreferences
) : AndroidViewModel(application) {

    /**
     * One-shot events that only ever carry true, posted after filters or the sort mode are saved.
     */
    private val filterChanged = SingleLiveEvent<Boolean>()
    private val sortChanged = SingleLiveEvent<Boolean>()

    private val hideDisabledNotificationPreference: PreferenceLiveData<Boolean> =
        seriesAddictPreferences.booleanLiveData(SeriesAddictPreferences.Key.PROGRESS_FILTER_HIDE_DISABLED_NOTIFICATION.key, false)

    private val hideAllWatchedPreference: PreferenceLiveData<Boolean> =
        seriesAddictPreferences.booleanLiveData(SeriesAddictPreferences.Key.PROGRESS_FILTER_HIDE_ALL_WATCHED.key, false)

    private val sortModePreference: PreferenceLiveData<Int> =
        seriesAddictPreferences.intLiveData(SeriesAddictPreferences.Key.PROGRESS_SORT.key, SORT_ALPHA)

    /**
     * DateTime.now() is evaluated once, when the view model is built, and is not refreshed later.
     */
    private val allShows = database.watchlistDao().getShowsWithProgress(DateTime.now())

    private val showsResult = MediatorLiveData<Resource<List<ShowProgress>>>()

    private var shows: List<ShowProgress>? = null
    private var hideAllWatched = false
    private var hideDisabledNotification = false
    private var hasLoadedShows = false
    /**
     * The cached fields start at the preference defaults, so a first preference value equal to its
     * default does not trigger an emit.
     */
    private var sortMode = SORT_ALPHA

    init {
        // Start loading so observers show the placeholder, not "no shows", until the database
        // answers.
        showsResult.value = Resource.loading(null)
        // The equality guard skips emits when a preference delivers the value already cached.
        showsResult.addSource(sortModePreference) {
            if (sortMode != it) {
                sortMode = it
                emitShows()
            }
        }
        showsResult.addSource(hideDisabledNotificationPreference) {
            if (hideDisabledNotification != it) {
                hideDisabledNotification = it
                emitShows()
            }
        }
        showsResult.addSource(hideAllWatchedPreference) {
            if (hideAllWatched != it) {
                hideAllWatched = it
                emitShows()
            }
        }
        // This source has no equality guard, so every database update re-emits, even one with
        // unchanged data.
        showsResult.addSource(allShows) {
            shows = it
            hasLoadedShows = true
            emitShows()
        }
    }

    /**
     * Does nothing until the first database result arrives. A null or empty watchlist gives an
     * error with a null message, while a list emptied by filters gives "filter_active", so
     * observers can tell the two cases apart.
     */
    private fun emitShows() {
        if (hasLoadedShows) {
            val list = shows
            if (list == null) {
                showsResult.value = Resource.error(null, null)
                return
            } else if (list.isEmpty()) {
                showsResult.value = Resource.error(null, null)
                return
            }
        }
        if (hasLoadedShows) {
            // Each call launches its own coroutine and reads the cached fields when it runs, so
            // rapid changes can leave several running at once.
            viewModelScope.launch(Dispatchers.IO) {
                val filtered = shows!!.filter {
                    // A null notificationsEnabled counts as disabled and is hidden when the filter
                    // is on.
                    !hideDisabledNotification || it.notificationsEnabled == true
                }.filter {
                    if (!hideAllWatched) true else it.watchedCount != it.episodeCount
                }
                // sortedBy is stable, so the last key applied is the primary one and earlier keys
                // break ties. Unfinished shows always come first, because false sorts before true.
                val sortedProgress = when (sortMode) {
                    SORT_ALPHA -> {
                        filtered.sortedBy { it.title }.sortedBy {
                            it.watchedCount == it.episodeCount
                        }
                    }
                    // Most recently watched first. A show with no lastWatchedAt maps to 0 and
                    // sinks to the end of its group, with ties ordered by title.
                    SORT_RECENT -> {
                        filtered.sortedBy { it.title }
                            .sortedByDescending { it.lastWatchedAt?.millis ?: 0L }
                            .sortedBy {
                                it.watchedCount == it.episodeCount
                            }
                    }
                    else -> {
                        // Fewest remaining episodes first. For example, a show at 3/4 (1 left)
                        // sorts before one at 10/12 (2 left).
                        filtered.sortedBy { it.title }
                            .sortedBy { it.episodeCount - it.watchedCount }
                            .sortedBy { it.watchedCount == it.episodeCount }
                    }
                }
                if (sortedProgress.isNotEmpty()) {
                    showsResult.postValue(Resource.success(sortedProgress))
                } else {
                    showsResult.postValue(Resource.error("filter_active", null))
                }

                // Look up missing posters on TVDB and store them.
                for (progress in sortedProgress) {
                    // Only shows with an empty poster URL and a positive TVDB id are looked up.
                    if (!TextUtils.isEmpty(progress.posterUrl) || progress.tvdbId <= 0) {
                        continue
                    }
                    timber.log.Timber.d("Poster not found for ${progress.title}")
                    try {
                        val poster = tvdb.fetchPosterUrl(progress.tvdbId, false)
                        val url = poster?.posterUrl
                        if (url != null) {
                            // The row is updated by showTraktId, not by the TVDB id used for the
                            // lookup.
                            database.watchlistDao().updatePosterUrl(progress.showTraktId, url)
                        }
                    } catch (e: Exception) {
                        // A failure for one show is printed, and the loop continues with the next.
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    fun saveSortMode(mode: Int) {
        seriesAddictPreferences.set(SeriesAddictPreferences.Key.PROGRESS_SORT.key, mode)
        sortChanged.postValue(true)
    }

    fun saveFilters(hideDisabledNotification: Boolean, hideWatched: Boolean) {
        seriesAddictPreferences.set(SeriesAddictPreferences.Key.PROGRESS_FILTER_HIDE_DISABLED_NOTIFICATION.key, hideDisabledNotification)
        seriesAddictPreferences.set(SeriesAddictPreferences.Key.PROGRESS_FILTER_HIDE_ALL_WATCHED.key, hideWatched)
        filterChanged.postValue(true)
    }

    fun resetFilters() {
        seriesAddictPreferences.set(SeriesAddictPreferences.Key.PROGRESS_FILTER_HIDE_DISABLED_NOTIFICATION.key, false)
        seriesAddictPreferences.set(SeriesAddictPreferences.Key.PROGRESS_FILTER_HIDE_ALL_WATCHED.key, false)
        filterChanged.postValue(true)
    }

    fun getFilterChanged(): LiveData<Boolean> = filterChanged

    fun getShowsResult(): LiveData<Resource<List<ShowProgress>>> = showsResult

    fun getSortModePreference() = sortModePreference

    fun getSortChanged(): LiveData<Boolean> = sortChanged

    fun getHideAllWatchedPreference() = hideAllWatchedPreference

    fun getHideDisabledNotificationPreference() = hideDisabledNotificationPreference

    companion object {
        /**
         * Any stored sort value other than these two falls through to the remaining-episodes
         * order.
         */
        private const val SORT_ALPHA = 1
        private const val SORT_RECENT = 2
    }
}

// ShowsFragment reads these under their property names; the backing fields above are private.
val ShowsViewModel.showsResult: LiveData<Resource<List<ShowProgress>>> get() = getShowsResult()
/**
 * Extension properties that expose the private preference LiveData through the public getters.
 */
val ShowsViewModel.hideDisabledNotificationPreference get() = getHideDisabledNotificationPreference()
val ShowsViewModel.hideAllWatchedPreference get() = getHideAllWatchedPreference()
val ShowsViewModel.sortModePreference get() = getSortModePreference()
val ShowsViewModel.filterChanged: LiveData<Boolean> get() = getFilterChanged()
val ShowsViewModel.sortChanged: LiveData<Boolean> get() = getSortChanged()
