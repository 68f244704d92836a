/*
 * Declares the Cast data operations: a LiveData view keyed by a show id, a bulk insert returning
 * one long per row, and full or list-based deletions.
 */
package com.alamkanak.seriesaddict.database;

import androidx.lifecycle.LiveData;

import com.alamkanak.seriesaddict.database.entity.Cast;

import java.util.List;

/**
 * Every method here takes or returns Cast rows; SeriesDatabase_Impl backs this interface with
 * CastDaoImpl.
 */
public interface CastDao {

    LiveData<List<Cast>> observeByShowId(Long showId);

    void deleteAll();

    long[] insertAll(List<Cast> episodes);

    void deleteAllExcept(List<Long> showTraktIds);

    void deleteByShowIds(List<Long> showTraktIds);
}
