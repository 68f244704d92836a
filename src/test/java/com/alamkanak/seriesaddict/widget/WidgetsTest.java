/*
 * Exercises both home-screen widgets, the latest-episode list and the favorite-show card, under
 * Robolectric's ShadowAppWidgetManager, through the real Application and Koin graph. setUp starts
 * the stub server, signs in and downloads show 1001 before any widget exists. Each test creates a
 * widget by provider and layout, then either drives its configure activity through configure or
 * writes the widget's preference key itself and calls WidgetRefresher.updateWidgets. Results are
 * read with text and visibility from the views the shadow host holds for that widget id. purchase
 * records a Billing purchase, and tearDown clears it again because the Billing client keeps
 * purchases in a static list.
 */
package com.alamkanak.seriesaddict.widget;

import static com.alamkanak.seriesaddict.AppTestSupport.db;
import static com.alamkanak.seriesaddict.AppTestSupport.downloadShow;
import static com.alamkanak.seriesaddict.AppTestSupport.koin;
import static com.alamkanak.seriesaddict.AppTestSupport.signIn;
import static com.alamkanak.seriesaddict.AppTestSupport.startServer;
import static com.alamkanak.seriesaddict.AppTestSupport.stop;
import static com.alamkanak.seriesaddict.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alamkanak.api.trakt.TraktClient;
import com.alamkanak.seriesaddict.GlobalSharedViewModel;
import com.alamkanak.seriesaddict.R;
import com.alamkanak.seriesaddict.data.SeriesAddictPreferences;
import com.alamkanak.seriesaddict.widget.favorite.FavoriteShowWidgetConfigureActivity;
import com.alamkanak.seriesaddict.widget.favorite.FavoriteShowWidgetProvider;
import com.alamkanak.seriesaddict.widget.latest.LatestEpisodeWidgetConfigureActivity;
import com.alamkanak.seriesaddict.widget.latest.LatestEpisodeWidgetProvider;
import com.alamkanak.seriesaddict.widget.latest.LatestEpisodeWidgetService;
import com.alamkanak.seriesaddict.widgetrefresh.WidgetRefresher;
import com.alamkanak.stubserver.StubServer;
import com.android.billingclient.api.BillingClient;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.stream.Collectors;

/** Both home-screen widgets under Robolectric's widget host, through the real Application and Koin graph. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    private static final long SHOW = 1001; // "Harbor Lights" in the sample catalogue

    private StubServer server;
    private Application app;
    /**
     * Creates widgets by provider class and layout and hands back the views last pushed to each
     * widget id.
     */
    private ShadowAppWidgetManager widgets;
    /**
     * Read to check what a configure screen stored for a widget, and written where a test skips
     * that screen.
     */
    private SeriesAddictPreferences preferences;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        app = RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        preferences = koin(SeriesAddictPreferences.class);
        // Sign-in and the download come before any widget is created, so each widget's first
        // update already sees a signed-in user and the episodes of 1001.
        signIn(server);
        downloadShow(SHOW, true);
    }

    @After
    public void tearDown() {
        stop(server);
        // The Billing client keeps recorded purchases in a static list, so without this a purchase
        // from one test would make the next test's user paid.
        BillingClient.clearPurchasesForTest();
    }

    private void purchase() {
        BillingClient.recordPurchaseForTest("monthly_subscription");
        // The tests call this before creating a widget, so the widget's first update can already
        // show the paid state.
        koin(GlobalSharedViewModel.class).restoreSubscriptions();
    }

    private String text(int widgetId, int viewId) {
        // getViewFor returns the views last pushed for the widget, so a read after updateWidgets
        // needs waitFor. The cast assumes viewId names a TextView; any other view type throws
        // ClassCastException.
        return ((TextView) widgets.getViewFor(widgetId).findViewById(viewId)).getText().toString();
    }

    private int visibility(int widgetId, int viewId) {
        return widgets.getViewFor(widgetId).findViewById(viewId).getVisibility();
    }

    private static <T extends Activity> ActivityController<T> configure(Class<T> type, int widgetId) {
        // The widget id goes in EXTRA_APPWIDGET_ID, the extra a host passes to a configure
        // activity. setup takes the activity through create, start and resume.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        return Robolectric.buildActivity(type, intent).setup();
    }

    @Test
    public void latestWidgetStoresItsSettingsAndListsTheSyncedEpisodes() throws Exception {
        purchase();
        // createWidget also runs the provider's first update for the new id, which the unpaid test
        // relies on when it reads the error without refreshing.
        int id = widgets.createWidget(LatestEpisodeWidgetProvider.class, R.layout.widget_latest_episode);
        ActivityController<LatestEpisodeWidgetConfigureActivity> controller = configure(LatestEpisodeWidgetConfigureActivity.class, id);
        controller.get().findViewById(R.id.buttonAddWidget).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
        // The default 0 passed to getValue differs from the expected 1, so a type key that was
        // never written fails.
        assertEquals(1, preferences.getValue(SeriesAddictPreferences.Companion.buildWidgetKey(id, "type"), 0));
        assertEquals("Recent episodes", text(id, R.id.textViewTitle));
        assertEquals(View.VISIBLE, visibility(id, R.id.listView));
        assertEquals(View.GONE, visibility(id, R.id.textViewError));

        // The rows of the list: the synced episodes that have aired, latest first.
        Intent intent = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        // The service is built and asked for the factory that fills the widget's ListView, for the
        // widget id carried in the intent.
        RemoteViewsService.RemoteViewsFactory rows = Robolectric.buildService(LatestEpisodeWidgetService.class).create().get().onGetViewFactory(intent);
        Thread binder = new Thread(rows::onDataSetChanged); // the host calls it off the main thread
        binder.start();
        // join waits for the load to finish before getCount is read on this thread.
        binder.join();
        // Six rows: the aired episodes of 1001, the only show downloaded in setUp.
        assertEquals(6, rows.getCount());
        // getViewAt returns RemoteViews; apply inflates them into a real view under a throwaway
        // parent so the title can be read.
        View row = rows.getViewAt(0).apply(app, new FrameLayout(app));
        assertEquals("Harbor Lights", ((TextView) row.findViewById(R.id.textViewTitle)).getText().toString());
    }

    @Test
    public void favoriteWidgetStoresThePickedShowAndShowsIt() throws Exception {
        purchase();
        int id = widgets.createWidget(FavoriteShowWidgetProvider.class, R.layout.widget_favorite_show);
        ActivityController<FavoriteShowWidgetConfigureActivity> controller = configure(FavoriteShowWidgetConfigureActivity.class, id);
        RecyclerView list = controller.get().findViewById(R.id.recyclerView);
        // The picker is expected to list exactly one show, 1001, once it has loaded; the first
        // child is then clicked to pick it.
        waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        controller.get().findViewById(R.id.buttonAddWidget).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
        // The widget is redrawn after the configure screen finishes, so the title is awaited
        // rather than read at once.
        waitFor(() -> "Harbor Lights".equals(text(id, R.id.textViewTitle)));
        // The default 0L makes getValue read the key as a long, matching the long SHOW.
        assertEquals(SHOW, preferences.getValue(SeriesAddictPreferences.Companion.buildWidgetKey(id, "showTraktId"), 0L));
        assertEquals(View.GONE, visibility(id, R.id.textViewError));
        // Only checks that the message mentions airing, not its exact wording.
        assertTrue(text(id, R.id.textViewMessage).contains("aired"));
    }

    @Test
    public void favoriteWidgetOfAShowWithNothingLeftShowsTheNoEpisodeMessage() throws Exception {
        purchase();
        downloadShow(1005, true); // "Field Notes": ended, every episode aired
        db(d -> {
            // Every episode of 1005 is marked watched in one call, so the show has nothing left to
            // watch.
            d.episodeDao().setWatchedForEpisodes(d.episodeDao().getEpisodesForShow(1005).stream().map(e -> e.traktId).collect(Collectors.toList()), true, DateTime.now());
            return null;
        });
        int id = widgets.createWidget(FavoriteShowWidgetProvider.class, R.layout.widget_favorite_show);
        // The configure screen is skipped: the show id goes straight into the widget's key, and
        // updateWidgets redraws the widgets from the stored settings.
        preferences.putValue(SeriesAddictPreferences.Companion.buildWidgetKey(id, "showTraktId"), 1005L);
        koin(WidgetRefresher.class).updateWidgets();

        waitFor(() -> "Field Notes".equals(text(id, R.id.textViewTitle)));
        assertEquals(app.getString(R.string.widget_favorite_show_time_message_no_episode), text(id, R.id.textViewMessage));
        // With no next episode, the time line is hidden.
        assertEquals(View.GONE, visibility(id, R.id.textViewEpisodeTime));
    }

    @Test
    public void unpaidOrSignedOutUserSeesTheErrorStates() throws Exception {
        int latest = widgets.createWidget(LatestEpisodeWidgetProvider.class, R.layout.widget_latest_episode);
        // With no purchase in this test, the error appears from createWidget's first update alone,
        // and the list is hidden.
        assertEquals(app.getString(R.string.widget_favorite_show_error_pro), text(latest, R.id.textViewError));
        assertEquals(View.GONE, visibility(latest, R.id.listView));

        // The add button of the configure screen offers the upgrade and adds nothing.
        int favorite = widgets.createWidget(FavoriteShowWidgetProvider.class, R.layout.widget_favorite_show);
        ActivityController<FavoriteShowWidgetConfigureActivity> controller = configure(FavoriteShowWidgetConfigureActivity.class, favorite);
        // Without a subscription, add opens a dialog and leaves the result cancelled, so the host
        // would not place the widget.
        controller.get().findViewById(R.id.buttonAddWidget).performClick();
        assertNotNull(ShadowDialog.getLatestDialog());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(controller.get()).getResultCode());

        // A widget that has a show but no subscription behind it shows the upgrade error.
        preferences.putValue(SeriesAddictPreferences.Companion.buildWidgetKey(favorite, "showTraktId"), SHOW);
        koin(WidgetRefresher.class).updateWidgets();
        // The refresh may finish later, so the wait is on the error becoming visible before the
        // hidden show area is checked.
        waitFor(() -> visibility(favorite, R.id.textViewError) == View.VISIBLE);
        assertEquals(app.getString(R.string.widget_favorite_show_error_pro), text(favorite, R.id.textViewError));
        assertEquals(View.GONE, visibility(favorite, R.id.relativeLayoutShow));

        // Once the credentials are cleared, both widgets show the login error after a refresh,
        // even though this user is also unpaid.
        koin(TraktClient.class).clearCredentials();
        koin(WidgetRefresher.class).updateWidgets();
        waitFor(() -> app.getString(R.string.widget_favorite_show_error_login).equals(text(favorite, R.id.textViewError)));
        assertEquals(app.getString(R.string.widget_favorite_show_error_login), text(latest, R.id.textViewError));
    }
}
