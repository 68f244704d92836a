/*
 * Holds one episode's filename string, filled in by Gson from an exposed field.
 */
package com.alamkanak.api.tvdb.model

import com.google.gson.annotations.Expose

class TvdbEpisode(
    @Expose val filename: String
)
