package com.alamkanak.seriesaddict

import android.app.Application
import com.alamkanak.api.trakt.TraktClient
import com.alamkanak.seriesaddict.data.SeriesAddictPreferences
import com.alamkanak.seriesaddict.database.SeriesDatabase
import com.alamkanak.seriesaddict.widget.favorite.FavoriteShowViewModel
import com.squareup.picasso.Picasso
import api.tvdb.TvdbClient

val favoriteWidgetDefinition = FavoriteWidgetDefinition()

class FavoriteWidgetDefinition : Function2<j.a.b.l.a, j.a.b.i.a, FavoriteShowViewModel> {

    // favoriteWidgetDefinition builds FavoriteShowViewModel. It is the only view model handed
    // Picasso directly, alongside the database, TvdbClient, preferences, TraktClient and
    // AnalyticsTracker.
    override fun invoke(factory: j.a.b.l.a, parameters: j.a.b.i.a): FavoriteShowViewModel {
        return FavoriteShowViewModel(
                factory.a(Application::class, null, null),
                factory.a(SeriesDatabase::class, null, null),
                factory.a(TvdbClient::class, null, null),
                factory.a(SeriesAddictPreferences::class, null, null),
                factory.a(Picasso::class, null, null),
                factory.a(TraktClient::class, null, null),
                factory.a(AnalyticsTracker::class, null, null)
        )
    }
}
