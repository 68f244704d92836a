/*
 * Loads one episode from two sources at once, the local database and the Trakt service, and
 * publishes the outcome as LiveData along with a poster URL and a watched flag. loadEpisode resets
 * the shared state and pushes a stub Episode into episodeInput. The init block reacts by launching
 * a database read and a remote fetch on IO. Each of these sets its own field and flag, then posts
 * emitEpisode to the main thread. emitEpisode picks a result from whichever fields are set,
 * preferring the stored row.
 */
package com.alamkanak.seriesaddict.ui.episodedetail

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.viewModelScope
import api.tvdb.TvdbClient
import com.alamkanak.api.trakt.TraktClient
import com.alamkanak.seriesaddict.data.Resource
import com.alamkanak.seriesaddict.database.SeriesDatabase
import com.alamkanak.seriesaddict.database.entity.Episode
import com.alamkanak.seriesaddict.mapper.TraktEpisodeMapper
import com.alamkanak.seriesaddict.work.SyncManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class EpisodeDetailViewModel(
    application: Application,
    val tvdb: TvdbClient,
    val trakt: TraktClient,
    val database: SeriesDatabase,
    syncManager: SyncManager
) : AndroidViewModel(application) {

    /**
     * Row read from the database for the current load; cachedEpisode holds the episode mapped from
     * the remote show and episode.
     */
    private var episode: Episode? = null
    private var cachedEpisode: Episode? = null

    /**
     * hasLoaded marks that the remote fetch finished, and hasReadEpisode marks that the database
     * read finished.
     */
    private var episodeEmitted = false
    private var hasLoaded = false
    private var hasReadEpisode = false

    private val episodeInput = MutableLiveData<Episode>()

    val posterUrl = MutableLiveData<String>()
    val episodeResult = MediatorLiveData<Resource<Episode>>()

    val isWatched = MediatorLiveData<Boolean>()

    init {
        // switchMap drops the previous episode's observation when a new input arrives, so
        // isWatched follows only the latest loaded id.
        val source = Transformations.switchMap(episodeInput) { database.episodeDao().observeEpisode(it.id) }
        // A missing row counts as not watched.
        isWatched.addSource(source) { isWatched.value = (it?.watched == true) }

        episodeResult.addSource(episodeInput) { e ->
            viewModelScope.launch(Dispatchers.IO) {
                episode = database.episodeDao().getEpisode(e.id)
                hasReadEpisode = true
                // Posted to Main because emitEpisode sets episodeResult.value, which LiveData
                // allows only on the main thread.
                launch(Dispatchers.Main) { emitEpisode() }
            }

            viewModelScope.launch(Dispatchers.IO) {
                val traktService = trakt.selectService()
                // A failed request is treated the same as no show.
                val show = try { traktService.getShow(e.showId) } catch (ex: Exception) { null }
                if (show == null) {
                    cachedEpisode = null
                }

                val traktEpisode = try {
                    traktService.getEpisode(e.showId, e.seasonNumber, e.episodeNumber)
                } catch (ex: Exception) {
                    null
                }

                if (traktEpisode == null) {
                    cachedEpisode = null
                }

                // Both calls must succeed; for example, if the show call fails but the episode
                // call succeeds, cachedEpisode stays null.
                if (traktEpisode != null && show != null) {
                    cachedEpisode = TraktEpisodeMapper.toEpisodeWithShow(
                        traktEpisode,
                        e.showId,
                        show.title
                    )
                    cachedEpisode?.showSlug = show.ids?.slug
                }

                // Set before emitting, so an error is reported only after both the remote attempt
                // and the database read have finished, never on either miss alone.
                hasLoaded = true
                launch(Dispatchers.Main) { emitEpisode() }
            }
        }
    }

    private fun fetchPoster(tvdbId: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            // A null lookup result leaves posterUrl unchanged; postValue is used because this runs
            // on IO.
            val url = tvdb.fetchPosterUrl(tvdbId, tvdbSeries = true) ?: return@launch
            posterUrl.postValue(url.posterUrl)
        }
    }

    /**
     * Called twice per load, once by each source. For example, if the database returns nothing
     * first, no branch matches and loading stays. If the remote call then also returns nothing,
     * the error branch runs. If the stored row arrives first, it is shown at once. When the remote
     * episode arrives later, the last branch shows the row again and saves the remote details.
     */
    private fun emitEpisode() {
        if (cachedEpisode == null && episode != null) {
            episode?.let {
                episodeResult.value = Resource.success(it)
                fetchPoster(it.tvdbId)
            }
        } else if (cachedEpisode != null && episode == null) {
            cachedEpisode?.let {
                episodeResult.value = Resource.success(it)
                fetchPoster(it.tvdbId)
            }
        } else if (cachedEpisode == null && episode == null && hasLoaded && hasReadEpisode) {
            episodeResult.value = Resource.error(null, Episode::class.java)
        } else if (episode != null && cachedEpisode != null) {
            // The stored episode is shown; the fetched data is written to the database once.
            episodeResult.value = Resource.success(episode!!)
            fetchPoster(episode!!.tvdbId)

            // episodeEmitted is reset by loadEpisode, so this insert runs at most once per load.
            if (!episodeEmitted) {
                // Read here, because a new load clears the property before the insert may run.
                val cachedEpisode = this.cachedEpisode
                viewModelScope.launch(Dispatchers.IO) {
                    // The fields are copied out of the local snapshot, not this.cachedEpisode.
                    val id = cachedEpisode!!.id
                    val tvdbId = cachedEpisode!!.tvdbId
                    val imdbId = cachedEpisode!!.imdbId
                    val slug = cachedEpisode!!.slug

                    val tmdbId = cachedEpisode!!.tmdbId
                    val rating = cachedEpisode!!.rating
                    val votes = cachedEpisode!!.votes
                    val runtime = cachedEpisode!!.runtime
                    val overview = cachedEpisode!!.overview

                    val firstAired = cachedEpisode!!.firstAired
                    val commentCount = cachedEpisode!!.commentCount

                    with(database.episodeDao()) {
                        updateEpisodeDetails(id, tvdbId, imdbId, slug, tmdbId, rating,
                            votes, runtime, overview, firstAired, commentCount)
                    }
                }

                episodeEmitted = true
            }
        }
    }

    /**
     * The Trakt ids and numbers become fields of the stub Episode; the remote fetch uses showId,
     * season and episode, while the database uses id.
     */
    fun loadEpisode(episodeTraktId: Long, showTraktId: Long, seasonNumber: Long, episodeNumber: Long) {
        // Clears the previous result and what the previous load found, so observers see loading
        // until one of this load's sources emits.
        episodeResult.value = Resource.loading(null)
        episode = null
        cachedEpisode = null
        hasLoaded = false
        hasReadEpisode = false
        episodeEmitted = false
        episodeInput.value = Episode().apply {
            this.id = episodeTraktId
            this.showId = showTraktId
            this.seasonNumber = seasonNumber
            this.episodeNumber = episodeNumber
        }
    }

}
