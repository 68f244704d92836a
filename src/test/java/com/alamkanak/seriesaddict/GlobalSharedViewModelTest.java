/*
 * Drives GlobalSharedViewModel's toggles against the app's database and the stub server, then
 * checks the outcome in two places: the view model's LiveData results and the DAOs directly. Each
 * test starts a fresh server in setUp and takes the view model from the Koin graph. Every toggle
 * is followed by result(), which waits for a finished Resource and requires SUCCESS before the
 * data is read. Calling a toggle a second time checks that it undoes the first call. The last test
 * calls Utils.mergeShows directly and needs neither server nor view model.
 */
package com.alamkanak.seriesaddict;

import static com.alamkanak.seriesaddict.AppTestSupport.await;
import static com.alamkanak.seriesaddict.AppTestSupport.db;
import static com.alamkanak.seriesaddict.AppTestSupport.downloadShow;
import static com.alamkanak.seriesaddict.AppTestSupport.idle;
import static com.alamkanak.seriesaddict.AppTestSupport.koin;
import static com.alamkanak.seriesaddict.AppTestSupport.signIn;
import static com.alamkanak.seriesaddict.AppTestSupport.startServer;
import static com.alamkanak.seriesaddict.AppTestSupport.stop;
import static com.alamkanak.seriesaddict.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.lifecycle.LiveData;

import com.alamkanak.api.trakt.TraktService;
import com.alamkanak.api.trakt.model.TraktSyncItem;
import com.alamkanak.seriesaddict.data.Resource;
import com.alamkanak.seriesaddict.data.SeriesAddictPreferences;
import com.alamkanak.seriesaddict.data.Status;
import com.alamkanak.seriesaddict.database.entity.EpisodeEntity;
import com.alamkanak.seriesaddict.database.entity.Season;
import com.alamkanak.seriesaddict.database.entity.Show;
import com.alamkanak.seriesaddict.database.entity.WatchedEpisode;
import com.alamkanak.stubserver.StubServer;
import com.android.billingclient.api.SkuDetails;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The shared toggles on the real database, through the Koin graph; shows not stored yet come from
 * the stub server's sample catalogue. Harbor Lights (1001) has six aired episodes, two in season 2.
 */
@RunWith(RobolectricTestRunner.class)
public class GlobalSharedViewModelTest {

    private StubServer server;
    private GlobalSharedViewModel viewModel;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        // Taken from the Koin graph rather than constructed, so it works with the same database
        // and services the app wires up.
        viewModel = koin(GlobalSharedViewModel.class);
    }

    @After
    public void tearDown() {
        stop(server);
    }

    @Test
    public void showWatchMarksAiredEpisodesDirtyAndUndoReverts() throws Exception {
        viewModel.toggleShowWatch(1001);
        assertTrue(result(viewModel.getShowWatchResults()).isAllEpisodesWatched());
        // Six watched rows match the six aired episodes of 1001. getEpisodes(true, true) selects
        // episodes that are both watched and dirty, so all six are queued for upload.
        assertEquals(6, watched(1001).size());
        assertEquals(6, db(d -> d.episodeDao().getEpisodes(true, true)).size());

        viewModel.toggleShowWatch(1001);
        assertFalse(result(viewModel.getShowWatchResults()).isAllEpisodesWatched());
        assertTrue(watched(1001).isEmpty());
        // After the undo the same six are unwatched but still dirty, so the reversal is also
        // waiting to be uploaded.
        assertEquals(6, db(d -> d.episodeDao().getEpisodes(false, true)).size());
    }

    @Test
    public void seasonWatchMarksOnlyThatSeason() throws Exception {
        viewModel.toggleSeasonWatch(1001, 2);
        assertTrue(result(viewModel.getSeasonWatchResults()).getAllEpisodesInSeasonWatched());
        // Both watched episodes carry season number 2, matching season 2's two aired episodes; no
        // episode of another season is marked.
        assertEquals(Arrays.asList(2L, 2L), watched(1001).stream().map(e -> e.seasonNumber).collect(Collectors.toList()));
    }

    @Test
    public void specialsSeasonWatchMarksItsAiredEpisodesAndReachesHistory() throws Exception {
        // Signing in gives access to the server through this service, which is used at the end to
        // read the history the toggle produced.
        TraktService trakt = signIn(server).selectService();
        // Season 0 is the specials season of show 1005; the toggle has to mark its aired episodes
        // like any other season's.
        viewModel.toggleSeasonWatch(1005, 0);
        assertTrue(result(viewModel.getSeasonWatchResults()).getAllEpisodesInSeasonWatched());
        assertEquals(Collections.singletonList(0L), watched(1005).stream().map(e -> e.seasonNumber).collect(Collectors.toList()));

        // Once no episode is both watched and dirty, the upload has happened and cleared the
        // flags, so the server's history can now be read.
        waitFor(() -> db(d -> d.episodeDao().getEpisodes(true, true)).isEmpty());
        List<? extends TraktSyncItem> history = await((scope, c) -> trakt.getWatchedShowIds(c));
        // The first show in the server's history lists season number 0 first, showing the specials
        // were uploaded and not dropped.
        assertEquals(0, history.get(0).seasons.get(0).number);
    }

    @Test
    public void episodeWatchTogglesOneEpisodeAndUndoReverts() throws Exception {
        // Show 1003 is stored first so that one of its real episode trakt ids can be read back
        // from the database.
        downloadShow(1003, false);
        WatchedEpisode request = new WatchedEpisode();
        request.showTraktId = 1003;
        // Only the show id and the second stored episode's trakt id are filled in; that is all the
        // toggle request carries here.
        request.episodeId = db(d -> d.episodeDao().getEpisodesForShow(1003)).get(1).traktId;

        viewModel.toggleEpisodeWatch(request);
        GlobalSharedViewModel.EpisodeWatchToggleResult toggled = result(viewModel.getEpisodeWatchResults());
        assertTrue(toggled.isMarkedAsWatched());
        assertEquals(Collections.singletonList(request.episodeId), watched(1003).stream().map(e -> e.traktId).collect(Collectors.toList()));

        // The show progress returned by the first toggle is fed back as the next request, so the
        // second call targets the same episode and undoes it.
        viewModel.toggleEpisodeWatch(toggled.getShowProgress());
        assertFalse(result(viewModel.getEpisodeWatchResults()).isMarkedAsWatched());
        assertTrue(watched(1003).isEmpty());
    }

    @Test
    public void notificationToggleAsksFirstThenSetsWatchlistFlags() throws Exception {
        // The first toggle only asks: it posts 1002 to getFirstTimeNotificationToggle and stores
        // nothing. There is no Resource to wait on, so idle() alone lets the post arrive.
        viewModel.toggleNotification(1002);
        idle();
        assertEquals(Long.valueOf(1002), viewModel.getFirstTimeNotificationToggle().getValue());
        assertNull(db(d -> d.showDao().getShow(1002)));

        // The second toggle goes through. Show 1002 is stored with notification and watchlist both
        // on, and marked dirty for upload.
        viewModel.toggleNotification(1002);
        assertTrue(result(viewModel.getNotificationToggleResults()).isNotificationEnabled());
        Show show = db(d -> d.showDao().getShow(1002));
        assertTrue(show.notification && show.inWatchlist && show.dirty);

        viewModel.toggleNotification(1002);
        assertFalse(result(viewModel.getNotificationToggleResults()).isNotificationEnabled());
        show = db(d -> d.showDao().getShow(1002));
        assertTrue(!show.notification && !show.inWatchlist && show.dirty);
        // getShows(false) returns dirty shows that are out of the watchlist, so 1002 is now the
        // one removal waiting to be sent.
        assertEquals(1, db(d -> d.showDao().getShows(false)).size());
    }

    @Test
    public void purchaseFlowEndsUnpaid() throws Exception {
        // The stub setup offers exactly two SKUs.
        viewModel.loadSkuDetails();
        List<SkuDetails> skus = result(viewModel.getSkuDetailsState());
        assertEquals(2, skus.size());

        // The purchase flow needs a real activity as host. It ends in FAILURE, and neither the
        // paid status nor the stored premium access turns on.
        viewModel.launchPurchaseFlow(Robolectric.buildActivity(Activity.class).setup().get(), skus.get(0));
        idle();
        assertEquals(GlobalSharedViewModel.PurchaseFlowStatus.FAILURE, viewModel.getPurchaseFlowStatus().getValue());
        assertFalse(viewModel.getPaidStatus().getValue());
        assertFalse(Utils.Companion.hasPremiumAccess(koin(SeriesAddictPreferences.class)));
    }

    @Test
    public void mergeKeepsStoredShowsAndAddsRemoteOnesWithPosters() {
        // The stored Season shares id 1001 with the first remote show. Its special flag is true,
        // whereas entries mergeShows builds are checked to have it false.
        Season stored = new Season();
        stored.id = 1001;
        stored.special = true;
        Show storedRemote = new Show();
        storedRemote.traktId = 1001;
        Show newRemote = new Show();
        newRemote.traktId = 1002;
        newRemote.tvdbId = 300002;
        newRemote.title = "The Quiet Orbit";

        // The arguments are remote shows, stored seasons and posters keyed by tvdb id. Show 1001
        // is already stored, so its stored object is kept. Show 1002 is new, so it becomes a
        // Season carrying its trakt id as id and its title as name. Its poster is looked up under
        // tvdbId 300002.
        List<Season> merged = Utils.Companion.mergeShows(Arrays.asList(storedRemote, newRemote),
                Collections.singletonList(stored), Collections.singletonMap(300002L, "http://poster/2"));

        assertSame(stored, merged.get(0));
        Season added = merged.get(1);
        assertEquals(1002, added.id);
        assertEquals("The Quiet Orbit", added.name);
        assertEquals("http://poster/2", added.posterUrl);
        assertFalse(added.special);
    }

    /**
     * Reads every stored episode of the show and keeps the watched ones, in the order
     * getEpisodesForShow returns them.
     */
    private List<EpisodeEntity> watched(long showTraktId) throws Exception {
        return db(d -> d.episodeDao().getEpisodesForShow(showTraktId)).stream().filter(e -> e.watched).collect(Collectors.toList());
    }

    /**
     * Waits for the latest Resource to leave LOADING and returns its data. It fails with the
     * resource's own message unless the status is SUCCESS.
     */
    private static <T> T result(LiveData<Resource<T>> liveData) {
        idle(); // delivers the LOADING state of the call just made, so the last result is not taken for it
        waitFor(() -> liveData.getValue() != null && liveData.getValue().getStatus() != Status.LOADING);
        Resource<T> resource = liveData.getValue();
        assertEquals(resource.getMessage(), Status.SUCCESS, resource.getStatus());
        return resource.getData();
    }
}
