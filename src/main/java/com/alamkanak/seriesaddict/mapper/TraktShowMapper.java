/*
 * Maps shows between the Trakt API models and the local Show entity. toShow copies every detail
 * field, plus the ids and air schedule when present, and the list helpers apply it to each item in
 * order. The reverse direction builds id-only Trakt objects for history and show requests.
 * copyShowDetails moves the watchlist, dirty and deleted flags and the image URLs from newShow
 * onto originalShow.
 */
package com.alamkanak.seriesaddict.mapper;

import com.alamkanak.api.trakt.model.TraktHistory;
import com.alamkanak.api.trakt.model.TraktIds;
import com.alamkanak.api.trakt.model.TraktShow;
import com.alamkanak.api.trakt.model.TraktShowWrapper;
import com.alamkanak.seriesaddict.database.entity.Show;

import java.util.ArrayList;
import java.util.List;

public class TraktShowMapper {

    /**
     * Carries ids only, with no watch time, unlike the episode version.
     */
    public static TraktHistory toTraktHistory(Show show) {
        TraktIds ids = new TraktIds();
        ids.trakt = show.traktId;
        ids.imdb = show.imdbId;
        ids.slug = show.slug;
        ids.tmdb = show.tmdbId;
        ids.tvdb = show.tvdbId;

        TraktHistory traktShow = new TraktHistory();
        traktShow.ids = ids;

        return traktShow;
    }

    public static Show toShow(TraktShow show) {
        Show s = new Show();
        s.title = show.getTitle();
        s.year = show.getYear();
        s.overview = show.getOverview();
        s.runtime = show.getRuntime();
        s.certification = show.getCertification();
        s.network = show.getNetwork();
        s.country = show.getCountry();
        s.trailer = show.getTrailer();
        s.homepage = show.getHomepage();
        s.status = show.getStatus();
        s.rating = show.getRating();
        s.votes = show.getVotes();
        s.commentCount = show.getCommentCount();
        s.language = show.getLanguage();
        s.genres = show.getGenres();
        s.airedEpisodes = show.getAiredEpisodes();

        // Ids and air schedule are optional in the Trakt response; when they are absent, the
        // matching Show fields keep their defaults.
        if (show.getIds() != null) {
            s.traktId = show.getIds().trakt;
            s.tvdbId = show.getIds().tvdb;
            s.imdbId = show.getIds().imdb;
            s.slug = show.getIds().slug;
            s.tmdbId = show.getIds().tmdb;
        }

        if (show.getAirs() != null) {
            s.airDay = show.getAirs().day;
            s.airTime = show.getAirs().time;
            s.airTimezone = show.getAirs().timezone;
        }

        return s;
    }

    // Keeps the locally stored user data of a show when it is refreshed from Trakt
    public static Show copyShowDetails(Show originalShow, Show newShow) {
        // Writes into originalShow and returns that same object, so the caller's instance is
        // changed; every field not listed here keeps its value from originalShow.
        originalShow.inWatchlist = newShow.inWatchlist;
        originalShow.dirty = newShow.dirty;
        originalShow.deleted = newShow.deleted;
        originalShow.posterUrl = newShow.posterUrl;
        originalShow.backdropUrl = newShow.backdropUrl;
        return originalShow;
    }

    public static List<Show> toShowsFromWrappers(List<TraktShowWrapper> wrappers) {
        List<Show> shows = new ArrayList<>();

        for (TraktShowWrapper wrapper : wrappers) {
            shows.add(toShow(wrapper.show));
        }

        return shows;
    }

    /**
     * Keeps input order, and an empty input gives an empty list.
     */
    public static List<Show> toShows(List<TraktShow> shows) {
        List<Show> traktShows = new ArrayList<>();

        for (TraktShow s : shows) {
            traktShows.add(toShow(s));
        }

        return traktShows;
    }

    public static List<TraktHistory> toTraktHistories(List<Show> shows) {
        List<TraktHistory> traktShows = new ArrayList<>();

        for (Show show : shows) {
            traktShows.add(toTraktHistory(show));
        }

        return traktShows;
    }

    public static List<TraktShow> toTraktShows(List<Show> shows) {
        List<TraktShow> traktShows = new ArrayList<>();

        for (Show s : shows) {
            TraktShow traktShow = new TraktShow();

            // Only the trakt, tvdb, tmdb and imdb ids are filled; the slug and all other show
            // fields stay unset.
            TraktIds ids = new TraktIds();
            ids.trakt = s.traktId;
            ids.tvdb = s.tvdbId;
            ids.tmdb = s.tmdbId;
            ids.imdb = s.imdbId;

            traktShow.setIds(ids);

            traktShows.add(traktShow);
        }

        return traktShows;
    }
}
