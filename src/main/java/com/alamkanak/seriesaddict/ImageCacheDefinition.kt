package com.alamkanak.seriesaddict

import com.alamkanak.seriesaddict.adapter.ShowsAdapter2
import com.squareup.picasso.Picasso

val imageCacheDefinition = ImageCacheDefinition()

/**
 * Builds ShowsAdapter2, whose only dependency is the Picasso declaration.
 */
class ImageCacheDefinition : Function2<j.a.b.l.a, j.a.b.i.a, ShowsAdapter2> {

    override fun invoke(factory: j.a.b.l.a, parameters: j.a.b.i.a): ShowsAdapter2 {
        return ShowsAdapter2(factory.a(Picasso::class, null, null))
    }
}
