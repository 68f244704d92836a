/*
 * Adapts a Koin scope, with an optional qualifier and parameter definition, into a no-argument
 * function returning SeriesAddictPreferences.
 */
package com.alamkanak.seriesaddict.work

import com.alamkanak.seriesaddict.data.SeriesAddictPreferences
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class PreferencesProvider(
    private val scope: Scope,
    private val qualifier: Qualifier?,
    private val params: ParametersDefinition?
) : () -> SeriesAddictPreferences {

    /**
     * The lookup repeats on every invocation.
     */
    override fun invoke() = scope.get<SeriesAddictPreferences>(qualifier = qualifier, parameters = params)

}
