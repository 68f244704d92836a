/*
 * Gson model of a show's airing schedule, kept as raw day, time and timezone strings with no
 * parsing.
 */
package com.alamkanak.api.trakt.model;

import com.google.gson.annotations.Expose;

public class TraktAirs {

    @Expose
    public String day;

    @Expose
    public String time;

    @Expose
    public String timezone;

}
