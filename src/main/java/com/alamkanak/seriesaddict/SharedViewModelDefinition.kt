/*
 * Builds GlobalSharedViewModel, the builder with the most inputs: Application, preferences,
 * SeriesDatabase, SyncManager, TraktClient, WidgetRefresher and AnalyticsTracker. Each call makes
 * a new instance, because its Koin kind is Factory.
 */
package com.alamkanak.seriesaddict

import android.app.Application
import com.alamkanak.api.trakt.TraktClient
import com.alamkanak.seriesaddict.data.SeriesAddictPreferences
import com.alamkanak.seriesaddict.database.SeriesDatabase
import com.alamkanak.seriesaddict.widgetrefresh.WidgetRefresher
import com.alamkanak.seriesaddict.work.SyncManager
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val sharedViewModelDefinition = SharedViewModelDefinition()

class SharedViewModelDefinition : Function2<Scope, DefinitionParameters, GlobalSharedViewModel> {

    override fun invoke(factory: Scope, parameters: DefinitionParameters): GlobalSharedViewModel {
        // On first use, resolving AnalyticsTracker and WidgetRefresher here may create them along
        // with their own dependencies, such as FirebaseAnalytics.
        return GlobalSharedViewModel(
                factory.get(Application::class, null, null),
                factory.get(SeriesAddictPreferences::class, null, null),
                factory.get(SeriesDatabase::class, null, null),
                factory.get(SyncManager::class, null, null),
                factory.get(TraktClient::class, null, null),
                factory.get(WidgetRefresher::class, null, null),
                factory.get(AnalyticsTracker::class, null, null)
        )
    }
}
