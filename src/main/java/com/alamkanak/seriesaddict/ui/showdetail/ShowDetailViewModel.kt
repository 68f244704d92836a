package com.alamkanak.seriesaddict.ui.showdetail

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.viewModelScope
import com.alamkanak.api.trakt.TraktClient
import com.alamkanak.seriesaddict.data.Resource
import com.alamkanak.seriesaddict.data.Status
import com.alamkanak.seriesaddict.database.SeriesDatabase
import com.alamkanak.seriesaddict.database.entity.Episode
import com.alamkanak.seriesaddict.database.entity.Show
import com.alamkanak.seriesaddict.database.entity.ShowProgress
import com.alamkanak.seriesaddict.mapper.TraktEpisodeMapper
import com.alamkanak.seriesaddict.mapper.TraktShowMapper
import api.tvdb.TvdbClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.joda.time.DateTime

class ShowDetailViewModel(
        application: Application,
        private val database: SeriesDatabase,
        private val traktClient: TraktClient,
        private val tvdbClient: TvdbClient
) : AndroidViewModel(application) {

    private val nextEpisode = MediatorLiveData<Episode?>()
    private var showState = MediatorLiveData<Resource<Show>>()

    private var showTraktIdSource = MutableLiveData<Long>()

    /**
     * Each new trakt id switches to a fresh query. The date is read once, when the id is set, not
     * on each emission.
     */
    private val nextEpisodeSource = Transformations.switchMap(showTraktIdSource) {
        database.episodeDao().observeNextEpisode(it, DateTime.now())
    }

    private val showSource: LiveData<Show?> = Transformations.switchMap(showTraktIdSource) {
        database.showDao().observeShow(it)
    }

    private var cachedShow: Show? = null
    private var show: Show? = null

    // Whether the show info was loaded from the API instead of the database
    private var hasFetchedEpisode = false

    // Whether the show has been fetched from the API
    private var isShowFetched = false

    // Poster url shared between the show from the database and the one from the API
    private var posterUrl: String? = null

    init {
        nextEpisode.addSource(nextEpisodeSource) {
            // Once an episode from the API is posted, a null from the database is dropped so it
            // does not replace that episode.
            if (hasFetchedEpisode && it == null) {
                // Keep the episode that was loaded from the API
                return@addSource
            }
            nextEpisode.value = it
        }

        // Runs again for every id passed to loadShow.
        nextEpisode.addSource(showTraktIdSource) {
            // If there is no episode of this show in the database, load the first episode
            // from the API
            viewModelScope.launch(Dispatchers.IO) {
                // Check if there are episodes from this show in the database
                val numberOfEpisodes = database.episodeDao().countEpisodesOfShow(it)

                if (numberOfEpisodes > 0) {
                    // The database query already provides the episode
                    return@launch
                }

                try {
                    // Get the show from the API
                    val show = traktClient.selectService().getShow(it)

                    // Get the seasons and find the first season with episodes
                    val seasons = traktClient.selectService().getSeasons(it)
                    // Only seasons numbered above zero that have at least one episode qualify. If
                    // none does, nothing is posted.
                    val firstSeason = seasons.firstOrNull { it.episodes != null && it.episodes.size > 0 && it.number > 0}
                            ?: return@launch

                    val firstEpisode = firstSeason.episodes[0]

                    // Map the first episode of that season
                    val apiEpisode = TraktEpisodeMapper.toEpisodeWithShow(firstEpisode, it, show.title)

                    val tvdbPoster = tvdbClient.fetchPosterUrl(show.ids.tvdb, false)
                    apiEpisode.screenshotUrl = tvdbPoster?.posterUrl

                    // Set before posting so that a later null from the database query is already
                    // ignored.
                    hasFetchedEpisode = true
                    // postValue, because this runs on the IO dispatcher.
                    nextEpisode.postValue(apiEpisode)

                } catch (e: Exception) {
                    // On failure, nextEpisode keeps whatever the database source provided.
                    e.printStackTrace()
                }
            }
        }

        showState.addSource(showSource) { newShow ->
            show = newShow
            publishShow()
        }

        showState.addSource(showTraktIdSource) {
            // Fetch the show from the API
            isShowFetched = false

            viewModelScope.launch(Dispatchers.IO) {
                try {
                    val traktShow = traktClient.selectService().getShow(it)

                    cachedShow = TraktShowMapper.toShow(traktShow)
                    cachedShow?.posterUrl = posterUrl
                    // -1 stays in place only when there is no database copy to take the watch
                    // progress from.
                    cachedShow?.lastWatchedSeason = -1
                    cachedShow?.lastWatchedEpisode = -1

                    // Set only after cachedShow is fully built, because publishShow dereferences
                    // cachedShow with !! once this is true.
                    isShowFetched = true

                    // publishShow reads show, which the showSource observer writes on the main
                    // thread.
                    launch(Dispatchers.Main) {
                        publishShow()
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                    // With no stored copy to show, the failure is published.
                    if (show == null) {
                        showState.postValue(Resource.error(null, Show::class.java))
                    }
                }
            }
        }
    }

    fun getNotificationStatus(showTraktId: Long): LiveData<Boolean> {
        return database.showDao().getNotificationStatus(showTraktId)
    }

    fun getWatchCount(showTraktId: Long): LiveData<com.alamkanak.seriesaddict.database.entity.ShowWatchCount?> {
        return database.showDao().getShowProgress(showTraktId, DateTime.now())
    }

    fun loadShow(showTraktId: Long) {
        // An already successful state is kept while another id loads, so the screen is not reset
        // to loading.
        if (showState.value?.status != Status.SUCCESS) {
            showState.value = Resource.loading(Show::class.java)
        }

        showTraktIdSource.value = showTraktId
    }

    fun getNextEpisode(): LiveData<Episode?> = nextEpisode

    fun getShowState(): LiveData<Resource<Show>> = showState

    fun hasShow(): Boolean = show != null

    private fun publishShow() {
        if (!isShowFetched && show != null) {
            // The show from the API is not loaded yet, so publish the one from the database

            if (TextUtils.isEmpty(posterUrl)) {
                // Take the poster from the show in the database
                posterUrl = show!!.posterUrl
            }

            showState.postValue(Resource.success(show!!))

            refreshPoster(newShow = show!!)

        } else if (isShowFetched) {
            // Publish the show from the API, merged with the data from the database

            show?.let { savedShow ->
                if (TextUtils.isEmpty(posterUrl)) {
                    // Take the poster from the show in the database
                    posterUrl = savedShow.posterUrl
                }

                // Watch progress and update time always come from the database copy, not the API.
                cachedShow?.lastWatchedEpisode = savedShow.lastWatchedEpisode
                cachedShow?.lastWatchedSeason = savedShow.lastWatchedSeason
                cachedShow?.posterUrl = posterUrl
                cachedShow?.lastUpdatedAt = savedShow.lastUpdatedAt
                cachedShow?.deleted = savedShow.deleted
            }

            // Without a database copy, the API show is published with -1 progress.
            showState.postValue(Resource.success(cachedShow!!))

            refreshPoster(cachedShow!!)
        }
    }

    private fun refreshPoster(newShow: Show) {
        viewModelScope.launch(Dispatchers.IO) {
            // An empty or null result leaves posterUrl empty, so the next publish fetches again.
            if (!TextUtils.isEmpty(posterUrl)) {
                // We already have a poster, so no need to continue
                return@launch
            }

            val poster = tvdbClient.fetchPosterUrl(newShow.tvdbId, false)
            newShow.posterUrl = poster?.posterUrl

            // Remember the poster for later updates
            posterUrl = newShow.posterUrl

            // If the show is in the database, update the poster there
            show?.let {
                // The database is written only when the show exists there and the fetched poster
                // is not empty.
                if (!TextUtils.isEmpty(poster?.posterUrl)) {
                    database.showDao().updatePosterUrl(
                            it.id,
                            poster!!.posterUrl
                    )
                }
            }

            // And then update the view
            showState.postValue(Resource.success(newShow))
        }
    }
}
