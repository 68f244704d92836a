/*
 * Koin factory for CastViewModel: invoke resolves each constructor argument from the scope,
 * unqualified and without parameters, and ignores the definition parameters it receives;
 * castViewModelDefinition is the shared instance.
 */
package com.alamkanak.seriesaddict

import android.app.Application
import com.alamkanak.api.tmdb.TmdbClient
import com.alamkanak.api.trakt.TraktClient
import com.alamkanak.seriesaddict.database.SeriesDatabase
import com.alamkanak.seriesaddict.ui.people.CastViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val castViewModelDefinition = CastViewModelDefinition()

class CastViewModelDefinition : Function2<Scope, DefinitionParameters, CastViewModel> {

    // castViewModelDefinition builds CastViewModel, which is the only view model given
    // TmdbClient.
    override fun invoke(factory: Scope, parameters: DefinitionParameters): CastViewModel {
        // Arguments are positional and must follow CastViewModel's constructor order; a type with
        // no definition in the scope makes get throw.
        return CastViewModel(
                factory.get(Application::class, null, null),
                factory.get(SeriesDatabase::class, null, null),
                factory.get(TraktClient::class, null, null),
                factory.get(TmdbClient::class, null, null)
        )
    }
}
