/*
 * Plain data class pairing an id with a poster URL, compared by value.
 */
package com.alamkanak.api.tvdb.model

data class TvdbPoster(
    val id: Long,
    val posterUrl: String
)
