/*
 * Gson model of one TMDB image entry; @SerializedName maps snake_case JSON keys such as file_path
 * to camelCase fields, while height and width match by name.
 */
package com.alamkanak.api.tmdb.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TmdbImage {

    @Expose
    @SerializedName("aspect_ratio")
    public float aspectRatio;

    @Expose
    @SerializedName("file_path")
    public String filePath;

    @Expose
    public int height;

    @Expose
    @SerializedName("vote_average")
    public float voteAverage;

    /**
     * A missing key leaves this primitive at 0, so a count of 0 can't be told apart from an absent
     * value.
     */
    @Expose
    @SerializedName("vote_count")
    public long voteCount;

    @Expose
    public int width;

}
