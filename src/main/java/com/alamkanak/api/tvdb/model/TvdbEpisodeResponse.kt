/*
 * Wraps one TvdbEpisode that Gson reads from the JSON field named data.
 */
package com.alamkanak.api.tvdb.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TvdbEpisodeResponse(
    @Expose @SerializedName("data") val tvdbEpisode: TvdbEpisode
)
