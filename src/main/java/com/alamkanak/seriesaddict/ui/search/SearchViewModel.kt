/*
 * Runs a show and episode search on a Trakt client and combines the results with the watchlist
 * seasons observed in the database into one stream of loading, success or error states.
 * startSearch posts raw results into rawResults, and the mediator calls publishResults whenever
 * either source emits. Poster lookups queue in a bounded channel and are drained by at most four
 * coroutines, each publishing to posterLiveData and caching the URL for later merges.
 */
package com.alamkanak.seriesaddict.ui.search

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.alamkanak.api.trakt.TraktClient
import com.alamkanak.api.tvdb.model.TvdbPoster
import com.alamkanak.seriesaddict.Utils
import com.alamkanak.seriesaddict.data.Resource
import com.alamkanak.seriesaddict.database.SeriesDatabase
import com.alamkanak.seriesaddict.database.entity.Episode
import com.alamkanak.seriesaddict.database.entity.Season
import com.alamkanak.seriesaddict.database.entity.Show
import com.alamkanak.seriesaddict.mapper.TraktEpisodeMapper
import api.tvdb.TvdbClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class SearchViewModel(
    application: Application,
    private val traktClient: TraktClient,
    private val tvdbClient: TvdbClient,
    private val database: SeriesDatabase
) : AndroidViewModel(application) {

    private val searchResults = MediatorLiveData<Resource<SearchState>>()
    private val rawResults = MutableLiveData<SearchResult>()
    private var shows: List<Show>? = null
    private var episodes: List<Episode>? = null
    private var localShows: List<Season>? = null
    /**
     * Poster URL by id, written by the poster workers and passed to each merge, so results
     * published after a lookup carry that URL.
     */
    private val posterUrls = mutableMapOf<Long, String?>()
    /**
     * Set while a query is in flight; publishResults returns early, so a database emission cannot
     * replace the loading state with older results.
     */
    private var searching = false

    private var activeRequests = 0
    /**
     * Holds up to 100 queued ids; send suspends once the buffer is full.
     */
    private val posterChannel = Channel<Long>(100)
    val posterLiveData = MutableLiveData<TvdbPoster>()

    /**
     * The current time is read once, when the view model is created.
     */
    private val localShowsLiveData =
        database.watchlistDao().observeShows(org.joda.time.DateTime.now())

    init {
        searchResults.addSource(rawResults) {
            shows = it.shows
            episodes = it.episodes
            publishResults()
        }

        searchResults.addSource(localShowsLiveData) {
            localShows = it
            publishResults()
        }
    }

    fun getSearchResultsLiveData(): MediatorLiveData<Resource<SearchState>> = searchResults

    /**
     * Queues the id, then starts workers if there are free slots.
     */
    fun fetchPoster(id: Long) {
        viewModelScope.launch {
            posterChannel.send(id)
            fetchAllPosterUrl()
        }
    }

    private fun fetchAllPosterUrl() {
        // Returns without starting workers when no ids are waiting.
        if (!posterChannel.isEmpty && !posterChannel.isClosedForReceive) {
            // At most four poster requests run at the same time. Workers run on the main thread,
            // where the counter and posterUrls are read; only the lookup runs on IO.
            while (activeRequests < 4) {
                activeRequests++
                viewModelScope.launch {
                    // Suspends until an id arrives: with one queued id and no active workers, four
                    // workers start, one takes the id, and three wait for later ids while still
                    // counted.
                    val id = posterChannel.receive()
                    // Falls back to the URL from Utils.getPosterUrl when the client returns null.
                    val posterData = withContext(Dispatchers.IO) { tvdbClient.fetchPosterUrl(id, false) } ?: TvdbPoster(
                        id = id,
                        posterUrl = Utils.getPosterUrl(id)
                    )
                    activeRequests--
                    Timber.d("Poster for %d is %s", id, posterData.posterUrl)
                    posterUrls[posterData.id] = posterData.posterUrl
                    launch(Dispatchers.Main) {
                        posterLiveData.value = posterData
                    }
                    // Each finished worker checks the queue again, so queued ids keep being
                    // drained.
                    fetchAllPosterUrl() // continue fetching poster URLs
                }
            }
        }
    }

    fun startSearch(query: String) {
        searching = true
        // The loading state shows the progress bar while the query is in flight.
        searchResults.postValue(Resource.loading(SearchState::class.java))

        viewModelScope.launch(Dispatchers.IO) {
            try {
                val response = traktClient.selectService().searchShows(query)

                val shows = ArrayList<Show>()
                // Results whose type is neither show nor episode are dropped.
                response.filter { it.type == "show" }.forEach {
                    shows += Show().apply {
                        tvdbId = it.show.ids.tvdb
                        traktId = it.show.ids.trakt
                        tmdbId = it.show.ids.tmdb
                        inWatchlist = false
                        title = it.show.title
                    }
                }

                val episodes = ArrayList<Episode>()
                response.filter { it.type == "episode" }.forEach {
                    episodes += TraktEpisodeMapper.toEpisodeWithShow(
                        it.episode,
                        it.show.ids.trakt,
                        it.show.title
                    )
                }

                // Cleared before posting so the mediator callback for rawResults publishes instead
                // of returning early.
                searching = false
                rawResults.postValue(SearchResult(shows, episodes))
            } catch (e: Exception) {
                searching = false
                // Posts an error with no data; rawResults keeps the previous query's lists.
                searchResults.postValue(Resource.error(null, SearchState::class.java))
            }
        }
    }

    private fun publishResults() {
        if (searching) {
            return
        }

        // With shows, they are merged with the local seasons and poster URLs; without shows, only
        // episodes are posted; if both are null nothing is posted.
        shows?.let {
            val data = Utils.mergeShows(it, localShows, posterUrls)
            searchResults.postValue(Resource.success(SearchState(data, episodes)))
        } ?: episodes?.let {
            searchResults.postValue(Resource.success(SearchState(null, it)))
        }
    }

    /**
     * Payload of a success state; either list may be null.
     */
    class SearchState(val localShows: List<Season>?, val episodes: List<Episode>?)

    /**
     * Lists from one query before merging with local data.
     */
    class SearchResult(val shows: List<Show>, val episodes: List<Episode>)
}

// The fragment reads the results stream as a property.
val SearchViewModel.searchResultsLiveData: LiveData<Resource<SearchViewModel.SearchState>>
    get() = getSearchResultsLiveData()
