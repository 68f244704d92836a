/*
 * Builds the TMDB Retrofit service once, on first access to service, over an OkHttp client whose
 * interceptor rewrites each request URL before it leaves. Both base URLs come from system
 * properties with fixed defaults, and imageBaseUrl is a getter, so it rereads its property on
 * every access.
 */
package com.alamkanak.api.tmdb

import android.content.Context
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * TMDB API client; every request carries the api_key query parameter.
 */
class TmdbClient(context: Context) {

    val service: TmdbService by lazy {
        val okHttpClient = OkHttpClient.Builder()
            .addInterceptor { chain ->
                val request = chain.request()
                // newBuilder keeps the path and any existing query and adds api_key after them,
                // e.g. person/5/images becomes person/5/images?api_key=….
                val url = request.url().newBuilder().addQueryParameter("api_key", apiKey).build()
                chain.proceed(request.newBuilder().url(url).build())
            }
            .build()
        // Retrofit rejects a base URL that does not end in a slash, so an override of tmdb.api.url
        // must keep one.
        Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create())
            .baseUrl(System.getProperty("tmdb.api.url", "https://api.themoviedb.org/3/")!!)
            .client(okHttpClient)
            .build()
            .create(TmdbService::class.java)
    }

    companion object {

        private const val apiKey = "YOUR_TMDB_API_KEY"

        /** Where TMDB's profile images are served: a setting, like the API's base URL. */
        val imageBaseUrl: String get() = System.getProperty("tmdb.image.url", "https://image.tmdb.org/t/p/w500")!!
    }
}
