/*
 * Builds EpisodesViewModel from the Application, TraktClient and SeriesDatabase found in the Koin
 * container, and ignores any parameters passed at injection time.
 */
package com.alamkanak.seriesaddict

import android.app.Application
import com.alamkanak.api.trakt.TraktClient
import com.alamkanak.seriesaddict.database.SeriesDatabase
import com.alamkanak.seriesaddict.ui.episodes.EpisodesViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val episodesViewModelDefinition = EpisodesViewModelDefinition()

class EpisodesViewModelDefinition : Function2<Scope, DefinitionParameters, EpisodesViewModel> {

    override fun invoke(factory: Scope, parameters: DefinitionParameters): EpisodesViewModel {
        // Unlike EpisodeDetailViewModel, this view model receives neither TvdbClient nor
        // SyncManager.
        return EpisodesViewModel(
                factory.get(Application::class, null, null),
                factory.get(TraktClient::class, null, null),
                factory.get(SeriesDatabase::class, null, null)
        )
    }
}
