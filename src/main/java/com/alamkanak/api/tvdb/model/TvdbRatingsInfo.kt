/*
 * Holds an average rating and its count, both exposed to Gson as JSON fields.
 */
package com.alamkanak.api.tvdb.model

import com.google.gson.annotations.Expose

class TvdbRatingsInfo(
    @Expose val average: Double,
    @Expose val count: Long
)
