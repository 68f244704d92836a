package com.alamkanak.seriesaddict

import com.alamkanak.seriesaddict.adapter.ShowsAdapter2
import com.squareup.picasso.Picasso
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val imageCacheDefinition = ImageCacheDefinition()

/**
 * Builds ShowsAdapter2, whose only dependency is the Picasso declaration.
 */
class ImageCacheDefinition : Function2<Scope, DefinitionParameters, ShowsAdapter2> {

    override fun invoke(factory: Scope, parameters: DefinitionParameters): ShowsAdapter2 {
        return ShowsAdapter2(factory.get(Picasso::class, null, null))
    }
}
