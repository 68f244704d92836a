/*
 * Checks syncing between the local Room database and the stub Trakt server, and the reminder
 * alarms and notifications built from the synced episodes. setUp starts the server, gets
 * SyncManager from Koin, runs storeLibrary against the server and selects the Trakt service used
 * to read the server-side history. Tests change local state through db and then call syncShows,
 * resetReminders, the view model or a broadcast. They compare database rows, the server history
 * fetched with awaitOnIo, and what Robolectric's shadow AlarmManager and NotificationManager
 * recorded. tearDown stops only the server.
 */
package com.alamkanak.seriesaddict.work;

import static com.alamkanak.seriesaddict.AppTestSupport.awaitOnIo;
import static com.alamkanak.seriesaddict.AppTestSupport.db;
import static com.alamkanak.seriesaddict.AppTestSupport.koin;
import static com.alamkanak.seriesaddict.AppTestSupport.startServer;
import static com.alamkanak.seriesaddict.AppTestSupport.stop;
import static com.alamkanak.seriesaddict.AppTestSupport.storeLibrary;
import static com.alamkanak.seriesaddict.AppTestSupport.syncShows;
import static com.alamkanak.seriesaddict.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.alamkanak.api.trakt.TraktClient;
import com.alamkanak.api.trakt.TraktService;
import com.alamkanak.api.trakt.model.TraktSyncItem;
import com.alamkanak.seriesaddict.GlobalSharedViewModel;
import com.alamkanak.seriesaddict.ReminderReceiver;
import com.alamkanak.seriesaddict.data.SeriesAddictPreferences;
import com.alamkanak.seriesaddict.database.entity.EpisodeEntity;
import com.alamkanak.seriesaddict.database.entity.Show;
import com.alamkanak.stubserver.StubServer;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Two-way sync and reminders, through the real Application, Koin graph and stub server. The user
 * has "Copper & Salt" (1003) on the watchlist and every aired episode of "Harbor Lights" (1001)
 * in the history; setUp signs in and syncs once.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncManagerTest {

    private StubServer server;
    private Application app;
    private SyncManager syncManager;
    private TraktService trakt;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        app = RuntimeEnvironment.getApplication();
        syncManager = koin(SyncManager.class);
        storeLibrary(server);
        // getWatchedShowIds on this service queries the stub server, so it shows what an upload
        // reached, apart from the local rows.
        trakt = koin(TraktClient.class).selectService();
    }

    @After
    public void tearDown() {
        stop(server);
    }

    @Test
    public void syncStoresFollowedShowsWithEpisodesAndWatchedState() throws Exception {
        // Sorted so the check does not depend on the order getAllShows returns.
        List<Long> shows = db(d -> d.showDao().getAllShows()).stream().map(s -> s.traktId).sorted().collect(Collectors.toList());
        assertEquals(Arrays.asList(1001L, 1003L), shows);
        List<EpisodeEntity> harbor = db(d -> d.episodeDao().getEpisodesForShow(1001));
        assertEquals(8, harbor.size());
        // Six of its eight episodes have aired, and all of those are in the history.
        assertEquals(6, harbor.stream().filter(e -> e.watched).count());
        List<EpisodeEntity> copper = db(d -> d.episodeDao().getEpisodesForShow(1003));
        // Copper & Salt is only on the watchlist, so none of its six stored episodes is watched.
        assertEquals(6, copper.size());
        assertEquals(0, copper.stream().filter(e -> e.watched).count());
        Show show = db(d -> d.showDao().getShow(1003));
        assertTrue(show.inWatchlist && show.notification && show.posterUrl != null);
        assertEquals(2, (int) db(d -> {
            // Cast is quoted because CAST is an SQL keyword; try-with-resources closes the cursor
            // before db returns the count.
            try (Cursor cast = d.query("SELECT name FROM `Cast` WHERE showTraktId = ?", new Object[]{1003L})) {
                return cast.getCount();
            }
        }));
    }

    @Test
    public void locallyWatchedEpisodeReachesHistoryOnNextSync() throws Exception {
        // Picks S1E1 by season and number, not by list position, so the order of
        // getEpisodesForShow does not matter.
        EpisodeEntity first = db(d -> d.episodeDao().getEpisodesForShow(1003)).stream()
                .filter(e -> e.seasonNumber == 1 && e.number == 1).findFirst().get();
        db(d -> {
            d.episodeDao().setWatchedForEpisodes(Collections.singletonList(first.traktId), true, DateTime.now());
            return null;
        });

        assertTrue(syncShows());

        List<? extends TraktSyncItem> history = awaitOnIo((scope, c) -> trakt.getWatchedShowIds(c));
        // findFirst().get() throws if 1003 is not in the server history at all, that is if the
        // upload did not reach it.
        TraktSyncItem copper = history.stream().filter(i -> i.show.getIds().trakt == 1003).findFirst().get();
        // The first season and episode listed for 1003 are 1 and 1, the episode marked above.
        assertEquals(1, copper.seasons.get(0).number);
        assertEquals(1L, copper.seasons.get(0).episodes.get(0).number);
        // The test expects getEpisodes(true, true) to be empty once the watched change has been
        // uploaded.
        assertTrue(db(d -> d.episodeDao().getEpisodes(true, true)).isEmpty());
        // The local mark is still there after the sync.
        assertEquals(1, (int) db(d -> d.episodeDao().countWatchedEpisodes(1003, 1)));
    }

    @Test
    public void offlineUnwatchSurvivesTheDownloadAndLeavesHistory() throws Exception {
        long first = db(d -> d.episodeDao().getEpisodesForShow(1001)).stream()
                .filter(e -> e.seasonNumber == 1 && e.number == 1).findFirst().get().traktId;
        db(d -> {
            // Unwatching passes null as the watched time.
            d.episodeDao().setWatchedForEpisodes(Collections.singletonList(first), false, null);
            return null;
        });

        assertTrue(syncShows());

        // The server history listed every aired episode of 1001 before the sync, yet this one
        // stays unwatched locally afterwards.
        assertFalse(db(d -> d.episodeDao().getEpisodesForShow(1001)).stream().filter(e -> e.traktId == first).findFirst().get().watched);
        assertTrue(db(d -> d.episodeDao().getEpisodes(false, true)).isEmpty());
        List<? extends TraktSyncItem> history = awaitOnIo((scope, c) -> trakt.getWatchedShowIds(c));
        TraktSyncItem harbor = history.stream().filter(i -> i.show.getIds().trakt == 1001).findFirst().get();
        // Season 1 episode 1 of 1001 is gone from the server history too.
        assertFalse(harbor.seasons.stream().anyMatch(s -> s.number == 1 && s.episodes.stream().anyMatch(e -> e.number == 1)));
    }

    @Test
    public void notificationToggleCancelsAndSetsTheShowsReminders() {
        // After the sync: Harbor Lights S2E3-4 and Copper & Salt S2E1-3 are still to air.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Five alarms: the two unaired episodes of 1001 plus the three of 1003.
        assertEquals(5, alarms.getScheduledAlarms().size());
        koin(SeriesAddictPreferences.class).putValue(SeriesAddictPreferences.Key.FIRST_TIME_NOTIFICATION_TOGGLE, false);
        GlobalSharedViewModel viewModel = koin(GlobalSharedViewModel.class);

        viewModel.toggleNotification(1003);
        // Nothing of it is watched, so the upload then deletes the show.
        waitFor(() -> db(d -> d.showDao().getShow(1003)) == null);
        // Only the two alarms of 1001 remain: 5 minus the three of 1003.
        assertEquals(2, alarms.getScheduledAlarms().size());

        viewModel.toggleNotification(1003);
        // Toggling again brings the three alarms of 1003 back, so the count returns to 5.
        waitFor(() -> alarms.getScheduledAlarms().size() == 5);
    }

    @Test
    public void resetRemindersSetsOneAlarmPerUpcomingEpisodeOfNotifiedShows() throws Exception {
        // With a delay of -60, each reminder fires 60 minutes before air time: for S2E3 of 1001
        // that is firstAir minus 3,600,000 ms, as checked below.
        koin(SeriesAddictPreferences.class).putValue(SeriesAddictPreferences.Key.NOTIFICATION_TIME_DELAY, -60);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        awaitOnIo((scope, c) -> syncManager.resetReminders(app, c));
        // Harbor Lights S2E3-4 and Copper & Salt S2E1-3 are still to air.
        assertEquals(5, alarms.getScheduledAlarms().size());
        long firstAir = db(d -> d.episodeDao().getEpisodesForShow(1001)).stream()
                .filter(e -> e.seasonNumber == 2 && e.number == 3).findFirst().get().firstAiredAt.getMillis();
        // Matches on trigger time only, so any one alarm exactly an hour before S2E3 airs is
        // enough.
        assertTrue(alarms.getScheduledAlarms().stream().anyMatch(a -> a.getTriggerAtMs() == firstAir - 3600_000));

        db(d -> {
            d.showDao().setNotified(1003, false);
            return null;
        });
        awaitOnIo((scope, c) -> syncManager.resetReminders(app, c));
        // With notifications off for 1003, a second reset leaves only the two alarms of 1001, so
        // resetReminders cancels alarms as well as setting them.
        assertEquals(2, alarms.getScheduledAlarms().size());
    }

    @Test
    public void reminderIsPostedOnlyForPaidUsers() throws Exception {
        // Any episode of 1003 will do; get(0) is just the first in the order getEpisodesForShow
        // returns.
        long episodeId = db(d -> d.episodeDao().getEpisodesForShow(1003)).get(0).traktId;
        Intent intent = new Intent(app, ReminderReceiver.class).putExtra("episode_id", episodeId);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        app.sendBroadcast(intent);
        waitForNotification(notifications, 1000);
        // The user is unpaid here, so after waiting up to a second, no notification has been
        // posted.
        assertEquals(0, shadowOf(notifications).size());

        // SUBSCRIBED is written directly rather than through Billing; the same broadcast must then
        // post exactly one notification within five seconds.
        koin(SeriesAddictPreferences.class).putValue(SeriesAddictPreferences.Key.SUBSCRIBED, true);
        app.sendBroadcast(intent);
        waitForNotification(notifications, 5000);
        assertEquals(1, shadowOf(notifications).size());
    }

    /**
     * Polls every 50 ms until a notification appears or the time runs out, and returns quietly on
     * timeout so the caller's assert decides. Idling the main looper runs the receiver work queued
     * there, which Robolectric's paused looper would otherwise hold back.
     */
    private static void waitForNotification(NotificationManager manager, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end && shadowOf(manager).size() == 0) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
