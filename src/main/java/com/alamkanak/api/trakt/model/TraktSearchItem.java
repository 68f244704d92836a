/*
 * Gson model of one search hit with a score and a type; whichever of show and episode is missing
 * from the JSON stays null.
 */
package com.alamkanak.api.trakt.model;

import com.google.gson.annotations.Expose;

public class TraktSearchItem {

    @Expose
    public TraktEpisode episode;

    @Expose
    public double score;

    @Expose
    public TraktShow show;

    @Expose
    public String type;

}
