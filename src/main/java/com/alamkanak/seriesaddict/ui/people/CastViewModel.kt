/*
 * Loads a show's cast from the local database and from the network, and merges both into one
 * Resource stream. Calling loadCasts posts the show id, which drives two paths. The database query
 * switches to that id, and a coroutine on the IO dispatcher fetches the people from Trakt and then
 * profile images from TMDB. Both paths write shared fields and then call updateCastsResource. That
 * method prefers cached rows, then network rows, and reports an error only once both paths have
 * finished with nothing.
 */
package com.alamkanak.seriesaddict.ui.people

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.viewModelScope
import com.alamkanak.api.trakt.TraktClient
import com.alamkanak.api.tmdb.TmdbClient
import com.alamkanak.seriesaddict.data.Resource
import com.alamkanak.seriesaddict.data.Status
import com.alamkanak.seriesaddict.database.SeriesDatabase
import com.alamkanak.seriesaddict.database.entity.Cast
import com.alamkanak.seriesaddict.mapper.CastMapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CastViewModel(
    application: Application,
    private val database: SeriesDatabase,
    private val trakt: TraktClient,
    private val tmdb: TmdbClient
) : AndroidViewModel(application) {

    private val showTraktIdLiveData = MutableLiveData<Long>()

    /**
     * switchMap drops the previous id's query whenever a new id arrives.
     */
    private val castsLiveData: LiveData<List<Cast>> = Transformations.switchMap(showTraktIdLiveData) { id ->
        database.castDao().observeByShowId(id)
    }

    private val castsResource = MediatorLiveData<Resource<List<Cast>>>()

    /**
     * Holds the network result; cachedCasts holds the database result and wins when both exist.
     */
    private var casts: List<Cast>? = null
    private var cachedCasts: List<Cast>? = null

    /**
     * isLoaded turns true after the first database emission. hasFinishedLoading turns true when
     * the network finishes, whether it succeeds or fails.
     */
    private var isLoaded: Boolean = false
    private var hasFinishedLoading = false

    init {
        castsResource.addSource(castsLiveData) { cached ->
            cachedCasts = cached
            isLoaded = true

            // An empty database list counts as no cache, so the network or the error state decides
            // what is shown.
            if (cachedCasts?.isEmpty() == true) cachedCasts = null

            updateCastsResource()
        }

        // Every posted id starts a new fetch, including a repeat of the same id on retry.
        castsResource.addSource(showTraktIdLiveData) { id ->
            viewModelScope.launch(Dispatchers.IO) {
                try {
                    val castResponse = trakt.selectService().getShowPeople(id)
                    val newCasts = CastMapper.toCastMembers(castResponse.casts, id)

                    // Rows are written only for shows found through watchlistDao; other shows keep
                    // their cast in memory only.
                    val saveToDatabase = database.watchlistDao().getShow(id) != null
                    if (saveToDatabase) {
                        database.castDao().deleteByShowIds(listOf(id))
                        database.castDao().insertAll(newCasts)
                    }

                    // The cast is published before the image lookups, so the list can appear
                    // before avatars arrive.
                    casts = newCasts
                    hasFinishedLoading = true
                    updateCastsResource()

                    val tmdbService = tmdb.service

                    // Makes one TMDB request per person and uses the first profile image. A
                    // failure part way through goes to the catch block.
                    newCasts?.forEach { cast ->
                        val images = tmdbService.getPersonImages(cast.tmdbId)

                        if (images.profiles.isNotEmpty()) {
                            val profilePath = images.profiles[0].filePath
                            cast.avatarUrl = TmdbClient.imageBaseUrl + profilePath
                        }
                    }

                    casts = newCasts
                    updateCastsResource()

                    // Writes the rows again so the stored copy includes avatarUrl.
                    if (saveToDatabase) {
                        database.castDao().deleteByShowIds(listOf(id))
                        database.castDao().insertAll(newCasts)
                    }
                } catch (exception: Exception) {
                    // Marks loading as done, so an empty cache yields the error state, now or on its
                    // later emission.
                    hasFinishedLoading = true
                    updateCastsResource()
                }
            }
        }
    }

    fun loadCasts(showTraktId: Long) {
        // A reload keeps an already shown list instead of switching to loading. This uses
        // setValue, so it must be called on the main thread.
        if (castsResource.value?.status != Status.SUCCESS) {
            castsResource.value = Resource.loading(null)
        }

        showTraktIdLiveData.postValue(showTraktId)
    }

    fun getCastsResource(): LiveData<Resource<List<Cast>>> = castsResource

    /**
     * If no branch matches, nothing is posted. For example, when the database gave an empty list
     * and the network is still running, LOADING stays; if the network then fails, the result is
     * ERROR.
     */
    private fun updateCastsResource() {
        when {
            cachedCasts != null -> castsResource.postValue(Resource.success(cachedCasts!!))
            casts != null -> castsResource.postValue(Resource.success(casts!!))
            isLoaded && hasFinishedLoading -> castsResource.postValue(Resource.error(null, null))
        }
    }
}
