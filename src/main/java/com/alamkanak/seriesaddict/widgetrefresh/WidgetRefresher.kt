/*
 * Refreshes both kinds of home-screen widget by forwarding its constructor dependencies to each
 * provider's static updater, favorite-show widgets first and then latest-episode widgets.
 */
package com.alamkanak.seriesaddict.widgetrefresh

import android.content.Context
import com.alamkanak.api.trakt.TraktClient
import com.alamkanak.seriesaddict.data.SeriesAddictPreferences
import com.alamkanak.seriesaddict.database.SeriesDatabase
import com.alamkanak.seriesaddict.widget.favorite.FavoriteShowWidgetProvider
import com.alamkanak.seriesaddict.widget.latest.LatestEpisodeWidgetProvider
import com.squareup.picasso.Picasso
import org.koin.core.KoinComponent

class WidgetRefresher(
    private val context: Context,
    private val trakt: TraktClient,
    private val seriesAddictPreferences: SeriesAddictPreferences,
    private val seriesDatabase: SeriesDatabase,
    private val picasso: Picasso
) : KoinComponent {

    fun updateWidgets() {
        FavoriteShowWidgetProvider.updateAllAppWidgets(context, seriesAddictPreferences, seriesDatabase, picasso, trakt)
        // isAuthenticated is read on each call, so every refresh passes the client's current
        // authentication flag.
        LatestEpisodeWidgetProvider.WidgetUpdater.updateAllWidgets(
            context,
            seriesAddictPreferences,
            trakt.isAuthenticated
        )
    }
}
