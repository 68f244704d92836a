/*
 * Resolves a TVDB image URL for an episode or a series poster. fetchPosterUrl reads a stored login
 * token from preferences and logs in through an unauthenticated service when none is stored. It
 * then calls an authenticated service whose interceptor adds the bearer header; on a 401 reply,
 * the interceptor logs in again, saves the new token and replays the request once. Both service
 * builders write the shared cachedService field, and the authenticated flag, set by one builder
 * and cleared by the other, decides whether createAuthenticatedService reuses it.
 */
package api.tvdb

import android.content.Context
import android.text.TextUtils
import app.trakt.prefs.TraktPreferences
import com.alamkanak.api.tmdb.ArrayDeserializer
import com.alamkanak.api.tvdb.model.TvdbAuthRequest
import com.alamkanak.api.tvdb.model.TvdbImage
import com.alamkanak.api.tvdb.model.TvdbPoster
import com.alamkanak.api.tvdb.model.TvdbToken
import com.facebook.stetho.okhttp3.StethoInterceptor
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import java.util.Collections
import java.util.Comparator
import kotlinx.coroutines.runBlocking
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class TvdbClient(context: Context) {

    private val preferences = TraktPreferences(context)

    private var cachedService: TvdbService? = null

    private var authenticated = false

    /**
     * Returns the cached service only while the last build was an authenticated one. Otherwise it
     * builds a Retrofit service whose OkHttp client sends token as a bearer header on every
     * request.
     */
    private fun createAuthenticatedService(token: String): TvdbService {
        if (cachedService != null && authenticated) {
            return cachedService!!
        }

        val gson = createGson()

        val logging = HttpLoggingInterceptor()
        logging.setLevel(HttpLoggingInterceptor.Level.BODY)
        val okHttpClient = OkHttpClient.Builder()
            .addInterceptor(object : Interceptor {
                override fun intercept(chain: Interceptor.Chain): Response {
                    val original = chain.request()

                    val requestBuilder = original.newBuilder()
                        .header("Authorization", "Bearer $token")

                    val request = requestBuilder.build()
                    val response = chain.proceed(request)

                    // Token rejected: log in again, store the new token and retry once
                    if (response.code() == 401) {
                        val tvdbRequest = TvdbAuthRequest(apiKey)
                        // runBlocking is needed because intercept is a blocking call while login
                        // is a suspend function. The login goes through the plain service, so no
                        // bearer header is attached to it.
                        val token = runBlocking { createPlainService().login(tvdbRequest) }
                        preferences.putObject(TraktPreferences.tvdbTokenKey, token)
                        // The rejected response is closed before the second proceed so its body
                        // and connection are released. The retry's response is returned as is, so
                        // a second 401 reaches the caller.
                        response.close()

                        // Built from the request that already carries a header; OkHttp's header()
                        // replaces the old Authorization value instead of adding a second one.
                        val newRequestBuilder = request.newBuilder()
                            .header("Authorization", "Bearer ${token.token}")

                        val newRequest = newRequestBuilder.build()
                        val newResponse = chain.proceed(newRequest)
                        return newResponse
                    }

                    return response
                }
            })
            .build()
        val tvdbClient = Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create(gson))
            .baseUrl(apiBaseUrl)
            .client(okHttpClient)
            .build()

        return tvdbClient
            .create(TvdbService::class.java)
            .also {
                // Storing the service and setting the flag lets later calls skip the rebuild.
                cachedService = it
                authenticated = true
            }
    }

    /**
     * Builds a service with no auth header, used for login. It clears authenticated and takes over
     * cachedService, so the next createAuthenticatedService call builds a new service.
     */
    private fun createPlainService(): TvdbService {
        val gson = createGson()

        val logging = HttpLoggingInterceptor()
        logging.setLevel(HttpLoggingInterceptor.Level.BODY)
        val okHttpClient = OkHttpClient.Builder()
            .apply { addNetworkInterceptor(StethoInterceptor()) }
            .build()

        authenticated = false

        val tvdbClient = Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create(gson))
            .baseUrl(apiBaseUrl)
            .client(okHttpClient)
            .build()

        return tvdbClient
            .create(TvdbService::class.java)
            .also { cachedService = it }
    }

    /**
     * tvdbSeries picks the episode endpoint, otherwise the series poster query, and posterId is
     * passed as that endpoint's id. Returns null when no token exists or when any request or
     * parsing step in the try block throws.
     */
    suspend fun fetchPosterUrl(posterId: Long, tvdbSeries: Boolean): TvdbPoster? {
        var token = preferences.getObject(
            TraktPreferences.tvdbTokenKey,
            TvdbToken::class.java
        )

        // A missing or empty stored token triggers a fresh login whose result is saved. If that
        // login fails, token keeps the value that was read.
        if (token == null || TextUtils.isEmpty(token.token)) {
            val tvdbRequest = TvdbAuthRequest(apiKey)
            try {
                token = createPlainService().login(tvdbRequest)
                preferences.putObject(TraktPreferences.tvdbTokenKey, token)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        // Only a null token stops here; a token object with an empty string still goes on to the
        // authenticated call.
        if (token == null) {
            return null
        }

        return try {
            val client = createAuthenticatedService(token.token)

            if (tvdbSeries) {
                val response = client.getEpisode(posterId)
                val filename = response.tvdbEpisode.filename
                TvdbPoster(posterId, "$imageBaseUrl$filename")

            } else {
                val response = client.getPosterImages(posterId)
                // Sorts in place, highest average first, so index 0 is the best-rated poster; for
                // example, averages 7.5, missing and 9.0 end up ordered 9.0, 7.5, missing.
                Collections.sort(response.images, PosterComparator)
                val filename = response.images[0].fileName
                TvdbPoster(posterId, "$imageBaseUrl$filename")
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            null
        }
    }

    /**
     * Orders images by descending ratingsInfo.average, treating a missing rating as 0.0; 9.0
     * against 7.5 returns -1. Equal averages return 0, and Collections.sort is stable, so those
     * images keep their received order.
     */
    private object PosterComparator : Comparator<TvdbImage> {

        override fun compare(img1: TvdbImage, img2: TvdbImage): Int {
            val rating1 = img1.ratingsInfo?.average ?: 0.0
            val rating2 = img2.ratingsInfo?.average ?: 0.0

            return if (rating1 < rating2) {
                1
            } else if (rating1 > rating2) {
                -1
            } else {
                0
            }
        }

    }

    companion object {

        private var apiKey = "YOUR_TVDB_API_KEY"

        /**
         * Read from the tvdb.api.url system property on each access, falling back to the public
         * API root.
         */
        private val apiBaseUrl get() = System.getProperty("tvdb.api.url", "https://api.thetvdb.com/")!!

        /** Where TVDB's image files are served: a setting, like the API's base URL. */
        val imageBaseUrl: String get() = System.getProperty("tvdb.image.url", "https://www.thetvdb.com/banners/")!!

        fun createGson(): Gson {
            val gson = GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .registerTypeAdapter(String::class.java, ArrayDeserializer())

            return gson.create()
        }

    }
}
