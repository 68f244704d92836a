package com.alamkanak.seriesaddict.database;

import androidx.lifecycle.LiveData;

import com.alamkanak.seriesaddict.database.model.Cast;

import java.util.List;

/**
 * Every method here takes or returns Cast rows; SeriesDatabase_Impl backs this interface with
 * CastDaoImpl.
 */
public interface EpisodeDao {

    LiveData<List<Cast>> watchEpisodes(Long showId);

    void deleteAll();

    long[] insertAll(List<Cast> episodes);

    void markWatched(List<Long> episodeTraktIds);

    void deleteByIds(List<Long> traktIds);
}
