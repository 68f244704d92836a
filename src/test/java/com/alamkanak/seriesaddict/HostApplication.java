/*
 * Clears process-wide state left by the previous test and creates the manifest's content
 * providers, then hands over to SeriesAddictApplication.onCreate.
 */
package com.alamkanak.seriesaddict;

import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import com.squareup.picasso.Picasso;
import java.lang.reflect.Field;
import org.robolectric.Robolectric;

/**
 * The real SeriesAddictApplication as Robolectric hosts it (robolectric.properties names this class).
 * Android creates the manifest's content providers (androidx.startup's WorkManager initializer,
 * Picasso's context holder) before Application.onCreate; Robolectric does not, so this does it first.
 * Each test is a new process to the app, so Koin's process-wide context and Picasso's process-wide
 * instance (which holds the last test's context) from the last test are dropped.
 */
public class HostApplication extends SeriesAddictApplication {
    @Override
    public void onCreate() {
        // Stopped before super.onCreate starts Koin again; a global context still running from the
        // last test would make the new start fail.
        org.koin.core.context.GlobalContextKt.stopKoin();
        try {
            // The private static singleton field is nulled by reflection, so the next Picasso
            // request builds a fresh instance with this test's context.
            Field picasso = Picasso.class.getDeclaredField("singleton");
            picasso.setAccessible(true);
            picasso.set(null, null);
            // GET_PROVIDERS fills in the manifest's providers. Each one is loaded by class name
            // and registered under its own authority.
            ProviderInfo[] providers = getPackageManager()
                    .getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers;
            for (ProviderInfo info : providers) {
                Robolectric.setupContentProvider(Class.forName(info.name).asSubclass(android.content.ContentProvider.class), info.authority);
            }
        } catch (PackageManager.NameNotFoundException | ReflectiveOperationException e) {
            // A missing package or provider class means the test setup is broken, so the run stops
            // here.
            throw new IllegalStateException(e);
        }
        // Must come last, once the old state is gone and the providers exist.
        super.onCreate();
    }
}
