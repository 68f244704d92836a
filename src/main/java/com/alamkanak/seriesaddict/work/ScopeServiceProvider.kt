package com.alamkanak.seriesaddict.work

import api.tvdb.TvdbClient
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

/**
 * Defers resolving TvdbClient from the scope until invoked, once per call.
 */
class ScopeServiceProvider(
    private val scope: Scope,
    private val qualifier: Qualifier?,
    private val params: ParametersDefinition?
) : () -> TvdbClient {

    override fun invoke() = scope.get<TvdbClient>(qualifier = qualifier, parameters = params)

}
