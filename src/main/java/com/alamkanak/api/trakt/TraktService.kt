/*
 * Retrofit interface for the Trakt endpoints in use: show, season and episode details, search,
 * people, discovery lists, the user's synced watched and watchlist data, writes to watchlist and
 * history, user settings and the token exchange. Suspend methods return the parsed body; the two
 * Call methods must be executed or enqueued by the caller, as fetchUser does with getUserSettings.
 */
package com.alamkanak.api.trakt

import com.alamkanak.api.trakt.model.TraktEpisode
import com.alamkanak.api.trakt.model.TraktHistoryItemsWrapper
import com.alamkanak.api.trakt.model.TraktPeople
import com.alamkanak.api.trakt.model.TraktSearchItem
import com.alamkanak.api.trakt.model.TraktSeason
import com.alamkanak.api.trakt.model.TraktShow
import com.alamkanak.api.trakt.model.TraktShowWrapper
import com.alamkanak.api.trakt.model.TraktSyncItem
import com.alamkanak.api.trakt.model.TraktTokenRequest
import com.alamkanak.api.trakt.model.TraktTokenResponse
import com.alamkanak.api.trakt.model.TraktUserWrapper
import com.alamkanak.api.trakt.model.TraktWatchlistItemsWrapper
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Trakt API v2. Paths are relative to the base URL in system property "trakt.api.url" (default
 * https://api.trakt.tv/). Every request carries the headers trakt-api-key, trakt-api-version: 2
 * and, once signed in, Authorization: Bearer <access_token>. Non-2xx replies throw from the
 * suspend calls. The sign-in page is "trakt.auth.url" (default https://trakt.tv/) +
 * oauth/authorize?response_type=code&client_id=…&redirect_uri=…
 */
interface TraktService {

    @GET("shows/{id}?extended=full")
    suspend fun getShow(@Path("id") showId: Long): TraktShow

    /**
     * One call returns every season of the show; the fixed query asks for episodes and full detail
     * together.
     */
    @GET("shows/{id}/seasons?extended=episodes,full")
    suspend fun getSeasons(@Path("id") showId: Long): List<TraktSeason>

    /**
     * Not a suspend call: the caller gets a Call to execute or enqueue, and its reply is the
     * season's episode list.
     */
    @GET("shows/{id}/seasons/{season}?extended=full")
    fun getSeason(@Path("id") showTraktId: Long, @Path("season") seasonNumber: Int): Call<List<TraktEpisode>>

    /**
     * Season and episode numbers go into the path as given; both are Long here, while getSeason
     * takes an Int.
     */
    @GET("shows/{id}/seasons/{season}/episodes/{episode}?extended=full")
    suspend fun getEpisode(@Path("id") showId: Long, @Path("season") season: Long, @Path("episode") number: Long): TraktEpisode

    /**
     * Searches shows and episodes in one request, so a result list can mix both kinds.
     */
    @GET("search/show,episode?extended=full")
    suspend fun searchShows(@Query("query") query: String): List<TraktSearchItem>

    @GET("shows/{id}/people")
    suspend fun getShowPeople(@Path("id") showId: Long): TraktPeople

    /** Needs the signed-in user: shows not yet in the user's library. */
    @GET("recommendations/shows?extended=full")
    suspend fun getRecommendedShows(@Query("limit") limit: Int): List<TraktShow>

    /**
     * Retrofit appends limit after the fixed query, e.g. a limit of 10 requests
     * shows/trending?extended=full&limit=10.
     */
    @GET("shows/trending?extended=full")
    suspend fun getTrendingShows(@Query("limit") limit: Int): List<TraktShowWrapper>

    @GET("shows/popular?extended=full")
    suspend fun getPopularShows(@Query("limit") limit: Int): List<TraktShow>

    @GET("shows/watched/all?extended=full")
    suspend fun getWatchedShows(@Query("limit") limit: Int): List<TraktShowWrapper>

    @GET("shows/anticipated?extended=full")
    suspend fun getAnticipatedShows(@Query("limit") limit: Int): List<TraktShowWrapper>

    @GET("sync/watched/shows")
    suspend fun getWatchedShowIds(): List<TraktSyncItem>

    @GET("sync/watchlist/shows")
    suspend fun getWatchlistShows(): List<TraktSyncItem>

    /**
     * The body is written with TraktClient.gson; the caller gets no reply body, only an exception
     * on failure.
     */
    @POST("sync/watchlist")
    suspend fun addToWatchlist(@Body items: TraktWatchlistItemsWrapper)

    @POST("sync/watchlist/remove")
    suspend fun removeFromWatchlist(@Body items: TraktHistoryItemsWrapper)

    @POST("sync/history")
    suspend fun addToHistory(@Body items: TraktHistoryItemsWrapper)

    @POST("sync/history/remove")
    suspend fun removeFromHistory(@Body items: TraktHistoryItemsWrapper)

    @GET("users/settings")
    fun getUserSettings(): Call<TraktUserWrapper>

    /**
     * Sent before sign-in, so it carries no Authorization header; TraktClient.exchangeCode checks
     * and stores the reply.
     */
    @POST("oauth/token")
    suspend fun exchangeCode(@Body request: TraktTokenRequest): TraktTokenResponse
}
