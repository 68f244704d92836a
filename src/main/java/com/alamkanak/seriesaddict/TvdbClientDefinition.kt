/*
 * Koin definition function: each invoke asks the scope for the unqualified Context and returns a
 * new TvdbClient built on it, leaving the DefinitionParameters unread.
 */
package com.alamkanak.seriesaddict

import android.content.Context
import api.tvdb.TvdbClient
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val tvdbClientDefinition = TvdbClientDefinition()

class TvdbClientDefinition : Function2<Scope, DefinitionParameters, TvdbClient> {

    // tvdbClientDefinition builds TvdbClient from Context alone.
    override fun invoke(factory: Scope, parameters: DefinitionParameters): TvdbClient {
        return TvdbClient(factory.get(Context::class, null, null))
    }
}
