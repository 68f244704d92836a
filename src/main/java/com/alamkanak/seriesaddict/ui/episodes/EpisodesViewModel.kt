/*
 * Loads the episodes of one season from the local database and from the Trakt API at the same
 * time, and merges them into a single stream of loading, success or error states. A new Season in
 * seasonSelection starts both loads as IO coroutines. Each one records its result and flags, then
 * calls publishEpisodes on the main thread. publishEpisodes picks what to emit from whatever has
 * finished so far. requestSeason reads the same flags to decide whether a new load is needed.
 */
package com.alamkanak.seriesaddict.ui.episodes

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.alamkanak.api.trakt.TraktClient
import com.alamkanak.seriesaddict.data.Resource
import com.alamkanak.seriesaddict.database.SeriesDatabase
import com.alamkanak.seriesaddict.database.entity.Episode
import com.alamkanak.seriesaddict.mapper.TraktEpisodeMapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class EpisodesViewModel(application: Application, private val trakt: TraktClient, private val seriesDatabase: SeriesDatabase) : AndroidViewModel(application) {

    private val seasonSelection = MutableLiveData<Season>()
    private val episodesLiveData = MediatorLiveData<Resource<EpisodeList>>()

    private var isInitialized = false
    private var isFetched = false
    private var hasFailed = false
    private var cachedEpisodes: EpisodeList? = null
    private var databaseEpisodes: List<Episode>? = null

    val episodes: LiveData<Resource<EpisodeList>>
        get() = episodesLiveData

    // Only reloads while the data is incomplete or the last network request failed.
    fun requestSeason(showTraktId: Long, seasonNumber: Int, showTitle: String) {
        // Example: the first call posts, since isInitialized is false. Once the database load and
        // a successful fetch are done, further calls do nothing. After a failed fetch, the next
        // call loads again.
        if (!isInitialized || !isFetched || hasFailed) {
            // The new request has not finished yet, so no error shows before it does.
            isFetched = false
            seasonSelection.postValue(Season(seasonNumber, showTraktId, showTitle))
        }
    }

    data class Season(val seasonNumber: Int, val showTraktId: Long, val showTitle: String)

    inner class EpisodeList(val episodes: List<Episode>)

    init {
        /**
         * Starting in the loading state shows the shimmer until the first source reports.
         */
        episodesLiveData.value = Resource.loading(null)
        episodesLiveData.addSource(seasonSelection) { newSeason ->
            // Local episodes from the database.
            viewModelScope.launch(Dispatchers.IO) {
                databaseEpisodes = seriesDatabase.episodeDao().getEpisodesForSeason(newSeason.showTraktId, newSeason.seasonNumber)
                isInitialized = true
                launch(Dispatchers.Main) {
                    publishEpisodes()
                }
            }
            // Fresh episodes from Trakt.
            viewModelScope.launch(Dispatchers.IO) {
                try {
                    val traktApi = trakt.selectService()
                    // A null response body throws inside the try, so it is treated like any other
                    // network failure.
                    cachedEpisodes = EpisodeList(TraktEpisodeMapper.toEpisodeWithShows(traktApi.getSeason(newSeason.showTraktId, newSeason.seasonNumber).execute().body()!!, newSeason.showTraktId, newSeason.showTitle))
                    hasFailed = false
                } catch (e: Exception) {
                    hasFailed = true
                }
                // This is set even after a failure, so publishEpisodes can tell a finished fetch
                // from one still running.
                isFetched = true
                launch(Dispatchers.Main) {
                    publishEpisodes()
                }
            }
        }
    }

    // Prefers the network result, then non-empty database rows; errors only once both sources are done.
    private fun publishEpisodes() {
        when {
            // After a failed fetch, cachedEpisodes keeps any earlier successful result, which then
            // still wins here.
            isFetched && cachedEpisodes != null -> episodesLiveData.postValue(Resource.success(cachedEpisodes!!))
            // An empty database list counts as no data, so the state stays loading until the
            // network finishes.
            isInitialized && databaseEpisodes != null && databaseEpisodes!!.isNotEmpty() -> episodesLiveData.postValue(Resource.success(EpisodeList(databaseEpisodes!!)))
            // Reached only when both sources have finished without usable episodes.
            isInitialized && isFetched -> episodesLiveData.postValue(Resource.error(null, null))
            else -> episodesLiveData.postValue(Resource.loading(null))
        }
    }
}
