/*
 * Gson model of a person: a display name plus its TraktIds block.
 */
package com.alamkanak.api.trakt.model;

import com.google.gson.annotations.Expose;

public class TraktPerson {

    @Expose
    public TraktIds ids;

    @Expose
    public String name;
}
