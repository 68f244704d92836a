/*
 * Builds ShowsViewModel from Application, SeriesDatabase, TvdbClient and SeriesAddictPreferences.
 * Unlike most view models here, it reads TvdbClient but not TraktClient.
 */
package com.alamkanak.seriesaddict

import android.app.Application
import com.alamkanak.seriesaddict.data.SeriesAddictPreferences
import com.alamkanak.seriesaddict.database.SeriesDatabase
import com.alamkanak.seriesaddict.ui.shows.ShowsViewModel
import api.tvdb.TvdbClient
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val showsViewModelDefinition = ShowsViewModelDefinition()

class ShowsViewModelDefinition : Function2<Scope, DefinitionParameters, ShowsViewModel> {

    override fun invoke(factory: Scope, parameters: DefinitionParameters): ShowsViewModel {
        // Preferences come from the shared single, so this view model holds the same
        // SeriesAddictPreferences object as the settings and schedule view models.
        return ShowsViewModel(
                factory.get(Application::class, null, null),
                factory.get(SeriesDatabase::class, null, null),
                factory.get(TvdbClient::class, null, null),
                factory.get(SeriesAddictPreferences::class, null, null)
        )
    }
}
