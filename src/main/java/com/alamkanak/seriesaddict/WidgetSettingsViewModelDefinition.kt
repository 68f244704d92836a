/*
 * Koin definition function that builds a new WidgetSettingsViewModel from four unqualified scope
 * lookups: the Application first, then the preferences, TraktClient and AnalyticsTracker, which is
 * referenced without an import and so resolves within this package. The DefinitionParameters are
 * not read.
 */
package com.alamkanak.seriesaddict

import android.app.Application
import com.alamkanak.api.trakt.TraktClient
import com.alamkanak.seriesaddict.data.SeriesAddictPreferences
import com.alamkanak.seriesaddict.widget.latest.WidgetSettingsViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val widgetSettingsViewModelDefinition = WidgetSettingsViewModelDefinition()

class WidgetSettingsViewModelDefinition : Function2<Scope, DefinitionParameters, WidgetSettingsViewModel> {

    // widgetSettingsViewModelDefinition builds WidgetSettingsViewModel from preferences, TraktClient and
    // AnalyticsTracker. No database is passed in.
    override fun invoke(factory: Scope, parameters: DefinitionParameters): WidgetSettingsViewModel {
        return WidgetSettingsViewModel(
                factory.get(Application::class, null, null),
                factory.get(SeriesAddictPreferences::class, null, null),
                factory.get(TraktClient::class, null, null),
                factory.get(AnalyticsTracker::class, null, null)
        )
    }
}
