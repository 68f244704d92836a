/*
 * Declares the show operations the database layer offers. Some read or write single shows by id,
 * and some delete by lists of Trakt ids or flip flags such as deleted, notified, watchlist and
 * dirty. The rest return LiveData, several of which take a DateTime so that progress and upcoming
 * episodes are computed relative to a given moment. The methods returning plain values give their
 * result directly when called, while the LiveData ones deliver results to observers.
 */
package com.alamkanak.seriesaddict.database;

import androidx.lifecycle.LiveData;

import com.alamkanak.seriesaddict.database.entity.Season;
import com.alamkanak.seriesaddict.database.entity.Show;
import com.alamkanak.seriesaddict.database.entity.ShowProgress;
import com.alamkanak.seriesaddict.database.entity.ShowWatchCount;
import com.alamkanak.seriesaddict.database.entity.UpcomingEpisode;

import org.joda.time.DateTime;

import java.util.List;

public interface ShowDao {

    UpcomingEpisode getUpcomingEpisode(final DateTime now, final Long showId);

    long insertShow(final Show show);

    Show getShow(final long id);

    List<Long> getDeletableShowIds();

    List<Show> getAllShows();

    List<Show> getShows(boolean inWatchlist);

    void setDeleted(final long showId, final boolean deleted);

    void deleteAllExcept(List<Long> traktIds);

    void deleteAll();

    void deleteShowsByIds(final List<Long> traktIds);

    void updatePosterUrl(final long id, final String posterUrl);

    void updateWatchlist(final long id, final boolean inWatchlist, final boolean dirty);

    void setNotified(final long showId, final boolean notified);

    void updateDirty(boolean dirty, final boolean inWatchlist);

    LiveData<Show> observeShow(final long id);

    /**
     * Returns a boxed Integer, so callers should allow for null before unboxing.
     */
    Integer countShows(long showId);

    LiveData<ShowWatchCount> getShowProgress(final long showId, final DateTime now);

    LiveData<List<Season>> observeShows(final DateTime now);

    LiveData<List<ShowProgress>> getShowsWithProgress(final DateTime watchedAt);

    LiveData<Boolean> getNotificationStatus(final long showId);

    LiveData<List<UpcomingEpisode>> loadShows(final DateTime now);
}
