package com.alamkanak.seriesaddict

import android.app.Application
import com.alamkanak.api.tmdb.TmdbClient
import com.alamkanak.api.trakt.TraktClient
import com.alamkanak.seriesaddict.database.SeriesDatabase
import com.alamkanak.seriesaddict.ui.people.CastViewModel

val peopleViewModelDefinition = PeopleViewModelDefinition()

class PeopleViewModelDefinition : Function2<j.a.b.l.a, j.a.b.i.a, CastViewModel> {

    // peopleViewModelDefinition builds CastViewModel, which is the only view model given
    // TmdbClient.
    override fun invoke(factory: j.a.b.l.a, parameters: j.a.b.i.a): CastViewModel {
        return CastViewModel(
                factory.a(Application::class, null, null),
                factory.a(SeriesDatabase::class, null, null),
                factory.a(TraktClient::class, null, null),
                factory.a(TmdbClient::class, null, null)
        )
    }
}
