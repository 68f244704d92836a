/*
 * Groups history entries into episode and show lists; both fields are package-private and are set
 * through the constructor.
 */
package com.alamkanak.api.trakt.model;

import com.google.gson.annotations.Expose;

import java.util.List;

public class TraktHistoryItemsWrapper {

    @Expose
    List<TraktHistory> episodes;

    @Expose
    List<TraktHistory> shows;

    public TraktHistoryItemsWrapper(List<TraktHistory> episodes, List<TraktHistory> shows) {
        // The lists are stored as passed, not copied, so later changes by the caller show through.
        this.episodes = episodes;
        this.shows = shows;
    }
}
