package com.alamkanak.seriesaddict

import android.app.Application
import com.alamkanak.api.trakt.TraktClient
import com.alamkanak.seriesaddict.database.SeriesDatabase
import com.alamkanak.seriesaddict.ui.episodedetail.EpisodeDetailViewModel
import com.alamkanak.seriesaddict.work.SyncManager
import api.tvdb.TvdbClient

val episodeDetailViewModelDefinition = EpisodeDetailViewModelDefinition()

class EpisodeDetailViewModelDefinition : Function2<j.a.b.l.a, j.a.b.i.a, EpisodeDetailViewModel> {

    // EpisodeDetailViewModel reads both API clients, the database and SyncManager. Here TvdbClient
    // comes before TraktClient, unlike in ExploreViewModel and SearchViewModel.
    override fun invoke(factory: j.a.b.l.a, parameters: j.a.b.i.a): EpisodeDetailViewModel {
        return EpisodeDetailViewModel(
                factory.a(Application::class, null, null),
                factory.a(TvdbClient::class, null, null),
                factory.a(TraktClient::class, null, null),
                factory.a(SeriesDatabase::class, null, null),
                factory.a(SyncManager::class, null, null)
        )
    }
}
