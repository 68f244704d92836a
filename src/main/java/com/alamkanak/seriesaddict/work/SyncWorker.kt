/*
 * Runs the same show sync from WorkManager. doWork promotes the worker to foreground with the
 * service's indeterminate notification under id 1, logs a work_manager sync start, and suspends on
 * syncShows with the worker passed in. It reports success once syncShows returns.
 */
package com.alamkanak.seriesaddict.work

import android.content.Context
import androidx.core.os.bundleOf
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.WorkerParameters
import com.alamkanak.seriesaddict.AnalyticsTracker
import org.koin.core.KoinComponent
import org.koin.core.inject
import timber.log.Timber

class SyncWorker(
    private val context: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams), KoinComponent {

    private val syncManager: SyncManager by inject()
    private val firebaseManager: AnalyticsTracker by inject()

    override suspend fun doWork(): Result {
        Timber.d("Starting sync from workmanager")

        val notification = SyncService.buildNotification(context, 0, 0).build()
        setForeground(ForegroundInfo(1, notification))

        firebaseManager.logEvent("sync_start", bundleOf("method" to "work_manager"))
        syncManager.syncShows(context, worker = this)
        return Result.success()
    }
}
