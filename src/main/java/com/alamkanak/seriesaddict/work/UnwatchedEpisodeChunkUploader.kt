/*
 * Removes one chunk of episodes from Trakt history, then clears their dirty flags through the
 * episode DAO; any failure clears the shared isSyncing flag instead.
 */
package com.alamkanak.seriesaddict.work

import com.alamkanak.api.trakt.TraktService
import com.alamkanak.api.trakt.model.TraktHistoryItemsWrapper
import com.alamkanak.seriesaddict.database.EpisodeDao
import com.alamkanak.seriesaddict.database.entity.EpisodeEntity
import com.alamkanak.seriesaddict.mapper.TraktEpisodeMapper
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.runBlocking
import timber.log.Timber

internal class UnwatchedEpisodeChunkUploader(
    private val trakt: TraktService,
    private val episodeDao: EpisodeDao,
    private val isSyncing: Ref.BooleanRef
) : (List<EpisodeEntity>) -> Unit {

    override fun invoke(chunk: List<EpisodeEntity>) {
        val historyItems = chunk.map { episode ->
            TraktEpisodeMapper.toTraktHistory(episode)
        }

        Timber.d("Uploading unwatched episodes to trakt")
        try {
            val historyItemsWrapper = TraktHistoryItemsWrapper(historyItems, null)
            // Blocks the calling thread until the removal and the flag update both finish.
            runBlocking {
                trakt.removeFromHistory(historyItemsWrapper)
                // Runs only after removeFromHistory returns, so a chunk whose request throws keeps
                // its dirty flags.
                episodeDao.setDirty(chunk.map { it.traktId }, false)
            }
        } catch (e: Exception) {
            // The exception is not rethrown.
            isSyncing.element = false
        }
    }
}
