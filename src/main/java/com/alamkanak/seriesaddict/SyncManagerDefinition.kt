/*
 * Koin definition function that returns a new SyncManager on each invoke; the top-level instance
 * holds no state of its own and can be reused for every lookup.
 */
package com.alamkanak.seriesaddict

import com.alamkanak.seriesaddict.work.SyncManager
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val syncManagerDefinition = SyncManagerDefinition()

class SyncManagerDefinition : Function2<Scope, DefinitionParameters, SyncManager> {

    override fun invoke(factory: Scope, parameters: DefinitionParameters): SyncManager {
        // SyncManager takes no constructor arguments, so nothing is read from factory.
        return SyncManager()
    }
}
