package com.alamkanak.seriesaddict

import com.squareup.picasso.Picasso

val picassoDefinition = PicassoDefinition()

class PicassoDefinition : Function2<j.a.b.l.a, j.a.b.i.a, Picasso> {

    override fun invoke(factory: j.a.b.l.a, parameters: j.a.b.i.a): Picasso {
        // Picasso.get() returns the library's global instance instead of building a configured
        // one.
        return Picasso.get()
    }
}
