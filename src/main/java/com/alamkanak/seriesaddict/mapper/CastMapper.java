/*
 * Turns Trakt cast entries into Cast database entities, one per entry in input order, each tagged
 * with the show's Trakt id that the caller passes in.
 */
package com.alamkanak.seriesaddict.mapper;

import com.alamkanak.api.trakt.model.TraktCast;
import com.alamkanak.seriesaddict.database.entity.Cast;

import java.util.ArrayList;
import java.util.List;

public class CastMapper {

    public static List<Cast> toCastMembers(List<TraktCast> r, long showTraktId) {
        List<Cast> castMembers = new ArrayList<>();
        // An empty input list gives an empty result.
        for (TraktCast trakt : r) {
            Cast cast = new Cast();
            cast.characterName = trakt.character;
            cast.name = trakt.person.name;
            cast.showTraktId = showTraktId;
            cast.traktId = trakt.person.ids.trakt;
            cast.imdbId = trakt.person.ids.imdb;
            cast.tmdbId = trakt.person.ids.tmdb;
            cast.slug = trakt.person.ids.slug;
            cast.tvdbId = trakt.person.ids.tvdb;

            castMembers.add(cast);
        }
        return castMembers;
    }
}
