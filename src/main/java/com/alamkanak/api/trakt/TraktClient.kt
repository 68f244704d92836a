/*
 * Wraps Trakt behind one cached Retrofit service whose interceptor adds the client id, the API
 * version and, once TraktPreferences holds a token reply, a bearer header. Sign-in runs in order:
 * the browser opens redirectUri, the code from the redirect goes to exchangeCode, and the stored
 * token then makes isAuthenticated true and authorizes later requests without rebuilding the
 * service. fetchUser stores the user settings; clearCredentials removes both stored objects.
 */
package com.alamkanak.api.trakt

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import app.trakt.prefs.TraktPreferences
import com.alamkanak.api.trakt.model.TraktTokenRequest
import com.alamkanak.api.trakt.model.TraktTokenResponse
import com.alamkanak.api.trakt.model.TraktUserWrapper
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import okhttp3.OkHttpClient
import org.joda.time.DateTime
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Trakt API client. The access token from the OAuth sign-in is kept in TraktPreferences and sent
 * with every request once present.
 */
class TraktClient(context: Context) : TraktSession {

    private val preferences = TraktPreferences(context)

    /**
     * Built on the first selectService call and kept; clearCredentials leaves it in place because
     * the token is read per request.
     */
    private var cachedService: TraktService? = null

    /**
     * True only when a token reply is stored and its accessToken is neither null nor empty.
     */
    override fun isAuthenticated(): Boolean = !TextUtils.isEmpty(accessToken())

    private fun accessToken(): String? =
        preferences.getObject(TraktPreferences.tokenResponseKey, TraktTokenResponse::class.java)?.accessToken

    fun selectService(): TraktService = cachedService ?: createService().also { cachedService = it }

    private fun createService(): TraktService {
        val okHttpClient = OkHttpClient.Builder()
            .addInterceptor { chain ->
                val builder = chain.request().newBuilder()
                    .header("trakt-api-key", clientId)
                    .header("trakt-api-version", "2")
                // Read at each request rather than when the service is built, so a token stored or
                // removed later applies from the next call on.
                val token = accessToken()
                if (!TextUtils.isEmpty(token)) {
                    builder.header("Authorization", "Bearer $token")
                }
                chain.proceed(builder.build())
            }
            .build()
        // Retrofit rejects a base URL without a trailing slash, so an override of trakt.api.url
        // must end in one.
        return Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create(gson))
            .baseUrl(System.getProperty("trakt.api.url", "https://api.trakt.tv/")!!)
            .client(okHttpClient)
            .build()
            .create(TraktService::class.java)
    }

    /**
     * Swaps the code from the sign-in redirect for an access token and stores it; throws when the
     * server refuses the code.
     */
    suspend fun exchangeCode(code: String) {
        // Before sign-in this request goes out without Authorization; a refused code makes the
        // suspend call throw HttpException, so nothing is stored.
        val token = selectService().exchangeCode(TraktTokenRequest(code, clientId, clientSecret, callbackUri))
        // A 2xx reply without a token is a failure too, and any earlier stored token stays in
        // place.
        if (TextUtils.isEmpty(token.accessToken)) {
            throw IllegalStateException("No access token in the reply")
        }
        preferences.putObject(TraktPreferences.tokenResponseKey, token)
    }

    /**
     * Loads the signed-in user's settings; the listener is called on the main thread.
     */
    fun fetchUser(listener: CallListener<TraktUserWrapper>) {
        // Bound to the main looper, so the listener runs there whatever thread calls fetchUser or
        // runs the Retrofit callback.
        val mainHandler = Handler(Looper.getMainLooper())
        selectService().getUserSettings().enqueue(object : Callback<TraktUserWrapper> {
            override fun onResponse(call: Call<TraktUserWrapper>, response: Response<TraktUserWrapper>) {
                val user = response.body()
                if (response.isSuccessful && user != null) {
                    preferences.putObject(TraktPreferences.userKey, user)
                    mainHandler.post { listener.onSuccess(user) }
                } else {
                    mainHandler.post { listener.onError(HttpException(response)) }
                }
            }

            // Network failures and failures to read the reply arrive here rather than in
            // onResponse.
            override fun onFailure(call: Call<TraktUserWrapper>, t: Throwable) {
                mainHandler.post { listener.onError(t) }
            }
        })
    }

    fun clearCredentials() {
        preferences.remove(TraktPreferences.tokenResponseKey)
        preferences.remove(TraktPreferences.userKey)
    }

    companion object {

        private const val clientId = "YOUR_TRAKT_CLIENT_ID"

        private const val clientSecret = "YOUR_TRAKT_CLIENT_SECRET"

        /** Scheme of the sign-in redirect that MainActivity receives. */
        const val redirectScheme = "seriesaddict"

        /**
         * Sent both in the authorize URL and in the token request, and the two must match for the
         * exchange to succeed; in the URL Uri.encode turns it into seriesaddict%3A%2F%2Ftrakt, and
         * an override of trakt.auth.url needs a trailing slash since oauth/authorize is appended
         * directly.
         */
        private const val callbackUri = "$redirectScheme://trakt"

        /** The sign-in page; it redirects to callbackUri with a code. */
        val redirectUri: String
            get() = System.getProperty("trakt.auth.url", "https://trakt.tv/") +
                "oauth/authorize?response_type=code&client_id=$clientId&redirect_uri=" + Uri.encode(callbackUri)

        /** The Gson of the Trakt models, Joda DateTime included. */
        val gson: Gson = GsonBuilder()
            .registerTypeAdapter(DateTime::class.java, object : TypeAdapter<DateTime>() {
                // Writes ISO-8601 text through DateTime.toString; nullSafe already writes JSON
                // null for a null value.
                override fun write(out: JsonWriter, value: DateTime?) {
                    out.value(value?.toString())
                }

                // DateTime.parse expects ISO-8601 and throws on other text, which fails the whole
                // reply; JSON null never reaches this because of nullSafe.
                override fun read(reader: JsonReader): DateTime? = DateTime.parse(reader.nextString())
            }.nullSafe())
            .create()
    }
}
