/*
 * Keeps the local show, episode and cast database in step with the user's Trakt account, and
 * schedules episode reminders. syncShows drives a full sync. It fetches the watchlist and watched
 * shows and downloads each one through downloadAndSaveShow, which saves seasons through
 * saveEpisodes and cast through saveCastsOfShow. It then prunes local rows for shows not listed
 * and pushes locally dirty shows and episodes back to Trakt. Every episode upload ends in
 * resetReminders, which sets or cancels alarms from stored air dates. The syncDepth and
 * isSyncQueued fields are shared state that let queueDirtyEpisodeUpload fold repeated upload
 * requests into a single running loop.
 */
package com.alamkanak.seriesaddict.work

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import com.alamkanak.api.trakt.TraktClient
import com.alamkanak.api.trakt.TraktService
import com.alamkanak.api.trakt.model.TraktHistoryItemsWrapper
import com.alamkanak.api.trakt.model.TraktSeason
import com.alamkanak.api.trakt.model.TraktShow
import com.alamkanak.api.trakt.model.TraktSyncItem
import com.alamkanak.api.trakt.model.TraktWatchlistItemsWrapper
import api.tvdb.TvdbClient
import com.alamkanak.seriesaddict.AnalyticsTracker
import com.alamkanak.seriesaddict.ReminderReceiver
import com.alamkanak.seriesaddict.data.SeriesAddictPreferences
import com.alamkanak.seriesaddict.database.SeriesDatabase
import com.alamkanak.seriesaddict.database.entity.EpisodeEntity
import com.alamkanak.seriesaddict.mapper.CastMapper
import com.alamkanak.seriesaddict.mapper.TraktEpisodeMapper
import com.alamkanak.seriesaddict.mapper.TraktShowMapper
import com.alamkanak.seriesaddict.widgetrefresh.WidgetRefresher
import kotlinx.coroutines.runBlocking
import org.joda.time.DateTime
import org.koin.core.KoinComponent
import org.koin.core.inject
import timber.log.Timber

class SyncManager : KoinComponent {

    /**
     * Koin's inject resolves each dependency lazily, on first access.
     */
    private val trakt by inject<TraktClient>()
    private val database by inject<SeriesDatabase>()
    private val tvdb by inject<TvdbClient>()
    private val firebaseManager by inject<AnalyticsTracker>()
    private val widgetManager by inject<WidgetRefresher>()
    private val seriesAddictPreferences by inject<SeriesAddictPreferences>()

    // Number of pending dirty-episode upload requests
    private var syncDepth = 0
    /**
     * True only while queueDirtyEpisodeUpload's loop is running; later callers just bump syncDepth
     * and return.
     */
    private var isSyncQueued = false

    /**
     * Fetches one show from Trakt and stores it with the given notification flag. It then picks a
     * poster and saves the show's seasons and cast. It returns the Trakt model so callers can read
     * its ids and title.
     */
    suspend fun downloadAndSaveShow(traktId: Long, value: Boolean): TraktShow {
        val dbShows = database.showDao().getAllShows()
        val service = trakt.selectService()
        Timber.d("Downloading show: %d", traktId)
        val traktShow = service.getShow(traktId)
        Timber.d("Inserting show: %s", traktShow.title)
        val show = TraktShowMapper.toShow(traktShow)
        show.notification = value
        var storedPosterUrl: String? = null
        val iterator = dbShows.iterator()
        // Linear scan for a stored row with the same Trakt id; storedPosterUrl stays null when the
        // show is new.
        while (true) {
            if (!iterator.hasNext()) {
                break
            }
            val dbShow = iterator.next()
            if (dbShow.traktId == show.traktId) {
                TraktShowMapper.copyShowDetails(show, dbShow)
                storedPosterUrl = dbShow.posterUrl
                break
            }
        }
        // The insert must come before updatePosterUrl, because that update targets the row by
        // Trakt id.
        database.showDao().insertShow(show)
        val posterInfo = tvdb.fetchPosterUrl(traktShow.ids.tvdb, false)
        // A non-empty TVDB poster wins; otherwise the previously stored poster is written back.
        // With neither, the row keeps whatever the insert wrote.
        if (posterInfo != null && !TextUtils.isEmpty(posterInfo.posterUrl)) {
            database.showDao().updatePosterUrl(traktShow.ids.trakt, posterInfo.posterUrl)
        } else if (!TextUtils.isEmpty(storedPosterUrl)) {
            database.showDao().updatePosterUrl(traktShow.ids.trakt, storedPosterUrl)
        }
        Timber.d("Downloading seasons of: %s", traktShow.title)
        val traktSeasons = service.getSeasons(traktShow.ids.trakt)
        val allDbEpisodes = database.episodeDao().getEpisodesForShow(traktShow.ids.trakt)
        // Existing episodes are passed in so the mapper can merge them with the fresh season data.
        saveEpisodes(traktSeasons, allDbEpisodes, traktShow.ids.trakt, traktShow.title)
        saveCastsOfShow(database, traktShow.ids.trakt, service)
        return traktShow
    }

    /**
     * Both sinks are optional. Reusing notification id 1 makes each call replace the same
     * foreground notification instead of stacking new ones.
     */
    private suspend fun updateProgress(context: Context, progressListener: ProgressListener?, worker: CoroutineWorker?, progress: Int, total: Int) {
        if (progressListener != null) {
            progressListener.onProgress(progress, total)
        }
        if (worker != null) {
            val progressNotification = SyncService.buildNotification(context, total, progress).build()
            worker.setForeground(ForegroundInfo(1, progressNotification))
        }
    }

    /**
     * Returns true when the user is not authenticated, so "nothing to sync" counts as success.
     * Per-show failures only fail the sync when every show in a non-empty list failed.
     */
    suspend fun syncShows(context: Context, progressListener: ProgressListener? = null, worker: CoroutineWorker? = null): Boolean {
        val service = trakt.selectService()
        if (!trakt.isAuthenticated()) {
            Timber.d("User not logged in for sync")
            return true
        } else {
            var success = true
            var emergency = false
            var traktShowsWatched: List<TraktSyncItem>? = null
            var traktShowsToAdd: List<TraktSyncItem>? = null
            // Watched shows are fetched first. If only the watchlist call throws,
            // traktShowsWatched is still processed below, but emergency blocks the deletions.
            try {
                traktShowsWatched = service.getWatchedShowIds()
                traktShowsToAdd = service.getWatchlistShows()
            } catch (withdrawn: Exception) {
                success = false
                withdrawn.printStackTrace()
                emergency = true
            }

            val addedShows = ArrayList<Long>()
            val seenShows = ArrayList<Long>()
            val traktWatchedCount = traktShowsWatched?.size ?: 0
            val currentProgress = 0
            var addedShowsCount = 0
            // The extra 1 is the final upload and cleanup step. For example, 3 watched and 2
            // watchlist shows give 6: the loops report up to 5, and the last call reports 6/6.
            val calculatedTotal = 1 + traktWatchedCount + (traktShowsToAdd?.size ?: 0)
            updateProgress(context, progressListener, worker, currentProgress, calculatedTotal)
            var addedWatchedCount = 0
            if (traktShowsToAdd != null) {
                var insertedCount = 0
                for (show in traktShowsToAdd) {
                    try {
                        val traktId = show.show.ids.trakt
                        // The id is recorded before downloading, so a failed download still keeps
                        // this show's local data out of the deletions below.
                        addedShows.add(traktId)
                        downloadAndSaveShow(traktId, true)
                        database.showDao().updateWatchlist(traktId, true, false)
                        insertedCount++
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Progress advances whether or not the show was saved, keeping the count
                    // aligned with calculatedTotal.
                    addedShowsCount++
                    updateProgress(context, progressListener, worker, addedShowsCount, calculatedTotal)
                }
                if (insertedCount == 0 && traktShowsToAdd.isNotEmpty()) {
                    success = false
                }
            }
            if (traktShowsWatched != null) {
                for (showsToRemove in traktShowsWatched) {
                    try {
                        val traktId = showsToRemove.show.ids.trakt
                        // A show on both lists is added twice; duplicates do not change which rows
                        // the exclusion-based deletes keep.
                        addedShows.add(traktId)
                        seenShows.add(traktId)
                        val traktShow = downloadAndSaveShow(traktId, true)
                        Timber.d("Downloading show %s", traktShow.title)
                        val traktSeasons = ArrayList<Int>()
                        // Each watched episode gets its last-watched time, then the season's
                        // episode numbers are passed as a group. Finally, the list of all season
                        // numbers seen for the show is passed to updateSeasonEpisodes.
                        if (showsToRemove.seasons != null && showsToRemove.seasons.size > 0) {
                            var seasonIndex = 0
                            val seasonCount = showsToRemove.seasons.size
                            while (seasonIndex < seasonCount) {
                                val traktSeason = showsToRemove.seasons[seasonIndex]
                                traktSeasons.add(traktSeason.number)
                                if (traktSeason.episodes != null && traktSeason.episodes.size > 0) {
                                    var episodeIndex = 0
                                    val episodeCount = traktSeason.episodes.size
                                    val allTraktEpisodes = ArrayList<Long>()
                                    while (episodeIndex < episodeCount) {
                                        val episodeUpdate = traktSeason.episodes[episodeIndex]
                                        allTraktEpisodes.add(episodeUpdate.number.toLong())
                                        database.episodeDao().updateEpisode(traktSeason.number, episodeUpdate.number.toLong(), episodeUpdate.lastWatchedAt, false, traktShow.ids.trakt)
                                        episodeIndex++
                                    }
                                    database.episodeDao().setWatchedForEpisodes(traktId, traktSeason.number, allTraktEpisodes, false)
                                }
                                seasonIndex++
                            }
                        }
                        database.episodeDao().updateSeasonEpisodes(traktId, traktSeasons, false)
                        addedWatchedCount++
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    addedShowsCount++
                    updateProgress(context, progressListener, worker, addedShowsCount, calculatedTotal)
                }
                // seenShows holds every watched show attempted, including ones whose download
                // threw.
                database.episodeDao().updateWatchedState(seenShows, false)
                if (addedWatchedCount == 0 && traktShowsWatched.isNotEmpty()) {
                    success = false
                }
            }
            // Only delete local data when the Trakt lists could be fetched
            if (!emergency) {
                try {
                    Timber.d("Deleting episodes except added shows")
                    // Episodes and casts are deleted before shows, so no child rows are left
                    // pointing at a removed show.
                    database.episodeDao().deleteNotIn(addedShows)
                    Timber.d("Deleting casts except added shows")
                    database.castDao().deleteAllExcept(addedShows)
                    Timber.d("Deleting shows except added shows")
                    database.showDao().deleteAllExcept(addedShows)
                } catch (e: Exception) {
                    e.printStackTrace()
                    success = false
                }

            }
            Timber.d("Uploading dirty episodes")
            // Uploads run even when the Trakt fetch failed, so local edits are still pushed.
            if (!uploadDirtyShows()) {
                success = false
            }
            Timber.d("Uploading dirty episodes")
            if (!uploadDirtyEpisodes(context)) {
                success = false
            }
            Timber.d("Saving sync time")
            // The last sync time moves forward only when every step above succeeded.
            if (success) {
                seriesAddictPreferences.putValue(SeriesAddictPreferences.Key.LAST_SYNC_TIME, DateTime.now().millis)
            }
            updateProgress(context, progressListener, worker, calculatedTotal, calculatedTotal)

            Timber.d("Sync complete")
            // A worker is present only for scheduled runs, which is how the analytics event tells
            // the two sources apart.
            val syncMethod = if (worker != null) "work_manager" else "user_trigger"
            widgetManager.updateWidgets()
            firebaseManager.logEvent("sync_finish", Bundle().apply {
                putBoolean("success", success)
                putString("method", syncMethod)
            })
            return success

        }
    }

    /**
     * Each call adds one pending upload. Example: call A starts the loop with depth 1, and calls B
     * and C arrive while A is suspended, raising depth to 3 and returning at once. A's loop then
     * runs two more uploads before clearing the flag. Upload results are ignored here.
     */
    suspend fun queueDirtyEpisodeUpload(context: Context) {
        syncDepth++
        // Requests made while an upload is running are handled by the running loop
        if (isSyncQueued) {
            return
        }
        isSyncQueued = true
        while (syncDepth > 0) {
            uploadDirtyEpisodes(context)
            syncDepth--
        }
        isSyncQueued = false
    }

    /**
     * Fetches before deleting, so a failed request leaves the old cast intact. The show's old cast
     * is always cleared before inserting, which drops members no longer listed.
     */
    private suspend fun saveCastsOfShow(database: SeriesDatabase, showId: Long, service: TraktService) {
        val castMembers = service.getShowPeople(showId)
        val saveCastMembers = CastMapper.toCastMembers(castMembers.casts, showId)
        database.castDao().deleteByShowIds(listOf(showId))
        if (!saveCastMembers.isEmpty()) {
            database.castDao().insertAll(saveCastMembers)
        }
    }

    /**
     * Returns true only if every step completes; any exception stops at that point and leaves
     * later dirty flags untouched for the next attempt.
     */
    suspend fun uploadDirtyShows(): Boolean {
        var success = false
        try {
            val showsDao = database.showDao()

            val dirtyAddedShows = showsDao.getShows(true)
            if (dirtyAddedShows.isNotEmpty()) {
                val service = trakt.selectService()
                service.addToWatchlist(TraktWatchlistItemsWrapper(TraktShowMapper.toTraktShows(dirtyAddedShows)))
            }

            // Flags are cleared only after the add request returned without throwing, so a failed
            // upload stays dirty and is retried.
            showsDao.updateDirty(false, true)
            val dirtyRemovedShows = showsDao.getShows(false)
            if (dirtyRemovedShows.isNotEmpty()) {
                val service = trakt.selectService()
                service.removeFromWatchlist(TraktHistoryItemsWrapper(null, TraktShowMapper.toTraktHistories(dirtyRemovedShows)))
            }

            showsDao.updateDirty(false, false)
            // Rows that deletableShowIds returns are removed together with their episodes and cast
            // once the watchlist changes have been sent.
            val deletedShowsForDeletion = showsDao.deletableShowIds
            if (deletedShowsForDeletion.isNotEmpty()) {
                database.episodeDao().deleteByIds(deletedShowsForDeletion)
                database.castDao().deleteByShowIds(deletedShowsForDeletion)
                database.showDao().deleteShowsByIds(deletedShowsForDeletion)
            }

            // Widgets are refreshed here because local show rows may have just been removed.
            widgetManager.updateWidgets()
            success = true
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return success
    }

    /**
     * Not suspending; it runs the DAO calls directly on the caller's context. An empty season list
     * writes nothing and returns an empty list. The returned list holds the mapped episodes of all
     * seasons.
     */
    fun saveEpisodes(traktSeasons: List<TraktSeason>, dbEpisodes: List<EpisodeEntity>, showId: Long, showTitle: String = "<not found>"): List<EpisodeEntity> {
        val allEpisodes = ArrayList<EpisodeEntity>()
        for (traktSeason in traktSeasons) {
            Timber.d("Saving/deleting %d episodes of S%d %s", traktSeason.episodes?.size ?: 0, traktSeason.number, showTitle)
            // Stored episodes are handed to the mapper so it can combine them with the Trakt data.
            val seasonEpisodes = TraktEpisodeMapper.toEpisodes(traktSeason, showId, dbEpisodes)
            allEpisodes.addAll(seasonEpisodes)
            if (!seasonEpisodes.isEmpty()) {
                database.episodeDao().insertEpisodes(seasonEpisodes)
            }

            // Find episodes of this season that are stored locally but no longer returned by Trakt
            val traktEpisodeIds = ArrayList<Long>(10)
            // allEpisodes accumulates across seasons, so this list also holds ids from seasons
            // already processed.
            for (episode in allEpisodes) {
                traktEpisodeIds.add(episode.traktId)
            }

            val allSeasonEpisodes = database.episodeDao().getEpisodesForSeason(showId, traktSeason.number)
            val allDatabaseEpisodeIds = ArrayList<Long>(10)
            for (episode in allSeasonEpisodes) {
                allDatabaseEpisodeIds.add(episode.id)
            }

            val deadEpisodes = ArrayList<Long>(10)
            for (episode in allDatabaseEpisodeIds) {
                if (!traktEpisodeIds.contains(episode)) {
                    deadEpisodes.add(episode)
                }
            }

            // Ids collected in deadEpisodes go to markEpisodesWatched for this show; an empty list
            // is still passed.
            database.episodeDao().markEpisodesWatched(showId, deadEpisodes)
        }
        return allEpisodes
    }

    /**
     * The delay is read in minutes, defaulting to 0. Example: a 30-minute delay fires each alarm
     * 30 minutes after the air time, and episodes are queried against a cutoff of now minus 30
     * minutes.
     */
    suspend fun resetReminders(context: Context) {
        Timber.d("Resetting reminders")
        val notificationDelay = seriesAddictPreferences.getInt(SeriesAddictPreferences.Key.NOTIFICATION_TIME_DELAY.key, 0)
        val episodeDao = database.episodeDao()
        val reminderCutoff = DateTime.now().minusMinutes(notificationDelay)
        val episodes = episodeDao.getEpisodesToRemind(reminderCutoff)
        if (episodes != null) {
            Timber.d("Settings reminders for " + episodes.size + " episodes")
        }

        val manager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        if (episodes != null) {
            for (episode in episodes) {
                val reminderTime = episode.firstAired.plusMinutes(notificationDelay)
                val intent = Intent(context, ReminderReceiver::class.java)
                intent.putExtra("episode_id", episode.id)
                // The episode id is the request code, so each episode owns one PendingIntent.
                // FLAG_UPDATE_CURRENT refreshes the extras of an existing one instead of creating
                // a second alarm.
                val pendingIntent = PendingIntent.getBroadcast(context, episode.id.toInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT)
                // setExactAndAllowWhileIdle lets the alarm fire during Doze on Android 6.0 and
                // later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, reminderTime.millis, pendingIntent)
                } else {
                    manager.setExact(AlarmManager.RTC_WAKEUP, reminderTime.millis, pendingIntent)
                }
            }
        }

        Timber.d("Cancelling reminders for shows whose notification is disabled")
        val oldEpisodes = episodeDao.getEpisodesWithDisabledNotifications(reminderCutoff)
        if (oldEpisodes != null) {
            Timber.d("Cancelling reminders for " + oldEpisodes.size + " episodes")
        }

        if (oldEpisodes != null) {
            for (episode in oldEpisodes) {
                val oldIntent = Intent(context, ReminderReceiver::class.java)
                oldIntent.putExtra("episode_id", episode.id)
                // Intent matching ignores extras but includes the request code, so this rebuilt
                // intent matches the one scheduled above and cancel removes that alarm.
                val oldPendingIntent = PendingIntent.getBroadcast(context, episode.id.toInt(), oldIntent, 0)
                manager.cancel(oldPendingIntent)
            }
        }
        Timber.d("Finished setting reminders")
    }

    /**
     * Returns false if any batch or the reminder reset fails. Batches that fail keep their dirty
     * flag and are retried on a later call.
     */
    private suspend fun uploadDirtyEpisodes(context: Context): Boolean {
        var success = true
        try {
            val service = trakt.selectService()
            val episodeDao = database.episodeDao()
            val watchedEpisodes = episodeDao.getEpisodes(true, true)
            val unwatchedEpisodes = episodeDao.getEpisodes(false, true)
            if (!watchedEpisodes.isEmpty()) {
                Timber.d("Dirty watched episode count: " + watchedEpisodes.size)
                // Batches of 200, so 450 episodes go out as 200, 200 and 50. The chunked lambda
                // cannot suspend, so each request runs inside runBlocking and blocks the calling
                // thread.
                watchedEpisodes.chunked(200) { episodes ->
                    try {
                        runBlocking { service.addToHistory(TraktHistoryItemsWrapper(episodes.map { TraktEpisodeMapper.toTraktHistory(it) }, null)) }
                        // Flags are cleared per batch and only after that batch's request
                        // returned.
                        episodeDao.clearDirtyFlag(episodes)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        success = false
                    }
                }
            }
            if (!unwatchedEpisodes.isEmpty()) {
                Timber.d("Dirty unwatched episode count: " + unwatchedEpisodes.size)
                unwatchedEpisodes.chunked(200) { episodes ->
                    try {
                        runBlocking { service.removeFromHistory(TraktHistoryItemsWrapper(episodes.map { TraktEpisodeMapper.toTraktHistory(it) }, null)) }
                        episodeDao.clearDirtyFlag(episodes)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        success = false
                    }
                }
            }

            // Reschedule episode reminders
            resetReminders(context)
        } catch (e: Exception) {
            e.printStackTrace()
            success = false
        }

        return success
    }

    /**
     * Receives the count of processed shows and the total computed in syncShows.
     */
    interface ProgressListener {
        fun onProgress(progress: Int, total: Int)
    }

}
