package com.alamkanak.seriesaddict

import android.content.Context
import api.tvdb.TvdbClient

val apiClientDefinition = ApiClientDefinition()

class ApiClientDefinition : Function2<j.a.b.l.a, j.a.b.i.a, TvdbClient> {

    // apiClientDefinition builds TvdbClient from Context alone.
    override fun invoke(factory: j.a.b.l.a, parameters: j.a.b.i.a): TvdbClient {
        return TvdbClient(factory.a(Context::class, null, null))
    }
}
