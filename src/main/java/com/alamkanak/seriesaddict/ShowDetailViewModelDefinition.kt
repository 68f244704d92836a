/*
 * Builds ShowDetailViewModel from the Application, SeriesDatabase, TraktClient and TvdbClient in
 * the Koin container.
 */
package com.alamkanak.seriesaddict

import android.app.Application
import com.alamkanak.api.trakt.TraktClient
import com.alamkanak.seriesaddict.database.SeriesDatabase
import com.alamkanak.seriesaddict.ui.showdetail.ShowDetailViewModel
import api.tvdb.TvdbClient
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val showDetailViewModelDefinition = ShowDetailViewModelDefinition()

class ShowDetailViewModelDefinition : Function2<Scope, DefinitionParameters, ShowDetailViewModel> {

    override fun invoke(factory: Scope, parameters: DefinitionParameters): ShowDetailViewModel {
        // ExploreViewModel and SearchViewModel take the same four types, but here the database
        // comes second, following this view model's constructor.
        return ShowDetailViewModel(
                factory.get(Application::class, null, null),
                factory.get(SeriesDatabase::class, null, null),
                factory.get(TraktClient::class, null, null),
                factory.get(TvdbClient::class, null, null)
        )
    }
}
