/*
 * Builds EpisodeDetailViewModel from five container lookups: Application, TvdbClient, TraktClient,
 * SeriesDatabase and SyncManager. ModuleDeclaration registers it as a factory, so each call to
 * invoke makes a new view model, while the services it receives are singles shared with other view
 * models.
 */
package com.alamkanak.seriesaddict

import android.app.Application
import com.alamkanak.api.trakt.TraktClient
import com.alamkanak.seriesaddict.database.SeriesDatabase
import com.alamkanak.seriesaddict.ui.episodedetail.EpisodeDetailViewModel
import com.alamkanak.seriesaddict.work.SyncManager
import api.tvdb.TvdbClient
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val episodeDetailViewModelDefinition = EpisodeDetailViewModelDefinition()

class EpisodeDetailViewModelDefinition : Function2<Scope, DefinitionParameters, EpisodeDetailViewModel> {

    override fun invoke(factory: Scope, parameters: DefinitionParameters): EpisodeDetailViewModel {
        // Each get passes no qualifier and no parameters, so it matches only the unqualified
        // definition of that class.
        return EpisodeDetailViewModel(
                factory.get(Application::class, null, null),
                factory.get(TvdbClient::class, null, null),
                factory.get(TraktClient::class, null, null),
                factory.get(SeriesDatabase::class, null, null),
                factory.get(SyncManager::class, null, null)
        )
    }
}
