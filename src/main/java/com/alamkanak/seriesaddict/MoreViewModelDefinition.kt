package com.alamkanak.seriesaddict

import android.app.Application
import com.alamkanak.api.trakt.TraktClient
import com.alamkanak.seriesaddict.database.SeriesDatabase
import com.alamkanak.seriesaddict.ui.more.MoreViewModel
import com.alamkanak.seriesaddict.work.SyncManager
import api.tvdb.TvdbClient

val moreViewModelDefinition = MoreViewModelDefinition()

class MoreViewModelDefinition : Function2<j.a.b.l.a, j.a.b.i.a, MoreViewModel> {

    // MoreViewModel reads TraktClient, TvdbClient, the database and SyncManager, but neither
    // preferences nor WidgetRefresher.
    override fun invoke(factory: j.a.b.l.a, parameters: j.a.b.i.a): MoreViewModel {
        return MoreViewModel(
                factory.a(Application::class, null, null),
                factory.a(TraktClient::class, null, null),
                factory.a(TvdbClient::class, null, null),
                factory.a(SeriesDatabase::class, null, null),
                factory.a(SyncManager::class, null, null)
        )
    }
}
