package com.alamkanak.seriesaddict.database.entity;

import org.joda.time.DateTime;

public class Episode {

    public long id;

    public long traktId;

    public String imdbId;

    public String slug;

    public long tvdbId;

    public long tmdbId;

    public long showTraktId;

    public String title;

    public long seasonNumber;

    public long episodeNumber;

    public String overview;

    public double rating;

    public long runtime;

    public long seasonId;

    public boolean watched;

    public String screenshotUrl;

    public long firstAiredAt;

    /**
     * An object field, so it can hold the NULL left in rows that existed before the 1 to 2
     * migration added lastWatchedAt.
     */
    public DateTime lastWatchedAt;

    public String url;

    public String format;

    public long lastWatchedTimestamp;

    public DateTime firstAired;

    public long showId;

    public String showTitle;

    public String showSlug;
}
