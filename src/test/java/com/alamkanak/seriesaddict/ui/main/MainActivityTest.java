/*
 * Runs MainActivity under Robolectric against a StubServer that setUp starts before the activity
 * is built and tearDown stops after each test. The main looper is paused, so setUp advances it 200
 * ms to let start-up navigation settle before any assertion. destination() reads the
 * NavController's current screen for every check. The sign-in test follows the browser intent to
 * the server's authorize page and feeds the redirect back as a new intent. It then checks the
 * stored user and the sync service that sign-in starts.
 */
package com.alamkanak.seriesaddict.ui.main;

import static com.alamkanak.seriesaddict.AppTestSupport.navigation;
import static com.alamkanak.seriesaddict.AppTestSupport.startServer;
import static com.alamkanak.seriesaddict.AppTestSupport.stop;
import static com.alamkanak.seriesaddict.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.alamkanak.api.trakt.TraktClient;
import com.alamkanak.api.trakt.model.TraktUserWrapper;
import com.alamkanak.seriesaddict.R;
import com.alamkanak.seriesaddict.work.SyncService;
import com.alamkanak.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import app.trakt.prefs.TraktPreferences;

/** The app's start and the Trakt sign-in, through the real Application, Koin graph and stub server. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Started fresh for every test, before the activity exists, and stopped in tearDown.
     */
    private StubServer server;
    private Application app;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        app = RuntimeEnvironment.getApplication();
        // setup() takes the activity through create, start and resume. The idle that follows runs
        // the navigation and view work that was posted to the paused main looper.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle(200);
    }

    @After
    public void tearDown() {
        stop(server);
    }

    /**
     * Advances Robolectric's clock and runs main-looper tasks due within that time; it doesn't
     * wait in real time, so background threads may still be busy when it returns.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private int destination() {
        return navigation(controller.get()).getCurrentDestination().getId();
    }

    @Test
    public void startsOnTheLoginScreen() throws Exception {
        // The Application scheduled the daily sync.
        assertEquals(WorkInfo.State.ENQUEUED, WorkManager.getInstance(app).getWorkInfosForUniqueWork("sync_shows_v2").get().get(0).getState());
        assertEquals(R.id.loginFragment, destination());
        assertTrue(controller.get().findViewById(R.id.linear_layout_sign_in) != null);
        assertEquals(View.GONE, controller.get().findViewById(R.id.bottomNavigationView).getVisibility());
    }

    @Test
    public void signInThroughTheAuthorizePageEndsOnExplore() throws Exception {
        controller.get().findViewById(R.id.linear_layout_sign_in).performClick();
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());

        // With redirects disabled, the Location header is read directly instead of being followed,
        // giving the app-scheme callback URI a browser would have opened.
        HttpURLConnection page = (HttpURLConnection) new URL(browser.getDataString()).openConnection();
        page.setInstanceFollowRedirects(false);
        Uri redirect = Uri.parse(page.getHeaderField("Location"));
        assertEquals(TraktClient.redirectScheme, redirect.getScheme());

        // Delivered through onNewIntent, the route a redirect takes into the running activity;
        // waitFor then polls until Explore is reached rather than assuming a fixed delay.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, redirect));
        waitFor(() -> destination() == R.id.exploreFragment);
        assertEquals(R.id.exploreFragment, destination());
        TraktUserWrapper user = new TraktPreferences(app).getObject(TraktPreferences.Companion.getUserKey(), TraktUserWrapper.class);
        assertEquals("sample-viewer", user.user.username);
        // getNextStartedService removes the intent from the shadow's queue, so this checks the
        // first service started since the test began.
        assertEquals(SyncService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void redirectWithoutCodeIsIgnored() {
        // The callback carries an error parameter and no code, so the app must show no dialog,
        // stay on login and store no token.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(TraktClient.redirectScheme + "://trakt?error=access_denied")));
        // A fixed idle rather than waitFor, because the expected outcome is that nothing changes.
        idle(1000);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(R.id.loginFragment, destination());
        assertFalse(new TraktClient(app).isAuthenticated());
    }
}
