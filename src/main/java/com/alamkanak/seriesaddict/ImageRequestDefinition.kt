package com.alamkanak.seriesaddict

import com.alamkanak.seriesaddict.adapter.CastAdapter
import com.squareup.picasso.Picasso

val imageRequestDefinition = ImageRequestDefinition()

class ImageRequestDefinition : Function2<j.a.b.l.a, j.a.b.i.a, CastAdapter> {

    // Builds CastAdapter. Picasso is the only dependency it reads.
    override fun invoke(factory: j.a.b.l.a, parameters: j.a.b.i.a): CastAdapter {
        return CastAdapter(factory.a(Picasso::class, null, null))
    }
}
