package com.alamkanak.seriesaddict

import android.app.Application
import com.alamkanak.api.trakt.TraktClient
import com.alamkanak.seriesaddict.data.SeriesAddictPreferences
import com.alamkanak.seriesaddict.database.SeriesDatabase
import com.alamkanak.seriesaddict.widgetrefresh.WidgetRefresher
import com.alamkanak.seriesaddict.work.SyncManager

val sharedViewModelDefinition = SharedViewModelDefinition()

class SharedViewModelDefinition : Function2<j.a.b.l.a, j.a.b.i.a, GlobalSharedViewModel> {

    // This is the widest argument list of all the view models. Because of WidgetRefresher and
    // AnalyticsTracker, building it also needs Picasso and FirebaseAnalytics to be declared.
    override fun invoke(factory: j.a.b.l.a, parameters: j.a.b.i.a): GlobalSharedViewModel {
        return GlobalSharedViewModel(
                factory.a(Application::class, null, null),
                factory.a(SeriesAddictPreferences::class, null, null),
                factory.a(SeriesDatabase::class, null, null),
                factory.a(SyncManager::class, null, null),
                factory.a(TraktClient::class, null, null),
                factory.a(WidgetRefresher::class, null, null),
                factory.a(AnalyticsTracker::class, null, null)
        )
    }
}
