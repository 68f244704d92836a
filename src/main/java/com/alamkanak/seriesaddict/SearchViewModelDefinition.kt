package com.alamkanak.seriesaddict

import android.app.Application
import com.alamkanak.api.trakt.TraktClient
import com.alamkanak.seriesaddict.database.SeriesDatabase
import com.alamkanak.seriesaddict.ui.search.SearchViewModel
import api.tvdb.TvdbClient

val searchViewModelDefinition = SearchViewModelDefinition()

class SearchViewModelDefinition : Function2<j.a.b.l.a, j.a.b.i.a, SearchViewModel> {

    // The argument list matches ExploreViewModel exactly, with TraktClient before TvdbClient and
    // the database last.
    override fun invoke(factory: j.a.b.l.a, parameters: j.a.b.i.a): SearchViewModel {
        return SearchViewModel(
                factory.a(Application::class, null, null),
                factory.a(TraktClient::class, null, null),
                factory.a(TvdbClient::class, null, null),
                factory.a(SeriesDatabase::class, null, null)
        )
    }
}
