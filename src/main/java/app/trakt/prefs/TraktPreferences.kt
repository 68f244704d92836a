/*
 * Stores objects as JSON strings in the trakt_preferences file, serialised and parsed with
 * TraktClient's Gson; the companion keys name entries such as the TVDB token.
 */
package app.trakt.prefs

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.alamkanak.api.trakt.TraktClient
import common.prefs.base.BasePreferences

class TraktPreferences(context: Context) : BasePreferences(context, "trakt_preferences", 1) {

    /**
     * Returns null when the key is absent or holds an empty string, because getString falls back
     * to an empty default.
     */
    fun <T> getObject(key: String, classOfT: Class<T>): T? {
        val json = getString(key, "")

        return if (!TextUtils.isEmpty(json)) {
            TraktClient.gson.fromJson(json, classOfT)
        } else {
            null
        }
    }

    fun putObject(key: String, value: Any): Boolean {
        Log.d("TRAKT_MODULE", "Putting $key")
        // The Boolean comes from BasePreferences.putString.
        return super.putString(key, TraktClient.gson.toJson(value))
    }

    companion object {

        val userKey = "trakt_user"

        val tvdbTokenKey = "tvdb_jwt_token"

        val tokenResponseKey = "trakt_token_response"

    }

}
