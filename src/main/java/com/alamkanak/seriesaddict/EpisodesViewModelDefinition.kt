package com.alamkanak.seriesaddict

import android.app.Application
import com.alamkanak.api.trakt.TraktClient
import com.alamkanak.seriesaddict.database.SeriesDatabase
import com.alamkanak.seriesaddict.ui.episodes.EpisodesViewModel

val episodesViewModelDefinition = EpisodesViewModelDefinition()

class EpisodesViewModelDefinition : Function2<j.a.b.l.a, j.a.b.i.a, EpisodesViewModel> {

    // EpisodesViewModel takes TraktClient before SeriesDatabase, the reverse of the order used for
    // SeasonsViewModel and ShowDetailViewModel.
    override fun invoke(factory: j.a.b.l.a, parameters: j.a.b.i.a): EpisodesViewModel {
        return EpisodesViewModel(
                factory.a(Application::class, null, null),
                factory.a(TraktClient::class, null, null),
                factory.a(SeriesDatabase::class, null, null)
        )
    }
}
