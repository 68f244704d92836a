/*
 * Adds the progress values to the showTraktId and episodeId inherited from WatchedEpisode, so one
 * row both shows progress and names the episode to toggle.
 */
package com.alamkanak.seriesaddict.database.entity;

import org.joda.time.DateTime;

/**
 * One show of the progress list (ShowDao.getShowsWithProgress): watched and total counts over
 * aired regular episodes and the next unwatched episode (episodeId, seasonNumber, episodeNumber,
 * episodeTitle; seasonNumber is 0 when nothing is left).
 */
public class ShowProgress extends WatchedEpisode {

    public long tvdbId;

    public String title;

    public String posterUrl;

    /**
     * Boxed Boolean, so it can be null, and unboxing a null into boolean throws
     * NullPointerException.
     */
    public Boolean notificationsEnabled;

    public DateTime lastWatchedAt;

    public long watchedCount;

    public long episodeCount;

    public String episodeTitle;

    public long seasonNumber;

    public long episodeNumber;
}
