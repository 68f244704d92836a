/*
 * Gson model of a TMDB show with its id, name, and backdrop and poster paths; the paths are read
 * from snake_case keys through @SerializedName.
 */
package com.alamkanak.api.tmdb.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TmdbShow {

    @Expose
    @SerializedName("backdrop_path")
    public String backdropPath;

    @Expose
    public long id;

    @Expose
    public String name;

    @Expose
    @SerializedName("poster_path")
    public String posterPath;
}
