/*
 * Koin definition function that assembles a new WidgetRefresher from five scope lookups, each
 * unqualified and without parameters. The lookups run in argument order, so the first type the
 * scope cannot resolve makes Koin throw before the later ones are fetched and before the
 * constructor runs.
 */
package com.alamkanak.seriesaddict

import android.content.Context
import com.alamkanak.api.trakt.TraktClient
import com.alamkanak.seriesaddict.data.SeriesAddictPreferences
import com.alamkanak.seriesaddict.database.SeriesDatabase
import com.alamkanak.seriesaddict.widgetrefresh.WidgetRefresher
import com.squareup.picasso.Picasso
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val widgetRefresherDefinition = WidgetRefresherDefinition()

/**
 * Builds WidgetRefresher from Context, TraktClient, preferences, database and Picasso. Context is
 * the only one of these that ModuleDeclaration does not declare.
 */
class WidgetRefresherDefinition : Function2<Scope, DefinitionParameters, WidgetRefresher> {

    override fun invoke(factory: Scope, parameters: DefinitionParameters): WidgetRefresher {
        return WidgetRefresher(
                factory.get(Context::class, null, null),
                factory.get(TraktClient::class, null, null),
                factory.get(SeriesAddictPreferences::class, null, null),
                factory.get(SeriesDatabase::class, null, null),
                factory.get(Picasso::class, null, null)
        )
    }
}
