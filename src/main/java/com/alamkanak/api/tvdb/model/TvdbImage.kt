/*
 * Mutable Gson-mapped image record with a no-argument constructor, so JSON keys that are missing
 * leave id at 0 and every other field null.
 */
package com.alamkanak.api.tvdb.model

import com.google.gson.annotations.Expose

class TvdbImage {

    @Expose
    var id: Long = 0

    @Expose
    var fileName: String? = null

    @Expose
    var thumbnail: String? = null

    @Expose
    var resolution: String? = null

    @Expose
    var subKey: String? = null

    @Expose
    var keyType: String? = null

    @Expose
    var ratingsInfo: TvdbRatingsInfo? = null
}
