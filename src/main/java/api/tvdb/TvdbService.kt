/*
 * Declares the Retrofit endpoints that TvdbClient calls as suspend functions: login, episode
 * lookup and series poster images, with bodies converted by the client's Gson.
 */
package api.tvdb

import com.alamkanak.api.tvdb.model.TvdbAuthRequest
import com.alamkanak.api.tvdb.model.TvdbEpisodeResponse
import com.alamkanak.api.tvdb.model.TvdbImages
import com.alamkanak.api.tvdb.model.TvdbToken
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface TvdbService {

    /**
     * The paths begin with a slash, so Retrofit resolves them from the base URL's host root.
     */
    @POST("/login")
    suspend fun login(
        @Body authRequest: TvdbAuthRequest
    ): TvdbToken

    @GET("/episodes/{episode_id}")
    suspend fun getEpisode(
        @Path("episode_id") episodeId: Long
    ): TvdbEpisodeResponse

    /**
     * keyType=poster is fixed in the path, so every call sends it.
     */
    @GET("/series/{show_id}/images/query?keyType=poster")
    suspend fun getPosterImages(
        @Path("show_id") showId: Long
    ): TvdbImages

}
