/*
 * Builds SettingsViewModel from six container lookups: the Application plus the database,
 * TraktClient, preferences, SyncManager and WidgetRefresher. Those five services are singles, so
 * changes made from settings act on the same instances that the other screens use.
 */
package com.alamkanak.seriesaddict

import android.app.Application
import com.alamkanak.api.trakt.TraktClient
import com.alamkanak.seriesaddict.data.SeriesAddictPreferences
import com.alamkanak.seriesaddict.database.SeriesDatabase
import com.alamkanak.seriesaddict.widgetrefresh.WidgetRefresher
import com.alamkanak.seriesaddict.ui.settings.SettingsViewModel
import com.alamkanak.seriesaddict.work.SyncManager
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val settingsViewModelDefinition = SettingsViewModelDefinition()

class SettingsViewModelDefinition : Function2<Scope, DefinitionParameters, SettingsViewModel> {

    override fun invoke(factory: Scope, parameters: DefinitionParameters): SettingsViewModel {
        // Asking for WidgetRefresher here builds it on first use, together with anything its own
        // definition requests.
        return SettingsViewModel(
                factory.get(Application::class, null, null),
                factory.get(SeriesDatabase::class, null, null),
                factory.get(TraktClient::class, null, null),
                factory.get(SeriesAddictPreferences::class, null, null),
                factory.get(SyncManager::class, null, null),
                factory.get(WidgetRefresher::class, null, null)
        )
    }
}
