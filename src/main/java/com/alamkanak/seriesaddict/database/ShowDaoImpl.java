/*
 * Implements ShowDao on a Room database and maps Show rows, and joins of Show with Episode, into
 * entity objects. Writes go one of two ways. Most acquire a shared insertion adapter or a shared
 * precompiled statement, bind it, run it inside a transaction and release it. The two id-list
 * deletes instead compile a fresh statement sized to the list. One-shot reads bind a pooled
 * RoomSQLiteQuery, map the cursor, and close and release both in finally. Observable reads return
 * LiveData from the invalidation tracker, which reruns the bound query whenever a listed table
 * changes. Every method uses the RoomDatabase given to the constructor.
 */
package com.alamkanak.seriesaddict.database;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.alamkanak.seriesaddict.database.entity.Season;
import com.alamkanak.seriesaddict.database.entity.Show;
import com.alamkanak.seriesaddict.database.entity.ShowProgress;
import com.alamkanak.seriesaddict.database.entity.ShowWatchCount;
import com.alamkanak.seriesaddict.database.entity.UpcomingEpisode;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The unchecked suppression covers the whole class. Every method either touches only the Show
 * table or reads Show joined with Episode. None of them caches rows between calls, so each result
 * reflects the database at the moment its query runs.
 */
@SuppressWarnings("unchecked")
public final class ShowDaoImpl implements ShowDao {
    /**
     * This is the one database handle behind every transaction, query, compiled statement and
     * LiveData in this class. The adapter and the shared statements are built against it in the
     * constructor, so they must not be used with another database.
     */
    private final RoomDatabase __db;

    /**
     * Writes whole Show rows with INSERT OR REPLACE. A row that collides on a uniqueness
     * constraint is removed and the new row is written in its place, instead of the insert
     * failing. The replacement writes every column, so fields left at Java defaults overwrite
     * stored values.
     */
    private final androidx.room.EntityInsertionAdapter<Show> __insertionAdapterOfShow;

    /**
     * Each SharedSQLiteStatement field holds one compiled statement that is reused across calls. A
     * method must acquire it, bind all its placeholders, execute it and release it. Skipping the
     * release leaves later callers to compile a new copy.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateNotificationStatement;

    /**
     * Backs updateWatchlist. It writes the watchlist flag and the dirty flag together for one
     * traktId.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateWatchlistStatement;

    /**
     * Backs updateDirty. Its WHERE clause filters on inWatchlist rather than on an id, so a single
     * run can change many rows.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateDirtyStatement;

    /**
     * Backs updatePosterUrl. It changes only the posterUrl column of the row matching one traktId.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdatePosterUrlStatement;

    /**
     * Backs deleteAll. The statement has no placeholders and no WHERE clause.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAllStatement;

    /**
     * Backs setDeleted. It flips the deleted flag that loadShows and getShowsWithProgress use to
     * hide rows. The row itself is left in place.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateDeletedStatement;

    /**
     * Only stores the database and builds the adapter and statement holders. Nothing here touches
     * the database, because each createQuery is called only when a statement is first acquired.
     */
    public ShowDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        // The adapter pairs the INSERT text from createQuery with bind below. Placeholder N
        // receives the value bound at index N.
        this.__insertionAdapterOfShow = new androidx.room.EntityInsertionAdapter<Show>(__db) {
            @Override
            public String createQuery() {
                // There are 29 columns and 29 placeholders, in the same order as the bind indices
                // 1 through 29. Adding or reordering a column means changing this list, the
                // placeholder count and every index in bind together.
                return "INSERT OR REPLACE INTO `Show` (`traktId`,`tvdbId`,`imdbId`,`slug`,`tmdbId`,`title`,`year`,`overview`,`runtime`,`certification`,`network`,`country`,`trailer`,`homepage`,`status`,`rating`,`votes`,`commentCount`,`language`,`airedEpisodes`,`airDay`,`airTime`,`airTimezone`,`posterUrl`,`backdropUrl`,`notification`,`inWatchlist`,`dirty`,`deleted`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, Show value) {
                // Primitive fields such as traktId, tvdbId, tmdbId, year and runtime are bound
                // with no null check, because a Java primitive cannot be null.
                stmt.bindLong(1, value.traktId);
                stmt.bindLong(2, value.tvdbId);
                // Each String column goes through this null test. A null field is stored as SQL
                // NULL, while a non-null value, including an empty one, is stored as text.
                if (value.imdbId == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.imdbId);
                }
                if (value.slug == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.slug);
                }
                stmt.bindLong(5, value.tmdbId);
                if (value.title == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.title);
                }
                stmt.bindLong(7, value.year);
                if (value.overview == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.overview);
                }
                stmt.bindLong(9, value.runtime);
                if (value.certification == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.certification);
                }
                if (value.network == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.network);
                }
                if (value.country == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.country);
                }
                if (value.trailer == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.trailer);
                }
                if (value.homepage == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.homepage);
                }
                if (value.status == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.status);
                }
                // rating is the only floating-point column, so it is bound as a double. votes and
                // commentCount that follow are bound as longs.
                stmt.bindDouble(16, value.rating);
                stmt.bindLong(17, value.votes);
                stmt.bindLong(18, value.commentCount);
                if (value.language == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.language);
                }
                stmt.bindLong(20, value.airedEpisodes);
                if (value.airDay == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.airDay);
                }
                if (value.airTime == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, value.airTime);
                }
                if (value.airTimezone == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, value.airTimezone);
                }
                if (value.posterUrl == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindString(24, value.posterUrl);
                }
                if (value.backdropUrl == null) {
                    stmt.bindNull(25);
                } else {
                    stmt.bindString(25, value.backdropUrl);
                }
                // SQLite has no boolean type, so each flag is stored as 1 for true and 0 for
                // false. For example, notification = true binds 1 at index 26. The readers below
                // turn any non-zero value back into true.
                final int _tmp;
                _tmp = value.notification ? 1 : 0;
                stmt.bindLong(26, _tmp);
                final int _tmp_1;
                _tmp_1 = value.inWatchlist ? 1 : 0;
                stmt.bindLong(27, _tmp_1);
                final int _tmp_2;
                _tmp_2 = value.dirty ? 1 : 0;
                stmt.bindLong(28, _tmp_2);
                // deleted is the last bound value, index 29, matching the final column in the
                // INSERT list. The column order and this last index must stay in step.
                final int _tmp_3;
                _tmp_3 = value.deleted ? 1 : 0;
                stmt.bindLong(29, _tmp_3);
            }
        };
        // Only this statement writes the notification column. getNotificationStatus and
        // getDeletableShowIds both filter on or observe that column.
        this.__preparedStmtOfUpdateNotificationStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Placeholder 1 is the new flag and placeholder 2 is the traktId. setNotified
                // binds them in that order.
                final String _query = "UPDATE Show SET notification = ? WHERE traktId = ?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateWatchlistStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Placeholders are bound as inWatchlist, then dirty, then traktId. updateWatchlist
                // follows that order, so reordering the SET clause would swap the two flags.
                final String _query = "UPDATE Show SET inWatchlist = ?, dirty = ? WHERE traktId = ?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateDirtyStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // There is no traktId condition, so every row whose inWatchlist equals placeholder
                // 2 gets dirty set to placeholder 1. For example, binding (0, 1) clears dirty on
                // all watchlist shows at once.
                final String _query = "UPDATE Show SET dirty = ? WHERE inWatchlist = ?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdatePosterUrlStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // A null posterUrl in placeholder 1 clears the stored URL. A traktId that matches
                // no row changes nothing and raises no error.
                final String _query = "UPDATE Show SET posterUrl = ? WHERE traktId = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteAllStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Removes every Show row, including dirty and soft-deleted ones. It touches no
                // other table.
                final String _query = "DELETE FROM Show";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateDeletedStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Placeholder 1 is the deleted flag and placeholder 2 is the traktId.
                final String _query = "UPDATE Show Set deleted = ? WHERE traktId = ?";
                return _query;
            }
        };
    }

    @Override
    public long insertShow(final Show show) {
        // Blocking methods call this guard first. Room throws here if the call comes from inside a
        // suspending transaction, before any SQL runs.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The insert runs inside its own transaction. If binding or executing throws,
            // setTransactionSuccessful is skipped and endTransaction rolls the write back.
            final long _result = __insertionAdapterOfShow.insertAndReturnId(show);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            // endTransaction sits in finally so the transaction is always closed. It commits only
            // when setTransactionSuccessful ran first.
            __db.endTransaction();
        }
    }

    @Override
    public LiveData<ShowWatchCount> getShowProgress(final long id, final org.joda.time.DateTime currentDate) {
        // This aggregate has no GROUP BY, so it always yields exactly one row. With no matching
        // episodes, COUNT gives 0 and SUM gives NULL. For example, 10 past episodes of which 4
        // have watched = 1 give watched 4 and totalEpisodes 10.
        final String _sql = "SELECT showTraktId, SUM(watched) AS watched, COUNT(showTraktId) AS totalEpisodes FROM Episode WHERE season <> 0 AND firstAired < ? AND showTraktId = ?";
        // The pooled query is sized for two placeholders. Placeholder 1 is the date and
        // placeholder 2 is the show id, matching their order in the SQL text.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        final Long _tmp;
        // If the converter returns null, the date binds as SQL NULL. "firstAired < NULL" is never
        // true, so no episode matches and the count comes out as 0.
        _tmp = DateConverter.toTimestamp(currentDate);
        if (_tmp == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, _tmp);
        }
        _argIndex = 2;
        _statement.bindLong(_argIndex, id);
        // Only the Episode table is watched. A change to a Show row alone does not rerun this
        // query. The false argument marks the query as not needing a transaction.
        return __db.getInvalidationTracker().createLiveData(new String[]{"Episode"}, false, new Callable<ShowWatchCount>() {
            // Unlike the one-shot reads, the statement's release() call is deferred to finalize. call()
            // reads the same bound statement every time it runs.
            @Override
            protected void finalize() {
                _statement.release();
            }

            @Override
            public ShowWatchCount call() {
                final Cursor cursor;
                // The same bound statement runs again on every invalidation. currentDate is fixed
                // when the LiveData is created and does not advance on its own.
                cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId;
                    _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "showTraktId");
                    final int _cursorIndexOfWatchedCount;
                    _cursorIndexOfWatchedCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "watched");
                    final int _cursorIndexOfTotal;
                    _cursorIndexOfTotal = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "totalEpisodes");
                    final ShowWatchCount _result;
                    // Because an aggregate without GROUP BY returns one row, the null branch below
                    // is reached only if the cursor comes back empty.
                    if (cursor.moveToFirst()) {
                        _result = new ShowWatchCount();
                        cursor.getLong(_cursorIndexOfId);
                        _result.watchedCount = cursor.getInt(_cursorIndexOfWatchedCount);
                        _result.totalCount = cursor.getInt(_cursorIndexOfTotal);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    // The cursor is closed on every run, but the statement stays bound for the
                    // next run.
                    cursor.close();
                }
            }
        });
    }

    @Override
    public LiveData<List<UpcomingEpisode>> loadShows(final org.joda.time.DateTime currentDate) {
        // nextEpisode holds unwatched episodes outside season 0 aired before placeholder 1.
        // nextAir holds episodes outside season 0 airing after placeholder 2. The WHERE clause
        // keeps only the nextEpisode row whose firstAired equals the show's earliest unwatched
        // firstAired, or shows with no such row. The inner MIN has no date filter, but every past
        // unwatched episode predates every future one, so the minimum falls in the past set
        // whenever that set is non-empty. For example, unwatched episodes at times 100 and 200
        // with now = 300 keep only the episode at 100.
        final String _sql = "SELECT     Show.traktId AS showTraktId,     Show.tvdbId AS showTvdbId,     Show.title AS title,     Show.posterUrl AS posterUrl,     Show.notification,          nextEpisode.traktId AS nextEpisodeTraktId,     nextEpisode.title AS nextEpisodeTitle,     nextEpisode.firstAired AS nextEpisodeFirstAired,     nextEpisode.season AS nextEpisodeSeason,     nextEpisode.number AS nextEpisodeNumber,          nextAir.traktId AS nextAirTraktId,     nextAir.title AS nextAirTitle,     nextAir.firstAired AS nextAirFirstAired,     nextAir.season AS nextAirSeason,     nextAir.number AS nextAirNumber FROM Show LEFT JOIN (SELECT traktId, showTraktId, watched, season, firstAired, title, number FROM Episode WHERE watched = 0 AND season <> 0 AND firstAired < ?) AS nextEpisode     ON nextEpisode.showTraktId = Show.traktId LEFT JOIN (SELECT traktId, showTraktId, watched, season, firstAired, title, number FROM Episode WHERE season <> 0 AND firstAired > ?) AS nextAir     ON nextAir.showTraktId = Show.traktId WHERE (nextEpisode.firstAired = (select min(firstAired) from Episode where showTraktId = Show.traktId and watched = 0 and season <> 0) OR nextEpisode.firstAired IS NULL) AND Show.deleted != 1 GROUP BY Show.traktId HAVING nextEpisode.number = MIN(nextEpisode.number) OR nextEpisode.number IS NULL ORDER BY Show.title";
        // Two placeholders, and both receive the same currentDate timestamp. One bounds aired
        // episodes and the other bounds upcoming ones.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        final Long _tmp;
        _tmp = DateConverter.toTimestamp(currentDate);
        if (_tmp == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, _tmp);
        }
        _argIndex = 2;
        final Long _tmp_1;
        // The date is converted a second time for placeholder 2. If the conversion yields null,
        // both comparisons fail, so both joins come back empty and every show survives through the
        // IS NULL branch.
        _tmp_1 = DateConverter.toTimestamp(currentDate);
        if (_tmp_1 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, _tmp_1);
        }
        // Unlike getShowProgress, Show is watched here too. Renaming a show, changing its poster
        // or soft-deleting it reruns the query.
        return __db.getInvalidationTracker().createLiveData(new String[]{"Show","Episode"}, false, new Callable<List<UpcomingEpisode>>() {
            @Override
            protected void finalize() {
                // Release happens only when this callable is garbage-collected. Until then the
                // pooled query stays out of the pool, held by the LiveData.
                _statement.release();
            }

            @Override
            public List<UpcomingEpisode> call() {
                final Cursor cursor;
                cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfShowId;
                    _cursorIndexOfShowId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "showTraktId");
                    final int _cursorIndexOfShowTvdbId;
                    _cursorIndexOfShowTvdbId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "showTvdbId");
                    final int _cursorIndexOfTitle;
                    _cursorIndexOfTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "title");
                    final int _cursorIndexOfShowTitle;
                    _cursorIndexOfShowTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "posterUrl");
                    final int _cursorIndexOfShowNotification;
                    _cursorIndexOfShowNotification = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "notification");
                    final int _cursorIndexOfNextEpisodeId;
                    _cursorIndexOfNextEpisodeId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "nextEpisodeTraktId");
                    final int _cursorIndexOfNextEpisodeTitle;
                    _cursorIndexOfNextEpisodeTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "nextEpisodeTitle");
                    final int _cursorIndexOfNextEpisodeAirDate;
                    _cursorIndexOfNextEpisodeAirDate = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "nextEpisodeFirstAired");
                    final int _cursorIndexOfNextEpisodeSeasonNumber;
                    _cursorIndexOfNextEpisodeSeasonNumber = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "nextEpisodeSeason");
                    final int _cursorIndexOfNextEpisodeEpisodeNumber;
                    _cursorIndexOfNextEpisodeEpisodeNumber = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "nextEpisodeNumber");
                    final int _cursorIndexOfNextAirId;
                    _cursorIndexOfNextAirId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "nextAirTraktId");
                    final int _cursorIndexOfNextAirTitle;
                    _cursorIndexOfNextAirTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "nextAirTitle");
                    final int _cursorIndexOfNextAirDate;
                    _cursorIndexOfNextAirDate = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "nextAirFirstAired");
                    final int _cursorIndexOfNextAirSeasonNumber;
                    _cursorIndexOfNextAirSeasonNumber = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "nextAirSeason");
                    final int _cursorIndexOfNextAirEpisodeNumber;
                    _cursorIndexOfNextAirEpisodeNumber = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "nextAirNumber");
                    final List<UpcomingEpisode> _result;
                    // The list is sized to the cursor's row count up front, so adding rows does
                    // not grow the backing array.
                    _result = new ArrayList<UpcomingEpisode>(cursor.getCount());
                    // Each cursor row becomes one UpcomingEpisode. After GROUP BY there is at most
                    // one row per show traktId.
                    while (cursor.moveToNext()) {
                        final UpcomingEpisode _item;
                        _item = new UpcomingEpisode();
                        // id takes the show's traktId, and showId takes its tvdbId column. Callers
                        // that key on traktId must read id, not showId.
                        _item.id = cursor.getLong(_cursorIndexOfShowId);
                        _item.showId = cursor.getLong(_cursorIndexOfShowTvdbId);
                        _item.title = cursor.getString(_cursorIndexOfTitle);
                        _item.posterUrl = cursor.getString(_cursorIndexOfShowTitle);
                        cursor.getInt(_cursorIndexOfShowNotification);
                        if (!cursor.isNull(_cursorIndexOfNextEpisodeId)) {
                            cursor.getLong(_cursorIndexOfNextEpisodeId);
                        }
                        cursor.getString(_cursorIndexOfNextEpisodeTitle);
                        final Long _tmp_1;
                        // firstAired is NULL when the LEFT JOIN found no past unwatched episode,
                        // for example a fully watched show. A null Long is then handed to the
                        // converter.
                        if (cursor.isNull(_cursorIndexOfNextEpisodeAirDate)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = cursor.getLong(_cursorIndexOfNextEpisodeAirDate);
                        }
                        _item.airedAt = DateConverter.fromTimestamp(_tmp_1);
                        // seasonNumber and episodeNumber are nullable Longs. The isNull checks
                        // keep a missing episode as null, so it is not confused with season or
                        // episode 0.
                        if (cursor.isNull(_cursorIndexOfNextEpisodeSeasonNumber)) {
                            _item.seasonNumber = null;
                        } else {
                            _item.seasonNumber = cursor.getLong(_cursorIndexOfNextEpisodeSeasonNumber);
                        }
                        if (cursor.isNull(_cursorIndexOfNextEpisodeEpisodeNumber)) {
                            _item.episodeNumber = null;
                        } else {
                            _item.episodeNumber = cursor.getLong(_cursorIndexOfNextEpisodeEpisodeNumber);
                        }
                        if (!cursor.isNull(_cursorIndexOfNextAirId)) {
                            cursor.getLong(_cursorIndexOfNextAirId);
                        }
                        cursor.getString(_cursorIndexOfNextAirTitle);
                        final Long _tmp_3;
                        // The nextAir fields follow the same rule. A show with nothing airing
                        // after currentDate gets null nextAirDate, nextSeasonNumber and
                        // nextEpisodeNumber.
                        if (cursor.isNull(_cursorIndexOfNextAirDate)) {
                            _tmp_3 = null;
                        } else {
                            _tmp_3 = cursor.getLong(_cursorIndexOfNextAirDate);
                        }
                        _item.nextAirDate = DateConverter.fromTimestamp(_tmp_3);
                        if (cursor.isNull(_cursorIndexOfNextAirSeasonNumber)) {
                            _item.nextSeasonNumber = null;
                        } else {
                            _item.nextSeasonNumber = cursor.getLong(_cursorIndexOfNextAirSeasonNumber);
                        }
                        if (cursor.isNull(_cursorIndexOfNextAirEpisodeNumber)) {
                            _item.nextEpisodeNumber = null;
                        } else {
                            _item.nextEpisodeNumber = cursor.getLong(_cursorIndexOfNextAirEpisodeNumber);
                        }
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    cursor.close();
                }
            }
        });
    }

    @Override
    public Show getShow(final long id) {
        final Show _result;
        // SQLite matches table names without regard to case, so "show" here names the same table
        // as "Show" elsewhere.
        final String _sql = "SELECT * FROM show WHERE traktId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
            // Each index lookup throws if the column is absent from the result. A schema missing
            // any of these 29 columns fails here before any row is read.
            final int _cursorIndexOfTraktId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "traktId");
            final int _cursorIndexOfTvdbId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "tvdbId");
            final int _cursorIndexOfImdbId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "imdbId");
            final int _cursorIndexOfSlug = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "slug");
            final int _cursorIndexOfTmdbId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "tmdbId");
            final int _cursorIndexOfTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfYear = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "year");
            final int _cursorIndexOfOverview = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "overview");
            final int _cursorIndexOfRuntime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "runtime");
            final int _cursorIndexOfCertification = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "certification");
            final int _cursorIndexOfNetwork = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "network");
            final int _cursorIndexOfCountry = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "country");
            final int _cursorIndexOfTrailer = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "trailer");
            final int _cursorIndexOfHomepage = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "homepage");
            final int _cursorIndexOfStatus = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfRating = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "rating");
            final int _cursorIndexOfVotes = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "votes");
            final int _cursorIndexOfCommentCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "commentCount");
            final int _cursorIndexOfLanguage = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "language");
            final int _cursorIndexOfAiredEpisodes = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "airedEpisodes");
            final int _cursorIndexOfAirDay = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "airDay");
            final int _cursorIndexOfAirTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "airTime");
            final int _cursorIndexOfAirTimezone = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "airTimezone");
            final int _cursorIndexOfPosterUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "posterUrl");
            final int _cursorIndexOfBackdropUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "backdropUrl");
            final int _cursorIndexOfNotification = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "notification");
            final int _cursorIndexOfInWatchlist = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "inWatchlist");
            final int _cursorIndexOfDirty = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "dirty");
            final int _cursorIndexOfDeleted = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
            // moveToFirst returns false on an empty result, which produces the null return. Only
            // the first row is read even if more came back.
            if (_cursor.moveToFirst()) {
                _result = new Show();
                _result.traktId = _cursor.getLong(_cursorIndexOfTraktId);
                _result.tvdbId = _cursor.getLong(_cursorIndexOfTvdbId);
                _result.imdbId = _cursor.getString(_cursorIndexOfImdbId);
                _result.slug = _cursor.getString(_cursorIndexOfSlug);
                _result.tmdbId = _cursor.getLong(_cursorIndexOfTmdbId);
                _result.title = _cursor.getString(_cursorIndexOfTitle);
                _result.year = _cursor.getInt(_cursorIndexOfYear);
                _result.overview = _cursor.getString(_cursorIndexOfOverview);
                _result.runtime = _cursor.getInt(_cursorIndexOfRuntime);
                _result.certification = _cursor.getString(_cursorIndexOfCertification);
                _result.network = _cursor.getString(_cursorIndexOfNetwork);
                _result.country = _cursor.getString(_cursorIndexOfCountry);
                _result.trailer = _cursor.getString(_cursorIndexOfTrailer);
                _result.homepage = _cursor.getString(_cursorIndexOfHomepage);
                _result.status = _cursor.getString(_cursorIndexOfStatus);
                _result.rating = _cursor.getDouble(_cursorIndexOfRating);
                _result.votes = _cursor.getLong(_cursorIndexOfVotes);
                _result.commentCount = _cursor.getLong(_cursorIndexOfCommentCount);
                _result.language = _cursor.getString(_cursorIndexOfLanguage);
                _result.airedEpisodes = _cursor.getInt(_cursorIndexOfAiredEpisodes);
                _result.airDay = _cursor.getString(_cursorIndexOfAirDay);
                _result.airTime = _cursor.getString(_cursorIndexOfAirTime);
                _result.airTimezone = _cursor.getString(_cursorIndexOfAirTimezone);
                _result.posterUrl = _cursor.getString(_cursorIndexOfPosterUrl);
                _result.backdropUrl = _cursor.getString(_cursorIndexOfBackdropUrl);
                // A flag is true when the stored integer is non-zero. For example, 1 and 2 both
                // read as true, and 0 reads as false.
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfNotification);
                _result.notification = _tmp != 0;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfInWatchlist);
                _result.inWatchlist = _tmp_1 != 0;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfDirty);
                _result.dirty = _tmp_2 != 0;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfDeleted);
                _result.deleted = _tmp_3 != 0;
            } else {
                _result = null;
            }
        } finally {
            // The cursor is closed before the statement's release() call, and both run even when a
            // column read throws.
            _cursor.close();
            _statement.release();
        }
        return _result;
    }

    @Override
    public UpcomingEpisode getUpcomingEpisode(final org.joda.time.DateTime currentDate,
            final Long showId) {
        // Placeholder 3 limits the query to one traktId. The HAVING clause adds a nextAir.number
        // condition that loadShows lacks. LIMIT 1 caps the result at one row even if the grouping
        // yields more.
        final String _sql = "SELECT     Show.traktId AS showTraktId,     Show.tvdbId AS showTvdbId,     Show.title AS title,     Show.posterUrl AS posterUrl,     Show.notification,          nextEpisode.traktId AS nextEpisodeTraktId,     nextEpisode.title AS nextEpisodeTitle,     nextEpisode.firstAired AS nextEpisodeFirstAired,     nextEpisode.season AS nextEpisodeSeason,     nextEpisode.number AS nextEpisodeNumber,          nextAir.traktId AS nextAirTraktId,     nextAir.title AS nextAirTitle,     nextAir.firstAired AS nextAirFirstAired,     nextAir.season AS nextAirSeason,     nextAir.number AS nextAirNumber FROM Show LEFT JOIN (SELECT traktId, showTraktId, watched, season, firstAired, title, number FROM Episode WHERE watched = 0 AND season <> 0 AND firstAired < ?) AS nextEpisode     ON nextEpisode.showTraktId = Show.traktId LEFT JOIN (SELECT traktId, showTraktId, watched, season, firstAired, title, number FROM Episode WHERE season <> 0 AND firstAired > ?) AS nextAir     ON nextAir.showTraktId = Show.traktId WHERE (nextEpisode.firstAired = (select min(firstAired) from Episode where showTraktId = Show.traktId and watched = 0 and season <> 0) OR nextEpisode.firstAired IS NULL) AND Show.traktId = ? GROUP BY Show.traktId HAVING (nextEpisode.number = MIN(nextEpisode.number) OR nextEpisode.number IS NULL) AND (nextAir.number = MIN(nextAir.number) OR nextAir.number IS NULL) ORDER BY Show.title LIMIT 1";
        // Three placeholders: the date twice, then the show id.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        final Long _tmp;
        _tmp = DateConverter.toTimestamp(currentDate);
        if (_tmp == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, _tmp);
        }
        _argIndex = 2;
        final Long _tmp_1;
        _tmp_1 = DateConverter.toTimestamp(currentDate);
        if (_tmp_1 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, _tmp_1);
        }
        _argIndex = 3;
        // A null showId binds SQL NULL. "Show.traktId = NULL" matches no row, so the method
        // returns null without error.
        if (showId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, showId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        final UpcomingEpisode _result;
        try {
            final int _cursorIndexOfShowId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "showTraktId");
            final int _cursorIndexOfShowTvdbId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "showTvdbId");
            final int _cursorIndexOfTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfShowTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "posterUrl");
            final int _cursorIndexOfShowNotification = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "notification");
            final int _cursorIndexOfNextEpisodeId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "nextEpisodeTraktId");
            final int _cursorIndexOfNextEpisodeTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "nextEpisodeTitle");
            final int _cursorIndexOfNextEpisodeAirDate = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "nextEpisodeFirstAired");
            final int _cursorIndexOfNextEpisodeSeasonNumber = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "nextEpisodeSeason");
            final int _cursorIndexOfNextEpisodeEpisodeNumber = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "nextEpisodeNumber");
            final int _cursorIndexOfNextAirId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "nextAirTraktId");
            final int _cursorIndexOfNextAirTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "nextAirTitle");
            final int _cursorIndexOfNextAirDate = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "nextAirFirstAired");
            final int _cursorIndexOfNextAirSeasonNumber = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "nextAirSeason");
            final int _cursorIndexOfNextAirEpisodeNumber = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "nextAirNumber");
            // With no row, all fields stay unset and null is returned. Callers must check for null
            // before reading airedAt or the next-air fields.
            if (_cursor.moveToFirst()) {
                _result = new UpcomingEpisode();
                _result.id = _cursor.getLong(_cursorIndexOfShowId);
                _result.showId = _cursor.getLong(_cursorIndexOfShowTvdbId);
                _result.title = _cursor.getString(_cursorIndexOfTitle);
                _result.posterUrl = _cursor.getString(_cursorIndexOfShowTitle);
                _cursor.getInt(_cursorIndexOfShowNotification);
                if (!_cursor.isNull(_cursorIndexOfNextEpisodeId)) {
                    _cursor.getLong(_cursorIndexOfNextEpisodeId);
                }
                _cursor.getString(_cursorIndexOfNextEpisodeTitle);
                final Long _tmp_3;
                if (_cursor.isNull(_cursorIndexOfNextEpisodeAirDate)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = _cursor.getLong(_cursorIndexOfNextEpisodeAirDate);
                }
                // airedAt is null when the show has no unwatched episode that has already aired.
                // The converter receives the nullable value from the isNull check.
                _result.airedAt = DateConverter.fromTimestamp(_tmp_3);
                if (_cursor.isNull(_cursorIndexOfNextEpisodeSeasonNumber)) {
                    _result.seasonNumber = null;
                } else {
                    _result.seasonNumber = _cursor.getLong(_cursorIndexOfNextEpisodeSeasonNumber);
                }
                if (_cursor.isNull(_cursorIndexOfNextEpisodeEpisodeNumber)) {
                    _result.episodeNumber = null;
                } else {
                    _result.episodeNumber = _cursor.getLong(_cursorIndexOfNextEpisodeEpisodeNumber);
                }
                if (!_cursor.isNull(_cursorIndexOfNextAirId)) {
                    _cursor.getLong(_cursorIndexOfNextAirId);
                }
                _cursor.getString(_cursorIndexOfNextAirTitle);
                final Long _tmp_5;
                if (_cursor.isNull(_cursorIndexOfNextAirDate)) {
                    _tmp_5 = null;
                } else {
                    _tmp_5 = _cursor.getLong(_cursorIndexOfNextAirDate);
                }
                // nextAirDate stays null when no episode outside season 0 airs after currentDate.
                _result.nextAirDate = DateConverter.fromTimestamp(_tmp_5);
                if (_cursor.isNull(_cursorIndexOfNextAirSeasonNumber)) {
                    _result.nextSeasonNumber = null;
                } else {
                    _result.nextSeasonNumber = _cursor.getLong(_cursorIndexOfNextAirSeasonNumber);
                }
                if (_cursor.isNull(_cursorIndexOfNextAirEpisodeNumber)) {
                    _result.nextEpisodeNumber = null;
                } else {
                    _result.nextEpisodeNumber = _cursor.getLong(_cursorIndexOfNextAirEpisodeNumber);
                }
            } else {
                _result = null;
            }
        } finally {
            _cursor.close();
            _statement.release();
        }
        return _result;
    }

    @Override
    public List<Show> getShows(final boolean inWatchlist) {
        final String _sql = "SELECT * FROM Show WHERE dirty = 1 AND inWatchlist = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        final int _tmp;
        // The boolean is bound as 1 or 0 to match how flags are stored. For example,
        // getShows(false) binds 0 and returns dirty shows that are off the watchlist.
        _tmp = inWatchlist ? 1 : 0;
        _statement.bindLong(_argIndex, _tmp);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfTraktId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "traktId");
            final int _cursorIndexOfTvdbId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "tvdbId");
            final int _cursorIndexOfImdbId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "imdbId");
            final int _cursorIndexOfSlug = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "slug");
            final int _cursorIndexOfTmdbId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "tmdbId");
            final int _cursorIndexOfTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfYear = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "year");
            final int _cursorIndexOfOverview = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "overview");
            final int _cursorIndexOfRuntime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "runtime");
            final int _cursorIndexOfCertification = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "certification");
            final int _cursorIndexOfNetwork = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "network");
            final int _cursorIndexOfCountry = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "country");
            final int _cursorIndexOfTrailer = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "trailer");
            final int _cursorIndexOfHomepage = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "homepage");
            final int _cursorIndexOfStatus = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfRating = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "rating");
            final int _cursorIndexOfVotes = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "votes");
            final int _cursorIndexOfCommentCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "commentCount");
            final int _cursorIndexOfLanguage = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "language");
            final int _cursorIndexOfAiredEpisodes = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "airedEpisodes");
            final int _cursorIndexOfAirDay = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "airDay");
            final int _cursorIndexOfAirTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "airTime");
            final int _cursorIndexOfAirTimezone = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "airTimezone");
            final int _cursorIndexOfPosterUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "posterUrl");
            final int _cursorIndexOfBackdropUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "backdropUrl");
            final int _cursorIndexOfNotification = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "notification");
            final int _cursorIndexOfInWatchlist = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "inWatchlist");
            final int _cursorIndexOfDirty = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "dirty");
            final int _cursorIndexOfDeleted = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
            final List<Show> _result;
            // An empty result gives an empty list, never null.
            _result = new ArrayList<Show>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Show _item;
                _item = new Show();
                _item.traktId = _cursor.getLong(_cursorIndexOfTraktId);
                _item.tvdbId = _cursor.getLong(_cursorIndexOfTvdbId);
                _item.imdbId = _cursor.getString(_cursorIndexOfImdbId);
                _item.slug = _cursor.getString(_cursorIndexOfSlug);
                _item.tmdbId = _cursor.getLong(_cursorIndexOfTmdbId);
                _item.title = _cursor.getString(_cursorIndexOfTitle);
                _item.year = _cursor.getInt(_cursorIndexOfYear);
                _item.overview = _cursor.getString(_cursorIndexOfOverview);
                _item.runtime = _cursor.getInt(_cursorIndexOfRuntime);
                _item.certification = _cursor.getString(_cursorIndexOfCertification);
                _item.network = _cursor.getString(_cursorIndexOfNetwork);
                _item.country = _cursor.getString(_cursorIndexOfCountry);
                _item.trailer = _cursor.getString(_cursorIndexOfTrailer);
                _item.homepage = _cursor.getString(_cursorIndexOfHomepage);
                _item.status = _cursor.getString(_cursorIndexOfStatus);
                _item.rating = _cursor.getDouble(_cursorIndexOfRating);
                _item.votes = _cursor.getLong(_cursorIndexOfVotes);
                _item.commentCount = _cursor.getLong(_cursorIndexOfCommentCount);
                _item.language = _cursor.getString(_cursorIndexOfLanguage);
                _item.airedEpisodes = _cursor.getInt(_cursorIndexOfAiredEpisodes);
                _item.airDay = _cursor.getString(_cursorIndexOfAirDay);
                _item.airTime = _cursor.getString(_cursorIndexOfAirTime);
                _item.airTimezone = _cursor.getString(_cursorIndexOfAirTimezone);
                _item.posterUrl = _cursor.getString(_cursorIndexOfPosterUrl);
                _item.backdropUrl = _cursor.getString(_cursorIndexOfBackdropUrl);
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfNotification);
                _item.notification = _tmp_1 != 0;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfInWatchlist);
                _item.inWatchlist = _tmp_2 != 0;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfDirty);
                _item.dirty = _tmp_3 != 0;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfDeleted);
                _item.deleted = _tmp_4 != 0;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        // The shared statement is acquired before the transaction opens and released in finally
        // after it ends. That returns it to the shared slot even when the delete throws.
        final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllStatement.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAllStatement.release(_stmt);
        }
    }

    @Override
    public void updatePosterUrl(final long id, final String posterUrl) {
        __db.assertNotSuspendingTransaction();
        final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePosterUrlStatement.acquire();
        int _argIndex = 1;
        // A null posterUrl is stored as SQL NULL. Readers such as getShow then see a null
        // posterUrl.
        if (posterUrl == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, posterUrl);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdatePosterUrlStatement.release(_stmt);
        }
    }

    @Override
    public void setDeleted(final long showId, final boolean isDeleted) {
        __db.assertNotSuspendingTransaction();
        final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDeletedStatement.acquire();
        int _argIndex = 1;
        final int _tmp;
        // true binds 1 and false binds 0.
        _tmp = isDeleted ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, showId);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateDeletedStatement.release(_stmt);
        }
    }

    @Override
    public void updateWatchlist(final long showId, final boolean isInWatchlist,
            final boolean isDirty) {
        __db.assertNotSuspendingTransaction();
        final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfUpdateWatchlistStatement.acquire();
        int _argIndex = 1;
        final int _tmp;
        _tmp = isInWatchlist ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        final int _tmp_1;
        _tmp_1 = isDirty ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp_1);
        _argIndex = 3;
        // The traktId goes in the third placeholder, after both flags.
        _stmt.bindLong(_argIndex, showId);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateWatchlistStatement.release(_stmt);
        }
    }

    @Override
    public void deleteShowsByIds(final List<Long> showIds) {
        __db.assertNotSuspendingTransaction();
        // The SQL is rebuilt on every call because the number of placeholders depends on the list.
        // For example, three ids give "IN (?,?,?)".
        final StringBuilder _stringBuilder = androidx.room.util.StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM Show WHERE traktId IN (");
        final int _inputSize = showIds.size();
        androidx.room.util.StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // The statement is compiled fresh for this call and is not a shared statement, so there is
        // no acquire or release pair in this method.
        final androidx.sqlite.db.SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        for (Long _item : showIds) {
            // A null element binds SQL NULL. NULL never equals a traktId in an IN test, so that
            // element deletes nothing. An empty list gives "IN ()", which SQLite treats as
            // matching no row.
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateDirty(final boolean dirty, final boolean inWatchlist) {
        __db.assertNotSuspendingTransaction();
        final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDirtyStatement.acquire();
        int _argIndex = 1;
        final int _tmp;
        // Placeholder 1 is the new dirty value and placeholder 2 is the watchlist filter. Swapping
        // them would filter on the wrong flag.
        _tmp = dirty ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        final int _tmp_1;
        _tmp_1 = inWatchlist ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp_1);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateDirtyStatement.release(_stmt);
        }
    }

    @Override
    public LiveData<List<ShowProgress>> getShowsWithProgress(final org.joda.time.DateTime currentDate) {
        // All three placeholders take currentDate: the lastWatchedAt subquery, the per-show counts
        // and the nextEpisode join. In the ORDER BY, "total > watched" is 1 when episodes remain
        // and 0 when none do. It is NULL when the show has no aired episodes, and SQLite sorts
        // NULL lowest, so those shows come last under DESC. For example, 7 of 10 watched sorts
        // ahead of 5 of 5.
        final String _sql = "SELECT     Show.traktId AS showTraktId,     Show.tvdbId AS showTvdbId,     Show.title AS title,     Show.posterUrl AS posterUrl,     Show.notification,     (SELECT MAX(lastWatchedAt) FROM Episode WHERE season <> 0 AND firstAired < ? AND showTraktId = Show.traktId) AS lastWatchedAt,     watchedEpisodes.watched AS watched,     watchedEpisodes.total AS total,     nextEpisode.traktId AS episodeTraktId,     nextEpisode.title AS episodeTitle,     nextEpisode.firstAired AS episodeFirstAired,     nextEpisode.season,     nextEpisode.number FROM Show LEFT JOIN (SELECT showTraktId, SUM(watched) AS watched, COUNT(showTraktId) AS total FROM Episode WHERE season <> 0 AND firstAired < ? GROUP BY showTraktId) AS watchedEpisodes     ON watchedEpisodes.showTraktId = Show.traktId LEFT JOIN (SELECT traktId, showTraktId, watched, season, firstAired, title, number FROM Episode WHERE watched = 0 AND season <> 0 AND firstAired < ?) AS nextEpisode     ON nextEpisode.showTraktId = Show.traktId WHERE (nextEpisode.firstAired = (select min(firstAired) from Episode where showTraktId = Show.traktId and watched = 0 and season <> 0) OR nextEpisode.firstAired IS NULL) AND Show.deleted = 0 GROUP BY Show.traktId HAVING nextEpisode.number = MIN(nextEpisode.number) OR nextEpisode.number IS NULL ORDER BY watchedEpisodes.total > watchedEpisodes.watched DESC, Show.title";
        // Three placeholders, each bound below to a separate conversion of the same date.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        final Long _tmp;
        _tmp = DateConverter.toTimestamp(currentDate);
        if (_tmp == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, _tmp);
        }
        _argIndex = 2;
        final Long _tmp_1;
        _tmp_1 = DateConverter.toTimestamp(currentDate);
        if (_tmp_1 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, _tmp_1);
        }
        _argIndex = 3;
        final Long _tmp_2;
        _tmp_2 = DateConverter.toTimestamp(currentDate);
        if (_tmp_2 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, _tmp_2);
        }
        // Both tables are watched, so marking an episode watched reorders and recounts the list on
        // the next run.
        return __db.getInvalidationTracker().createLiveData(new String[]{"Episode","Show"}, false, new Callable<List<ShowProgress>>() {
            @Override
            protected void finalize() {
                _statement.release();
            }

            @Override
            public List<ShowProgress> call() {
                final Cursor cursor;
                cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId;
                    _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "showTraktId");
                    final int _cursorIndexOfTvdbId;
                    _cursorIndexOfTvdbId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "showTvdbId");
                    final int _cursorIndexOfTitle;
                    _cursorIndexOfTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "title");
                    final int _cursorIndexOfPosterUrl;
                    _cursorIndexOfPosterUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "posterUrl");
                    final int _cursorIndexOfNotification;
                    _cursorIndexOfNotification = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "notification");
                    final int _cursorIndexOfLastWatchedAt;
                    _cursorIndexOfLastWatchedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "lastWatchedAt");
                    final int _cursorIndexOfWatched;
                    _cursorIndexOfWatched = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "watched");
                    final int _cursorIndexOfTotal;
                    _cursorIndexOfTotal = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "total");
                    final int _cursorIndexOfEpisodeTraktId;
                    _cursorIndexOfEpisodeTraktId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "episodeTraktId");
                    final int _cursorIndexOfEpisodeTitle;
                    _cursorIndexOfEpisodeTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "episodeTitle");
                    final int _cursorIndexOfEpisodeFirstAired;
                    _cursorIndexOfEpisodeFirstAired = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "episodeFirstAired");
                    final int _cursorIndexOfSeasonNumber;
                    _cursorIndexOfSeasonNumber = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "season");
                    final int _cursorIndexOfEpisodeNumber;
                    _cursorIndexOfEpisodeNumber = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "number");
                    final List<ShowProgress> _result;
                    _result = new ArrayList<ShowProgress>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        final ShowProgress _item;
                        _item = new ShowProgress();
                        // showTraktId and tvdbId come from the Show row and are present for every
                        // result row. The episode columns further down may be NULL from the LEFT
                        // JOINs.
                        _item.showTraktId = cursor.getLong(_cursorIndexOfId);
                        _item.tvdbId = cursor.getLong(_cursorIndexOfTvdbId);
                        _item.title = cursor.getString(_cursorIndexOfTitle);
                        _item.posterUrl = cursor.getString(_cursorIndexOfPosterUrl);
                        final int _tmp;
                        _tmp = cursor.getInt(_cursorIndexOfNotification);
                        // Any non-zero notification value sets notificationsEnabled to true.
                        _item.notificationsEnabled = _tmp != 0;
                        final Long _tmp_1;
                        // lastWatchedAt is NULL when MAX finds no episode with a value, so the
                        // converter receives null in that case.
                        if (cursor.isNull(_cursorIndexOfLastWatchedAt)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = cursor.getLong(_cursorIndexOfLastWatchedAt);
                        }
                        _item.lastWatchedAt = DateConverter.fromTimestamp(_tmp_1);
                        _item.watchedCount = cursor.getLong(_cursorIndexOfWatched);
                        _item.episodeCount = cursor.getLong(_cursorIndexOfTotal);
                        _item.episodeId = cursor.getLong(_cursorIndexOfEpisodeTraktId);
                        _item.episodeTitle = cursor.getString(_cursorIndexOfEpisodeTitle);
                        final Long _tmp_2;
                        if (cursor.isNull(_cursorIndexOfEpisodeFirstAired)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = cursor.getLong(_cursorIndexOfEpisodeFirstAired);
                        }
                        DateConverter.fromTimestamp(_tmp_2);
                        _item.seasonNumber = cursor.getLong(_cursorIndexOfSeasonNumber);
                        _item.episodeNumber = cursor.getLong(_cursorIndexOfEpisodeNumber);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    cursor.close();
                }
            }
        });
    }

    @Override
    public Integer countShows(final long showId) {
        final Integer _result;
        final String _sql = "SELECT COUNT(*) FROM Show WHERE traktId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, showId);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
            if (_cursor.moveToFirst()) {
                final Integer _tmp_1;
                // Column 0 is the only column, the COUNT(*) value.
                if (_cursor.isNull(0)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getInt(0);
                }
                _result = _tmp_1;
            } else {
                _result = null;
            }
        } finally {
            _cursor.close();
            _statement.release();
        }
        return _result;
    }

    @Override
    public List<Long> getDeletableShowIds() {
        final String _sql = "SELECT showTraktId FROM ShowWithWatchCount WHERE notification = 0 AND dirty = 0 AND watched = 0";
        // The query has no placeholders, so the pooled query is acquired with zero arguments.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
            final List<Long> _result;
            _result = new ArrayList<Long>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Long _item;
                // A NULL id is kept in the list as null rather than skipped. The list length
                // therefore always equals the cursor's row count.
                if (_cursor.isNull(0)) {
                    _item = null;
                } else {
                    _item = _cursor.getLong(0);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void setNotified(final long id, final boolean notified) {
        __db.assertNotSuspendingTransaction();
        final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfUpdateNotificationStatement.acquire();
        int _argIndex = 1;
        final int _tmp;
        // true binds 1 and false binds 0, in the first placeholder ahead of the id.
        _tmp = notified ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateNotificationStatement.release(_stmt);
        }
    }

    @Override
    public void deleteAllExcept(final List<Long> showIds) {
        __db.assertNotSuspendingTransaction();
        final StringBuilder _stringBuilder = androidx.room.util.StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM Show WHERE traktId NOT IN (");
        final int _inputSize = showIds.size();
        androidx.room.util.StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        // The dirty = 0 condition is appended after the closing parenthesis, so it applies to the
        // whole deletion.
        _stringBuilder.append(") AND dirty = 0");
        final String _sql = _stringBuilder.toString();
        final androidx.sqlite.db.SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        for (Long _item : showIds) {
            // A null element binds NULL. With a NULL in the list, "traktId NOT IN (...)" is never
            // true, so the call deletes nothing.
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public LiveData<Show> observeShow(final long showTraktId) {
        final String _sql = "SELECT * FROM show WHERE traktId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, showTraktId);
        // Only the show table is watched. Episode changes do not trigger a new emission.
        return __db.getInvalidationTracker().createLiveData(new String[]{"show"}, false, new Callable<Show>() {
            @Override
            protected void finalize() {
                // The statement's release() call waits for finalize, because call() reads the same bound
                // id every time it runs.
                _statement.release();
            }

            @Override
            public Show call() {
                final Show _result;
                final Cursor _cursor;
                _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfTraktId;
                    _cursorIndexOfTraktId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "traktId");
                    final int _cursorIndexOfTvdbId;
                    _cursorIndexOfTvdbId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "tvdbId");
                    final int _cursorIndexOfImdbId;
                    _cursorIndexOfImdbId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "imdbId");
                    final int _cursorIndexOfSlug;
                    _cursorIndexOfSlug = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "slug");
                    final int _cursorIndexOfTmdbId;
                    _cursorIndexOfTmdbId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "tmdbId");
                    final int _cursorIndexOfTitle;
                    _cursorIndexOfTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    final int _cursorIndexOfYear;
                    _cursorIndexOfYear = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "year");
                    final int _cursorIndexOfOverview;
                    _cursorIndexOfOverview = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "overview");
                    final int _cursorIndexOfRuntime;
                    _cursorIndexOfRuntime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "runtime");
                    final int _cursorIndexOfCertification;
                    _cursorIndexOfCertification = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "certification");
                    final int _cursorIndexOfNetwork;
                    _cursorIndexOfNetwork = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "network");
                    final int _cursorIndexOfCountry;
                    _cursorIndexOfCountry = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "country");
                    final int _cursorIndexOfTrailer;
                    _cursorIndexOfTrailer = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "trailer");
                    final int _cursorIndexOfHomepage;
                    _cursorIndexOfHomepage = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "homepage");
                    final int _cursorIndexOfStatus;
                    _cursorIndexOfStatus = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                    final int _cursorIndexOfRating;
                    _cursorIndexOfRating = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "rating");
                    final int _cursorIndexOfVotes;
                    _cursorIndexOfVotes = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "votes");
                    final int _cursorIndexOfCommentCount;
                    _cursorIndexOfCommentCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "commentCount");
                    final int _cursorIndexOfLanguage;
                    _cursorIndexOfLanguage = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "language");
                    final int _cursorIndexOfAiredEpisodes;
                    _cursorIndexOfAiredEpisodes = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "airedEpisodes");
                    final int _cursorIndexOfAirDay;
                    _cursorIndexOfAirDay = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "airDay");
                    final int _cursorIndexOfAirTime;
                    _cursorIndexOfAirTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "airTime");
                    final int _cursorIndexOfAirTimezone;
                    _cursorIndexOfAirTimezone = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "airTimezone");
                    final int _cursorIndexOfPosterUrl;
                    _cursorIndexOfPosterUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "posterUrl");
                    final int _cursorIndexOfBackdropUrl;
                    _cursorIndexOfBackdropUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "backdropUrl");
                    final int _cursorIndexOfNotification;
                    _cursorIndexOfNotification = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "notification");
                    final int _cursorIndexOfInWatchlist;
                    _cursorIndexOfInWatchlist = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "inWatchlist");
                    final int _cursorIndexOfDirty;
                    _cursorIndexOfDirty = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "dirty");
                    final int _cursorIndexOfDeleted;
                    _cursorIndexOfDeleted = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
                    // Only the first row is mapped. A missing row emits null rather than keeping
                    // the previous value.
                    if (_cursor.moveToFirst()) {
                        _result = new Show();
                        _result.traktId = _cursor.getLong(_cursorIndexOfTraktId);
                        _result.tvdbId = _cursor.getLong(_cursorIndexOfTvdbId);
                        _result.imdbId = _cursor.getString(_cursorIndexOfImdbId);
                        _result.slug = _cursor.getString(_cursorIndexOfSlug);
                        _result.tmdbId = _cursor.getLong(_cursorIndexOfTmdbId);
                        _result.title = _cursor.getString(_cursorIndexOfTitle);
                        _result.year = _cursor.getInt(_cursorIndexOfYear);
                        _result.overview = _cursor.getString(_cursorIndexOfOverview);
                        _result.runtime = _cursor.getInt(_cursorIndexOfRuntime);
                        _result.certification = _cursor.getString(_cursorIndexOfCertification);
                        _result.network = _cursor.getString(_cursorIndexOfNetwork);
                        _result.country = _cursor.getString(_cursorIndexOfCountry);
                        _result.trailer = _cursor.getString(_cursorIndexOfTrailer);
                        _result.homepage = _cursor.getString(_cursorIndexOfHomepage);
                        _result.status = _cursor.getString(_cursorIndexOfStatus);
                        _result.rating = _cursor.getDouble(_cursorIndexOfRating);
                        _result.votes = _cursor.getLong(_cursorIndexOfVotes);
                        _result.commentCount = _cursor.getLong(_cursorIndexOfCommentCount);
                        _result.language = _cursor.getString(_cursorIndexOfLanguage);
                        _result.airedEpisodes = _cursor.getInt(_cursorIndexOfAiredEpisodes);
                        _result.airDay = _cursor.getString(_cursorIndexOfAirDay);
                        _result.airTime = _cursor.getString(_cursorIndexOfAirTime);
                        _result.airTimezone = _cursor.getString(_cursorIndexOfAirTimezone);
                        _result.posterUrl = _cursor.getString(_cursorIndexOfPosterUrl);
                        _result.backdropUrl = _cursor.getString(_cursorIndexOfBackdropUrl);
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfNotification);
                        _result.notification = _tmp != 0;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfInWatchlist);
                        _result.inWatchlist = _tmp_1 != 0;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfDirty);
                        _result.dirty = _tmp_2 != 0;
                        final int _tmp_3;
                        _tmp_3 = _cursor.getInt(_cursorIndexOfDeleted);
                        _result.deleted = _tmp_3 != 0;
                    } else {
                        _result = null;
                    }
                } finally {
                    _cursor.close();
                }
                return _result;
            }
        });
    }

    @Override
    public LiveData<List<Season>> observeShows(final org.joda.time.DateTime currentDate) {
        // The per-show counts use the same rule as getShowProgress: episodes outside season 0 that
        // aired before the single placeholder. A show with no matching episodes still appears,
        // with NULL watched and total, because of the LEFT JOIN.
        final String _sql = "SELECT     Show.traktId AS showTraktId,     Show.tvdbId,     Show.tmdbId,     Show.title,     Show.posterUrl,     Show.notification,     watchedEpisodes.watched AS watched,     watchedEpisodes.total AS total FROM Show LEFT JOIN (SELECT showTraktId, SUM(watched) AS watched, COUNT(showTraktId) AS total FROM Episode WHERE season <> 0 AND firstAired < ? GROUP BY showTraktId) AS watchedEpisodes     ON watchedEpisodes.showTraktId = Show.traktId";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        final Long _tmp;
        _tmp = DateConverter.toTimestamp(currentDate);
        if (_tmp == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, _tmp);
        }
        return __db.getInvalidationTracker().createLiveData(new String[]{"Show","Episode"}, false, new Callable<List<Season>>() {
            @Override
            protected void finalize() {
                _statement.release();
            }

            @Override
            public List<Season> call() {
                final Cursor cursor;
                cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfShowId;
                    _cursorIndexOfShowId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "showTraktId");
                    final int _cursorIndexOfTvdbId;
                    _cursorIndexOfTvdbId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "tvdbId");
                    final int _cursorIndexOfTmdbId;
                    _cursorIndexOfTmdbId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "tmdbId");
                    final int _cursorIndexOfTitle;
                    _cursorIndexOfTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "title");
                    final int _cursorIndexOfPosterUrl;
                    _cursorIndexOfPosterUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "posterUrl");
                    final int _cursorIndexOfNotification;
                    _cursorIndexOfNotification = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "notification");
                    final int _cursorIndexOfWatched;
                    _cursorIndexOfWatched = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "watched");
                    final int _cursorIndexOfTotal;
                    _cursorIndexOfTotal = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "total");
                    final List<Season> _result;
                    // Each Show row yields one item. The subquery groups by showTraktId, so the
                    // join adds at most one row per show.
                    _result = new ArrayList<Season>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        final Season _item;
                        _item = new Season();
                        _item.id = cursor.getLong(_cursorIndexOfShowId);
                        _item.showId = cursor.getLong(_cursorIndexOfTvdbId);
                        cursor.getLong(_cursorIndexOfTmdbId);
                        _item.name = cursor.getString(_cursorIndexOfTitle);
                        _item.posterUrl = cursor.getString(_cursorIndexOfPosterUrl);
                        final int _tmp;
                        _tmp = cursor.getInt(_cursorIndexOfNotification);
                        _item.special = _tmp != 0;
                        _item.number = cursor.getLong(_cursorIndexOfWatched);
                        _item.episodeCount = cursor.getLong(_cursorIndexOfTotal);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    cursor.close();
                }
            }
        });
    }

    @Override
    public List<Show> getAllShows() {
        final String _sql = "SELECT * FROM show";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfTraktId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "traktId");
            final int _cursorIndexOfTvdbId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "tvdbId");
            final int _cursorIndexOfImdbId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "imdbId");
            final int _cursorIndexOfSlug = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "slug");
            final int _cursorIndexOfTmdbId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "tmdbId");
            final int _cursorIndexOfTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfYear = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "year");
            final int _cursorIndexOfOverview = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "overview");
            final int _cursorIndexOfRuntime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "runtime");
            final int _cursorIndexOfCertification = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "certification");
            final int _cursorIndexOfNetwork = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "network");
            final int _cursorIndexOfCountry = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "country");
            final int _cursorIndexOfTrailer = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "trailer");
            final int _cursorIndexOfHomepage = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "homepage");
            final int _cursorIndexOfStatus = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfRating = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "rating");
            final int _cursorIndexOfVotes = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "votes");
            final int _cursorIndexOfCommentCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "commentCount");
            final int _cursorIndexOfLanguage = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "language");
            final int _cursorIndexOfAiredEpisodes = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "airedEpisodes");
            final int _cursorIndexOfAirDay = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "airDay");
            final int _cursorIndexOfAirTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "airTime");
            final int _cursorIndexOfAirTimezone = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "airTimezone");
            final int _cursorIndexOfPosterUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "posterUrl");
            final int _cursorIndexOfBackdropUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "backdropUrl");
            final int _cursorIndexOfNotification = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "notification");
            final int _cursorIndexOfInWatchlist = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "inWatchlist");
            final int _cursorIndexOfDirty = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "dirty");
            final int _cursorIndexOfDeleted = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
            final List<Show> _result;
            // An empty table gives an empty list.
            _result = new ArrayList<Show>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Show _item;
                _item = new Show();
                _item.traktId = _cursor.getLong(_cursorIndexOfTraktId);
                _item.tvdbId = _cursor.getLong(_cursorIndexOfTvdbId);
                _item.imdbId = _cursor.getString(_cursorIndexOfImdbId);
                _item.slug = _cursor.getString(_cursorIndexOfSlug);
                _item.tmdbId = _cursor.getLong(_cursorIndexOfTmdbId);
                _item.title = _cursor.getString(_cursorIndexOfTitle);
                _item.year = _cursor.getInt(_cursorIndexOfYear);
                _item.overview = _cursor.getString(_cursorIndexOfOverview);
                _item.runtime = _cursor.getInt(_cursorIndexOfRuntime);
                _item.certification = _cursor.getString(_cursorIndexOfCertification);
                _item.network = _cursor.getString(_cursorIndexOfNetwork);
                _item.country = _cursor.getString(_cursorIndexOfCountry);
                _item.trailer = _cursor.getString(_cursorIndexOfTrailer);
                _item.homepage = _cursor.getString(_cursorIndexOfHomepage);
                _item.status = _cursor.getString(_cursorIndexOfStatus);
                _item.rating = _cursor.getDouble(_cursorIndexOfRating);
                _item.votes = _cursor.getLong(_cursorIndexOfVotes);
                _item.commentCount = _cursor.getLong(_cursorIndexOfCommentCount);
                _item.language = _cursor.getString(_cursorIndexOfLanguage);
                _item.airedEpisodes = _cursor.getInt(_cursorIndexOfAiredEpisodes);
                _item.airDay = _cursor.getString(_cursorIndexOfAirDay);
                _item.airTime = _cursor.getString(_cursorIndexOfAirTime);
                _item.airTimezone = _cursor.getString(_cursorIndexOfAirTimezone);
                _item.posterUrl = _cursor.getString(_cursorIndexOfPosterUrl);
                _item.backdropUrl = _cursor.getString(_cursorIndexOfBackdropUrl);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfNotification);
                _item.notification = _tmp != 0;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfInWatchlist);
                _item.inWatchlist = _tmp_1 != 0;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfDirty);
                _item.dirty = _tmp_2 != 0;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfDeleted);
                _item.deleted = _tmp_3 != 0;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public LiveData<Boolean> getNotificationStatus(final long id) {
        // LIMIT 1 makes the query stop after the first match, and the callable reads only that
        // row.
        final String _sql = "SELECT notification FROM Show WHERE traktId = ? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        return __db.getInvalidationTracker().createLiveData(new String[]{"Show"}, false, new Callable<Boolean>() {
            @Override
            protected void finalize() {
                _statement.release();
            }

            @Override
            public Boolean call() {
                final Boolean _result;
                final Cursor _cursor;
                _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
                try {
                    if (_cursor.moveToFirst()) {
                        final Integer _tmp;
                        if (_cursor.isNull(0)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getInt(0);
                        }
                        // The nullable Integer is checked before converting, so a NULL column
                        // becomes a null Boolean rather than false.
                        if (_tmp == null) {
                            _result = null;
                        } else {
                            _result = _tmp != 0;
                        }
                    } else {
                        _result = null;
                    }
                } finally {
                    _cursor.close();
                }
                return _result;
            }
        });
    }
}
