/*
 * Gson model for JSON that nests one TraktShow under a show key.
 */
package com.alamkanak.api.trakt.model;

import com.google.gson.annotations.Expose;

public class TraktShowWrapper {

    @Expose
    public TraktShow show;

}
