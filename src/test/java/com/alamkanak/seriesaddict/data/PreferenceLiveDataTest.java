/*
 * Checks that booleanLiveData reacts only to its own preference key. The observer sees the initial
 * default, ignores a write to another key, and receives the write to its key. The plain
 * Application runner keeps SeriesAddictApplication's startup out of this test.
 */
package com.alamkanak.seriesaddict.data;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import androidx.lifecycle.LiveData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreferenceLiveDataTest {

    @Test
    public void storedChangeOfItsKeyReachesObserver() {
        SeriesAddictPreferences preferences = new SeriesAddictPreferences(RuntimeEnvironment.getApplication());
        String key = SeriesAddictPreferences.Key.SCHEDULE_HINT_SHOWN.getKey();
        // false is the default; it is what observeForever delivers first, before any write.
        LiveData<Boolean> hintShown = PreferencesLiveDataKt.booleanLiveData(preferences, key, false);
        List<Boolean> seen = new ArrayList<>();
        hintShown.observeForever(seen::add);

        // A different key is written first; had the LiveData reacted to it, seen would hold an
        // extra entry.
        preferences.putValue(SeriesAddictPreferences.Key.PROGRESS_FILTER_HIDE_ALL_WATCHED, true);
        preferences.putValue(key, true);

        assertEquals(Arrays.asList(false, true), seen);
    }
}
