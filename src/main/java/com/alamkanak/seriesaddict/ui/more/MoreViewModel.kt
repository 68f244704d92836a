/*
 * Backs a screen that lists one chosen Trakt category of shows, merged with the watchlist from the
 * local database and with poster URLs from TVDB. Selecting a type starts one network load on IO.
 * Both database emissions and finished loads go through publishShows, which publishes nothing
 * until a Trakt result exists. Poster ids are queued in a channel and drained by up to two
 * main-thread workers, which store each URL in posterUrls and emit each poster on its own stream.
 */
package com.alamkanak.seriesaddict.ui.more

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import api.tvdb.TvdbClient
import com.alamkanak.api.trakt.TraktClient
import com.alamkanak.api.tvdb.model.TvdbPoster
import com.alamkanak.seriesaddict.Utils
import com.alamkanak.seriesaddict.data.Resource
import com.alamkanak.seriesaddict.data.Status
import com.alamkanak.seriesaddict.database.SeriesDatabase
import com.alamkanak.seriesaddict.database.entity.Season
import com.alamkanak.seriesaddict.database.entity.Show
import com.alamkanak.seriesaddict.mapper.TraktShowMapper.toShows
import com.alamkanak.seriesaddict.mapper.TraktShowMapper.toShowsFromWrappers
import com.alamkanak.seriesaddict.ui.more.MoreFragment.MoreShowType
import com.alamkanak.seriesaddict.work.SyncManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.joda.time.DateTime
import timber.log.Timber

class MoreViewModel(
    application: Application,
    private val trakt: TraktClient,
    private val tvdb: TvdbClient,
    private val seriesDatabase: SeriesDatabase,
    syncManager: SyncManager
) : AndroidViewModel(application) {

    private val pageSize = 50

    /**
     * Latest watchlist seasons from the database. This may be set before any Trakt result arrives.
     */
    private var shows: List<Season>? = null
    /**
     * Trakt result for the selected type. It stays null until a load succeeds, and publishShows
     * waits for it.
     */
    private var rawShows: List<Show>? = null

    /**
     * Number of poster workers launched and not yet finished.
     */
    private var posterRequestCount = 0

    private val moreShowType = MutableLiveData<MoreShowType>()
    private val showsResult = MediatorLiveData<Resource<List<Season>>>()
    /**
     * The time is taken once, when the view model is created.
     */
    private val showList = seriesDatabase.watchlistDao().observeShows(DateTime.now())
    private val posterLiveData = MutableLiveData<TvdbPoster>()
    /**
     * Buffers up to 100 pending ids. Once it is full, send suspends the caller's coroutine.
     */
    private val posterIdChannel: Channel<Long> = Channel(100)
    private val posterUrls = mutableMapOf<Long, String>()

    init {
        showsResult.addSource(showList) { shows ->
            this.shows = shows
            publishShows()
        }

        showsResult.addSource(moreShowType) { showType ->
            if (showsResult.value?.status == Status.SUCCESS) return@addSource
            showsResult.value = Resource.loading(null)

            viewModelScope.launch(Dispatchers.IO) {
                try {
                    val service = trakt.selectService()

                    // A null type falls back to RECOMMENDED.
                    val result = when (showType ?: MoreShowType.RECOMMENDED) {
                        MoreShowType.RECOMMENDED -> toShows(service.getRecommendedShows(pageSize))
                        MoreShowType.TRENDING -> toShowsFromWrappers(service.getTrendingShows(pageSize))
                        MoreShowType.POPULAR -> toShows(service.getPopularShows(pageSize))
                        MoreShowType.MOST_WATCHED_ALL_TIME -> toShowsFromWrappers(service.getWatchedShows(pageSize))
                        MoreShowType.MOST_ANTICIPATED -> toShowsFromWrappers(service.getAnticipatedShows(pageSize))
                    }

                    rawShows = result
                    // Merged on the main thread, where the poster workers write posterUrls.
                    launch(Dispatchers.Main) { publishShows() }
                } catch (e: Exception) {
                    // Uses postValue because this runs on an IO thread. The message may be null.
                    showsResult.postValue(Resource.error(e.message, null))
                }
            }
        }
    }

    fun getPoster(): LiveData<TvdbPoster> = posterLiveData

    fun getShows(): LiveData<Resource<List<Season>>> {
        return showsResult
    }

    fun selectShowType(type: MoreShowType) {
        // postValue lets callers use any thread. A burst of calls may deliver only the last type.
        moreShowType.postValue(type)
    }

    fun fetchPosterUrl(id: Long) {
        viewModelScope.launch {
            posterIdChannel.send(id)
            fetchAllPosterUrl()
        }
    }

    /**
     * Example: with ids 7 and 9 queued and no workers, two workers launch and the count becomes 2.
     * A third id waits until a worker finishes and relaunches a replacement. A worker launched
     * with no id queued holds its slot at receive until the next id arrives.
     */
    private fun fetchAllPosterUrl() {
        if (posterIdChannel.isEmpty || posterIdChannel.isClosedForReceive) return

        // At most two poster requests run at the same time. Workers run on the main thread, where
        // the counter and posterUrls are read; only the lookup runs on IO.
        while (posterRequestCount < 2) {
            posterRequestCount += 1

            viewModelScope.launch {
                val id = posterIdChannel.receive()

                // If TVDB gives no poster, a URL built from the id is used instead.
                val poster = withContext(Dispatchers.IO) { tvdb.fetchPosterUrl(id, false) } ?: run {
                    TvdbPoster(id, Utils.getPosterUrl(id))
                }
                // Decremented before the recursive call below, so that call can launch a
                // replacement.
                posterRequestCount -= 1

                Timber.d("Poster for %d is %s", id, poster.posterUrl)

                // Picked up only the next time publishShows runs. This line does not republish the
                // list.
                posterUrls[poster.id] = poster.posterUrl
                launch(Dispatchers.Main) {
                    posterLiveData.value = poster
                }

                // Keeps draining the queue until it is empty.
                fetchAllPosterUrl()
            }
        }
    }

    private fun publishShows() {
        val rawShows = rawShows ?: return
        val shows = Utils.mergeShows(rawShows, shows, posterUrls)
        showsResult.postValue(Resource.success(shows))
    }
}

// The fragment reads the view model's streams as properties.
val MoreViewModel.shows: LiveData<Resource<List<Season>>>
    get() = getShows()
/**
 * Each emission is one show's poster, not the list.
 */
val MoreViewModel.poster: LiveData<TvdbPoster>
    get() = getPoster()

