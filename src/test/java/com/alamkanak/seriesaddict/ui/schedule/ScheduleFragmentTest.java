package com.alamkanak.seriesaddict.ui.schedule;

import static com.alamkanak.seriesaddict.ui.showdetail.ShowDetailScreensTest.idle;
import static com.alamkanak.seriesaddict.ui.showdetail.ShowDetailScreensTest.offlineImages;
import static com.alamkanak.seriesaddict.ui.showdetail.ShowDetailScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alamkanak.api.trakt.TraktClient;
import com.alamkanak.api.trakt.TraktService;
import com.alamkanak.api.trakt.model.TraktHistory;
import com.alamkanak.api.trakt.model.TraktHistoryItemsWrapper;
import com.alamkanak.api.trakt.model.TraktIds;
import com.alamkanak.api.trakt.model.TraktShow;
import com.alamkanak.api.trakt.model.TraktWatchlistItemsWrapper;
import com.alamkanak.seriesaddict.R;
import com.alamkanak.seriesaddict.adapter.ScheduleAdapter;
import com.alamkanak.seriesaddict.database.SeriesDatabase;
import com.alamkanak.seriesaddict.database.entity.EpisodeEntity;
import com.alamkanak.seriesaddict.ui.main.MainActivity;
import com.alamkanak.seriesaddict.work.SyncManager;
import com.alamkanak.stubserver.StubServer;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.koin.core.context.GlobalContextKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.stream.Collectors;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.JvmClassMappingKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

/**
 * Schedule in MainActivity after sign-in and sync on the stub server: the user follows "Harbor
 * Lights" (1001, every aired episode watched) and "Copper & Salt" (1003, nothing watched); a
 * special of 1001 aired three days ago is added.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleFragmentTest {

    private StubServer server;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.SAMPLE_CATALOGUE);
        server.setSystemProperties();
        offlineImages();
        storeLibrary(server);
        EpisodeEntity special = new EpisodeEntity();
        special.traktId = 100100001;
        special.showTraktId = 1001;
        special.title = "Lighthouse Christmas";
        special.firstAiredAt = DateTime.now().minusDays(3);
        db(d -> d.episodeDao().insertSeasons(Collections.singletonList(special)));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        Navigation.findNavController(controller.get(), R.id.nav_host_fragment).navigate(R.id.scheduleFragment);
        waitFor(() -> adapter().getItemCount() == 15);
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        GlobalContextKt.stopKoin();
        server.stop();
        StubServer.clearSystemProperties();
    }

    @Test
    public void listsTheEpisodesByDayInAirOrderScrolledToTodayAndHonoursEachFilter() {
        List<EpisodeEntity> all = new ArrayList<>(db(d -> d.episodeDao().getSeasonsForShow(1001)));
        all.addAll(db(d -> d.episodeDao().getSeasonsForShow(1003)));
        all.sort(Comparator.comparing(e -> e.firstAiredAt.getMillis()));
        assertEquals(all.stream().map(e -> e.traktId).collect(Collectors.toList()), ids());
        assertEquals("Copper & Salt", adapter().getEpisodes().get(0).showTitle);
        // Sticky date headers: the two episodes a week apart each start a day.
        assertTrue(adapter().isHeaderPosition(1) && adapter().isLastInDay(1));
        // The first episode from today on is 1001 S2E3 (index 10); the list opens on the one before it.
        assertEquals(9, ((LinearLayoutManager) list().getLayoutManager()).findFirstVisibleItemPosition());

        ScheduleViewModel viewModel = new ViewModelProvider(controller.get()).get(ScheduleViewModel.class);
        viewModel.saveFilters(true, false, false);
        waitFor(() -> ids().size() == 9);
        assertTrue(adapter().getEpisodes().stream().noneMatch(e -> e.watched));

        viewModel.saveFilters(false, false, true);
        waitFor(() -> ids().size() == 14);
        assertTrue(!ids().contains(100100001L));

        db(d -> {
            d.showDao().setNotified(1003, false);
            return null;
        });
        viewModel.saveFilters(false, true, false);
        waitFor(() -> ids().size() == 9);
        assertTrue(adapter().getEpisodes().stream().allMatch(e -> e.showId == 1001));
    }

    @Test
    public void checkStoresAnAiredEpisodeWatchedAndFutureEpisodesHaveNone() {
        RecyclerView list = list();
        list.scrollToPosition(0);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        first.findViewById(R.id.imageButtonCheck).performClick();
        long episode = adapter().getEpisodes().get(0).id;
        waitFor(() -> db(d -> d.episodeDao().getSeasonsForShow(1003)).stream().anyMatch(e -> e.traktId == episode && e.watched));

        list.scrollToPosition(14);
        waitFor(() -> list.findViewHolderForAdapterPosition(14) != null);
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(14).itemView.findViewById(R.id.imageButtonCheck).getVisibility());
    }

    private List<Long> ids() {
        return adapter().getEpisodes().stream().map(e -> e.id).collect(Collectors.toList());
    }

    private ScheduleAdapter adapter() {
        return (ScheduleAdapter) list().getAdapter();
    }

    private RecyclerView list() {
        NavHostFragment host = (NavHostFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        Fragment current = host.getChildFragmentManager().getPrimaryNavigationFragment();
        return current.requireView().findViewById(R.id.recyclerView);
    }

    /** Signs in on the stub server, follows 1003, marks every aired episode of 1001 watched and syncs. */
    public static void storeLibrary(StubServer server) throws Exception {
        TraktClient client = koin(TraktClient.class);
        String code = server.issueCode();
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> client.exchangeCode(code, c));
        TraktService trakt = client.selectService();
        TraktShow followed = new TraktShow();
        followed.setIds(ids(1003));
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> trakt.addToWatchlist(new TraktWatchlistItemsWrapper(Collections.singletonList(followed)), c));
        TraktHistory watched = new TraktHistory();
        watched.ids = ids(1001);
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> trakt.addToHistory(new TraktHistoryItemsWrapper(null, Collections.singletonList(watched)), c));
        SyncManager sync = koin(SyncManager.class);
        assertTrue(BuildersKt.runBlocking(Dispatchers.getIO(), (scope, c) -> sync.syncShows(RuntimeEnvironment.getApplication(), null, null, c)));
    }

    /** Runs a database call off the main thread, as Room requires, and returns its result. */
    public static <T> T db(Function<SeriesDatabase, T> call) {
        SeriesDatabase database = koin(SeriesDatabase.class);
        try {
            return Executors.newSingleThreadExecutor().submit(() -> call.apply(database)).get();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static TraktIds ids(long trakt) {
        TraktIds ids = new TraktIds();
        ids.trakt = trakt;
        return ids;
    }

    public static <T> T koin(Class<T> type) {
        return GlobalContext.get().getKoin().get(JvmClassMappingKt.getKotlinClass(type), null, null);
    }
}
