package com.alamkanak.seriesaddict

import android.app.Application
import com.alamkanak.api.trakt.TraktClient
import com.alamkanak.seriesaddict.data.SeriesAddictPreferences
import com.alamkanak.seriesaddict.ui.main.MainViewModel

val mainViewModelDefinition = MainViewModelDefinition()

class MainViewModelDefinition : Function2<j.a.b.l.a, j.a.b.i.a, MainViewModel> {

    // MainViewModel gets Application, TraktClient, AnalyticsTracker and preferences. Neither the
    // database nor TvdbClient is passed in.
    override fun invoke(factory: j.a.b.l.a, parameters: j.a.b.i.a): MainViewModel {
        return MainViewModel(
                factory.a(Application::class, null, null),
                factory.a(TraktClient::class, null, null),
                factory.a(AnalyticsTracker::class, null, null),
                factory.a(SeriesAddictPreferences::class, null, null)
        )
    }
}
