/*
 * Gson model of a people response; the JSON key cast maps to the casts list of TraktCast entries.
 */
package com.alamkanak.api.trakt.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TraktPeople {

    @Expose
    @SerializedName("cast")
    public List<TraktCast> casts;

}
