package com.alamkanak.api.trakt.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.joda.time.b;

/**
 * Pairs a watch time with ids; either field stays null when absent.
 */
public class TraktHistory {
    @Expose
    @SerializedName("watched_at")
    public b watchedAt;

    @Expose
    public TraktIds ids;
}
