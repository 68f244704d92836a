/*
 * Holds one episode as public fields that callers set and read directly, with no local key of its
 * own. getId returns traktId, so an episode's id and its trakt id are always the same value. The
 * two DateTime fields are Joda-Time objects and stay null until set.
 */
package com.alamkanak.seriesaddict.database.entity;

import org.joda.time.DateTime;

/**
 * A row of the Episode table. Field names follow TraktEpisodeMapper: seasonNumber is the season
 * column, firstAiredAt is firstAired, and watchedAt is lastWatchedAt.
 */
public class EpisodeEntity {

    public long traktId;

    public long tvdbId;

    public String imdbId;

    public String slug;

    public long tmdbId;

    public long showTraktId;

    public long seasonNumber;

    public long number;

    public String title;

    public double rating;

    public long votes;

    public long runtime;

    public String overview;

    public long commentCount;

    public DateTime firstAiredAt;

    public DateTime watchedAt;

    public boolean watched;

    public boolean dirty;

    /**
     * Callers read the trakt id as id.
     */
    public long getId() {
        return traktId;
    }
}
