package com.alamkanak.seriesaddict

import android.content.Context
import com.alamkanak.api.trakt.TraktClient

val traktClientDefinition = TraktClientDefinition()

class TraktClientDefinition : Function2<j.a.b.l.a, j.a.b.i.a, TraktClient> {

    // TraktClient is built from Context, which ModuleDeclaration does not declare itself.
    override fun invoke(factory: j.a.b.l.a, parameters: j.a.b.i.a): TraktClient {
        return TraktClient(factory.a(Context::class, null, null))
    }
}
