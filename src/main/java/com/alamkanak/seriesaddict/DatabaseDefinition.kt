package com.alamkanak.seriesaddict

import android.app.Application
import com.alamkanak.seriesaddict.database.SeriesDatabase
import com.alamkanak.seriesaddict.database.SeriesDatabaseFactory

val databaseDefinition = DatabaseDefinition()

class DatabaseDefinition : Function2<j.a.b.l.a, j.a.b.i.a, SeriesDatabase> {

    override fun invoke(factory: j.a.b.l.a, parameters: j.a.b.i.a): SeriesDatabase {
        // The database gets the application context, so it is not tied to the lifetime of
        // whichever screen first requests it.
        return SeriesDatabaseFactory.createDatabase(
                factory.a<Application>(Application::class, null, null).applicationContext)
    }
}
