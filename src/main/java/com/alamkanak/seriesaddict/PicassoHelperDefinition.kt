package com.alamkanak.seriesaddict

import com.alamkanak.seriesaddict.adapter.ScheduleAdapter
import com.squareup.picasso.Picasso

val picassoHelperDefinition = PicassoHelperDefinition()

class PicassoHelperDefinition : Function2<j.a.b.l.a, j.a.b.i.a, ScheduleAdapter> {

    // Builds ScheduleAdapter. Like the other adapter definitions, it takes only Picasso.
    override fun invoke(factory: j.a.b.l.a, parameters: j.a.b.i.a): ScheduleAdapter {
        return ScheduleAdapter(factory.a(Picasso::class, null, null))
    }
}
