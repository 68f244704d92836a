/*
 * Gson target for one Trakt show: fields are filled by reflection from the JSON keys, with
 * comment_count and aired_episodes mapped through SerializedName, and read through getters. ids is
 * the only field with a setter, so it is the only value callers can replace after parsing.
 */
package com.alamkanak.api.trakt.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A show as Trakt sends it with extended=full; absent numbers stay 0 and absent objects null.
 */
public class TraktShow {
    /**
     * TraktClient.gson does not turn on the Expose filter, so with it these annotations do not
     * limit which fields are read or written.
     */
    @Expose
    private String title;
    @Expose
    private int year;
    @Expose
    private TraktIds ids;
    @Expose
    private String overview;
    @Expose
    private TraktAirs airs;
    @Expose
    private int runtime;
    @Expose
    private String certification;
    @Expose
    private String network;
    @Expose
    private String country;
    @Expose
    private String trailer;
    @Expose
    private String homepage;
    @Expose
    private String status;
    /**
     * Stays 0.0 when the key is absent, which cannot be told apart from a real zero; the same
     * holds for every number here.
     */
    @Expose
    private double rating;
    @Expose
    private long votes;
    @Expose
    @SerializedName("comment_count")
    private long commentCount;
    @Expose
    private String language;
    /**
     * Null rather than an empty list when the key is absent.
     */
    @Expose
    private List<String> genres;
    @Expose
    @SerializedName("aired_episodes")
    private int airedEpisodes;

    public String getTitle() { return title; }
    public int getYear() { return year; }
    public TraktIds getIds() { return ids; }
    public void setIds(TraktIds ids) { this.ids = ids; }
    public String getOverview() { return overview; }
    public TraktAirs getAirs() { return airs; }
    public int getRuntime() { return runtime; }
    public String getCertification() { return certification; }
    public String getNetwork() { return network; }
    public String getCountry() { return country; }
    public String getTrailer() { return trailer; }
    public String getHomepage() { return homepage; }
    public String getStatus() { return status; }
    public double getRating() { return rating; }
    public long getVotes() { return votes; }
    public long getCommentCount() { return commentCount; }
    public String getLanguage() { return language; }
    public List<String> getGenres() { return genres; }
    public int getAiredEpisodes() { return airedEpisodes; }
}
