/*
 * Backs a screen that lists upcoming watchlist episodes, filters them by title text and binds a
 * chosen show to a home-screen widget. The database query and the filter text both feed one
 * MediatorLiveData, and each emission from either reruns filterShows with the latest cached list
 * and filter. When the database emits a non-empty list, rows without a poster are looked up on
 * TVDB in the background and the URL is written back to the database. addToHomeScreen saves the
 * show's Trakt id under a key for that widget, then loads the episode and redraws the widget on
 * the main thread.
 */
package com.alamkanak.seriesaddict.widget.favorite

import android.app.Application
import android.appwidget.AppWidgetManager
import android.text.TextUtils
import androidx.core.os.bundleOf
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import api.tvdb.TvdbClient
import com.alamkanak.api.trakt.TraktClient
import com.alamkanak.seriesaddict.AnalyticsTracker
import com.alamkanak.seriesaddict.Utils
import com.alamkanak.seriesaddict.data.Resource
import com.alamkanak.seriesaddict.data.SeriesAddictPreferences
import com.alamkanak.seriesaddict.database.SeriesDatabase
import com.alamkanak.seriesaddict.database.entity.UpcomingEpisode
import com.squareup.picasso.Picasso
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FavoriteShowViewModel(
        application: Application,
        private val database: SeriesDatabase,
        private val tvdb: TvdbClient,
        private val preferences: SeriesAddictPreferences,
        private val picasso: Picasso,
        private val trakt: TraktClient,
        private val firebaseManager: AnalyticsTracker
) : AndroidViewModel(application) {

    /**
     * Last non-empty list from the database, null until one arrives; an empty emission later does
     * not clear it, so hasShows keeps reporting the earlier list.
     */
    private var shows: List<UpcomingEpisode>? = null

    private val showsData = MediatorLiveData<Resource<List<UpcomingEpisode>>>()
    private val filterText = MutableLiveData<String>()

    private var filter: String? = null

    init {
        // Starts as loading, so observers see no error before the database emits.
        showsData.value = Resource.loading(null)
        // Filter text may arrive before any database rows, in which case filterShows emits an
        // error because shows is still null.
        showsData.addSource(filterText) {
            filter = it
            filterShows()
        }

        val today = org.joda.time.DateTime.now()
        val dataSource = database.watchlistDao().loadShows(today)
        // A null or empty result emits an error instead of an empty success, so observers cannot
        // tell "no shows" from a failure.
        showsData.addSource(dataSource) { shows ->
            if (shows != null && shows.isNotEmpty()) {
                this.shows = shows
                filterShows()

                // Fill in missing posters from TVDB
                viewModelScope.launch(Dispatchers.IO) {
                    for (show in shows) {
                        // Only rows with an empty posterUrl and a positive showId are looked up.
                        if (TextUtils.isEmpty(show.posterUrl) && show.showId > 0) {
                            timber.log.Timber.d("Poster not found for ${show.title}")

                            try {
                                // The try is inside the loop, so a failed lookup for one show
                                // skips only that show and the loop goes on.
                                val posterInfo = tvdb.fetchPosterUrl(show.showId, false)
                                val posterUrl = posterInfo?.posterUrl
                                if (posterUrl != null) {
                                    database.watchlistDao().updatePosterUrl(show.id, posterUrl)
                                }
                            }

                            catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            } else {
                showsData.value = Resource.error(null, null)
            }
        }
    }

    fun addToHomeScreen(traktId: Long, appWidgetId: Int) {
        // GlobalScope work is not cancelled when the ViewModel is cleared, unlike work in
        // viewModelScope.
        GlobalScope.launch(Dispatchers.IO) {
            // The key includes appWidgetId, so each widget instance stores its own show.
            preferences.putValue(SeriesAddictPreferences.buildWidgetKey(appWidgetId, "showTraktId"), traktId)

            val today = org.joda.time.DateTime.now()
            val show = database.watchlistDao().getUpcomingEpisode(today, traktId)

            val widget = AppWidgetManager.getInstance(getApplication<Application>())
            // The widget is redrawn only after the database read finishes, and on the main
            // dispatcher.
            launch(Dispatchers.Main) {
                FavoriteShowWidgetProvider.updateWidget(
                    getApplication<Application>(),
                    widget,
                    appWidgetId,
                    show,
                    picasso,
                    trakt.isAuthenticated(),
                    Utils.hasPremiumAccess(preferences)
                )
            }
        }

        // This runs right away, before the background save and widget update finish.
        firebaseManager.logEvent("add_widget_to_home_screen", bundleOf("widget_type" to "favorite_show"))
    }

    fun setFilterText(filter: String) {
        filterText.postValue(filter)
    }

    fun getShows(): LiveData<Resource<List<UpcomingEpisode>>> {
        return showsData
    }

    fun isTraktLoggedIn(): Boolean {
        return trakt.isAuthenticated()
    }

    fun hasShows(): Boolean {
        // With shows null, this compares 0 > 0 and returns false.
        return (shows?.size ?: 0) > 0
    }

    private fun filterShows() {
        if (shows == null) {
            showsData.value = Resource.error(null, null)
            return
        }

        // A null or empty filter returns the whole list; otherwise matching ignores case, so
        // filter "the" keeps a show titled "The Office".
        showsData.value = if (TextUtils.isEmpty(filter)) {
            Resource.success(shows!!)
        } else {
            val input = shows!!
            val filtered = input.filterTo(ArrayList<UpcomingEpisode>()) {
                it.title.toLowerCase().contains(filter!!.toLowerCase())
            }

            Resource.success(filtered)
        }
    }
}
