/*
 * Adapts a Koin scope, with an optional qualifier and parameter definition, into a no-argument
 * function returning TraktClient.
 */
package com.alamkanak.seriesaddict.work

import com.alamkanak.api.trakt.TraktClient
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class TraktApiProvider(
    private val scope: Scope,
    private val qualifier: Qualifier?,
    private val params: ParametersDefinition?
) : () -> TraktClient {

    /**
     * Each call resolves again.
     */
    override fun invoke() = scope.get<TraktClient>(qualifier = qualifier, parameters = params)

}
