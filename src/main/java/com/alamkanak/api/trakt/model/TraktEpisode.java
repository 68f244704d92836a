/*
 * Gson model of a Trakt episode, nested both in TraktSearchItem and in TraktSeason; it holds ids,
 * season and episode numbers, rating data and two Joda DateTime moments.
 */
package com.alamkanak.api.trakt.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;

public class TraktEpisode {

    @Expose
    @SerializedName("comment_count")
    public long commentCount;

    @Expose
    @SerializedName("first_aired")
    public DateTime firstAired;

    @Expose
    public TraktIds ids;

    @Expose
    @SerializedName("last_watched_at")
    public DateTime lastWatchedAt;

    /**
     * The number fields are primitives, so a key missing from the JSON reads as 0, not null.
     */
    @Expose
    public long number;

    @Expose
    public String overview;

    @Expose
    public double rating;

    @Expose
    public long runtime;

    @Expose
    public long season;

    @Expose
    public String title;

    @Expose
    public long votes;

}
