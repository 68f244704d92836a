/*
 * Builds SearchViewModel from Application, TraktClient, TvdbClient and SeriesDatabase, the same
 * four types that ExploreViewModel takes.
 */
package com.alamkanak.seriesaddict

import android.app.Application
import com.alamkanak.api.trakt.TraktClient
import com.alamkanak.seriesaddict.database.SeriesDatabase
import com.alamkanak.seriesaddict.ui.search.SearchViewModel
import api.tvdb.TvdbClient
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val searchViewModelDefinition = SearchViewModelDefinition()

class SearchViewModelDefinition : Function2<Scope, DefinitionParameters, SearchViewModel> {

    override fun invoke(factory: Scope, parameters: DefinitionParameters): SearchViewModel {
        // The kind is Factory, so a search screen and an explore screen never share a view model,
        // though they share all four dependencies.
        return SearchViewModel(
                factory.get(Application::class, null, null),
                factory.get(TraktClient::class, null, null),
                factory.get(TvdbClient::class, null, null),
                factory.get(SeriesDatabase::class, null, null)
        )
    }
}
