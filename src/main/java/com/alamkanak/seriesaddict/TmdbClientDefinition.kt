package com.alamkanak.seriesaddict

import android.content.Context
import com.alamkanak.api.tmdb.TmdbClient

val tmdbClientDefinition = TmdbClientDefinition()

class TmdbClientDefinition : Function2<j.a.b.l.a, j.a.b.i.a, TmdbClient> {

    // TmdbClient is built from Context, and only CastViewModel reads it.
    override fun invoke(factory: j.a.b.l.a, parameters: j.a.b.i.a): TmdbClient {
        return TmdbClient(factory.a(Context::class, null, null))
    }
}
