/*
 * Builds the FirebaseAnalytics instance for the Koin container by passing the resolved Application
 * to FirebaseAnalytics.getInstance.
 */
package com.alamkanak.seriesaddict

import android.app.Application
import com.google.firebase.analytics.FirebaseAnalytics
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * ModuleDeclaration assigns this shared instance as the FirebaseAnalytics builder.
 */
val analyticsDefinition = AnalyticsDefinition()

class AnalyticsDefinition : Function2<Scope, DefinitionParameters, FirebaseAnalytics> {

    override fun invoke(factory: Scope, parameters: DefinitionParameters): FirebaseAnalytics {
        return FirebaseAnalytics.getInstance(factory.get(Application::class, null, null))
    }
}
