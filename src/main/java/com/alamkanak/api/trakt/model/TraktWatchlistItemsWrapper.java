/*
 * Wraps a list of TraktShow under a shows key; the package-private list is set through the
 * constructor.
 */
package com.alamkanak.api.trakt.model;

import com.google.gson.annotations.Expose;

import java.util.List;

public class TraktWatchlistItemsWrapper {

    @Expose
    List<TraktShow> shows;

    public TraktWatchlistItemsWrapper(List<TraktShow> shows) {
        // The caller's list is kept by reference, not copied.
        this.shows = shows;
    }

}
