/*
 * Signs in on the stub server before the activity starts, so it opens on Explore, then taps the
 * search field there and waits for the search screen's edit text. search() types a query and fires
 * the keyboard search action. Results arrive in a shows carousel and an episodes list, which
 * view() finds on the current screen. One test follows an episode result into the episodes screen
 * and checks the arguments passed; the other checks the empty-query state.
 */
package com.alamkanak.seriesaddict.ui.search;

import static com.alamkanak.seriesaddict.AppTestSupport.currentScreen;
import static com.alamkanak.seriesaddict.AppTestSupport.navigation;
import static com.alamkanak.seriesaddict.AppTestSupport.signIn;
import static com.alamkanak.seriesaddict.AppTestSupport.startServer;
import static com.alamkanak.seriesaddict.AppTestSupport.stop;
import static com.alamkanak.seriesaddict.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.recyclerview.widget.RecyclerView;

import com.alamkanak.seriesaddict.R;
import com.alamkanak.seriesaddict.ui.main.MainActivity;
import com.alamkanak.seriesaddict.view.ShowsCarouselView;
import com.alamkanak.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
        server = startServer();
        // Without a stored sign-in the app starts on login, so this must run before the activity
        // is built for the wait on Explore to succeed.
        signIn(server);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> nav().getCurrentDestination().getId() == R.id.exploreFragment);
        activity.findViewById(R.id.textViewSearch).performClick();
        // Both conditions are needed because the destination changes before the fragment's view
        // exists, and view() calls requireView, which throws until then.
        waitFor(() -> nav().getCurrentDestination().getId() == R.id.searchFragment && view(R.id.editTextSearch) != null);
    }

    @After
    public void tearDown() {
        stop(server);
    }

    @Test
    public void listsTheMatchingShowsAndEpisodesAndOpensAnEpisode() throws Exception {
        search("harbor");
        RecyclerView shows = ((ShowsCarouselView) view(R.id.showsCarouselView)).findViewById(R.id.recyclerView);
        RecyclerView episodes = view(R.id.recyclerViewEpisodes);
        waitFor(() -> episodes.getAdapter().getItemCount() > 0);
        assertEquals(1, shows.getAdapter().getItemCount());
        // The carousel's item id is the show's trakt id, so 1001 identifies the only matching
        // show.
        assertEquals(1001, shows.getAdapter().getItemId(0));
        assertEquals(8, episodes.getAdapter().getItemCount());
        // Only laid-out children are checked, which may be fewer than the eight results.
        for (int i = 0; i < episodes.getChildCount(); i++) {
            assertEquals("Harbor Lights", ((TextView) episodes.getChildAt(i).findViewById(R.id.textViewShowName)).getText().toString());
        }
        assertEquals("S01x01", ((TextView) episodes.getChildAt(0).findViewById(R.id.textViewEpisodeNumber)).getText().toString());

        // Tapping the first result opens season 1 with episode 1 selected, passed as navigation
        // arguments.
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
        // An empty query goes through the same action and ends with the error view shown and the
        // results hidden.
        search("");
        waitFor(() -> view(R.id.errorView).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view(R.id.nestedScrollView).getVisibility());
        assertEquals(0, ((RecyclerView) view(R.id.recyclerViewEpisodes)).getAdapter().getItemCount());
    }

    /**
     * onEditorAction is called directly to fire the field's action listener as a keyboard search
     * key would, with no input method involved.
     */
    private void search(String query) {
        EditText field = view(R.id.editTextSearch);
        field.setText(query);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * Generic so callers get the view type they assign to without a cast.
     */
    private <T extends View> T view(int id) {
        return currentScreen(activity).requireView().findViewById(id);
    }

    private NavController nav() {
        return navigation(activity);
    }
}
