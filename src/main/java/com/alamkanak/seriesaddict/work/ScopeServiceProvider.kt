package com.alamkanak.seriesaddict.work

import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

/**
 * Defers resolving f.b.a.b.a from the scope until invoked, once per call.
 */
class ScopeServiceProvider(
    private val scope: Scope,
    private val qualifier: Qualifier?,
    private val params: ParametersDefinition?
) : () -> f.b.a.b.a {

    override fun invoke() = scope.get<f.b.a.b.a>(qualifier = qualifier, parameters = params)

}
