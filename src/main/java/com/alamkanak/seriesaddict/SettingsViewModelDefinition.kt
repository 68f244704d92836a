package com.alamkanak.seriesaddict

import android.app.Application
import com.alamkanak.api.trakt.TraktClient
import com.alamkanak.seriesaddict.data.SeriesAddictPreferences
import com.alamkanak.seriesaddict.database.SeriesDatabase
import com.alamkanak.seriesaddict.widgetrefresh.WidgetRefresher
import com.alamkanak.seriesaddict.ui.settings.SettingsViewModel
import com.alamkanak.seriesaddict.work.SyncManager

val settingsViewModelDefinition = SettingsViewModelDefinition()

class SettingsViewModelDefinition : Function2<j.a.b.l.a, j.a.b.i.a, SettingsViewModel> {

    // SettingsViewModel takes SyncManager and WidgetRefresher on top of the database, TraktClient
    // and preferences. WidgetRefresher itself reads Context, TraktClient, preferences, database
    // and Picasso.
    override fun invoke(factory: j.a.b.l.a, parameters: j.a.b.i.a): SettingsViewModel {
        return SettingsViewModel(
                factory.a(Application::class, null, null),
                factory.a(SeriesDatabase::class, null, null),
                factory.a(TraktClient::class, null, null),
                factory.a(SeriesAddictPreferences::class, null, null),
                factory.a(SyncManager::class, null, null),
                factory.a(WidgetRefresher::class, null, null)
        )
    }
}
