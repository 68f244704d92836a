package com.alamkanak.seriesaddict

import android.app.Application
import com.alamkanak.seriesaddict.data.SeriesAddictPreferences
import com.alamkanak.seriesaddict.database.SeriesDatabase
import com.alamkanak.seriesaddict.ui.shows.ShowsViewModel
import api.tvdb.TvdbClient

val showsViewModelDefinition = ShowsViewModelDefinition()

class ShowsViewModelDefinition : Function2<j.a.b.l.a, j.a.b.i.a, ShowsViewModel> {

    // ShowsViewModel gets TvdbClient but not TraktClient. Every argument except Application is
    // marked Single in ModuleDeclaration.
    override fun invoke(factory: j.a.b.l.a, parameters: j.a.b.i.a): ShowsViewModel {
        return ShowsViewModel(
                factory.a(Application::class, null, null),
                factory.a(SeriesDatabase::class, null, null),
                factory.a(TvdbClient::class, null, null),
                factory.a(SeriesAddictPreferences::class, null, null)
        )
    }
}
