/*
 * Carries a single apiKey string that Gson writes as an exposed JSON field.
 */
package com.alamkanak.api.tvdb.model

import com.google.gson.annotations.Expose

data class TvdbAuthRequest(
    @Expose val apiKey: String
)
