/*
 * Checks the schedule list after storeLibrary fills the database from the stub server and an extra
 * special of 1001 is inserted directly, so the list holds 15 rows before any test runs. Rows are
 * read through ids(), adapter() and list(), which look up the RecyclerView on the current screen
 * on every call and so still work after the fragment's view is rebuilt. Filters are set through
 * ScheduleViewModel.saveFilters, and the list is polled until its size matches. card() waits for a
 * row to be laid out before returning its card.
 */
package com.alamkanak.seriesaddict.ui.schedule;

import static com.alamkanak.seriesaddict.AppTestSupport.currentScreen;
import static com.alamkanak.seriesaddict.AppTestSupport.db;
import static com.alamkanak.seriesaddict.AppTestSupport.idle;
import static com.alamkanak.seriesaddict.AppTestSupport.navigation;
import static com.alamkanak.seriesaddict.AppTestSupport.offlineImages;
import static com.alamkanak.seriesaddict.AppTestSupport.startServer;
import static com.alamkanak.seriesaddict.AppTestSupport.stop;
import static com.alamkanak.seriesaddict.AppTestSupport.storeLibrary;
import static com.alamkanak.seriesaddict.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alamkanak.seriesaddict.R;
import com.alamkanak.seriesaddict.adapter.ScheduleAdapter;
import com.alamkanak.seriesaddict.database.entity.EpisodeEntity;
import com.alamkanak.seriesaddict.ui.bottomsheet.EpisodeBottomSheetFragment;
import com.alamkanak.seriesaddict.ui.main.MainActivity;
import com.alamkanak.stubserver.StubServer;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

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
        server = startServer();
        offlineImages();
        storeLibrary(server);
        // The special's air date is relative to now, so it always falls among past episodes. Its
        // trakt id, 100100001, is the id the third filter must remove.
        EpisodeEntity special = new EpisodeEntity();
        special.traktId = 100100001;
        special.showTraktId = 1001;
        special.title = "Lighthouse Christmas";
        special.firstAiredAt = DateTime.now().minusDays(3);
        db(d -> d.episodeDao().insertEpisodes(Collections.singletonList(special)));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        navigation(controller.get()).navigate(R.id.scheduleFragment);
        // 15 rows: nine for 1001 (eight regular plus the special) and six for 1003, the split the
        // filter counts below confirm. Waiting on the count covers both the query and the adapter
        // update.
        waitFor(() -> adapter().getItemCount() == 15);
    }

    @After
    public void tearDown() {
        stop(server, controller);
    }

    @Test
    public void listsTheEpisodesByDayInAirOrderScrolledToTodayAndHonoursEachFilter() {
        List<EpisodeEntity> all = new ArrayList<>(db(d -> d.episodeDao().getEpisodesForShow(1001)));
        all.addAll(db(d -> d.episodeDao().getEpisodesForShow(1003)));
        // The expected order is built from the database sorted by air time, so the test fixes only
        // the order and not any episode id.
        all.sort(Comparator.comparing(e -> e.firstAiredAt.getMillis()));
        assertEquals(all.stream().map(e -> e.traktId).collect(Collectors.toList()), ids());
        // The earliest episode belongs to 1003, where nothing is watched, which the check test
        // relies on for row 0.
        assertEquals("Copper & Salt", adapter().getEpisodes().get(0).showTitle);
        // Sticky date headers: the two episodes a week apart each start a day.
        assertTrue(adapter().isHeaderPosition(1) && adapter().isLastInDay(1));
        // The first episode from today on is 1001 S2E3 (index 10); the list opens on the one before it.
        assertEquals(9, ((LinearLayoutManager) list().getLayoutManager()).findFirstVisibleItemPosition());

        // Taken from the activity's ViewModel store; the filter calls below change the list only
        // if this is the instance the schedule screen observes.
        ScheduleViewModel viewModel = new ViewModelProvider(controller.get()).get(ScheduleViewModel.class);
        // Unwatched only: 9 = the six episodes of 1003, the special, and the two season-2 episodes
        // of 1001 not yet aired.
        viewModel.saveFilters(true, false, false);
        waitFor(() -> ids().size() == 9);
        assertTrue(adapter().getEpisodes().stream().noneMatch(e -> e.watched));

        // The third flag drops the special: 14 = 15 minus the one inserted in setUp.
        viewModel.saveFilters(false, false, true);
        waitFor(() -> ids().size() == 14);
        assertTrue(!ids().contains(100100001L));

        // Turns off notifications for 1003 so that the second flag, which keeps only notified
        // shows, leaves the eight regular episodes of 1001 plus its special, 9 in all. The lambda
        // returns null because db() needs a result.
        db(d -> {
            d.showDao().setNotified(1003, false);
            return null;
        });
        // Each call sets all three flags, so the earlier filters no longer apply here.
        viewModel.saveFilters(false, true, false);
        waitFor(() -> ids().size() == 9);
        assertTrue(adapter().getEpisodes().stream().allMatch(e -> e.showId == 1001));
    }

    @Test
    public void checkStoresAnAiredEpisodeWatchedAndFutureEpisodesHaveNone() {
        RecyclerView list = list();
        // Row 0 is an aired episode of 1003, so its check button is shown and a click stores it as
        // watched.
        list.scrollToPosition(0);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        first.findViewById(R.id.imageButtonCheck).performClick();
        // The adapter's id field holds the trakt id, which is why it is matched against traktId in
        // the database.
        long episode = adapter().getEpisodes().get(0).id;
        waitFor(() -> db(d -> d.episodeDao().getEpisodesForShow(1003)).stream().anyMatch(e -> e.traktId == episode && e.watched));

        // Row 14 is the latest episode, not yet aired, so its check button is hidden.
        list.scrollToPosition(14);
        waitFor(() -> list.findViewHolderForAdapterPosition(14) != null);
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(14).itemView.findViewById(R.id.imageButtonCheck).getVisibility());
    }

    @Test
    public void tapAndTheSheetsDetailOpenTheEpisodeInItsSeason() {
        // Row 10 is 1001 S2E3; a plain tap on its card opens the episodes screen directly.
        card(10).performClick();
        assertOpensSeason2AtEpisode3();
        // Back to the schedule so the long press starts from the same list.
        navigation(controller.get()).popBackStack();

        // A long press opens the episode bottom sheet; idle() lets its fragment transaction commit
        // so findFragmentByTag can find it.
        card(10).performLongClick();
        idle();
        EpisodeBottomSheetFragment sheet = (EpisodeBottomSheetFragment) controller.get().getSupportFragmentManager().findFragmentByTag("episode_bottom_sheet");
        sheet.requireView().findViewById(R.id.textViewEpisodeDetail).performClick();
        assertOpensSeason2AtEpisode3();
    }

    // Index 10 is 1001 S2E3, the first episode from today on.
    private void assertOpensSeason2AtEpisode3() {
        NavController nav = navigation(controller.get());
        waitFor(() -> nav.getCurrentDestination().getId() == R.id.episodesFragment);
        Bundle args = nav.getCurrentBackStackEntry().getArguments();
        assertEquals(1001, args.getLong("showTraktId"));
        assertEquals(2, args.getInt("seasonNumber"));
        // Each argument is read with the getter for the type it is stored as, since Bundle returns
        // the default 0 when the type doesn't match.
        assertEquals(3, args.getLong("selectedEpisodeNumber"));
    }

    /**
     * Waits until the position has a view holder, which exists only once that row is laid out,
     * then returns the card that handles both tap and long press.
     */
    private View card(int position) {
        waitFor(() -> list().findViewHolderForAdapterPosition(position) != null);
        return list().findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.cardView);
    }

    private List<Long> ids() {
        return adapter().getEpisodes().stream().map(e -> e.id).collect(Collectors.toList());
    }

    private ScheduleAdapter adapter() {
        return (ScheduleAdapter) list().getAdapter();
    }

    /**
     * Looked up again on every call through the current screen, so a view rebuilt after going back
     * is picked up.
     */
    private RecyclerView list() {
        return currentScreen(controller.get()).requireView().findViewById(R.id.recyclerView);
    }
}
