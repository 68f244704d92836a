/*
 * Holds the single token string that Gson maps from an exposed JSON field.
 */
package com.alamkanak.api.tvdb.model

import com.google.gson.annotations.Expose

class TvdbToken(
    @Expose val token: String
)
