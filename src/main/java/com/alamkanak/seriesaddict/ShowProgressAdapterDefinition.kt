/*
 * Builds a fresh ShowProgressAdapter on every invoke by asking the Koin scope for the unqualified
 * Picasso definition; the top-level instance holds no state, so it can be reused for every lookup.
 */
package com.alamkanak.seriesaddict

import com.alamkanak.seriesaddict.adapter.ShowProgressAdapter
import com.squareup.picasso.Picasso
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val showProgressAdapterDefinition = ShowProgressAdapterDefinition()

class ShowProgressAdapterDefinition : Function2<Scope, DefinitionParameters, ShowProgressAdapter> {

    // Builds ShowProgressAdapter. Picasso is the only dependency it reads.
    override fun invoke(factory: Scope, parameters: DefinitionParameters): ShowProgressAdapter {
        return ShowProgressAdapter(factory.get(Picasso::class, null, null))
    }
}
