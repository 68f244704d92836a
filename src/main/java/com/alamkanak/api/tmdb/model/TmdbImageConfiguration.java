/*
 * Gson model of the images block of the TMDB configuration: a plain and a secure base URL, plus a
 * list of size names for each image kind.
 */
package com.alamkanak.api.tmdb.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TmdbImageConfiguration {

    /**
     * Each *_sizes list keeps the JSON order; a key missing from the response leaves its list null
     * rather than empty.
     */
    @Expose
    @SerializedName("backdrop_sizes")
    public List<String> backdropSizes;

    @Expose
    @SerializedName("base_url")
    public String baseUrl;

    @Expose
    @SerializedName("logo_sizes")
    public List<String> logoSizes;

    @Expose
    @SerializedName("poster_sizes")
    public List<String> posterSizes;

    @Expose
    @SerializedName("profile_sizes")
    public List<String> profileSizes;

    @Expose
    @SerializedName("secure_base_url")
    public String secureBaseUrl;

    @Expose
    @SerializedName("still_sizes")
    public List<String> stillSizes;

}
