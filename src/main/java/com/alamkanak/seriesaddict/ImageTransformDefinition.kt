package com.alamkanak.seriesaddict

import com.alamkanak.seriesaddict.adapter.ShowProgressAdapter
import com.squareup.picasso.Picasso

val imageTransformDefinition = ImageTransformDefinition()

class ImageTransformDefinition : Function2<j.a.b.l.a, j.a.b.i.a, ShowProgressAdapter> {

    // Builds ShowProgressAdapter. Picasso is the only dependency it reads.
    override fun invoke(factory: j.a.b.l.a, parameters: j.a.b.i.a): ShowProgressAdapter {
        return ShowProgressAdapter(factory.a(Picasso::class, null, null))
    }
}
