package com.alamkanak.seriesaddict

import com.alamkanak.seriesaddict.work.SyncManager

val workerDefinition = WorkerDefinition()

class WorkerDefinition : Function2<j.a.b.l.a, j.a.b.i.a, SyncManager> {

    override fun invoke(factory: j.a.b.l.a, parameters: j.a.b.i.a): SyncManager {
        // SyncManager takes no constructor arguments, so nothing is read from factory.
        return SyncManager()
    }
}
