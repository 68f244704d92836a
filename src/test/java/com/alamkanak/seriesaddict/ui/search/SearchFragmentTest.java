package com.alamkanak.seriesaddict.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alamkanak.api.trakt.TraktClient;
import com.alamkanak.seriesaddict.R;
import com.alamkanak.seriesaddict.ui.main.MainActivity;
import com.alamkanak.seriesaddict.view.ShowsCarouselView;
import com.alamkanak.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.koin.core.context.GlobalContextKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.JvmClassMappingKt;
import kotlinx.coroutines.BuildersKt;

/**
 * Search, opened from Explore, on the stub server's sample catalogue: "harbor" is in the title of
 * Harbor Lights (1001) and in the overview of its eight episodes, and nowhere else.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    private StubServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.SAMPLE_CATALOGUE);
        server.setSystemProperties();
        TraktClient client = GlobalContext.get().getKoin().get(JvmClassMappingKt.getKotlinClass(TraktClient.class), null, null);
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> client.exchangeCode(server.issueCode(), c));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> nav().getCurrentDestination().getId() == R.id.exploreFragment);
        activity.findViewById(R.id.textViewSearch).performClick();
        waitFor(() -> nav().getCurrentDestination().getId() == R.id.searchFragment && view(R.id.editTextSearch) != null);
    }

    @After
    public void tearDown() {
        GlobalContextKt.stopKoin();
        server.stop();
        StubServer.clearSystemProperties();
    }

    @Test
    public void listsTheMatchingShowsAndEpisodesAndOpensAnEpisode() throws Exception {
        search("harbor");
        RecyclerView shows = ((ShowsCarouselView) view(R.id.showsCarouselView)).findViewById(R.id.recyclerView);
        RecyclerView episodes = view(R.id.recyclerViewEpisodes);
        waitFor(() -> episodes.getAdapter().getItemCount() > 0);
        assertEquals(1, shows.getAdapter().getItemCount());
        assertEquals(1001, shows.getAdapter().getItemId(0));
        assertEquals(8, episodes.getAdapter().getItemCount());
        for (int i = 0; i < episodes.getChildCount(); i++) {
            assertEquals("Harbor Lights", ((TextView) episodes.getChildAt(i).findViewById(R.id.textViewShowName)).getText().toString());
        }
        assertEquals("S01x01", ((TextView) episodes.getChildAt(0).findViewById(R.id.textViewEpisodeNumber)).getText().toString());

        episodes.getChildAt(0).performClick();
        waitFor(() -> nav().getCurrentDestination().getId() == R.id.episodesFragment);
        Bundle args = nav().getCurrentBackStackEntry().getArguments();
        assertEquals(1001, args.getLong("showTraktId"));
        assertEquals(1, args.getInt("seasonNumber"));
        assertEquals("Harbor Lights", args.getString("showTitle"));
        assertEquals(1, args.getLong("selectedEpisodeNumber"));
    }

    @Test
    public void emptyQueryListsNothing() throws Exception {
        search("");
        waitFor(() -> view(R.id.errorView).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view(R.id.nestedScrollView).getVisibility());
        assertEquals(0, ((RecyclerView) view(R.id.recyclerViewEpisodes)).getAdapter().getItemCount());
    }

    private void search(String query) {
        EditText field = view(R.id.editTextSearch);
        field.setText(query);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private <T extends View> T view(int id) {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment().requireView().findViewById(id);
    }

    private NavController nav() {
        return Navigation.findNavController(activity, R.id.nav_host_fragment);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}
