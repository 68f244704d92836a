/*
 * Shows a notification for one episode when a broadcast carrying an "episode_id" extra arrives. On
 * a background coroutine it checks the subscription flag and flavor, loads the episode, and words
 * the time between its first air date and now. It then picks an airing-now, airing-soon or aired
 * message. A child coroutine on the main dispatcher then builds a deep link to the episodes
 * screen, posts the notification and logs an analytics event.
 */
package com.alamkanak.seriesaddict

import android.annotation.SuppressLint
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import androidx.core.app.NotificationCompat
import androidx.core.os.bundleOf
import androidx.navigation.NavDeepLinkBuilder
import com.alamkanak.seriesaddict.data.SeriesAddictPreferences
import com.alamkanak.seriesaddict.database.SeriesDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.joda.time.DateTime
import org.joda.time.Period
import org.joda.time.PeriodType
import org.koin.core.KoinComponent
import org.koin.core.get
import timber.log.Timber

// Koin 2.0's inject() reads the global Koin when the receiver is built, and a host may build
// receivers before the Application starts Koin; this one looks it up on first use.
private inline fun <reified T> KoinComponent.inject(): Lazy<T> = lazy { get<T>() }

class ReminderReceiver : BroadcastReceiver(), KoinComponent {

    /**
     * All three dependencies are resolved from Koin on first access, through the lazy inject
     * above.
     */
    private val seriesDatabase: SeriesDatabase by inject()
    private val seriesAddictPreferences: SeriesAddictPreferences by inject()
    private val firebaseManager: AnalyticsTracker by inject()

    override fun onReceive(context: Context?, intent: Intent?) {
        Timber.d("In ReminderReceiver:onReceive()")

        // Without a context there are no strings or system services, so the broadcast is dropped
        // before goAsync.
        if (context == null) return

        // The database read runs off the main thread, so onReceive returns before the notification
        // is built; goAsync keeps the broadcast alive until that work ends.
        val pendingResult = goAsync()
        GlobalScope.launch(Dispatchers.Default) {
            // Reminders are only shown to subscribers or in the paid flavor.
            val isSubscribed = seriesAddictPreferences.getValue(SeriesAddictPreferences.Key.SUBSCRIBED.key, false)
            if (!isSubscribed && Utils.getBuildFlavor() != Utils.Companion.BuildFlavor.PAID) return@launch

            val now = DateTime.now()
            // The extra defaults to 0 when absent; a null intent ends the coroutine without a
            // notification.
            val episodeId: Long = intent?.getLongExtra("episode_id", 0) ?: return@launch

            val episode = seriesDatabase.episodeDao().getEpisode(episodeId)

            // Minutes-only period, so the whole span is counted in minutes. It is negative when
            // firstAired is after now, and it truncates to whole minutes.
            val timeDifference = Period(episode.firstAired, now, PeriodType.minutes()).minutes
            val absTimeDifference = Math.abs(timeDifference)

            // The unit comes from the absolute minutes: 0 or 1 gives minute, 45 gives minutes, 60
            // to 119 gives hour (119/60 is 1), and 120 up gives hours.
            val differenceUnit = when {
                absTimeDifference >= 60 && absTimeDifference/60 > 1 -> context.getString(R.string.episode_notification_unit_hours)
                absTimeDifference >= 60 && absTimeDifference/60 <= 1 -> context.getString(R.string.episode_notification_unit_hour)
                absTimeDifference < 60 && absTimeDifference > 1 -> context.getString(R.string.episode_notification_unit_minutes)
                else -> context.getString(R.string.episode_notification_unit_minute)
            }

            // Integer division, so 150 minutes shows as 2 with the hours unit.
            val finalTimeDifference = when {
                absTimeDifference >= 60 -> absTimeDifference/60
                else -> absTimeDifference
            }

            @SuppressLint("StringFormatMatches")
            val description = when {
                // Zero means under a whole minute either way, because the period truncates; this
                // case is checked before the future/past test.
                timeDifference==0 -> {
                    context.getString(R.string.episode_notification_airing_now,
                            episode.seasonNumber, episode.episodeNumber)
                }
                episode.firstAired.isAfter(now) -> {
                    context.getString(R.string.episode_notification_airing_soon,
                            episode.seasonNumber, episode.episodeNumber, finalTimeDifference, differenceUnit)
                }
                else -> {
                    context.getString(R.string.episode_notification_aired,
                            episode.seasonNumber, episode.episodeNumber, finalTimeDifference, differenceUnit)
                }
            }

            // This child coroutine keeps the parent job, and so the goAsync result, open until the
            // notification is posted.
            launch (Dispatchers.Main) {
                val pendingIntent = NavDeepLinkBuilder(context).apply {
                    setGraph(R.navigation.nav_graph)
                    setDestination(R.id.episodesFragment)
                    setArguments(bundleOf(Pair("seasonNumber", episode.seasonNumber.toInt()),
                            Pair("selectedEpisodeNumber", episode.episodeNumber),
                            Pair("showTraktId", episode.showId),
                            Pair("showTitle", episode.showTitle)))
                }.createPendingIntent()
                val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

                // Auto-cancel dismisses the notification once it is tapped and the deep link
                // opens.
                val mBuilder = NotificationCompat.Builder(context, "SeriesAddictEpisodeNotification")
                        .setSmallIcon(R.drawable.ic_sync_notification)
                        .setContentTitle(episode.showTitle)
                        .setContentText(description)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setAutoCancel(true)

                val mNotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                // The episode id doubles as the notification id, so a repeat reminder for the same
                // episode replaces the one shown.
                mNotificationManager.notify(episodeId.toInt(), mBuilder.build())

                firebaseManager.logEvent("episode_reminder_receive", bundleOf(Pair("episode_id", episodeId)))
            }
        }.invokeOnCompletion { pendingResult.finish() }
    }

    companion object
}
