/*
 * Gson model of one watch-history entry: the item's TraktIds and the watched_at moment as a Joda
 * DateTime.
 */
package com.alamkanak.api.trakt.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;

public class TraktHistory {
    @Expose
    @SerializedName("watched_at")
    public DateTime watchedAt;

    @Expose
    public TraktIds ids;
}
