/*
 * Gson model of an image-list response that groups TmdbImage entries by kind; a kind missing from
 * the JSON leaves its list null.
 */
package com.alamkanak.api.tmdb.model;

import com.google.gson.annotations.Expose;

import java.util.List;

public class TmdbImageResponse {

    @Expose
    public List<TmdbImage> backdrops;

    @Expose
    public List<TmdbImage> posters;

    @Expose
    public List<TmdbImage> profiles;

    @Expose
    public List<TmdbImage> stills;

}
