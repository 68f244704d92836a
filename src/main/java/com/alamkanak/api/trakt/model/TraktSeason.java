/*
 * Gson model of a season: its number, title, ids and the TraktEpisode entries it holds.
 */
package com.alamkanak.api.trakt.model;

import com.google.gson.annotations.Expose;

import java.util.List;

public class TraktSeason {

    @Expose
    public List<TraktEpisode> episodes;

    @Expose
    public TraktIds ids;

    @Expose
    public int number;

    @Expose
    public String title;

}
