/*
 * Retrofit interface for TMDB with one call, a person's images by TMDB person id; as a suspend
 * call it throws HttpException on a non-2xx reply.
 */
package com.alamkanak.api.tmdb

import com.alamkanak.api.tmdb.model.TmdbImageResponse
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * TMDB API v3. Paths are relative to the base URL in system property "tmdb.api.url" (default
 * https://api.themoviedb.org/3/); TmdbClient adds the api_key query parameter to each request.
 */
interface TmdbService {

    @GET("person/{person_id}/images")
    suspend fun getPersonImages(@Path("person_id") personId: Long): TmdbImageResponse
}
