/*
 * Koin factory for CastAdapter written as a function object; castAdapterDefinition is its one
 * shared instance, and the definition parameters it receives are ignored.
 */
package com.alamkanak.seriesaddict

import com.alamkanak.seriesaddict.adapter.CastAdapter
import com.squareup.picasso.Picasso
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val castAdapterDefinition = CastAdapterDefinition()

class CastAdapterDefinition : Function2<Scope, DefinitionParameters, CastAdapter> {

    // Builds CastAdapter. Picasso is the only dependency it reads.
    override fun invoke(factory: Scope, parameters: DefinitionParameters): CastAdapter {
        return CastAdapter(factory.get(Picasso::class, null, null))
    }
}
