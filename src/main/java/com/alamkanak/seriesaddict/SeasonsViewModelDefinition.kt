/*
 * Builds SeasonsViewModel from the Application, SeriesDatabase, TraktClient and SyncManager
 * resolved out of the Koin container.
 */
package com.alamkanak.seriesaddict

import android.app.Application
import com.alamkanak.api.trakt.TraktClient
import com.alamkanak.seriesaddict.database.SeriesDatabase
import com.alamkanak.seriesaddict.ui.seasons.SeasonsViewModel
import com.alamkanak.seriesaddict.work.SyncManager
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val seasonsViewModelDefinition = SeasonsViewModelDefinition()

class SeasonsViewModelDefinition : Function2<Scope, DefinitionParameters, SeasonsViewModel> {

    override fun invoke(factory: Scope, parameters: DefinitionParameters): SeasonsViewModel {
        // Every value is resolved by class alone. Using a different SyncManager or database
        // therefore means changing its definition in ModuleDeclaration, not this builder.
        return SeasonsViewModel(
                factory.get(Application::class, null, null),
                factory.get(SeriesDatabase::class, null, null),
                factory.get(TraktClient::class, null, null),
                factory.get(SyncManager::class, null, null)
        )
    }
}
