/*
 * Builds MoreViewModel from Application, TraktClient, TvdbClient, SeriesDatabase and SyncManager,
 * each resolved by class with no qualifier. Apart from Application, each of these is a single, so
 * this view model works on the same client, database and sync instances as the rest of the app.
 */
package com.alamkanak.seriesaddict

import android.app.Application
import com.alamkanak.api.trakt.TraktClient
import com.alamkanak.seriesaddict.database.SeriesDatabase
import com.alamkanak.seriesaddict.ui.more.MoreViewModel
import com.alamkanak.seriesaddict.work.SyncManager
import api.tvdb.TvdbClient
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val moreViewModelDefinition = MoreViewModelDefinition()

class MoreViewModelDefinition : Function2<Scope, DefinitionParameters, MoreViewModel> {

    override fun invoke(factory: Scope, parameters: DefinitionParameters): MoreViewModel {
        return MoreViewModel(
                factory.get(Application::class, null, null),
                factory.get(TraktClient::class, null, null),
                factory.get(TvdbClient::class, null, null),
                factory.get(SeriesDatabase::class, null, null),
                factory.get(SyncManager::class, null, null)
        )
    }
}
