package com.alamkanak.seriesaddict

import android.content.Context
import com.alamkanak.api.trakt.TraktClient
import com.alamkanak.seriesaddict.data.SeriesAddictPreferences
import com.alamkanak.seriesaddict.database.SeriesDatabase
import com.alamkanak.seriesaddict.widgetrefresh.WidgetRefresher
import com.squareup.picasso.Picasso

val libraryDefinition = LibraryDefinition()

/**
 * Builds WidgetRefresher from Context, TraktClient, preferences, database and Picasso. Context is
 * the only one of these that ModuleDeclaration does not declare.
 */
class LibraryDefinition : Function2<j.a.b.l.a, j.a.b.i.a, WidgetRefresher> {

    override fun invoke(factory: j.a.b.l.a, parameters: j.a.b.i.a): WidgetRefresher {
        return WidgetRefresher(
                factory.a(Context::class, null, null),
                factory.a(TraktClient::class, null, null),
                factory.a(SeriesAddictPreferences::class, null, null),
                factory.a(SeriesDatabase::class, null, null),
                factory.a(Picasso::class, null, null)
        )
    }
}
