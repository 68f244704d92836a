/*
 * Adapts a Koin scope, with an optional qualifier and parameter definition, into a no-argument
 * function returning SeriesDatabase.
 */
package com.alamkanak.seriesaddict.work

import com.alamkanak.seriesaddict.database.SeriesDatabase
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class SeriesDatabaseProvider(
    private val scope: Scope,
    private val qualifier: Qualifier?,
    private val params: ParametersDefinition?
) : () -> SeriesDatabase {

    /**
     * The lookup repeats on every invocation.
     */
    override fun invoke() = scope.get<SeriesDatabase>(qualifier = qualifier, parameters = params)

}
