/*
 * Koin factory for FavoriteShowViewModel: invoke resolves its seven constructor arguments from the
 * scope, unqualified and without parameters, and ignores the definition parameters it receives.
 * favoriteShowViewModelDefinition is the one instance to register.
 */
package com.alamkanak.seriesaddict

import android.app.Application
import com.alamkanak.api.trakt.TraktClient
import com.alamkanak.seriesaddict.data.SeriesAddictPreferences
import com.alamkanak.seriesaddict.database.SeriesDatabase
import com.alamkanak.seriesaddict.widget.favorite.FavoriteShowViewModel
import com.squareup.picasso.Picasso
import api.tvdb.TvdbClient
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val favoriteShowViewModelDefinition = FavoriteShowViewModelDefinition()

class FavoriteShowViewModelDefinition : Function2<Scope, DefinitionParameters, FavoriteShowViewModel> {

    // favoriteShowViewModelDefinition builds FavoriteShowViewModel. It is the only view model handed
    // Picasso directly, alongside the database, TvdbClient, preferences, TraktClient and
    // AnalyticsTracker.
    override fun invoke(factory: Scope, parameters: DefinitionParameters): FavoriteShowViewModel {
        // The arguments are positional, in the order application, database, TvdbClient,
        // preferences, Picasso, TraktClient, analytics; any type missing from the scope makes get
        // throw when the view model is created.
        return FavoriteShowViewModel(
                factory.get(Application::class, null, null),
                factory.get(SeriesDatabase::class, null, null),
                factory.get(TvdbClient::class, null, null),
                factory.get(SeriesAddictPreferences::class, null, null),
                factory.get(Picasso::class, null, null),
                factory.get(TraktClient::class, null, null),
                factory.get(AnalyticsTracker::class, null, null)
        )
    }
}
