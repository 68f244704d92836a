/*
 * Drives the shows screen of MainActivity under Robolectric against a stub server. setUp starts
 * the server, calls offlineImages and storeLibrary, builds the activity, navigates to the shows
 * destination and waits until the list is filled and bound. Each test reads rows by adapter
 * position through row and list, which look the RecyclerView up again on every call. tearDown
 * stops the server and the activity together.
 */
package com.alamkanak.seriesaddict.ui.shows;

import static com.alamkanak.seriesaddict.AppTestSupport.currentScreen;
import static com.alamkanak.seriesaddict.AppTestSupport.db;
import static com.alamkanak.seriesaddict.AppTestSupport.navigation;
import static com.alamkanak.seriesaddict.AppTestSupport.offlineImages;
import static com.alamkanak.seriesaddict.AppTestSupport.startServer;
import static com.alamkanak.seriesaddict.AppTestSupport.stop;
import static com.alamkanak.seriesaddict.AppTestSupport.storeLibrary;
import static com.alamkanak.seriesaddict.AppTestSupport.text;
import static com.alamkanak.seriesaddict.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alamkanak.seriesaddict.R;
import com.alamkanak.seriesaddict.ui.main.MainActivity;
import com.alamkanak.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * My shows after sign-in and sync: "Copper & Salt" (1003) with 0 of its 3 aired episodes watched,
 * "Harbor Lights" (1001) with all 6 watched; the unpaid user sees the upgrade card on top.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowsFragmentTest {

    private StubServer server;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        offlineImages();
        storeLibrary(server);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        navigation(controller.get()).navigate(R.id.showsFragment);
        // Three items are the upgrade card at 0 and the two shows at 1 and 2. The wait also needs
        // row(2), because a view holder exists only once its row is laid out, and row returns null
        // before that; the count alone can be 3 earlier.
        waitFor(() -> list().getAdapter().getItemCount() == 3 && row(2) != null);
    }

    @After
    public void tearDown() {
        stop(server, controller);
    }

    @Test
    public void listsEachShowWithItsCountsAndNextEpisodeUnfinishedFirst() {
        // View type 1: the upgrade card.
        assertEquals(1, list().getAdapter().getItemViewType(0));
        // Copper & Salt, at 0 of 3, sits above Harbor Lights, at 6 of 6, which is the
        // unfinished-first order the test name names.
        assertEquals("Copper & Salt", text(row(1), R.id.textViewTitle));
        assertEquals("0/3", text(row(1), R.id.textViewCount));
        assertEquals("S01XE01", text(row(1), R.id.textViewEpisodeNumber));
        assertEquals("Harbor Lights", text(row(2), R.id.textViewTitle));
        assertEquals("6/6", text(row(2), R.id.textViewCount));
        // A finished show has no next episode, so the name field shows the no_episodes_left string
        // and its check button is hidden.
        assertEquals(controller.get().getString(R.string.no_episodes_left), text(row(2), R.id.textViewEpisodeName));
        assertEquals(View.GONE, row(2).findViewById(R.id.imageButtonCheck).getVisibility());

        // performClick can return before the navigation is done, so the arguments are read from
        // the back stack entry only after the wait sees episodesFragment.
        row(1).findViewById(R.id.linearLayoutEpisode).performClick();
        waitFor(() -> navigation(controller.get()).getCurrentDestination().getId() == R.id.episodesFragment);
        Bundle args = navigation(controller.get()).getCurrentBackStackEntry().getArguments();
        // showTraktId and selectedEpisodeNumber are read as longs and seasonNumber as an int;
        // Bundle gives the default 0 on a type mismatch, so a wrong type fails here.
        assertEquals(1003, args.getLong("showTraktId"));
        assertEquals(1, args.getInt("seasonNumber"));
        assertEquals(1, args.getLong("selectedEpisodeNumber"));
    }

    @Test
    public void checkMarksTheNextEpisodeWatchedAndAdvancesIt() {
        row(1).findViewById(R.id.imageButtonCheck).performClick();
        // The row is rebound after the click, so the wait is on its label moving to the next
        // episode before the count is read.
        waitFor(() -> "S01XE02".equals(text(row(1), R.id.textViewEpisodeNumber)));
        assertEquals("1/3", text(row(1), R.id.textViewCount));
        // The database must agree: countWatchedEpisodes(1003, 1) returns 1, so the click reached
        // storage and not just the row.
        assertEquals(1, (int) db(d -> d.episodeDao().countWatchedEpisodes(1003, 1)));
    }

    private View row(int position) {
        RecyclerView.ViewHolder holder = list().findViewHolderForAdapterPosition(position);
        // Null while that position has no bound holder, such as before layout or when scrolled
        // off; the waitFor conditions rely on this rather than on an exception.
        return holder == null ? null : holder.itemView;
    }

    private RecyclerView list() {
        // Looked up on each call and not cached, so it always reads the list of the screen shown
        // now.
        return currentScreen(controller.get()).requireView().findViewById(R.id.recyclerView);
    }
}
