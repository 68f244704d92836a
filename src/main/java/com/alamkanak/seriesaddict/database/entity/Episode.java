/*
 * Plain data holder for one episode with no behavior: its ids, season and episode numbers,
 * ratings, watch state, and copies of its show's id, title and slug.
 */
package com.alamkanak.seriesaddict.database.entity;

import org.joda.time.DateTime;

public class Episode {

    public long id;

    public long showTvdbId;

    public String imdbId;

    public String slug;

    public long tvdbId;

    public long tmdbId;

    public String title;

    public long seasonNumber;

    public long episodeNumber;

    public String overview;

    public double rating;

    public long runtime;

    public boolean watched;

    public String screenshotUrl;

    public long votes;

    /**
     * Matches the nullable INTEGER column that the 1-to-2 migration adds to Episode; DateConverter
     * maps such millisecond values to and from DateTime.
     */
    public DateTime lastWatchedAt;

    public long commentCount;

    public DateTime firstAired;

    public long showId;

    public String showTitle;

    public String showSlug;
}
