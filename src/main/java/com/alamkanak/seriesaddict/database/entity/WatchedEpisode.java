/*
 * Base of ShowProgress, so a progress row can be passed wherever a WatchedEpisode is expected.
 */
package com.alamkanak.seriesaddict.database.entity;

/**
 * The show and episode whose watched state is toggled. episodeId is the episode's trakt id.
 */
public class WatchedEpisode {

    public long showTraktId;

    public long episodeId;
}
