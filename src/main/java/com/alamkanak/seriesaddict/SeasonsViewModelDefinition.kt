package com.alamkanak.seriesaddict

import android.app.Application
import com.alamkanak.api.trakt.TraktClient
import com.alamkanak.seriesaddict.database.SeriesDatabase
import com.alamkanak.seriesaddict.ui.seasons.SeasonsViewModel
import com.alamkanak.seriesaddict.work.SyncManager

val seasonsViewModelDefinition = SeasonsViewModelDefinition()

class SeasonsViewModelDefinition : Function2<j.a.b.l.a, j.a.b.i.a, SeasonsViewModel> {

    // SeasonsViewModel gets SyncManager along with the database and TraktClient, but it gets no
    // TvdbClient.
    override fun invoke(factory: j.a.b.l.a, parameters: j.a.b.i.a): SeasonsViewModel {
        return SeasonsViewModel(
                factory.a(Application::class, null, null),
                factory.a(SeriesDatabase::class, null, null),
                factory.a(TraktClient::class, null, null),
                factory.a(SyncManager::class, null, null)
        )
    }
}
