package com.alamkanak.seriesaddict.work

import android.content.Context
import androidx.core.os.bundleOf
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.WorkerParameters
import com.alamkanak.seriesaddict.FirebaseManager
import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * Background sync, run in the foreground with the same indeterminate notification and id as
 * SyncService.
 */
class SyncWorker(
    private val context: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams), KoinComponent {

    private val syncManager: SyncManager by inject()
    private val firebaseManager: FirebaseManager by inject()

    override suspend fun doWork(): Result {
        k.a.a.a("Starting sync from workmanager")

        val notification = SyncService.buildNotification(context, 0, 0).build()
        setForeground(ForegroundInfo(1, notification))

        syncManager.syncShows(context, worker = this)
        firebaseManager.logEvent("sync_start", bundleOf("method" to "work_manager"))
        // Success is reported whatever syncShows did, since no result of it is checked.
        return Result.success()
    }
}
