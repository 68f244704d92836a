package com.alamkanak.seriesaddict

import android.app.Application
import com.alamkanak.api.trakt.TraktClient
import com.alamkanak.seriesaddict.database.SeriesDatabase
import com.alamkanak.seriesaddict.ui.showdetail.ShowDetailViewModel
import api.tvdb.TvdbClient

val showDetailViewModelDefinition = ShowDetailViewModelDefinition()

class ShowDetailViewModelDefinition : Function2<j.a.b.l.a, j.a.b.i.a, ShowDetailViewModel> {

    // Here the database comes before TraktClient and TvdbClient, which differs from
    // ExploreViewModel and SearchViewModel. Match the constructor when copying argument lists.
    override fun invoke(factory: j.a.b.l.a, parameters: j.a.b.i.a): ShowDetailViewModel {
        return ShowDetailViewModel(
                factory.a(Application::class, null, null),
                factory.a(SeriesDatabase::class, null, null),
                factory.a(TraktClient::class, null, null),
                factory.a(TvdbClient::class, null, null)
        )
    }
}
