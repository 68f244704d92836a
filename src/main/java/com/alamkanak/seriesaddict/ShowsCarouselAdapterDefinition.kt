/*
 * Koin definition function whose invoke fetches the unqualified Picasso and returns a new
 * ShowsCarouselAdapter, which starts with showMore true, horizontal false and no listeners until
 * its setters run.
 */
package com.alamkanak.seriesaddict

import com.alamkanak.seriesaddict.adapter.ShowsCarouselAdapter
import com.squareup.picasso.Picasso
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val showsCarouselAdapterDefinition = ShowsCarouselAdapterDefinition()

/**
 * Builds ShowsCarouselAdapter, whose only dependency is the Picasso declaration.
 */
class ShowsCarouselAdapterDefinition : Function2<Scope, DefinitionParameters, ShowsCarouselAdapter> {

    override fun invoke(factory: Scope, parameters: DefinitionParameters): ShowsCarouselAdapter {
        return ShowsCarouselAdapter(factory.get(Picasso::class, null, null))
    }
}
