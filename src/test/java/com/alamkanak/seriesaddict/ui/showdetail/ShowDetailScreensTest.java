package com.alamkanak.seriesaddict.ui.showdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alamkanak.seriesaddict.R;
import com.alamkanak.seriesaddict.database.SeriesDatabase;
import com.alamkanak.seriesaddict.ui.episodes.EpisodesFragmentArgs;
import com.alamkanak.seriesaddict.ui.main.MainActivity;
import com.alamkanak.stubserver.StubServer;
import com.squareup.picasso.Picasso;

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

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import kotlin.jvm.JvmClassMappingKt;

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
        server = StubServer.start(StubServer.SAMPLE_CATALOGUE);
        server.setSystemProperties();
        offlineImages();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        Bundle args = new Bundle();
        args.putLong("showTraktId", 1001);
        nav().navigate(R.id.showDetailFragment, args);
        waitFor(() -> "Harbor Lights".equals(text(current().getView(), R.id.textViewShowName)));
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        GlobalContextKt.stopKoin();
        server.stop();
        StubServer.clearSystemProperties();
    }

    @Test
    public void showsTheShowItsNextEpisodeAndSeasonProgress() {
        View detail = current().getView();
        assertEquals("Returning series", text(detail, R.id.textViewShowStatus));
        assertEquals("Coastline TV", text(detail, R.id.textViewShowNetwork));
        assertEquals("Drama \u2022 Mystery", text(detail, R.id.textViewShowGenre));
        waitFor(() -> "S01XE01: The Keeper".equals(text(detail, R.id.textViewEpisodeName)));
        waitFor(() -> texts(page(0)).contains("4 left / 4"));

        detail.findViewById(R.id.imageViewPoster).performClick();
        idle();
        assertEquals(R.id.photoFragment, nav().getCurrentDestination().getId());
    }

    @Test
    public void seasonCheckMarksItsAiredEpisodesAndRowOpensItsEpisodes() {
        waitFor(() -> ((RecyclerView) page(0).findViewById(R.id.recyclerView)).getChildCount() == 2);
        RecyclerView seasons = page(0).findViewById(R.id.recyclerView);
        seasons.getChildAt(1).findViewById(R.id.imageButtonCheck).performClick();
        SeriesDatabase database = GlobalContext.get().getKoin().get(JvmClassMappingKt.getKotlinClass(SeriesDatabase.class), null, null);
        waitFor(() -> watchedSeasons(database).size() == 2);
        assertEquals("[2, 2]", watchedSeasons(database).toString());
        waitFor(() -> texts(page(0)).contains("2 left / 4"));

        ((RecyclerView) page(0).findViewById(R.id.recyclerView)).getChildAt(1).performClick();
        idle();
        assertEquals(R.id.episodesFragment, nav().getCurrentDestination().getId());
        assertEquals(2, EpisodesFragmentArgs.fromBundle(current().getArguments()).getSeasonNumber());
    }

    @Test
    public void castTabListsThePeople() {
        ((ViewPager) current().getView().findViewById(R.id.viewPager)).setCurrentItem(1);
        waitFor(() -> texts(page(1)).containsAll(java.util.Arrays.asList("Mara Quill", "Ellen Hart", "Tomas Reed")));
    }

    private static List<Long> watchedSeasons(SeriesDatabase database) {
        return offMain(() -> database.episodeDao().getSeasonsForShow(1001).stream().filter(e -> e.watched)
                .map(e -> e.seasonNumber).collect(Collectors.toList()));
    }

    /** Room refuses queries on the main thread, which the test runs on. */
    public static <T> T offMain(Callable<T> query) {
        FutureTask<T> task = new FutureTask<>(query);
        new Thread(task).start();
        try {
            return task.get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private NavController nav() {
        return Navigation.findNavController(controller.get(), R.id.nav_host_fragment);
    }

    private Fragment current() {
        NavHostFragment host = (NavHostFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    // The seasons (0) or cast (1) tab of the detail screen.
    private View page(int position) {
        return current().getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + position).getView();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        if (view instanceof TextView) found.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) found.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return found;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Runs the main looper until the condition holds; it may throw while the screen is not there yet. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !holds(condition); i++) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    private static boolean holds(BooleanSupplier condition) {
        try {
            return condition.getAsBoolean();
        } catch (RuntimeException notYet) {
            return false;
        }
    }

    /** Images are not part of these jobs: Picasso gets no network, so no test reaches an image host. */
    public static void offlineImages() {
        try {
            Picasso.setSingletonInstance(new Picasso.Builder(RuntimeEnvironment.getApplication()).downloader(new com.squareup.picasso.Downloader() {
                @Override
                public okhttp3.Response load(okhttp3.Request request) throws IOException {
                    throw new IOException("no network for images in tests");
                }

                @Override
                public void shutdown() {
                }
            }).build());
        } catch (IllegalStateException alreadySet) {
            // Set by an earlier test in this JVM.
        }
    }
}
