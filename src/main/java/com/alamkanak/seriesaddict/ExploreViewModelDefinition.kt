/*
 * Builds ExploreViewModel by resolving Application, TraktClient, TvdbClient and SeriesDatabase
 * from the scope it is given. The clients and the database are singles, so every ExploreViewModel
 * shares them with the other view models.
 */
package com.alamkanak.seriesaddict

import android.app.Application
import com.alamkanak.api.trakt.TraktClient
import com.alamkanak.seriesaddict.database.SeriesDatabase
import com.alamkanak.seriesaddict.ui.explore.ExploreViewModel
import api.tvdb.TvdbClient
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val exploreViewModelDefinition = ExploreViewModelDefinition()

class ExploreViewModelDefinition : Function2<Scope, DefinitionParameters, ExploreViewModel> {

    override fun invoke(factory: Scope, parameters: DefinitionParameters): ExploreViewModel {
        // If a requested type is missing from the container, the lookup fails here, when the view
        // model is created, and not when the module is declared.
        return ExploreViewModel(
                factory.get(Application::class, null, null),
                factory.get(TraktClient::class, null, null),
                factory.get(TvdbClient::class, null, null),
                factory.get(SeriesDatabase::class, null, null)
        )
    }
}
