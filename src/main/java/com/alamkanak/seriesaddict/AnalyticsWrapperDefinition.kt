/*
 * Builds AnalyticsTracker by wrapping the FirebaseAnalytics that the container resolves, so the
 * tracker depends on the analytics definition being registered.
 */
package com.alamkanak.seriesaddict

import com.google.firebase.analytics.FirebaseAnalytics
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val analyticsWrapperDefinition = AnalyticsWrapperDefinition()

class AnalyticsWrapperDefinition : Function2<Scope, DefinitionParameters, AnalyticsTracker> {

    override fun invoke(factory: Scope, parameters: DefinitionParameters): AnalyticsTracker {
        return AnalyticsTracker(factory.get(FirebaseAnalytics::class, null, null))
    }
}
