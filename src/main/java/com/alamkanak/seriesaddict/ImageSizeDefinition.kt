package com.alamkanak.seriesaddict

import com.alamkanak.seriesaddict.adapter.ShowsAdapter
import com.squareup.picasso.Picasso

val imageSizeDefinition = ImageSizeDefinition()

class ImageSizeDefinition : Function2<j.a.b.l.a, j.a.b.i.a, ShowsAdapter> {

    // Builds ShowsAdapter, the plural one, distinct from ShowsAdapter2, from Picasso.
    override fun invoke(factory: j.a.b.l.a, parameters: j.a.b.i.a): ShowsAdapter {
        return ShowsAdapter(factory.a(Picasso::class, null, null))
    }
}
