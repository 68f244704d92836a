/*
 * Exercises the DAO queries on an in-memory Room database built fresh for each test. A direct
 * executor runs queries and transactions on the calling thread, so results are ready as soon as a
 * call returns. Rows come from insertShow and episode. An episode's air date is NOW shifted by a
 * number of days, so each test decides which episodes have aired. LiveData queries are read
 * through value().
 */
package com.alamkanak.seriesaddict.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.room.Room;
import org.robolectric.RuntimeEnvironment;

import com.alamkanak.seriesaddict.database.entity.Episode;
import com.alamkanak.seriesaddict.database.entity.EpisodeEntity;
import com.alamkanak.seriesaddict.database.entity.Show;
import com.alamkanak.seriesaddict.database.entity.ShowProgress;
import com.alamkanak.seriesaddict.database.entity.ShowWatchCount;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

@RunWith(RobolectricTestRunner.class)
public class SeriesDatabaseTest {

    /**
     * Fixed reference time handed to the queries, so whether an episode has aired is judged
     * against it and not the real clock.
     */
    private static final DateTime NOW = new DateTime(2020, 6, 1, 12, 0);

    private SeriesDatabase db;

    @Before
    public void setUp() {
        // Runnable::run executes on the caller, so no query or transaction waits on a background
        // thread.
        Executor direct = Runnable::run;
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), SeriesDatabase.class)
                .allowMainThreadQueries().setQueryExecutor(direct).setTransactionExecutor(direct).build();
    }

    @After
    public void tearDown() {
        db.close();
    }

    @Test
    public void progressCountsAiredRegularEpisodesAndPicksNextUnwatched() {
        // Alpha has four aired episodes. Season 1 episodes 11 to 13 aired 30, 20 and 10 days ago,
        // and only 11 is watched. Special 14 aired 40 days ago, and episode 15 airs in 10 days.
        // Only 11 to 13 count, giving 1 watched of 3. The first unwatched one, episode 12 (S1E2),
        // is next.
        insertShow(1, "Alpha", true, false, false);
        insertShow(2, "Beta", true, false, false);
        db.episodeDao().insertEpisodes(Arrays.asList(
                episode(11, 1, 1, 1, -30, true), episode(12, 1, 1, 2, -20, false),
                episode(13, 1, 1, 3, -10, false), episode(14, 1, 0, 1, -40, false),
                episode(15, 1, 1, 4, 10, false), episode(21, 2, 1, 1, -5, true)));

        List<ShowProgress> list = value(db.watchlistDao().getShowsWithProgress(NOW));
        assertEquals(2, list.size());
        ShowProgress alpha = list.get(0);
        assertEquals(1, alpha.showTraktId);
        assertEquals(1, alpha.watchedCount);
        assertEquals(3, alpha.episodeCount);
        assertEquals(12, alpha.episodeId);
        assertEquals(1, alpha.seasonNumber);
        assertEquals(2, alpha.episodeNumber);
        ShowProgress beta = list.get(1);
        // Beta's only aired episode is watched, so its counts are equal and its seasonNumber reads
        // 0.
        assertEquals(beta.watchedCount, beta.episodeCount);
        assertEquals(0, beta.seasonNumber);

        // getShowProgress applies the same counting to a single show: 1 watched of 3 for Alpha.
        ShowWatchCount progress = value(db.showDao().getShowProgress(1, NOW));
        assertEquals(1, progress.watchedCount);
        assertEquals(3, progress.totalCount);
    }

    @Test
    public void scheduleAppliesEachFilter() {
        insertShow(1, "Alpha", true, false, false);
        insertShow(3, "Muted", false, false, false);
        db.episodeDao().insertEpisodes(Arrays.asList(
                episode(11, 1, 1, 1, -3, true), episode(12, 1, 1, 2, 2, false),
                episode(13, 1, 0, 1, 1, false), episode(31, 3, 1, 1, -1, false)));

        // The order follows air date: 11 at -3, 31 at -1, 13 at +1, 12 at +2. Each flag set to
        // true drops one group. The first drops the watched episode 11. The second drops 31, whose
        // show has notification off. The third drops 13, which is in season 0.
        List<Episode> all = value(db.episodeDao().getScheduleItems(NOW, false, false, false));
        assertEquals(Arrays.asList(11L, 31L, 13L, 12L), ids(all));
        assertEquals("Alpha", all.get(0).showTitle);
        assertEquals(1, all.get(0).seasonNumber);
        assertEquals(Arrays.asList(31L, 13L, 12L), ids(value(db.episodeDao().getScheduleItems(NOW, true, false, false))));
        assertEquals(Arrays.asList(11L, 13L, 12L), ids(value(db.episodeDao().getScheduleItems(NOW, false, true, false))));
        assertEquals(Arrays.asList(11L, 31L, 12L), ids(value(db.episodeDao().getScheduleItems(NOW, false, false, true))));
    }

    @Test
    public void dirtyFlagsSelectAndClearPendingUploads() {
        // The three rows cover a pending addition (dirty, in watchlist), a pending removal (dirty,
        // not in watchlist) and a clean show. getShows(flag) returns dirty shows whose inWatchlist
        // equals flag.
        insertShow(1, "Added", true, true, true);
        insertShow(2, "Removed", true, false, true);
        insertShow(3, "Clean", true, true, false);
        ShowDao shows = db.showDao();
        assertEquals(1, shows.getShows(true).get(0).traktId);
        assertEquals(2, shows.getShows(false).get(0).traktId);
        // updateDirty(false, true) clears dirty only on shows in the watchlist, leaving the
        // removal still pending.
        shows.updateDirty(false, true);
        assertTrue(shows.getShows(true).isEmpty());
        assertEquals(1, shows.getShows(false).size());

        // setDeleted changes the deleted flag alone; notification stays on.
        shows.setDeleted(3, true);
        assertTrue(shows.getShow(3).deleted);
        assertTrue(shows.getShow(3).notification);

        db.episodeDao().insertEpisodes(Collections.singletonList(episode(11, 1, 1, 1, -1, true)));
        // Marking an episode watched also marks it dirty, which is why getEpisodes(true, true)
        // finds it.
        db.episodeDao().setWatchedForEpisodes(Collections.singletonList(11L), true, NOW);
        List<EpisodeEntity> dirty = db.episodeDao().getEpisodes(true, true);
        assertEquals(1, dirty.size());
        // clearDirtyFlag drops the dirty flag of the given rows but leaves them watched, as the
        // last check shows.
        db.episodeDao().clearDirtyFlag(dirty);
        assertTrue(db.episodeDao().getEpisodes(true, true).isEmpty());
        assertFalse(db.episodeDao().getEpisodes(true, false).isEmpty());
    }

    private void insertShow(long traktId, String title, boolean notification, boolean inWatchlist, boolean dirty) {
        Show show = new Show();
        show.traktId = traktId;
        show.title = title;
        show.notification = notification;
        show.inWatchlist = inWatchlist;
        show.dirty = dirty;
        db.showDao().insertShow(show);
    }

    /**
     * days is added to NOW. For example, -30 gives an episode that aired a month before NOW, and
     * 10 gives one still to air.
     */
    private static EpisodeEntity episode(long traktId, long showId, long season, long number, int days, boolean watched) {
        EpisodeEntity episode = new EpisodeEntity();
        episode.traktId = traktId;
        episode.showTraktId = showId;
        episode.seasonNumber = season;
        episode.number = number;
        episode.firstAiredAt = NOW.plusDays(days);
        episode.watched = watched;
        return episode;
    }

    /**
     * Episode is the schedule row type, and its id is what the ordering checks compare.
     */
    private static List<Long> ids(List<Episode> episodes) {
        List<Long> ids = new ArrayList<>();
        for (Episode episode : episodes) {
            ids.add(episode.id);
        }
        return ids;
    }

    /**
     * Room's LiveData queries run only while observed. An empty observer is attached and the main
     * looper idled so the value is delivered before it is read.
     */
    private static <T> T value(LiveData<T> liveData) {
        liveData.observeForever(v -> { });
        shadowOf(Looper.getMainLooper()).idle();
        return liveData.getValue();
    }
}
