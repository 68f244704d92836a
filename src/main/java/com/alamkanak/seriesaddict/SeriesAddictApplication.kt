/*
 * Starts Koin with the app module, then initialises Joda time zone data and Stetho. Finally it
 * schedules a daily background sync through WorkManager. The sync is a unique periodic job whose
 * name ends in a version number, and jobs named with lower versions are cancelled first.
 */
package com.alamkanak.seriesaddict

import androidx.multidex.MultiDexApplication
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.alamkanak.seriesaddict.work.SyncWorker
import com.facebook.stetho.Stetho
import net.danlew.android.joda.JodaTimeAndroid
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import java.util.concurrent.TimeUnit

open class SeriesAddictApplication : MultiDexApplication() {

    /**
     * Raising this renames the job, so a changed request is enqueued instead of being ignored by
     * the KEEP policy.
     */
    private val currentVersion = 2
    private val workNamePrefix = "sync_shows_v"

    override fun onCreate() {
        super.onCreate()

        startKoin {
            androidContext(this@SeriesAddictApplication)
            androidLogger()
            modules(AppModules.module)
        }

        JodaTimeAndroid.init(this)

        Stetho.initializeWithDefaults(this)

        val workManager = WorkManager.getInstance(this)

        // Cleaning up the work jobs of earlier versions.
        for (i in 1..currentVersion - 1) {
            val name = workNamePrefix + i
            workManager.cancelUniqueWork(name)
        }

        val workConstraints = Constraints.Builder()
        workConstraints.setRequiredNetworkType(NetworkType.CONNECTED)
        val appWorkConstraints = workConstraints.build()

        // Runs every day with a one-day flex window, first after a one-day delay, and only while a
        // network is connected.
        val periodicWorkRequest = PeriodicWorkRequest.Builder(SyncWorker::class.java, 1, TimeUnit.DAYS,
                    1, TimeUnit.DAYS)
                .setInitialDelay(1, TimeUnit.DAYS)
                .setConstraints(appWorkConstraints)
                        .build()

        workManager.enqueueUniquePeriodicWork(workNamePrefix + currentVersion.toString(),
                ExistingPeriodicWorkPolicy.KEEP,
                periodicWorkRequest)
    }
}
