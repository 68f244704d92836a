/*
 * Helpers the Robolectric tests call in a fixed order. startServer runs before any client is
 * built, sign-in and sync go through the Koin-provided TraktClient and SyncManager, and stop
 * unwinds activities, Koin and the server at the end. Kotlin suspend functions are called from
 * Java by forwarding the continuation that the lambda receives, and await or awaitOnIo blocks on
 * runBlocking until they finish. Database calls go to a worker thread through db, and screen
 * checks poll with waitFor, which advances the main looper between tries.
 */
package com.alamkanak.seriesaddict;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;

import com.alamkanak.api.trakt.TraktClient;
import com.alamkanak.api.trakt.TraktService;
import com.alamkanak.api.trakt.model.TraktHistory;
import com.alamkanak.api.trakt.model.TraktHistoryItemsWrapper;
import com.alamkanak.api.trakt.model.TraktIds;
import com.alamkanak.api.trakt.model.TraktShow;
import com.alamkanak.api.trakt.model.TraktWatchlistItemsWrapper;
import com.alamkanak.seriesaddict.database.SeriesDatabase;
import com.alamkanak.seriesaddict.work.SyncManager;
import com.alamkanak.stubserver.StubServer;
import com.squareup.picasso.Picasso;

import org.koin.core.context.GlobalContext;
import org.koin.core.context.GlobalContextKt;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.function.Function;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.JvmClassMappingKt;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;

/** What the Robolectric tests share: the stub server, the Koin graph, sign-in, sync, Room off the main thread, waiting. */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** Starts the stub server with the sample catalogue and points the app at it. */
    public static StubServer startServer() throws IOException {
        StubServer server = StubServer.start(StubServer.SAMPLE_CATALOGUE);
        server.setSystemProperties();
        return server;
    }

    /** Destroys the activities still open, then stops Koin and the stub server. */
    public static void stop(StubServer server, ActivityController<?>... controllers) {
        for (ActivityController<?> controller : controllers) {
            // Null entries are skipped, so a test may pass controllers for activities it never
            // started; the chain runs pause, stop and destroy in lifecycle order.
            if (controller != null) controller.pause().stop().destroy();
        }
        // Koin refuses a second startKoin while one is running, so the graph must be stopped
        // before the next test starts one.
        GlobalContextKt.stopKoin();
        server.stop();
        StubServer.clearSystemProperties();
    }

    public static <T> T koin(Class<T> type) {
        // Converts the Java Class to a KClass and asks the global Koin graph for it with no
        // qualifier and no parameters; this throws if Koin is not started.
        return GlobalContext.get().getKoin().get(JvmClassMappingKt.getKotlinClass(type), null, null);
    }

    /** Runs a suspending call to its end on the calling thread. */
    public static <T> T await(Function2<CoroutineScope, Continuation<? super T>, Object> block) {
        return await(EmptyCoroutineContext.INSTANCE, block);
    }

    /** Runs a suspending call to its end on Dispatchers.IO, as the app's sync does. */
    public static <T> T awaitOnIo(Function2<CoroutineScope, Continuation<? super T>, Object> block) {
        // The block runs on an IO worker while the calling thread waits, so Room accepts the
        // queries inside it.
        return await(Dispatchers.getIO(), block);
    }

    private static <T> T await(CoroutineContext context, Function2<CoroutineScope, Continuation<? super T>, Object> block) {
        try {
            // runBlocking invokes the block with its scope and a continuation; the Java lambda
            // returns whatever the suspend call returns, either the result or the suspension
            // marker.
            return BuildersKt.runBlocking(context, block);
        } catch (InterruptedException e) {
            // runBlocking declares InterruptedException, and turning it into a test failure means
            // callers need no throws clause.
            throw new AssertionError(e);
        }
    }

    /** Signs the app's Trakt client in through the stub server's code exchange. */
    public static TraktClient signIn(StubServer server) {
        // Sign-in applies to the client the Koin graph hands out, not to a fresh one as in
        // ApiClientsTest.
        TraktClient client = koin(TraktClient.class);
        String code = server.issueCode();
        await((scope, c) -> client.exchangeCode(code, c));
        return client;
    }

    /** Signs in, follows 1003, marks every aired episode of 1001 watched on the server and syncs. */
    public static void storeLibrary(StubServer server) {
        TraktService trakt = signIn(server).selectService();
        TraktShow followed = new TraktShow();
        followed.setIds(traktIds(1003));
        // Adds 1003 to the watchlist; only 1001 gets history below.
        await((scope, c) -> trakt.addToWatchlist(new TraktWatchlistItemsWrapper(Collections.singletonList(followed)), c));
        TraktHistory watched = new TraktHistory();
        watched.ids = traktIds(1001);
        // Sends 1001 in the wrapper's second list, with only its trakt id set.
        await((scope, c) -> trakt.addToHistory(new TraktHistoryItemsWrapper(null, Collections.singletonList(watched)), c));
        assertTrue(syncShows());
    }

    public static boolean syncShows() {
        SyncManager sync = koin(SyncManager.class);
        // Passes null for both middle arguments and runs on Dispatchers.IO, so the sync may use
        // Room.
        return awaitOnIo((scope, c) -> sync.syncShows(RuntimeEnvironment.getApplication(), null, null, c));
    }

    public static void downloadShow(long showTraktId, boolean inWatchlist) {
        SyncManager sync = koin(SyncManager.class);
        awaitOnIo((scope, c) -> sync.downloadAndSaveShow(showTraktId, inWatchlist, c));
    }

    private static TraktIds traktIds(long trakt) {
        TraktIds ids = new TraktIds();
        // Only the trakt id is set and the other ids keep their defaults, so the server has to
        // find shows by trakt id alone.
        ids.trakt = trakt;
        return ids;
    }

    /** Runs a database call off the main thread, which the test runs on and where Room refuses queries. */
    public static <T> T db(Function<SeriesDatabase, T> call) {
        SeriesDatabase database = koin(SeriesDatabase.class);
        FutureTask<T> task = new FutureTask<>(() -> call.apply(database));
        new Thread(task).start();
        try {
            return task.get();
        } catch (Exception e) {
            // An exception thrown by the call arrives wrapped in ExecutionException and becomes
            // the cause of this AssertionError.
            throw new AssertionError(e);
        }
    }

    public static void idle() {
        // Advances Robolectric's main-looper clock by 100 ms and runs every task due in that
        // window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    public interface Condition {
        boolean holds() throws Exception;
    }

    /** Runs the main looper until the condition holds; it may throw while the screen is not there yet. */
    public static void waitFor(Condition condition) {
        // Runs up to 500 rounds of 100 ms looper time plus a 20 ms real sleep, about 10 s of wall
        // time and 50 s of looper time. The real sleep lets worker threads such as Dispatchers.IO
        // and db make progress.
        for (int i = 0; i < 500 && !holdsYet(condition); i++) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Checked once more after the loop. A condition that still throws fails with its exception
        // as the cause, and one that is merely false fails assertTrue.
        try {
            assertTrue(condition.holds());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static boolean holdsYet(Condition condition) {
        try {
            return condition.holds();
        } catch (Exception notYet) {
            // Any exception counts as not yet, including a missing view or a failed cast.
            return false;
        }
    }

    public static NavController navigation(FragmentActivity activity) {
        return Navigation.findNavController(activity, R.id.nav_host_fragment);
    }

    /** The screen on top, so that views of the screens left behind don't answer. */
    public static Fragment currentScreen(FragmentActivity activity) {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        // NavHostFragment marks the destination it shows as the primary navigation fragment of its
        // child manager.
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    public static String text(View root, int id) {
        // Throws ClassCastException if the view is not a TextView and NullPointerException if the
        // id is not found under root.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        if (view instanceof TextView) found.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            // Walks depth first, collecting a parent's text before its children's and checking no
            // visibility, so hidden views and TextView subclasses such as Button count too.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) found.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return found;
    }

    /** Images are not part of these tests: Picasso gets no network, so no test reaches an image host. */
    public static void offlineImages() {
        // Picasso takes a singleton only once and only before its default instance is built, so
        // this must run before anything loads an image.
        Picasso.setSingletonInstance(new Picasso.Builder(RuntimeEnvironment.getApplication()).downloader(new com.squareup.picasso.Downloader() {
            @Override
            public okhttp3.Response load(okhttp3.Request request) throws IOException {
                // Every image request ends in Picasso's error path through this exception.
                throw new IOException("no network for images in tests");
            }

            @Override
            public void shutdown() {
            }
        }).build());
    }
}
