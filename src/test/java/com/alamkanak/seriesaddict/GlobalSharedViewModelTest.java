package com.alamkanak.seriesaddict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.lifecycle.LiveData;

import com.alamkanak.seriesaddict.data.Resource;
import com.alamkanak.seriesaddict.data.SeriesAddictPreferences;
import com.alamkanak.seriesaddict.data.Status;
import com.alamkanak.seriesaddict.database.SeriesDatabase;
import com.alamkanak.seriesaddict.database.entity.EpisodeEntity;
import com.alamkanak.seriesaddict.database.entity.Season;
import com.alamkanak.seriesaddict.database.entity.Show;
import com.alamkanak.seriesaddict.database.entity.WatchedEpisode;
import com.alamkanak.seriesaddict.work.SyncManager;
import com.alamkanak.stubserver.StubServer;
import com.android.billingclient.api.SkuDetails;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.koin.core.context.GlobalContextKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.JvmClassMappingKt;
import kotlinx.coroutines.BuildersKt;

/**
 * The shared toggles on the real database, through the Koin graph; shows not stored yet come from
 * the stub server's sample catalogue. Harbor Lights (1001) has six aired episodes, two in season 2.
 */
@RunWith(RobolectricTestRunner.class)
public class GlobalSharedViewModelTest {

    private StubServer server;
    private GlobalSharedViewModel viewModel;
    private SeriesDatabase database;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.SAMPLE_CATALOGUE);
        server.setSystemProperties();
        viewModel = koin(GlobalSharedViewModel.class);
        database = koin(SeriesDatabase.class);
    }

    @After
    public void tearDown() {
        GlobalContextKt.stopKoin();
        server.stop();
        StubServer.clearSystemProperties();
    }

    @Test
    public void showWatchMarksAiredEpisodesDirtyAndUndoReverts() throws Exception {
        viewModel.toggleShowWatch(1001);
        assertTrue(result(viewModel.getShowWatchResults()).isAllEpisodesWatched());
        assertEquals(6, watched(1001).size());
        assertEquals(6, io(() -> database.episodeDao().getSeasons(true, true)).size());

        viewModel.toggleShowWatch(1001);
        assertFalse(result(viewModel.getShowWatchResults()).isAllEpisodesWatched());
        assertTrue(watched(1001).isEmpty());
        assertEquals(6, io(() -> database.episodeDao().getSeasons(false, true)).size());
    }

    @Test
    public void seasonWatchMarksOnlyThatSeason() throws Exception {
        viewModel.toggleSeasonWatch(1001, 2);
        assertTrue(result(viewModel.getSeasonWatchResults()).getAllEpisodesInSeasonWatched());
        assertEquals(Arrays.asList(2L, 2L), watched(1001).stream().map(e -> e.seasonNumber).collect(Collectors.toList()));
    }

    @Test
    public void episodeWatchTogglesOneEpisodeAndUndoReverts() throws Exception {
        SyncManager syncManager = koin(SyncManager.class);
        io(() -> BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> syncManager.downloadAndSaveShow(1003, false, c)));
        WatchedEpisode request = new WatchedEpisode();
        request.showTraktId = 1003;
        request.episodeId = io(() -> database.episodeDao().getSeasonsForShow(1003)).get(1).traktId;

        viewModel.toggleEpisodeWatch(request);
        GlobalSharedViewModel.EpisodeWatchToggleResult toggled = result(viewModel.getEpisodeWatchResults());
        assertTrue(toggled.isMarkedAsWatched());
        assertEquals(Collections.singletonList(request.episodeId), watched(1003).stream().map(e -> e.traktId).collect(Collectors.toList()));

        viewModel.toggleEpisodeWatch(toggled.getShowProgress());
        assertFalse(result(viewModel.getEpisodeWatchResults()).isMarkedAsWatched());
        assertTrue(watched(1003).isEmpty());
    }

    @Test
    public void notificationToggleAsksFirstThenSetsWatchlistFlags() throws Exception {
        viewModel.toggleNotification(1002);
        idle();
        assertEquals(Long.valueOf(1002), viewModel.getFirstTimeNotificationToggle().getValue());
        assertNull(io(() -> database.showDao().getShow(1002)));

        viewModel.toggleNotification(1002);
        assertTrue(result(viewModel.getNotificationToggleResults()).isNotificationEnabled());
        Show show = io(() -> database.showDao().getShow(1002));
        assertTrue(show.notification && show.inWatchlist && show.dirty);

        viewModel.toggleNotification(1002);
        assertFalse(result(viewModel.getNotificationToggleResults()).isNotificationEnabled());
        show = io(() -> database.showDao().getShow(1002));
        assertTrue(!show.notification && !show.inWatchlist && show.dirty);
        assertEquals(1, io(() -> database.showDao().getShows(false)).size());
    }

    @Test
    public void purchaseFlowEndsUnpaid() throws Exception {
        viewModel.loadSkuDetails();
        List<SkuDetails> skus = result(viewModel.getSkuDetailsState());
        assertEquals(2, skus.size());

        viewModel.launchPurchaseFlow(Robolectric.buildActivity(Activity.class).setup().get(), skus.get(0));
        idle();
        assertEquals(GlobalSharedViewModel.PurchaseFlowStatus.FAILURE, viewModel.getPurchaseFlowStatus().getValue());
        assertFalse(viewModel.getPaidStatus().getValue());
        assertFalse(Utils.Companion.hasPremiumAccess(koin(SeriesAddictPreferences.class)));
    }

    @Test
    public void mergeKeepsStoredShowsAndAddsRemoteOnesWithPosters() {
        Season stored = new Season();
        stored.id = 1001;
        stored.special = true;
        Show storedRemote = new Show();
        storedRemote.traktId = 1001;
        Show newRemote = new Show();
        newRemote.traktId = 1002;
        newRemote.tvdbId = 300002;
        newRemote.title = "The Quiet Orbit";

        List<Season> merged = Utils.Companion.mergeShows(Arrays.asList(storedRemote, newRemote),
                Collections.singletonList(stored), Collections.singletonMap(300002L, "http://poster/2"));

        assertSame(stored, merged.get(0));
        Season added = merged.get(1);
        assertEquals(1002, added.id);
        assertEquals("The Quiet Orbit", added.name);
        assertEquals("http://poster/2", added.posterUrl);
        assertFalse(added.special);
    }

    private List<EpisodeEntity> watched(long showTraktId) throws Exception {
        return io(() -> database.episodeDao().getSeasonsForShow(showTraktId)).stream().filter(e -> e.watched).collect(Collectors.toList());
    }

    // Room refuses queries on the main thread, which is the test's.
    private static <T> T io(Callable<T> query) throws Exception {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            return executor.submit(query).get();
        } finally {
            executor.shutdown();
        }
    }

    private static <T> T result(LiveData<Resource<T>> liveData) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            Resource<T> resource = liveData.getValue();
            if (resource != null && resource.getStatus() != Status.LOADING) {
                assertEquals(resource.getMessage(), Status.SUCCESS, resource.getStatus());
                return resource.getData();
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no result");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T> T koin(Class<T> type) {
        return GlobalContext.get().getKoin().get(JvmClassMappingKt.getKotlinClass(type), null, null);
    }
}
