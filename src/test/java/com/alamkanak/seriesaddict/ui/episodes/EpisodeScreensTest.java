/*
 * Runs MainActivity against the stub server with images kept offline. It checks what the episodes
 * pager shows, what the watch button stores, and where the episode bottom sheet leads. Screens are
 * reached through the NavController. The fragment on top comes from currentScreen, and pager pages
 * are found through their fragment tags. Content that loads later is awaited with waitFor instead
 * of read once.
 */
package com.alamkanak.seriesaddict.ui.episodes;

import static com.alamkanak.seriesaddict.AppTestSupport.currentScreen;
import static com.alamkanak.seriesaddict.AppTestSupport.db;
import static com.alamkanak.seriesaddict.AppTestSupport.idle;
import static com.alamkanak.seriesaddict.AppTestSupport.navigation;
import static com.alamkanak.seriesaddict.AppTestSupport.offlineImages;
import static com.alamkanak.seriesaddict.AppTestSupport.startServer;
import static com.alamkanak.seriesaddict.AppTestSupport.stop;
import static com.alamkanak.seriesaddict.AppTestSupport.text;
import static com.alamkanak.seriesaddict.AppTestSupport.texts;
import static com.alamkanak.seriesaddict.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.viewpager.widget.ViewPager;

import com.alamkanak.seriesaddict.R;
import com.alamkanak.seriesaddict.ui.bottomsheet.EpisodeBottomSheetFragment;
import com.alamkanak.seriesaddict.ui.main.MainActivity;
import com.alamkanak.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.stream.Collectors;

/**
 * The episodes pager, episode detail and the episode bottom sheet in MainActivity, for season 2 of
 * the sample catalogue's Harbor Lights (1001); its episode 2 (trakt id 100102002) has aired.
 */
@RunWith(RobolectricTestRunner.class)
public class EpisodeScreensTest {

    private StubServer server;
    /**
     * Kept as a controller so tearDown can pass it to stop along with the server.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        offlineImages();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void tearDown() {
        stop(server, controller);
    }

    @Test
    public void pagerShowsTheSeasonAndStartsAtTheRequestedEpisode() {
        // Season 2 gives four pages, titled E01 to E04. selectedEpisodeNumber 2 puts the pager at
        // index 1, because page positions count from zero.
        ViewPager pager = openSeason2AtEpisode2();
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("E04", pager.getAdapter().getPageTitle(3).toString());
        assertEquals(1, pager.getCurrentItem());
        // The page's name view ends with the episode title only once its detail has loaded.
        waitFor(() -> text(page(1), R.id.textViewEpisodeName).endsWith("Driftwood"));
    }

    @Test
    public void watchOnEpisodeDetailStoresTheEpisodeWatched() {
        openSeason2AtEpisode2();
        waitFor(() -> text(page(1), R.id.textViewEpisodeName).endsWith("Driftwood"));
        // The click must leave exactly episode 100102002 watched in the database and then switch
        // the button text to the unwatch string.
        page(1).findViewById(R.id.textViewWatch).performClick();
        // The watched ids are compared in their list string form, so any other watched episode of
        // 1001 fails the match.
        waitFor(() -> db(d -> d.episodeDao().getEpisodesForShow(1001).stream().filter(e -> e.watched).map(e -> e.traktId).collect(Collectors.toList()).toString()).equals("[100102002]"));
        waitFor(() -> controller.get().getString(R.string.unwatch).equals(text(page(1), R.id.textViewWatch)));
    }

    @Test
    public void episodeSheetOpensTheEpisodeFromTheSchedule() {
        // The schedule becomes the current destination first, so opening the detail from the sheet
        // is a real change of destination.
        nav().navigate(R.id.scheduleFragment);
        idle();
        // The season 2, episode 2, show 1001 and title passed here are the values the assertions
        // below expect to arrive as navigation arguments.
        EpisodeBottomSheetFragment sheet = EpisodeBottomSheetFragment.EpisodeFragmentFactory.newInstance(100102002, 2, 2, 1001, "Harbor Lights", false);
        sheet.show(controller.get().getSupportFragmentManager(), "sheet");
        idle();
        sheet.requireView().findViewById(R.id.textViewEpisodeDetail).performClick();
        waitFor(() -> nav().getCurrentDestination().getId() == R.id.episodesFragment);
        // The destination's arguments are read back with the generated EpisodesFragmentArgs, so
        // the sheet must pass every key it requires.
        EpisodesFragmentArgs args = EpisodesFragmentArgs.fromBundle(current().getArguments());
        assertEquals(1001, args.getShowTraktId());
        assertEquals(2, args.getSeasonNumber());
        assertEquals("Harbor Lights", args.getShowTitle());
        assertEquals(2, args.getSelectedEpisodeNumber());
    }

    private ViewPager openSeason2AtEpisode2() {
        // Keys match EpisodesFragmentArgs; selectedEpisodeNumber goes in as a long.
        Bundle args = new Bundle();
        args.putLong("showTraktId", 1001);
        args.putInt("seasonNumber", 2);
        args.putString("showTitle", "Harbor Lights");
        args.putLong("selectedEpisodeNumber", 2);
        nav().navigate(R.id.episodesFragment, args);
        // The new fragment's view and the pager's adapter exist only after queued work runs, so
        // both are awaited before anything reads them.
        waitFor(() -> current().getView() != null && ((ViewPager) current().getView().findViewById(R.id.viewPager)).getAdapter().getCount() > 0);
        assertTrue(texts(current().getView()).contains("E02"));
        return current().getView().findViewById(R.id.viewPager);
    }

    private View page(int position) {
        // FragmentPagerAdapter tags each page fragment as android:switcher:<pager id>:<position>.
        // A position whose page has not been created has no fragment under that tag.
        Fragment page = current().getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + position);
        return page.getView();
    }

    private NavController nav() {
        return navigation(controller.get());
    }

    private Fragment current() {
        return currentScreen(controller.get());
    }
}
