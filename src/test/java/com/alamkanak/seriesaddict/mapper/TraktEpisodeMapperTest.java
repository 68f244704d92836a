/*
 * Checks that TraktEpisodeMapper.toEpisodes carries the watched state of stored episodes onto a
 * season rebuilt from the API. The stored row matches remote episode 2 of season 1 by season and
 * number. So only the second entity inherits watched, dirty and watchedAt, and episode 1, with no
 * stored match, stays unwatched. The show id passed in, 7, ends up on the entity.
 */
package com.alamkanak.seriesaddict.mapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alamkanak.api.trakt.model.TraktEpisode;
import com.alamkanak.api.trakt.model.TraktSeason;
import com.alamkanak.seriesaddict.database.entity.EpisodeEntity;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TraktEpisodeMapperTest {

    /**
     * Only season and number are set, so matching against stored rows has nothing else to go on.
     */
    private static TraktEpisode episode(long number) {
        TraktEpisode episode = new TraktEpisode();
        episode.season = 1;
        episode.number = number;
        return episode;
    }

    @Test
    public void refreshedSeasonKeepsLocalWatchedState() {
        TraktSeason season = new TraktSeason();
        season.number = 1;
        season.episodes = Arrays.asList(episode(1), episode(2));
        EpisodeEntity stored = new EpisodeEntity();
        stored.showTraktId = 7;
        stored.seasonNumber = 1;
        stored.number = 2;
        stored.watched = true;
        stored.dirty = true;
        // A fixed UTC instant lets the copied watchedAt be compared by equality.
        stored.watchedAt = new DateTime(1000L, DateTimeZone.UTC);

        List<EpisodeEntity> merged = TraktEpisodeMapper.toEpisodes(season, 7, Collections.singletonList(stored));

        assertFalse(merged.get(0).watched);
        assertTrue(merged.get(1).watched);
        assertTrue(merged.get(1).dirty);
        assertEquals(stored.watchedAt, merged.get(1).watchedAt);
        assertEquals(7, merged.get(1).showTraktId);
    }
}
