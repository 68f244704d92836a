/*
 * Covers the settings and upgrade screens for a user whose library storeLibrary synced from the
 * stub server before the activity starts. setUp navigates to settings and waits for the account
 * name, which appears once the stored user has loaded. nav() and current() read the NavController
 * and current screen again on every call, because navigating replaces the fragment. Preferences
 * and the client come from koin(), the same instances the app holds, and sign-out is checked
 * through db().
 */
package com.alamkanak.seriesaddict.ui.settings;

import static com.alamkanak.seriesaddict.AppTestSupport.currentScreen;
import static com.alamkanak.seriesaddict.AppTestSupport.db;
import static com.alamkanak.seriesaddict.AppTestSupport.koin;
import static com.alamkanak.seriesaddict.AppTestSupport.navigation;
import static com.alamkanak.seriesaddict.AppTestSupport.offlineImages;
import static com.alamkanak.seriesaddict.AppTestSupport.startServer;
import static com.alamkanak.seriesaddict.AppTestSupport.stop;
import static com.alamkanak.seriesaddict.AppTestSupport.storeLibrary;
import static com.alamkanak.seriesaddict.AppTestSupport.text;
import static com.alamkanak.seriesaddict.AppTestSupport.texts;
import static com.alamkanak.seriesaddict.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.viewpager.widget.ViewPager;

import com.alamkanak.api.trakt.TraktClient;
import com.alamkanak.seriesaddict.GlobalSharedViewModel;
import com.alamkanak.seriesaddict.R;
import com.alamkanak.seriesaddict.Utils;
import com.alamkanak.seriesaddict.data.SeriesAddictPreferences;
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
import org.robolectric.shadows.ShadowDialog;

/** Settings and Upgrade for the signed-in, unpaid sample user after one sync. */
@RunWith(RobolectricTestRunner.class)
public class SettingsUpgradeTest {

    private StubServer server;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        offlineImages();
        storeLibrary(server);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        nav().navigate(R.id.settingsFragment);
        // Waiting on the display name keeps the tests from reading a screen that is only partly
        // filled in.
        waitFor(() -> "Sample Viewer".equals(text(current().requireView(), R.id.textViewAccountName)));
    }

    @After
    public void tearDown() {
        stop(server, controller);
    }

    @Test
    public void showsTheUserAndTheLastSyncTime() {
        // The default 0 stands for never synced; the check below requires a positive value,
        // showing that the sync in setUp recorded its time.
        long synced = koin(SeriesAddictPreferences.class).getValue(SeriesAddictPreferences.Key.LAST_SYNC_TIME.getKey(), 0L);
        // The expected label is formatted from the same stored time with the same pattern, so the
        // test doesn't depend on when it runs.
        String expected = controller.get().getString(R.string.last_sync, new DateTime(synced).toString("d MMM YY, h:mm a"));
        assertTrue(synced > 0);
        assertTrue(texts(current().requireView()).contains(expected));
        // For an unpaid user, the account time slot holds the free-account string.
        assertEquals(controller.get().getString(R.string.free_account), text(current().requireView(), R.id.textViewAccountTime));
    }

    @Test
    public void aboutShowsTheManifestVersion() {
        current().requireView().findViewById(R.id.settingsItemViewAbout).performClick();
        // The about dialog is the latest one shown, and its version text is read from its window's
        // view.
        assertEquals("Version 1.0 (1)", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.textViewVersion));
    }

    @Test
    public void signOutEmptiesTheDatabaseAndReturnsToLogin() {
        // The wait combines the login destination with an empty show table, since clearing the
        // database completes after the screen changes.
        current().requireView().findViewById(R.id.buttonSignOut).performClick();
        waitFor(() -> nav().getCurrentDestination().getId() == R.id.loginFragment && db(d -> d.showDao().getAllShows()).isEmpty());
        assertTrue(db(d -> d.episodeDao().getEpisodesForShow(1003)).isEmpty());
        // Cast is counted with a raw query; the table name is quoted with backticks because CAST
        // is an SQL keyword, and try-with-resources closes the cursor.
        assertEquals(0, (int) db(d -> {
            try (Cursor cast = d.query("SELECT * FROM `Cast`", null)) {
                return cast.getCount();
            }
        }));
        // The client from Koin is the one the app signs out, so its state shows the stored token
        // is gone.
        assertFalse(koin(TraktClient.class).isAuthenticated());
    }

    @Test
    public void upgradeListsBothPricesAndAPurchaseEndsUnpaid() {
        current().requireView().findViewById(R.id.cardViewUpgradeContainer).performClick();
        // The prices are filled in after the screen opens, so the wait also checks the monthly
        // description text.
        waitFor(() -> nav().getCurrentDestination().getId() == R.id.upgradeFragment
                && "$1.99 / month".equals(text(current().requireView(), R.id.monthlyDescription)));
        assertEquals("$1.25 / month, billed yearly", text(current().requireView(), R.id.yearlyDescription));
        // No feature asked for: the pager starts at the first, notifications.
        ViewPager pager = current().requireView().findViewById(R.id.viewPager);
        assertEquals(0, pager.getCurrentItem());
        assertTrue(texts(((FragmentPagerAdapter) pager.getAdapter()).getItem(0).requireView()).contains(controller.get().getString(R.string.upgrade_notification_title)));

        current().requireView().findViewById(R.id.monthlyButton).performClick();
        // The billing stand-in ends the flow unpaid (a failure): the screen stays and nothing unlocks.
        GlobalSharedViewModel global = new ViewModelProvider(controller.get()).get(GlobalSharedViewModel.class);
        // The purchase status is polled through the LiveData's current value instead of an
        // observer.
        waitFor(() -> global.getPurchaseFlowStatus().getValue() == GlobalSharedViewModel.PurchaseFlowStatus.FAILURE);
        assertEquals(R.id.upgradeFragment, nav().getCurrentDestination().getId());
        assertFalse(global.getPaidStatus().getValue());
        assertFalse(Utils.Companion.hasPremiumAccess(koin(SeriesAddictPreferences.class)));
        // Going up rebuilds the settings view, so the wait checks it exists before reading the
        // upgrade card, which stays visible because nothing was unlocked.
        nav().navigateUp();
        waitFor(() -> current().getView() != null && current().requireView().findViewById(R.id.cardViewUpgradeContainer) != null);
        assertEquals(View.VISIBLE, current().requireView().findViewById(R.id.cardViewUpgradeContainer).getVisibility());
    }

    private NavController nav() {
        return navigation(controller.get());
    }

    private Fragment current() {
        return currentScreen(controller.get());
    }
}
