/*
 * Gson model of the TMDB configuration response; it keeps only the images block, and other keys
 * are skipped.
 */
package com.alamkanak.api.tmdb.model;

import com.google.gson.annotations.Expose;

public class TmdbConfiguration {

    @Expose
    public TmdbImageConfiguration images;

}
