/*
 * Resolves Picasso from the Koin scope, passing null for both qualifier and parameters, and
 * constructs a new ShowsAdapter with it on each invoke; the incoming parameters are unused.
 */
package com.alamkanak.seriesaddict

import com.alamkanak.seriesaddict.adapter.ShowsAdapter
import com.squareup.picasso.Picasso
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val showsAdapterDefinition = ShowsAdapterDefinition()

class ShowsAdapterDefinition : Function2<Scope, DefinitionParameters, ShowsAdapter> {

    // Builds ShowsAdapter, the plural one, distinct from ShowsCarouselAdapter, from Picasso.
    override fun invoke(factory: Scope, parameters: DefinitionParameters): ShowsAdapter {
        return ShowsAdapter(factory.get(Picasso::class, null, null))
    }
}
