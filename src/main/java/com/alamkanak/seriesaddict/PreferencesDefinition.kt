package com.alamkanak.seriesaddict

import android.app.Application
import com.alamkanak.seriesaddict.data.SeriesAddictPreferences

val preferencesDefinition = PreferencesDefinition()

class PreferencesDefinition : Function2<j.a.b.l.a, j.a.b.i.a, SeriesAddictPreferences> {

    // Preferences are built from Application only and are marked Single in ModuleDeclaration.
    override fun invoke(factory: j.a.b.l.a, parameters: j.a.b.i.a): SeriesAddictPreferences {
        return SeriesAddictPreferences(factory.a(Application::class, null, null))
    }
}
