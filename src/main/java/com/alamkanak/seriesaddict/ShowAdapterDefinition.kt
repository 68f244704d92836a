/*
 * Koin definition function: each invoke looks up Picasso in the scope with no qualifier or
 * parameters and passes it to a fresh ShowAdapter, ignoring its own parameters.
 */
package com.alamkanak.seriesaddict

import com.alamkanak.seriesaddict.adapter.ShowAdapter
import com.squareup.picasso.Picasso
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val showAdapterDefinition = ShowAdapterDefinition()

class ShowAdapterDefinition : Function2<Scope, DefinitionParameters, ShowAdapter> {

    // Builds ShowAdapter, not ShowsAdapter. Its only dependency is the Picasso declaration.
    override fun invoke(factory: Scope, parameters: DefinitionParameters): ShowAdapter {
        return ShowAdapter(factory.get(Picasso::class, null, null))
    }
}
