package com.alamkanak.seriesaddict

import android.app.Application
import com.alamkanak.api.trakt.TraktClient
import com.alamkanak.seriesaddict.database.SeriesDatabase
import com.alamkanak.seriesaddict.ui.explore.ExploreViewModel
import api.tvdb.TvdbClient

val exploreViewModelDefinition = ExploreViewModelDefinition()

class ExploreViewModelDefinition : Function2<j.a.b.l.a, j.a.b.i.a, ExploreViewModel> {

    // ExploreViewModel takes the same four arguments in the same order as SearchViewModel:
    // Application, TraktClient, TvdbClient, then SeriesDatabase.
    override fun invoke(factory: j.a.b.l.a, parameters: j.a.b.i.a): ExploreViewModel {
        return ExploreViewModel(
                factory.a(Application::class, null, null),
                factory.a(TraktClient::class, null, null),
                factory.a(TvdbClient::class, null, null),
                factory.a(SeriesDatabase::class, null, null)
        )
    }
}
