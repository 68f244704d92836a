/*
 * Gson model of one cast entry, pairing a TraktPerson with the character played and the
 * episode_count from the JSON.
 */
package com.alamkanak.api.trakt.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TraktCast {

    @Expose
    public String character;

    @Expose
    @SerializedName("episode_count")
    public int episodeCount;

    @Expose
    public TraktPerson person;
}
