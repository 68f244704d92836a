/*
 * Builds TmdbClient from the Context in the Koin container, looked up as Context rather than
 * Application. ModuleDeclaration registers the result as a single.
 */
package com.alamkanak.seriesaddict

import android.content.Context
import com.alamkanak.api.tmdb.TmdbClient
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val tmdbClientDefinition = TmdbClientDefinition()

class TmdbClientDefinition : Function2<Scope, DefinitionParameters, TmdbClient> {

    override fun invoke(factory: Scope, parameters: DefinitionParameters): TmdbClient {
        return TmdbClient(factory.get(Context::class, null, null))
    }
}
