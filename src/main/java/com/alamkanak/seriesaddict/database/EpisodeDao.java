/*
 * Declares the episode reads and writes that SeriesDatabase_Impl exposes through episodeDao(),
 * where EpisodeDaoImpl supplies the bodies. Methods returning List, Episode or int give a one-shot
 * result. Methods returning LiveData let callers observe rows, and the database's invalidation
 * tracker watches the Episode table. The writes cover watched state, the dirty flag, refreshed
 * details, insertion and deletion.
 */
package com.alamkanak.seriesaddict.database;

import androidx.lifecycle.LiveData;

import com.alamkanak.seriesaddict.database.entity.Episode;
import com.alamkanak.seriesaddict.database.entity.EpisodeCounts;
import com.alamkanak.seriesaddict.database.entity.EpisodeEntity;

import org.joda.time.DateTime;

import java.util.List;

public interface EpisodeDao {

    List<Episode> getEpisodesToRemind(DateTime cutoff);

    List<Episode> getEpisodesFiltered(DateTime today, List<Integer> watched, List<Integer> notifications);

    List<Episode> getEpisodesWithDisabledNotifications(final DateTime cutoff);

    List<Episode> getRecentEpisodes(
            final DateTime date, final List<Integer> watched,
            final List<Integer> aired);

    Episode getEpisode(final long episodeId);

    List<EpisodeEntity> getEpisodesForShow(final long showId);

    /**
     * Both filters are booleans, so swapping watched and dirty at a call site compiles without any
     * warning.
     */
    List<EpisodeEntity> getEpisodes(boolean watched, boolean dirty);

    LiveData<EpisodeEntity> observeEpisode(final long id);

    LiveData<Episode> observeNextEpisode(final long showId, final DateTime now);

    LiveData<List<EpisodeCounts>> observeSeasonCounts(final long showId);

    LiveData<List<Episode>> getScheduleItems(
            DateTime now, boolean hideWatched, boolean hideDisabledNotification, boolean hideSpecials);

    List<Episode> getEpisodesForSeason(final long showId, final int seasonNumber);

    void deleteAllEpisodes();

    void deleteAll();

    void setDirty(final List<Long> episodeIds, final boolean dirty);

    /**
     * Finds the row by show, season and episode number rather than by episode id; showId and
     * episodeNumber are both long, so passing them in swapped order still compiles.
     */
    void updateEpisode(final int seasonNumber,
            final long episodeNumber, final DateTime watchedAt, final boolean dirty, final long showId);

    /**
     * This overload is keyed by episode ids and carries a watchedAt time; the overload below is
     * keyed by show, season and episode numbers and takes no time.
     */
    void setWatchedForEpisodes(
            final List<Long> episodeIds, final boolean watched, final DateTime watchedAt);

    void setWatchedForEpisodes(final long showId, final int seasonNumber, final List<Long> episodeNumbers,
                          final boolean watched);

    /**
     * Six long parameters, so the compiler does not check their order.
     */
    void updateEpisodeDetails(final long id, final long tvdbId, final String imdbId,
            final String slug, final long tmdbId, final double rating,
            final long votes, final long runtime, final String overview,
            final DateTime firstAired, final long commentCount);

    void markEpisodesWatched(final long showId, final List<Long> ids);

    void updateSeasonEpisodes(
            final long showId, final List<Integer> numbers, final boolean watched);

    void updateWatchedState(final List<Long> ids, final boolean watched);

    void setEpisodeWatched(final long episodeId, final boolean watched);

    /**
     * watchedAt and watchedAt2 share the DateTime type, so their order at a call site is not
     * checked.
     */
    void updateWatchState(
            final long episodeId, final boolean watched, final DateTime watchedAt,
            final DateTime watchedAt2);

    void updateWatchedAt(
            final long episodeId, final int seasonNumber, final boolean watched,
            final DateTime watchedAt);

    /**
     * Same parameter list as updateWatchedState above; only the name tells the two apart at a call
     * site.
     */
    void setEpisodesWatched(final List<Long> episodeIds, final boolean watched);

    void deleteNotIn(final List<Long> traktIds);

    void deleteByIds(final List<Long> traktIds);

    long[] insertEpisodes(final List<EpisodeEntity> episodes);

    int countUnwatchedEpisodes(final long showId, final int seasonNumber);

    int countWatchedEpisodes(final long showId, final int seasonNumber);

    int countEpisodesAiredBefore(final long showId, final DateTime date);

    int countEpisodesOfShow(final long id);

    void clearDirtyFlag(List<EpisodeEntity> episodes);
}
