/*
 * Loads five show lists from Trakt for the explore screen, combines them with the watchlist's
 * upcoming seasons from the database, and resolves poster URLs in the background. downloadShows
 * fetches the lists off the main thread and posts them into showListsData. exploreResult listens
 * to that and to the database stream, and any emission from either rebuilds the whole
 * ExploreContent through buildExploreResult. Poster ids passed to fetchPosterUrl wait in a channel
 * drained by at most two workers. Each worker publishes its poster through posterData and records
 * the URL in posterUrls, which the next rebuild reads.
 */
package com.alamkanak.seriesaddict.ui.explore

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
import com.alamkanak.seriesaddict.mapper.TraktShowMapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class ExploreViewModel(
    application: Application,
    private val trakt: TraktClient,
    private val tvdb: TvdbClient,
    seriesDatabase: SeriesDatabase
) : AndroidViewModel(application) {

    private var showLists: ExploreShowLists? = null
    private val showListsData = MutableLiveData<ExploreShowLists>()

    private var shows: List<Season>? = null
    /**
     * The cutoff time is taken once, when the view model is built, not on each query.
     */
    private val upcomingShows = seriesDatabase.watchlistDao().observeShows(org.joda.time.DateTime.now())

    /**
     * MediatorLiveData only listens to its sources while exploreResult itself has an active
     * observer. Each callback caches the latest value, so a rebuild always uses the newest copy of
     * both inputs.
     */
    private val exploreResult = MediatorLiveData<Resource<ExploreContent>>().apply {
        addSource(showListsData) {
            showLists = it
            buildExploreResult()
        }
        addSource(upcomingShows) {
            shows = it
            buildExploreResult()
        }
    }

    private var pendingPosters = 0
    private val posterData = MutableLiveData<TvdbPoster>()
    /**
     * The buffer holds 100 ids; once it is full, send suspends the caller in fetchPosterUrl until
     * a worker receives one.
     */
    private val posterRequests = Channel<Long>(100)
    /**
     * Maps show id to poster URL and is only read by buildExploreResult. A poster that arrives
     * does not trigger a rebuild by itself.
     */
    private val posterUrls = mutableMapOf<Long, String>()

    fun getPoster(): LiveData<TvdbPoster> {
        return posterData
    }

    // Takes queued poster requests, with at most two in flight at once.
    private fun fetchAllPosterUrls() {
        if (posterRequests.isEmpty || posterRequests.isClosedForReceive) {
            return
        }
        // Caps workers at two; each finished worker calls this again, so the queue drains two at a
        // time.
        // Workers run on the main thread, where the counter and posterUrls are read; only the
        // lookup runs on Default.
        while (pendingPosters < 2) {
            // For example, with the count at 0 this loop launches two workers, taking the count
            // from 0 to 1 and then to 2. When one finishes, the count drops to 1 and its recursive
            // call starts one more worker.
            pendingPosters++
            viewModelScope.launch {
                val id = posterRequests.receive()
                // When TVDB returns null, the URL from Utils.getPosterUrl is used instead, so
                // every received id still yields a poster.
                val poster = withContext(Dispatchers.Default) { tvdb.fetchPosterUrl(id, false) }
                    ?: TvdbPoster(id, Utils.getPosterUrl(id))
                pendingPosters--
                Timber.d("Poster for %d is %s", id, poster.posterUrl)
                posterUrls[poster.id] = poster.posterUrl
                // LiveData.value may only be set on the main thread, so this assignment is
                // dispatched there explicitly.
                launch(Dispatchers.Main) {
                    posterData.value = poster
                }
                fetchAllPosterUrls()
            }
        }
    }

    fun getExploreResult(): LiveData<Resource<ExploreContent>> = exploreResult

    private fun buildExploreResult() {
        // Until the Trakt lists arrive, database updates change nothing, so the loading or error
        // value stays in place.
        val result = showLists ?: return
        // shows is still null if the database has not emitted yet, and mergeShows receives it as
        // is.
        val trending = Utils.mergeShows(result.getTrendingShows(), shows, posterUrls)
        val popular = Utils.mergeShows(result.getPopularShows(), shows, posterUrls)
        val recommended = Utils.mergeShows(result.getRecommendedShows(), shows, posterUrls)
        val mostWatched = Utils.mergeShows(result.getMostWatchedShows(), shows, posterUrls)
        val anticipated = Utils.mergeShows(result.getAnticipatedShows(), shows, posterUrls)
        val resource = Resource.success(
            ExploreContent(
                recommended,
                trending,
                popular,
                mostWatched,
                anticipated
            )
        )
        // This replaces any earlier loading value with success.
        exploreResult.value = resource
    }

    fun fetchPosterUrl(id: Long) {
        viewModelScope.launch {
            // The id is queued first, so the drain below finds it waiting in the channel.
            posterRequests.send(id)
            fetchAllPosterUrls()
        }
    }

    override fun onCleared() {
        super.onCleared()
        posterRequests.close()
    }

    fun downloadShows() {
        // Once the lists have loaded, later calls do nothing. After an error or while loading, the
        // request is started again.
        if (exploreResult.value?.status == Status.SUCCESS) {
            return
        }
        // The loading value is set directly on the mediator rather than through a source, so the
        // screen shows it at once.
        exploreResult.value = Resource.loading(ExploreContent::class.java)
        viewModelScope.launch(Dispatchers.Default) {
            try {
                // The five calls run one after another, and a failure in any of them abandons all
                // five lists.
                val service = trakt.selectService()
                val recommended = TraktShowMapper.toShows(service.getRecommendedShows(10))
                val trending = TraktShowMapper.toShowsFromWrappers(service.getTrendingShows(10))
                val popular = TraktShowMapper.toShows(service.getPopularShows(10))
                val mostWatched = TraktShowMapper.toShowsFromWrappers(service.getWatchedShows(10))
                val anticipatedShows = TraktShowMapper.toShowsFromWrappers(service.getAnticipatedShows(10))
                // postValue is used because this runs on Default. The mediator's callback then
                // runs on the main thread.
                showListsData.postValue(
                    ExploreShowLists(
                        recommended,
                        trending,
                        popular,
                        mostWatched,
                        anticipatedShows
                    )
                )
            } catch (error: Exception) {
                // The message may be null. Because the error goes straight to exploreResult, it
                // stays until the lists load.
                exploreResult.postValue(Resource.error(error.message, ExploreContent::class.java))
            }
        }
    }

    /**
     * Holds the raw Show lists as fetched, before they are merged with seasons.
     */
    inner class ExploreShowLists(
        private val recommendedShows: List<Show>,
        private val trendingShows: List<Show>,
        private val popularShows: List<Show>,
        private val mostWatchedShows: List<Show>,
        private val anticipatedShows: List<Show>
    ) {
        fun getAnticipatedShows() = anticipatedShows
        fun getMostWatchedShows() = mostWatchedShows
        fun getPopularShows() = popularShows
        fun getRecommendedShows() = recommendedShows
        fun getTrendingShows() = trendingShows
    }

    /**
     * Holds the merged Season lists that the screen displays.
     */
    inner class ExploreContent(
        private val recommendedShows: List<Season>,
        private val trendingShows: List<Season>,
        private val popularShows: List<Season>,
        private val mostWatchedShows: List<Season>,
        private val anticipatedShows: List<Season>
    ) {
        fun getAnticipatedShows() = anticipatedShows
        fun getMostWatchedShows() = mostWatchedShows
        fun getPopularShows() = popularShows
        fun getRecommendedShows() = recommendedShows
        fun getTrendingShows() = trendingShows
    }
}

// The fragment reads the view model's streams and the content's lists as properties.
val ExploreViewModel.exploreResult: LiveData<Resource<ExploreViewModel.ExploreContent>>
    get() = getExploreResult()
val ExploreViewModel.posterData: LiveData<TvdbPoster>
    get() = getPoster()
/**
 * Each of these properties just forwards to the matching getter, so it returns the list held by
 * that ExploreContent.
 */
val ExploreViewModel.ExploreContent.recommendedShows: List<Season>
    get() = getRecommendedShows()
val ExploreViewModel.ExploreContent.trendingShows: List<Season>
    get() = getTrendingShows()
val ExploreViewModel.ExploreContent.popularShows: List<Season>
    get() = getPopularShows()
val ExploreViewModel.ExploreContent.mostWatchedShows: List<Season>
    get() = getMostWatchedShows()
val ExploreViewModel.ExploreContent.anticipatedShows: List<Season>
    get() = getAnticipatedShows()
