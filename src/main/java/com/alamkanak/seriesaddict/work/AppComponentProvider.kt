/*
 * Adapts a Koin scope, with an optional qualifier and parameter definition, into a no-argument
 * function returning AnalyticsTracker.
 */
package com.alamkanak.seriesaddict.work

import com.alamkanak.seriesaddict.AnalyticsTracker
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class AppComponentProvider(
    private val scope: Scope,
    private val qualifier: Qualifier?,
    private val params: ParametersDefinition?
) : () -> AnalyticsTracker {

    /**
     * Resolution happens on each call, not at construction.
     */
    override fun invoke() = scope.get<AnalyticsTracker>(qualifier = qualifier, parameters = params)

}
