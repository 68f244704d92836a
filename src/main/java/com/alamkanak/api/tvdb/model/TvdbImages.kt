/*
 * Holds the list of TvdbImage entries that Gson reads from the JSON field named data.
 */
package com.alamkanak.api.tvdb.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TvdbImages(
    @Expose @SerializedName("data") val images: List<TvdbImage>
)
