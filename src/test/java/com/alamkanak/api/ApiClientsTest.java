/*
 * Drives TraktClient, TraktService and TvdbClient over HTTP against the stub server, which setUp
 * starts for each test and tearDown stops. Each lambda forwards the continuation c to a Kotlin
 * suspend function, and AppTestSupport.await blocks until that function finishes. Search runs
 * without signing in, and history calls follow a code exchange. The TVDB test reads the token kept
 * in TraktPreferences to tell whether the client logged in again.
 */
package com.alamkanak.api;

import static com.alamkanak.seriesaddict.AppTestSupport.await;
import static com.alamkanak.seriesaddict.AppTestSupport.startServer;
import static com.alamkanak.seriesaddict.AppTestSupport.stop;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;

import com.alamkanak.api.trakt.TraktClient;
import com.alamkanak.api.trakt.TraktService;
import com.alamkanak.api.trakt.model.TraktHistory;
import com.alamkanak.api.trakt.model.TraktHistoryItemsWrapper;
import com.alamkanak.api.trakt.model.TraktSearchItem;
import com.alamkanak.api.trakt.model.TraktSeason;
import com.alamkanak.api.trakt.model.TraktSyncItem;
import com.alamkanak.api.tvdb.model.TvdbPoster;
import com.alamkanak.api.tvdb.model.TvdbToken;
import com.alamkanak.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

import api.tvdb.TvdbClient;
import app.trakt.prefs.TraktPreferences;

/** The Trakt and TVDB clients against the replacement API server (no app start needed). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiClientsTest {

    private StubServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        // Clients are built inside each test, after this has pointed the app at the server through
        // system properties.
        server = startServer();
        // Under the plain Application from @Config no app start-up code runs, so clients get only
        // a Context.
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        stop(server);
    }

    @Test
    public void searchFindsShowAndItsSeasons() throws Exception {
        // A fresh client that is not signed in, so search and seasons must work without a token.
        TraktService service = new TraktClient(context).selectService();

        List<? extends TraktSearchItem> items = await((scope, c) -> service.searchShows("harbor", c));
        // Only the first result is checked, so its position in the stub's search response matters.
        TraktSearchItem hit = items.get(0);
        assertEquals("show", hit.type);
        assertEquals("Harbor Lights", hit.show.getTitle());

        List<? extends TraktSeason> seasons = await((scope, c) -> service.getSeasons(hit.show.getIds().trakt, c));
        assertEquals(2, seasons.size());
        assertEquals(4, seasons.get(0).episodes.size());
        // Compared with the real clock, so the first episode in the stub's catalogue must carry a
        // past air date.
        assertTrue(seasons.get(0).episodes.get(0).firstAired.isBeforeNow());
    }

    @Test
    public void watchedEpisodeComesBackInWatchedShows() throws Exception {
        TraktClient client = new TraktClient(context);
        String code = server.issueCode();
        await((scope, c) -> client.exchangeCode(code, c));
        assertTrue(client.isAuthenticated());
        TraktService service = client.selectService();
        List<? extends TraktSeason> seasons = await((scope, c) -> service.getSeasons(1001L, c));

        TraktHistory history = new TraktHistory();
        // Picks the second episode of the second season by list position. The asserts below expect
        // season 2, episode 2, which holds only when the stub lists both in number order from 1.
        history.ids = seasons.get(1).episodes.get(1).ids;
        // The episode goes in the wrapper's first list, while storeLibrary puts a whole show in
        // the second.
        TraktHistoryItemsWrapper body = new TraktHistoryItemsWrapper(Collections.singletonList(history), null);
        await((scope, c) -> service.addToHistory(body, c));

        List<? extends TraktSyncItem> watched = await((scope, c) -> service.getWatchedShowIds(c));
        assertEquals(1, watched.size());
        assertEquals(1001L, watched.get(0).show.getIds().trakt);
        assertEquals(2, watched.get(0).seasons.get(0).number);
        assertEquals(2L, watched.get(0).seasons.get(0).episodes.get(0).number);
    }

    @Test
    public void unknownCodeIsRefused() throws Exception {
        TraktClient client = new TraktClient(context);
        try {
            await((scope, c) -> client.exchangeCode("never-issued", c));
            // fail() throws AssertionError, an Error that catch (Exception) does not catch, so an
            // exchange that succeeds still fails the test.
            fail();
        } catch (Exception expected) {
            assertFalse(client.isAuthenticated());
        }
    }

    @Test
    public void tvdbPicksBestRatedPosterAndLogsInAgainOn401() throws Exception {
        TvdbClient tvdb = new TvdbClient(context);
        TraktPreferences preferences = new TraktPreferences(context);

        TvdbPoster poster = await((scope, c) -> tvdb.fetchPosterUrl(300001L, false, c));
        // The expected URL joins the server's base URL and the poster path, so the client must
        // resolve paths against the configured host.
        assertEquals(server.url() + "banners/posters/300001-2.jpg", poster.getPosterUrl());

        // Reads the token the first fetch stored; if none was stored, getObject gives null and
        // getToken throws NullPointerException.
        String firstToken = preferences.getObject(TraktPreferences.Companion.getTvdbTokenKey(), TvdbToken.class).getToken();
        // The server now rejects the stored token, so the next fetch can succeed only by logging
        // in again.
        server.expireTvdbTokens();
        TvdbPoster again = await((scope, c) -> tvdb.fetchPosterUrl(300001L, false, c));
        assertEquals(poster.getPosterUrl(), again.getPosterUrl());
        // A changed stored token shows that the client replaced the expired one instead of reusing
        // it.
        assertNotEquals(firstToken, preferences.getObject(TraktPreferences.Companion.getTvdbTokenKey(), TvdbToken.class).getToken());
    }
}
