/*
 * Adapts a Koin scope, with an optional qualifier and parameter definition, into a no-argument
 * function returning WidgetRefresher.
 */
package com.alamkanak.seriesaddict.work

import com.alamkanak.seriesaddict.widgetrefresh.WidgetRefresher
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class LibraryProvider(
    private val scope: Scope,
    private val qualifier: Qualifier?,
    private val params: ParametersDefinition?
) : () -> WidgetRefresher {

    /**
     * Looks up the scope on every call.
     */
    override fun invoke() = scope.get<WidgetRefresher>(qualifier = qualifier, parameters = params)

}
