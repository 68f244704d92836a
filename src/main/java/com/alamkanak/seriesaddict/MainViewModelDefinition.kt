/*
 * Builds MainViewModel from the Application, TraktClient, AnalyticsTracker and
 * SeriesAddictPreferences in the container.
 */
package com.alamkanak.seriesaddict

import android.app.Application
import com.alamkanak.api.trakt.TraktClient
import com.alamkanak.seriesaddict.data.SeriesAddictPreferences
import com.alamkanak.seriesaddict.ui.main.MainViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val mainViewModelDefinition = MainViewModelDefinition()

class MainViewModelDefinition : Function2<Scope, DefinitionParameters, MainViewModel> {

    override fun invoke(factory: Scope, parameters: DefinitionParameters): MainViewModel {
        // The tracker's definition asks the container for FirebaseAnalytics, so resolving
        // AnalyticsTracker here also builds FirebaseAnalytics if neither instance exists yet.
        return MainViewModel(
                factory.get(Application::class, null, null),
                factory.get(TraktClient::class, null, null),
                factory.get(AnalyticsTracker::class, null, null),
                factory.get(SeriesAddictPreferences::class, null, null)
        )
    }
}
