/*
 * Holds one show as public fields that callers set and read directly. There is no separate local
 * key: getId and setId both go through traktId, and getTraktSlug returns slug. The non-column
 * fields travel on the same object, so a newly constructed Show has them at Java defaults (0,
 * false or null) until code sets them.
 */
package com.alamkanak.seriesaddict.database.entity;

import java.util.List;

/**
 * A row of the Show table (schema in SeriesDatabase_Impl). The fields after deleted are not
 * columns: Utils.mergeNetworkShows fills them when merging network lists.
 */
public class Show {

    /**
     * Backing field of getId and setId as well as being read under its own name.
     */
    public long traktId;

    public long tvdbId;

    public String imdbId;

    public String slug;

    public long tmdbId;

    public String title;

    public int year;

    public String overview;

    public int runtime;

    public String certification;

    public String network;

    public String country;

    public String trailer;

    public String homepage;

    public String status;

    public double rating;

    public long votes;

    public long commentCount;

    public String language;

    public int airedEpisodes;

    public String airDay;

    public String airTime;

    public String airTimezone;

    public String posterUrl;

    public String backdropUrl;

    public boolean notification;

    public boolean inWatchlist;

    public boolean dirty;

    public boolean deleted;

    public boolean isSubscribed;

    public String networkName;

    public long seriesId;

    public long networkId;

    public long lastEpisodeId;

    public long nextEpisodeId;

    // Not a column either: set by TraktShowMapper.toShow for the detail screen.
    public List<String> genres;

    // Not columns either: the detail screen carries the stored copy's progress over to the Trakt copy.
    public int lastWatchedSeason;

    public int lastWatchedEpisode;

    public long lastUpdatedAt;

    /**
     * The detail screen reads the slug as traktSlug.
     */
    public String getTraktSlug() {
        return slug;
    }

    /**
     * Most callers read the trakt id as id.
     */
    public long getId() {
        return traktId;
    }

    /**
     * Overwrites traktId, so setId(42) makes both getId() and traktId 42.
     */
    public void setId(long id) {
        traktId = id;
    }
}
