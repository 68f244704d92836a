/*
 * Builds TraktClient from the container's Context. As a single, it is the one Trakt client shared
 * by every view model and service that asks for TraktClient.
 */
package com.alamkanak.seriesaddict

import android.content.Context
import com.alamkanak.api.trakt.TraktClient
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val traktClientDefinition = TraktClientDefinition()

class TraktClientDefinition : Function2<Scope, DefinitionParameters, TraktClient> {

    override fun invoke(factory: Scope, parameters: DefinitionParameters): TraktClient {
        return TraktClient(factory.get(Context::class, null, null))
    }
}
