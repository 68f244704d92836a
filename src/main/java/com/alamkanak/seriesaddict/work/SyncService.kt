/*
 * Runs a show sync as a foreground service with a progress notification, while
 * syncManager.syncShows does the work in an IO coroutine. onCreate and onDestroy set the shared
 * syncing flag on the global view model, so it stays true from creation until the service stops
 * itself after syncShows returns. Progress callbacks switch to the main dispatcher and repost
 * notification 1 with the new counts. SyncWorker also uses buildNotification, which registers the
 * notification channels on every call before building.
 */
package com.alamkanak.seriesaddict.work

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.os.bundleOf
import com.alamkanak.seriesaddict.AnalyticsTracker
import com.alamkanak.seriesaddict.GlobalSharedViewModel
import com.alamkanak.seriesaddict.R
import com.alamkanak.seriesaddict.ui.main.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.core.KoinComponent

class SyncService : Service(), KoinComponent {

    private val syncManager: SyncManager by inject()
    private val firebaseManager: AnalyticsTracker by inject()
    private val viewModelGlobal: GlobalSharedViewModel by inject()

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        viewModelGlobal.setSyncing(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModelGlobal.setSyncing(false)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val indeterminateNotification = buildNotification(this, 0, 0)
        // The indeterminate notification (max 0, progress 0) is posted before the sync starts.
        // Each later update reuses id 1, so it replaces this notification instead of adding
        // another.
        startForeground(1, indeterminateNotification.build())

        GlobalScope.launch(Dispatchers.IO) {
            firebaseManager.logEvent("sync_start", bundleOf("method" to "user_trigger"))

            val progressListener = object : SyncManager.ProgressListener {
                override fun onProgress(progress: Int, max: Int) {
                    // This launch runs in the outer IO coroutine's scope, and Main moves the
                    // notification work onto the main thread.
                    launch(Dispatchers.Main) {
                        val notification = buildNotification(this@SyncService, max, progress)
                        startForeground(1, notification.build())
                    }
                }
            }

            syncManager.syncShows(applicationContext, progressListener = progressListener)
            // Stopping on Main after syncShows returns leads to onDestroy, which clears the
            // syncing flag.
            launch(Dispatchers.Main) { stopSelf() }
        }

        // The system will not recreate this service after killing it, so another sync needs a new
        // startSyncService call.
        return Service.START_NOT_STICKY
    }

    companion object {
        private fun createNotificationChannels(context: Context) {
            // Notification channels exist only from API 26. On older versions the channel id given
            // to the builder is ignored.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val notificationManager = context.getSystemService(NotificationManager::class.java)

                val name = context.getString(R.string.sync_channel)
                val importance = NotificationManager.IMPORTANCE_DEFAULT
                val channel = NotificationChannel("SeriesAddictSync", name, importance)
                // With sound, lights and vibration off, the frequent progress reposts on this
                // channel do not alert the user each time.
                channel.setSound(null, null)
                channel.enableLights(false)
                channel.enableVibration(false)

                notificationManager?.createNotificationChannel(channel)

                // The episode channel is registered here too, even though this service only posts
                // to the sync channel.
                val notificationChannelName = context.getString(R.string.episode_channel)
                val notificationChannel = NotificationChannel(
                    "SeriesAddictEpisodeNotification",
                    notificationChannelName,
                    importance
                )
                notificationManager?.createNotificationChannel(notificationChannel)
            }
        }

        fun buildNotification(context: Context, max: Int, progress: Int): NotificationCompat.Builder {
            createNotificationChannels(context)

            val notificationIntent = Intent(context, MainActivity::class.java)
            val pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0)

            val builder = NotificationCompat.Builder(context, "SeriesAddictSync")
                .setSmallIcon(R.drawable.ic_sync_notification)
                .setContentIntent(pendingIntent)
                .setColor(Color.WHITE)
                .setProgress(max, progress, true)
                .setOngoing(true)

            // No progress known yet: keep the indeterminate progress bar
            if (max == 0 && progress == 0) {
                builder.setContentTitle(context.getString(R.string.notification_sync_title))
                builder.setContentText(context.getString(R.string.notification_sync_description))
            } else {
                // Known counts switch the bar to determinate. For example, max 10 and progress 3
                // show the bar at 3 of 10 with the text "3/10".
                builder.setProgress(max, progress, false)
                builder.setContentTitle(context.getString(R.string.notification_sync_description))
                builder.setContentText("$progress/$max")
            }

            return builder
        }

        fun startSyncService(context: Context) {
            val intent = Intent(context, SyncService::class.java)
            // A plain start here, and onStartCommand then promotes the service to foreground.
            context.startService(intent)
        }
    }
}
