/*
 * Builds SeriesAddictPreferences from the Application in the container. ModuleDeclaration
 * registers it as a single, so this runs at most once per container.
 */
package com.alamkanak.seriesaddict

import android.app.Application
import com.alamkanak.seriesaddict.data.SeriesAddictPreferences
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val preferencesDefinition = PreferencesDefinition()

class PreferencesDefinition : Function2<Scope, DefinitionParameters, SeriesAddictPreferences> {

    override fun invoke(factory: Scope, parameters: DefinitionParameters): SeriesAddictPreferences {
        return SeriesAddictPreferences(factory.get(Application::class, null, null))
    }
}
