/*
 * Gson model of a watched-show sync entry: the show, its play count and its seasons with episodes.
 */
package com.alamkanak.api.trakt.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.joda.time.DateTime;

public class TraktSyncItem {

    @Expose
    public int plays;

    @Expose
    public List<TraktSeason> seasons;

    @Expose
    public TraktShow show;

    /**
     * The JSON key last_watched_at fills the field named watchedAt.
     */
    @Expose
    @SerializedName("last_watched_at")
    public DateTime watchedAt;

}
