/*
 * Supplies Koin with a definition whose invoke resolves the unqualified Picasso from the scope and
 * passes it to a new ScheduleAdapter; the DefinitionParameters argument is never read.
 */
package com.alamkanak.seriesaddict

import com.alamkanak.seriesaddict.adapter.ScheduleAdapter
import com.squareup.picasso.Picasso
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val scheduleAdapterDefinition = ScheduleAdapterDefinition()

class ScheduleAdapterDefinition : Function2<Scope, DefinitionParameters, ScheduleAdapter> {

    // Builds ScheduleAdapter. Like the other adapter definitions, it takes only Picasso.
    override fun invoke(factory: Scope, parameters: DefinitionParameters): ScheduleAdapter {
        return ScheduleAdapter(factory.get(Picasso::class, null, null))
    }
}
