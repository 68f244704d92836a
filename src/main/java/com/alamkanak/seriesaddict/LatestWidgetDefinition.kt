package com.alamkanak.seriesaddict

import android.app.Application
import com.alamkanak.api.trakt.TraktClient
import com.alamkanak.seriesaddict.data.SeriesAddictPreferences
import com.alamkanak.seriesaddict.widget.latest.WidgetSettingsViewModel

val latestWidgetDefinition = LatestWidgetDefinition()

class LatestWidgetDefinition : Function2<j.a.b.l.a, j.a.b.i.a, WidgetSettingsViewModel> {

    // latestWidgetDefinition builds WidgetSettingsViewModel from preferences, TraktClient and
    // AnalyticsTracker. No database is passed in.
    override fun invoke(factory: j.a.b.l.a, parameters: j.a.b.i.a): WidgetSettingsViewModel {
        return WidgetSettingsViewModel(
                factory.a(Application::class, null, null),
                factory.a(SeriesAddictPreferences::class, null, null),
                factory.a(TraktClient::class, null, null),
                factory.a(AnalyticsTracker::class, null, null)
        )
    }
}
