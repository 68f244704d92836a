/*
 * Opens show detail for 1001 straight from the navigation graph, with no sign-in and nothing
 * stored, so the screen loads the show from the stub server; setUp waits until the show name
 * appears. The seasons and cast tabs are reached through page(), which finds the ViewPager's child
 * fragments by the tags FragmentPagerAdapter gives them. The last test swaps the server for a
 * socket that accepts and holds connections, then drops them so every request fails, and checks
 * each part of the screen moves to its error state.
 */
package com.alamkanak.seriesaddict.ui.showdetail;

import static com.alamkanak.seriesaddict.AppTestSupport.await;
import static com.alamkanak.seriesaddict.AppTestSupport.currentScreen;
import static com.alamkanak.seriesaddict.AppTestSupport.db;
import static com.alamkanak.seriesaddict.AppTestSupport.idle;
import static com.alamkanak.seriesaddict.AppTestSupport.koin;
import static com.alamkanak.seriesaddict.AppTestSupport.navigation;
import static com.alamkanak.seriesaddict.AppTestSupport.offlineImages;
import static com.alamkanak.seriesaddict.AppTestSupport.startServer;
import static com.alamkanak.seriesaddict.AppTestSupport.stop;
import static com.alamkanak.seriesaddict.AppTestSupport.text;
import static com.alamkanak.seriesaddict.AppTestSupport.texts;
import static com.alamkanak.seriesaddict.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alamkanak.api.trakt.TraktClient;
import com.alamkanak.api.trakt.model.TraktSeason;
import com.alamkanak.seriesaddict.R;
import com.alamkanak.seriesaddict.Utils;
import com.alamkanak.seriesaddict.ui.episodes.EpisodesFragmentArgs;
import com.alamkanak.seriesaddict.ui.main.MainActivity;
import com.alamkanak.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

/**
 * Show detail with its Seasons and Cast tabs, opened in MainActivity for the sample catalogue's
 * Harbor Lights (1001): seasons 1 and 2 of four episodes, two of season 2 aired, two cast members.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowDetailScreensTest {

    private StubServer server;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        offlineImages();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        Bundle args = new Bundle();
        args.putLong("showTraktId", 1001);
        nav().navigate(R.id.showDetailFragment, args);
        // The show name appears once the show request returns, which marks the end of the first
        // load.
        waitFor(() -> "Harbor Lights".equals(text(current().getView(), R.id.textViewShowName)));
    }

    @After
    public void tearDown() {
        stop(server, controller);
    }

    @Test
    public void showsTheShowItsNextEpisodeAndSeasonProgress() {
        View detail = current().getView();
        assertEquals("Returning series", text(detail, R.id.textViewShowStatus));
        assertEquals("Coastline TV", text(detail, R.id.textViewShowNetwork));
        assertEquals("Drama \u2022 Mystery", text(detail, R.id.textViewShowGenre));
        // The next episode and the season progress fill in from separate loads, so each is polled.
        // "4 left / 4" comes from a season of four episodes with none stored as watched.
        waitFor(() -> "S01XE01: The Keeper".equals(text(detail, R.id.textViewEpisodeName)));
        waitFor(() -> texts(page(0)).contains("4 left / 4"));

        // The poster opens the photo screen; idle() lets the navigation run.
        detail.findViewById(R.id.imageViewPoster).performClick();
        idle();
        assertEquals(R.id.photoFragment, nav().getCurrentDestination().getId());
    }

    @Test
    public void nextUpOfAShowNotStoredShowsItsAirDate() {
        // Fetches the seasons through the same client the app uses, so the expected time is
        // formatted from the same data. await runs the suspend call, with c as its continuation.
        List<? extends TraktSeason> seasons = await((scope, c) -> koin(TraktClient.class).selectService().getSeasons(1001, c));
        String airTime = Utils.Companion.formatAirTime(controller.get(), seasons.get(0).episodes.get(0).firstAired);
        waitFor(() -> airTime.equals(text(current().getView(), R.id.textViewTime)));
    }

    @Test
    public void seasonCheckMarksItsAiredEpisodesAndRowOpensItsEpisodes() {
        // One row per season; row 1 is season 2.
        waitFor(() -> ((RecyclerView) page(0).findViewById(R.id.recyclerView)).getChildCount() == 2);
        RecyclerView seasons = page(0).findViewById(R.id.recyclerView);
        // Checking season 2 marks only its two aired episodes, so two watched episodes of season 2
        // give [2, 2] and its progress drops to 2 left of 4.
        seasons.getChildAt(1).findViewById(R.id.imageButtonCheck).performClick();
        waitFor(() -> watchedSeasons().size() == 2);
        assertEquals("[2, 2]", watchedSeasons().toString());
        waitFor(() -> texts(page(0)).contains("2 left / 4"));

        ((RecyclerView) page(0).findViewById(R.id.recyclerView)).getChildAt(1).performClick();
        // The row is fetched again after the watch update before the click; idle() then lets the
        // navigation to the episodes screen run.
        idle();
        assertEquals(R.id.episodesFragment, nav().getCurrentDestination().getId());
        // EpisodesFragmentArgs parses the bundle the screen received, confirming season 2 was
        // passed.
        assertEquals(2, EpisodesFragmentArgs.fromBundle(current().getArguments()).getSeasonNumber());
    }

    @Test
    public void castTabListsThePeople() {
        ((ViewPager) current().getView().findViewById(R.id.viewPager)).setCurrentItem(1);
        // Switching to tab 1 creates the cast page; the wait covers both its creation and the cast
        // request.
        waitFor(() -> texts(page(1)).containsAll(java.util.Arrays.asList("Mara Quill", "Ellen Hart", "Tomas Reed")));
    }

    @Test
    public void aShowNotStoredEndsInErrorsWhenItsRequestsFailAfterTheDatabaseAnswered() throws Exception {
        // The server's port now holds each request until the test drops it, as a slow network would.
        int port = URI.create(server.url()).getPort();
        // Stopping the server frees its port, and a plain ServerSocket then binds the same port on
        // loopback with a backlog of 50.
        server.stop();
        List<Socket> held = new CopyOnWriteArrayList<>();
        ServerSocket slow = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        // The accept loop runs on its own thread and ends when close() makes accept throw. The
        // list is copy-on-write because the test thread iterates it while this thread adds to it.
        new Thread(() -> {
            try {
                while (true) held.add(slow.accept());
            } catch (IOException closed) {
            }
        }).start();
        Bundle args = new Bundle();
        // 1002 is not stored, so the detail, seasons and cast all depend on requests to the held
        // port.
        args.putLong("showTraktId", 1002);
        nav().navigate(R.id.showDetailFragment, args);
        waitFor(() -> page(0).findViewById(R.id.scrollViewLoading).getVisibility() == View.VISIBLE
                && page(1).findViewById(R.id.scrollViewLoading).getVisibility() == View.VISIBLE);
        // Five rounds of idling and 50 ms sleeps let the database queries answer and the requests
        // reach the held sockets before they are dropped.
        for (int i = 0; i < 5; i++) {
            idle();
            Thread.sleep(50);
        }

        // Closing the listener and then each held socket ends every pending request with an I/O
        // error, which must show in all three error views.
        slow.close();
        for (Socket socket : held) socket.close();
        waitFor(() -> current().getView().findViewById(R.id.errorView).getVisibility() == View.VISIBLE);
        waitFor(() -> page(0).findViewById(R.id.scrollViewError).getVisibility() == View.VISIBLE);
        waitFor(() -> page(1).findViewById(R.id.scrollViewError).getVisibility() == View.VISIBLE);
    }

    /**
     * The season number of each watched episode of 1001, one entry per episode, in the order the
     * DAO returns them.
     */
    private static List<Long> watchedSeasons() {
        return db(d -> d.episodeDao().getEpisodesForShow(1001).stream().filter(e -> e.watched)
                .map(e -> e.seasonNumber).collect(Collectors.toList()));
    }

    private NavController nav() {
        return navigation(controller.get());
    }

    private Fragment current() {
        return currentScreen(controller.get());
    }

    // The seasons (0) or cast (1) tab of the detail screen.
    private View page(int position) {
        // FragmentPagerAdapter tags each fragment "android:switcher:" plus the pager id and
        // position, so this finds a tab without going through the adapter. It returns null until
        // that tab has been created.
        return current().getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + position).getView();
    }
}
