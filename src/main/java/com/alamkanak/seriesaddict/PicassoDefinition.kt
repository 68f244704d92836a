/*
 * Supplies Picasso to the container by returning the library's global instance, and leaves the
 * scope and parameters unused.
 */
package com.alamkanak.seriesaddict

import com.squareup.picasso.Picasso
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val picassoDefinition = PicassoDefinition()

class PicassoDefinition : Function2<Scope, DefinitionParameters, Picasso> {

    override fun invoke(factory: Scope, parameters: DefinitionParameters): Picasso {
        return Picasso.get()
    }
}
