/*
 * Converts episodes between the Trakt API models and the app's two local episode types. Season
 * data goes through toEpisodes, which builds fresh EpisodeEntity rows with toEpisode.
 * mergeEpisodes then copies watched, dirty and watchedAt from any stored row with the same show,
 * season and episode number, so a refresh keeps the user's progress. toEpisodeWithShow and its
 * list form build Episode objects that carry the show's id and title. toTraktHistory goes the
 * other way and packs an entity's ids and watch time into a history item.
 */
package com.alamkanak.seriesaddict.mapper;

import androidx.annotation.Nullable;

import com.alamkanak.api.trakt.model.TraktEpisode;
import com.alamkanak.api.trakt.model.TraktHistory;
import com.alamkanak.api.trakt.model.TraktIds;
import com.alamkanak.api.trakt.model.TraktSeason;
import com.alamkanak.seriesaddict.database.entity.Episode;
import com.alamkanak.seriesaddict.database.entity.EpisodeEntity;

import java.util.ArrayList;
import java.util.List;

public class TraktEpisodeMapper {

    /**
     * Only the ids and watchedAt are sent; title, season and number stay unset on the history
     * item.
     */
    public static TraktHistory toTraktHistory(EpisodeEntity episode) {
        TraktHistory traktEpisode = new TraktHistory();

        TraktIds ids = new TraktIds();
        ids.trakt = episode.traktId;
        ids.imdb = episode.imdbId;
        ids.slug = episode.slug;
        ids.tmdb = episode.tmdbId;
        ids.tvdb = episode.tvdbId;

        traktEpisode.ids = ids;
        traktEpisode.watchedAt = episode.watchedAt;

        return traktEpisode;
    }

    /**
     * showTraktId is boxed, so a null leaves the entity's default showTraktId in place. The ids
     * block is skipped when Trakt sent no ids, which leaves those fields at their defaults.
     */
    private static EpisodeEntity toEpisode(TraktEpisode trakt, Long showTraktId) {
        EpisodeEntity episode = new EpisodeEntity();
        episode.title = trakt.title;
        episode.seasonNumber = trakt.season;
        episode.number = trakt.number;
        if (showTraktId != null) {
            episode.showTraktId = showTraktId;
        }

        if (trakt.ids != null) {
            episode.traktId = trakt.ids.trakt;
            episode.tvdbId = trakt.ids.tvdb;
            episode.imdbId = trakt.ids.imdb;
            episode.slug = trakt.ids.slug;
            episode.tmdbId = trakt.ids.tmdb;
        }

        episode.rating = trakt.rating;
        episode.votes = trakt.votes;
        episode.runtime = trakt.runtime;
        episode.overview = trakt.overview;
        episode.firstAiredAt = trakt.firstAired;
        episode.commentCount = trakt.commentCount;

        // Starts as unwatched and not dirty, so only mergeEpisodes can carry local user state
        // over.
        episode.dirty = false;
        episode.watched = false;

        return episode;
    }

    /**
     * Unlike toEpisode, the show id goes into showId and the Trakt id into id, and no watched or
     * dirty state is set.
     */
    public static Episode toEpisodeWithShow(TraktEpisode trakt, long showTraktId, String showTitle) {
        Episode episode = new Episode();
        episode.title = trakt.title;
        episode.seasonNumber = trakt.season;
        episode.episodeNumber = trakt.number;
        episode.showId = showTraktId;
        episode.showTitle = showTitle;

        if (trakt.ids != null) {
            episode.id = trakt.ids.trakt;
            episode.tvdbId = trakt.ids.tvdb;
            episode.imdbId = trakt.ids.imdb;
            episode.slug = trakt.ids.slug;
            episode.tmdbId = trakt.ids.tmdb;
        }

        episode.rating = trakt.rating;
        episode.votes = trakt.votes;
        episode.runtime = trakt.runtime;
        episode.overview = trakt.overview;
        episode.firstAired = trakt.firstAired;
        episode.commentCount = trakt.commentCount;

        return episode;
    }

    public static List<EpisodeEntity> toEpisodes(TraktSeason r, long showId, List<EpisodeEntity> episodes) {
        // A season with no episode list gives an empty list instead of failing, and the stored
        // list is then not read.
        if (r.episodes == null) {
            return new ArrayList<>();
        }

        return mergeEpisodes(r.episodes, showId, episodes);
    }

    public static List<Episode> toEpisodeWithShows(final List<TraktEpisode> r, long showTraktId, String showTitle) {
        List<Episode> episodes = new ArrayList<>();

        for (TraktEpisode historyEntry : r) {
            episodes.add(toEpisodeWithShow(historyEntry, showTraktId, showTitle));
        }

        return episodes;
    }

    /**
     * A null local list skips merging, so every episode keeps watched and dirty false.
     */
    private static List<EpisodeEntity> mergeEpisodes(
            List<TraktEpisode> r, long showTraktId, @Nullable List<EpisodeEntity> episodes) {

        List<EpisodeEntity> episodeEntities = new ArrayList<>();

        for (TraktEpisode trakt : r) {
            EpisodeEntity episode = toEpisode(trakt, showTraktId);
            if (episodes != null) {
                for (EpisodeEntity episodeEntity : episodes) {
                    // Rows match on show, season and number, not on Trakt id. The loop does not
                    // stop at the first match, so if two stored rows match, the later one's state
                    // wins; for example, an S1E3 stored as watched stays watched after the
                    // refresh.
                    if (episodeEntity.showTraktId == showTraktId
                            && episodeEntity.seasonNumber == episode.seasonNumber
                            && episodeEntity.number == episode.number) {

                        episode.watched = episodeEntity.watched;
                        episode.dirty = episodeEntity.dirty;
                        episode.watchedAt = episodeEntity.watchedAt;
                    }
                }
            }

            episodeEntities.add(episode);
        }

        return episodeEntities;
    }
}
