/*
 * Creates the SeriesDatabase through SeriesDatabaseFactory for the Koin container, passing the
 * application context of the resolved Application.
 */
package com.alamkanak.seriesaddict

import android.app.Application
import com.alamkanak.seriesaddict.database.SeriesDatabase
import com.alamkanak.seriesaddict.database.SeriesDatabaseFactory
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val databaseDefinition = DatabaseDefinition()

class DatabaseDefinition : Function2<Scope, DefinitionParameters, SeriesDatabase> {

    override fun invoke(factory: Scope, parameters: DefinitionParameters): SeriesDatabase {
        // The database is registered as a single, and using applicationContext keeps it from
        // holding a shorter-lived context such as an Activity.
        return SeriesDatabaseFactory.createDatabase(
                factory.get<Application>(Application::class, null, null).applicationContext)
    }
}
