/*
 * Gson model of the ids for one item; numeric ids are long and read as 0 when absent, and string
 * ids read as null.
 */
package com.alamkanak.api.trakt.model;

import com.google.gson.annotations.Expose;

public class TraktIds {

    @Expose
    public String imdb;

    @Expose
    public String slug;

    @Expose
    public long tmdb;

    @Expose
    public long trakt;

    @Expose
    public long tvdb;

}
