/*
 * Signs in against the stub server and starts MainActivity on the explore screen. It compares the
 * carousels and the "more" grid with lists fetched straight from the server through the same
 * TraktService. setUp waits for the trending carousel to fill before any test runs. Other tests
 * follow a card's follow and watch buttons into the database and back to the card. Icons are
 * identified by the drawable resource they were created from.
 */
package com.alamkanak.seriesaddict.ui.explore;

import static com.alamkanak.seriesaddict.AppTestSupport.await;
import static com.alamkanak.seriesaddict.AppTestSupport.currentScreen;
import static com.alamkanak.seriesaddict.AppTestSupport.db;
import static com.alamkanak.seriesaddict.AppTestSupport.koin;
import static com.alamkanak.seriesaddict.AppTestSupport.navigation;
import static com.alamkanak.seriesaddict.AppTestSupport.signIn;
import static com.alamkanak.seriesaddict.AppTestSupport.startServer;
import static com.alamkanak.seriesaddict.AppTestSupport.stop;
import static com.alamkanak.seriesaddict.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.navigation.NavController;
import androidx.recyclerview.widget.RecyclerView;

import com.alamkanak.api.trakt.TraktService;
import com.alamkanak.api.trakt.model.TraktShow;
import com.alamkanak.api.trakt.model.TraktShowWrapper;
import com.alamkanak.seriesaddict.R;
import com.alamkanak.seriesaddict.data.SeriesAddictPreferences;
import com.alamkanak.seriesaddict.database.entity.EpisodeEntity;
import com.alamkanak.seriesaddict.database.entity.Show;
import com.alamkanak.seriesaddict.ui.main.MainActivity;
import com.alamkanak.seriesaddict.view.ShowsCarouselView;
import com.alamkanak.stubserver.StubServer;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.coroutines.Continuation;

/** Explore and the "more" grid, signed in, on the stub server's sample catalogue. */
@RunWith(RobolectricTestRunner.class)
public class ExploreFragmentTest {

    private StubServer server;
    /**
     * Kept from signIn so tests can ask the server directly for the lists they expect.
     */
    private TraktService trakt;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        trakt = signIn(server).selectService();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Only the trending carousel is awaited here; the tests then read it and the other
        // carousels.
        waitFor(() -> carousel(R.id.showsCarouselTrending).getAdapter().getItemCount() > 0);
    }

    @After
    public void tearDown() {
        stop(server);
    }

    @Test
    public void eachCarouselShowsItsListInTheServersOrder() throws Exception {
        assertEquals(R.id.exploreFragment, nav().getCurrentDestination().getId());
        // Recommended and popular come back as plain shows, the others as wrappers, so each result
        // goes through the matching id helper. Each carousel must hold exactly the ten shows the
        // server returns, in the same order.
        assertEquals(showIds(call((s, c) -> s.getRecommendedShows(10, c))), ids(carousel(R.id.showsCarouselRecommended).getAdapter()));
        assertEquals(wrapperIds(call((s, c) -> s.getTrendingShows(10, c))), ids(carousel(R.id.showsCarouselTrending).getAdapter()));
        assertEquals(showIds(call((s, c) -> s.getPopularShows(10, c))), ids(carousel(R.id.showsCarouselPopular).getAdapter()));
        assertEquals(wrapperIds(call((s, c) -> s.getWatchedShows(10, c))), ids(carousel(R.id.showsCarouselMostWatched).getAdapter()));
        assertEquals(wrapperIds(call((s, c) -> s.getAnticipatedShows(10, c))), ids(carousel(R.id.showsCarouselMostAnticipated).getAdapter()));
        assertFalse(ids(carousel(R.id.showsCarouselPopular).getAdapter()).isEmpty());
        // Unpaid: the upgrade card shows.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cardViewUpgradeContainer).getVisibility());
    }

    @Test
    public void followFromACardStoresTheShowAndChangesTheCard() throws Exception {
        // With the first-time flag off, the click follows the show at once instead of raising the
        // first-time prompt seen in the view model test.
        koin(SeriesAddictPreferences.class).putValue(SeriesAddictPreferences.Key.FIRST_TIME_NOTIFICATION_TOGGLE, false);
        RecyclerView list = carousel(R.id.showsCarouselPopular).findViewById(R.id.recyclerView);
        // A card's adapter item id is the show's trakt id, which is used below to find the stored
        // row.
        long id = list.getAdapter().getItemId(0);
        ImageView follow = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageButtonWatchList);
        // An unfollowed card shows the add icon. After the click, the stored show must have
        // notification and watchlist on, and the card must show the remove icon.
        assertEquals(R.drawable.ic_add_watchlist, shadowOf(follow.getDrawable()).getCreatedFromResId());

        follow.performClick();
        waitFor(() -> {
            Show show = db(d -> d.showDao().getShow(id));
            return show != null && show.notification && show.inWatchlist;
        });
        // The view holder is looked up again after the change instead of reusing the earlier
        // reference.
        ImageView card = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageButtonWatchList);
        waitFor(() -> shadowOf(card.getDrawable()).getCreatedFromResId() == R.drawable.ic_remove_watchlist);

        // Watched to the end, then a sync brings a new aired episode: the card offers watch again.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageButtonWatch).performClick();
        // Watching the show to the end switches the watch icon to unwatch.
        waitFor(() -> watchIcon(list) == R.drawable.ic_unwatch);
        // An episode that aired a day ago is inserted directly into the database. It makes the
        // show incomplete again, so the icon must return to watch.
        EpisodeEntity added = new EpisodeEntity();
        added.traktId = 999001;
        added.showTraktId = id;
        added.seasonNumber = 1;
        added.number = 99;
        added.firstAiredAt = DateTime.now().minusDays(1);
        db(d -> d.episodeDao().insertEpisodes(Collections.singletonList(added)));
        waitFor(() -> watchIcon(list) == R.drawable.ic_watch);
    }

    /**
     * Reads the first card's watch icon through the resource it was created from.
     */
    private static int watchIcon(RecyclerView list) {
        ImageView watch = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageButtonWatch);
        return shadowOf(watch.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void moreOpensTheGridOfThatCategory() throws Exception {
        RecyclerView list = carousel(R.id.showsCarouselTrending).findViewById(R.id.recyclerView);
        // The last adapter position is the trailing "more" tile.
        int more = list.getAdapter().getItemCount() - 1;
        // Scrolling first is needed because findViewHolderForAdapterPosition returns a holder only
        // for laid-out positions.
        list.scrollToPosition(more);
        waitFor(() -> list.findViewHolderForAdapterPosition(more) != null);
        list.findViewHolderForAdapterPosition(more).itemView.findViewById(R.id.imageView).performClick();
        // Both the moreFragment destination and its toolbar are awaited, so the new screen's view
        // exists before it is read.
        waitFor(() -> nav().getCurrentDestination().getId() == R.id.moreFragment && view(R.id.toolbar) != null);

        RecyclerView grid = view(R.id.recyclerView);
        waitFor(() -> grid.getAdapter().getItemCount() > 0);
        // The grid has to match the server's 50 trending shows, in order, under the trending
        // title.
        assertEquals(wrapperIds(call((s, c) -> s.getTrendingShows(50, c))), ids(grid.getAdapter()));
        assertEquals(activity.getString(R.string.trending_title), ((Toolbar) view(R.id.toolbar)).getTitle().toString());
    }

    // A list straight from the server, as the test's expectation.
    private interface Call {
        /**
         * A raw Continuation lets these Java lambdas call TraktService's suspend methods. run
         * returns whatever the call produces.
         */
        @SuppressWarnings("rawtypes")
        Object run(TraktService service, Continuation c);
    }

    /**
     * Runs the call through await with the signed-in service. The result is returned untyped, for
     * showIds or wrapperIds to cast.
     */
    private Object call(Call call) {
        return await((scope, c) -> call.run(trakt, c));
    }

    @SuppressWarnings("unchecked")
    private static List<Long> showIds(Object shows) {
        List<Long> ids = new ArrayList<>();
        // The cast is unchecked; the argument must be a list of TraktShow.
        for (TraktShow show : (List<TraktShow>) shows) ids.add(show.getIds().trakt);
        return ids;
    }

    @SuppressWarnings("unchecked")
    private static List<Long> wrapperIds(Object wrappers) {
        List<Long> ids = new ArrayList<>();
        // The cast is unchecked; the argument must be a list of TraktShowWrapper.
        for (TraktShowWrapper wrapper : (List<TraktShowWrapper>) wrappers) ids.add(wrapper.show.getIds().trakt);
        return ids;
    }

    // The cards' Trakt ids; the trailing "more" tile has id -1.
    private static List<Long> ids(RecyclerView.Adapter<?> adapter) {
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItemId(i) != -1) ids.add(adapter.getItemId(i));
        }
        return ids;
    }

    private ShowsCarouselView carousel(int id) {
        // Looked up across the whole activity, so it finds the carousel of the explore screen.
        return activity.findViewById(id);
    }

    // A view of the screen on top, so that views of the screen left behind don't answer.
    private <T extends View> T view(int id) {
        return currentScreen(activity).requireView().findViewById(id);
    }

    private NavController nav() {
        return navigation(activity);
    }
}
