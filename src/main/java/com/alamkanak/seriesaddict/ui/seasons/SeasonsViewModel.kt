/*
 * Builds a show's season list from two sources that feed one MediatorLiveData: a database query
 * re-observed whenever the show id changes, and a Trakt fetch started on the IO dispatcher for
 * each show id value. Each source stores its latest list, and the database source or either
 * network path also sets a loaded flag, then calls publishSeasons. publishSeasons chooses among a
 * merged list, a single-source list or an error. Nothing emits until loadSeasons sets the show id.
 */
package com.alamkanak.seriesaddict.ui.seasons

import android.app.Application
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
import com.alamkanak.seriesaddict.database.entity.EpisodeCounts
import com.alamkanak.seriesaddict.database.entity.EpisodeEntity
import com.alamkanak.seriesaddict.mapper.TraktEpisodeMapper
import com.alamkanak.seriesaddict.work.SyncManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

class SeasonsViewModel(
    application: Application,
    private val database: SeriesDatabase,
    private val trakt: TraktClient,
    private val syncManager: SyncManager
) : AndroidViewModel(application) {

    /**
     * These flags only affect the error branch of publishSeasons, which needs both sources to have
     * finished.
     */
    private var databaseLoaded = false
    private var networkLoaded = false
    /**
     * Hold the latest list from each source; a later emission replaces the earlier one.
     */
    private var cachedSeasons: List<EpisodeCounts>? = null
    private var fetchedSeasons: List<EpisodeCounts>? = null

    private val seasonsLiveData = MediatorLiveData<Resource<SeasonsState>>()
    private val showIdLiveData = MutableLiveData<Long>()
    /**
     * switchMap drops the previous show's query and observes the new show's season counts.
     */
    private val seasonsSource: LiveData<List<EpisodeCounts>> = Transformations.switchMap(showIdLiveData) { showId ->
        database.episodeDao().observeSeasonCounts(showId)
    }

    init {
        seasonsLiveData.addSource(seasonsSource) {
            cachedSeasons = it
            databaseLoaded = true
            publishSeasons()
        }

        seasonsLiveData.addSource(showIdLiveData) { showId ->
            viewModelScope.launch(Dispatchers.IO) {
                try {
                    val networkSeasons = trakt.selectService().getSeasons(showId)
                    val episodes: List<EpisodeEntity>
                    // A show on the watchlist has its fetched seasons reconciled with stored
                    // episodes through syncManager.saveEpisodes; otherwise episodes are only
                    // mapped in memory.
                    if (database.watchlistDao().countShows(showId) > 0) {
                        Timber.d("Show is in database, re-saving episodes.")
                        val dbSeasons = database.episodeDao().getEpisodesForShow(showId)
                        episodes = syncManager.saveEpisodes(networkSeasons, dbSeasons, showId)
                    } else {
                        Timber.d("Show is not in database. Converting model to db class.")
                        val converted = mutableListOf<EpisodeEntity>()
                        for (season in networkSeasons) {
                            converted.addAll(TraktEpisodeMapper.toEpisodes(season, showId, null))
                        }
                        episodes = converted
                    }

                    // Example: episodes in seasons 1, 1, 2 give two entries, (aired 2, season 1)
                    // and (aired 1, season 2).
                    val mapped = episodes.groupBy { it.seasonNumber }
                    // Only airedEpisodes and number are set here; other EpisodeCounts fields keep
                    // their defaults.
                    fetchedSeasons = mapped.entries.map { (season, episodes) ->
                        val seasonWatchState = EpisodeCounts()
                        seasonWatchState.airedEpisodes = episodes.size
                        seasonWatchState.number = season.toInt()
                        seasonWatchState
                    }

                    networkLoaded = true
                    publishSeasons()
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Marking the network as loaded on failure lets publishSeasons post an error
                    // when the database is also empty.
                    networkLoaded = true
                    publishSeasons()
                }
            }
        }
    }

    /**
     * Uses setValue, so this must run on the main thread; the new id triggers both sources.
     */
    fun loadSeasons(showId: Long) {
        showIdLiveData.value = showId

        when {
            // A previous success is kept on screen instead of being replaced by a loading state.
            seasonsLiveData.value?.status == Status.SUCCESS -> Unit
            else -> seasonsLiveData.value = Resource.loading(SeasonsState::class.java)
        }
    }

    fun getSeasons2(): LiveData<Resource<SeasonsState>> = seasonsLiveData

    val seasons: LiveData<Resource<SeasonsState>>
        get() = seasonsLiveData

    /**
     * Called from the main thread and from the IO coroutine, hence postValue. Example: cached
     * seasons 1 and 2 with fetched 1, 2 and 3 give cached 1, cached 2 and fetched 3. A cached
     * season missing from the fetch is dropped. If the cache is empty, a non-null fetched list is
     * published even when it is empty.
     */
    private fun publishSeasons() {

        val cached = cachedSeasons
        val fetched = fetchedSeasons

        if (cached.isNullOrEmpty().not() && fetched.isNullOrEmpty().not()) {
            // Merge locally cached values with ones just fetched from Trakt
            val mergedSeasons = fetched!!.map { remoteSeason ->
                cached!!.lastOrNull { it.number == remoteSeason.number }
                    ?: remoteSeason
            }
            seasonsLiveData.postValue(Resource.success(SeasonsState().apply { seasons = mergedSeasons }))
        } else if (cached.isNullOrEmpty().not()) {
            seasonsLiveData.postValue(Resource.success(SeasonsState().apply { seasons = cached }))
        } else if (fetched != null) {
            seasonsLiveData.postValue(Resource.success(SeasonsState().apply { seasons = fetched }))
        } else if (databaseLoaded && networkLoaded) {
            // Reached only when the cache is empty and the fetch produced no list.
            seasonsLiveData.postValue(Resource.error(null, SeasonsState::class.java))
        }
    }

    class SeasonsState {
        var seasons: List<EpisodeCounts>? = null
    }

    data class SeasonWatchToggleResult(
        val showTraktId: Long,
        val seasonNumber: Int,
        val allEpisodesInSeasonWatched: Boolean
    )
}
