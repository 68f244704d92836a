package com.alamkanak.seriesaddict

import com.alamkanak.seriesaddict.adapter.ShowAdapter
import com.squareup.picasso.Picasso

val imageDownloaderDefinition = ImageDownloaderDefinition()

class ImageDownloaderDefinition : Function2<j.a.b.l.a, j.a.b.i.a, ShowAdapter> {

    // Builds ShowAdapter, not ShowsAdapter. Its only dependency is the Picasso declaration.
    override fun invoke(factory: j.a.b.l.a, parameters: j.a.b.i.a): ShowAdapter {
        return ShowAdapter(factory.a(Picasso::class, null, null))
    }
}
