/*
 * Adds one chunk of episodes to Trakt history, then clears their dirty flags through the episode
 * DAO; any failure clears the shared isSyncing flag instead.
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

internal class WatchedEpisodeChunkUploader(
    private val trakt: TraktService,
    private val episodeDao: EpisodeDao,
    private val isSyncing: Ref.BooleanRef
) : (List<EpisodeEntity>) -> Unit {


    override fun invoke(chunk: List<EpisodeEntity>) {
        // One history item per episode, so an empty chunk still sends a request with no items.
        val historyItems = chunk.map { episode ->
            TraktEpisodeMapper.toTraktHistory(episode)
        }

        Timber.d("Uploading watched episodes to trakt")
        try {
            val historyItemsWrapper = TraktHistoryItemsWrapper(historyItems, null)

            // Blocks the caller; setDirty runs only after addToHistory returns, so a failed
            // chunk keeps its flags.
            runBlocking {
                trakt.addToHistory(historyItemsWrapper)
                episodeDao.setDirty(chunk.map { it.traktId }, false)
            }
        } catch (e: Exception) {
            // The exception is not rethrown, so the caller learns of a failure only through the
            // shared Ref it passed in.
            isSyncing.element = false
        }
    }
}
