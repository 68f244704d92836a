/*
 * Implements EpisodeDao directly on Room's statement and cursor classes. Every method sends its
 * SQL and arguments through acquire or execute, which call expand to size each IN list and bindAll
 * to bind values by type, then reads rows with readEpisodes for the joined Episode view or
 * readEntities for whole Episode rows. One-shot reads release their pooled statement as soon as
 * the cursor is read; the observe methods and getScheduleItems keep a bound statement inside a
 * Callable that Room's InvalidationTracker reruns whenever Episode or Show changes. Each write
 * commits in its own transaction.
 */
package com.alamkanak.seriesaddict.database;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.alamkanak.seriesaddict.database.entity.Episode;
import com.alamkanak.seriesaddict.database.entity.EpisodeCounts;
import com.alamkanak.seriesaddict.database.entity.EpisodeEntity;

import org.joda.time.DateTime;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Data access for the Episode table, in the manner of ShowDaoImpl. Values are always bound as
 * parameters; a List argument fills an "IN (?)" with one marker per element.
 * Episode rows for the screens hold the episode's columns under the same names, plus its show's
 * trakt id, title, slug, tvdb id and poster in showId, showTitle, showSlug, showTvdbId and
 * screenshotUrl.
 */
public final class EpisodeDaoImpl implements EpisodeDao {

    /**
     * Shared prefix for every Episode-returning query; it ends in a space so callers append WHERE
     * directly and must hold no "?" of its own, since expand pairs markers with arguments in
     * order. The INNER JOIN drops episodes whose show row is absent. readEpisodes finds columns by
     * these alias names, so renaming one here needs the same change there.
     */
    private static final String EPISODE_COLUMNS = "SELECT Episode.traktId AS id, Show.tvdbId AS showTvdbId, Episode.title AS title, "
            + "Episode.tvdbId AS tvdbId, Episode.imdbId AS imdbId, Episode.slug AS slug, "
            + "Episode.tmdbId AS tmdbId, Episode.rating AS rating, Episode.votes AS votes, Episode.runtime AS runtime, "
            + "Episode.overview AS overview, Episode.lastWatchedAt AS lastWatchedAt, Episode.commentCount AS commentCount, "
            + "Episode.season AS seasonNumber, Episode.number AS episodeNumber, Episode.watched AS watched, "
            + "Episode.firstAired AS firstAired, Show.traktId AS showId, Show.title AS showTitle, "
            + "Show.slug AS showSlug, Show.posterUrl AS screenshotUrl FROM Episode INNER JOIN Show ON Show.traktId = Episode.showTraktId ";

    /**
     * Tables the observers watch: a change to either reruns their query, even for observeEpisode
     * and observeSeasonCounts, which read only Episode.
     */
    private static final String[] TABLES = new String[]{"Episode", "Show"};

    private final RoomDatabase __db;

    private final EntityInsertionAdapter<EpisodeEntity> __insertionAdapterOfEpisode;

    public EpisodeDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        // bind hands bindAll the 18 values in the column order of createQuery; bindAll numbers
        // them from 1, so the two lists must stay aligned.
        this.__insertionAdapterOfEpisode = new EntityInsertionAdapter<EpisodeEntity>(__db) {
            @Override
            public String createQuery() {
                // With OR REPLACE, a row that clashes with a stored one on a unique or primary key
                // replaces it, so every stored column, watched and dirty included, takes the
                // entity's value.
                return "INSERT OR REPLACE INTO `Episode` (`traktId`,`tvdbId`,`imdbId`,`slug`,`tmdbId`,`showTraktId`,`season`,`number`,`title`,`rating`,`votes`,`runtime`,`overview`,`commentCount`,`firstAired`,`lastWatchedAt`,`watched`,`dirty`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, EpisodeEntity value) {
                // Three names differ between field and column: seasonNumber fills season,
                // firstAiredAt fills firstAired and watchedAt fills lastWatchedAt.
                bindAll(stmt, value.traktId, value.tvdbId, value.imdbId, value.slug, value.tmdbId,
                        value.showTraktId, value.seasonNumber, value.number, value.title, value.rating,
                        value.votes, value.runtime, value.overview, value.commentCount, value.firstAiredAt,
                        value.watchedAt, value.watched, value.dirty);
            }
        };
    }

    @Override
    public List<Episode> getEpisodesToRemind(final DateTime cutoff) {
        // Only episodes airing strictly after cutoff, from shows not deleted and with notification
        // = 1, earliest first; a NULL firstAired never passes the > test.
        return queryEpisodes(EPISODE_COLUMNS + "WHERE Show.deleted = 0 AND Show.notification = 1 AND Episode.firstAired > ? ORDER BY Episode.firstAired", cutoff);
    }

    @Override
    public List<Episode> getEpisodesFiltered(final DateTime today, final List<Integer> watched, final List<Integer> notifications) {
        // Each list becomes one marker per value: watched = [0, 1] and notifications = [1] give
        // "watched IN (?,?)" and "notification IN (?)" with values today, 0, 1, 1. An empty list
        // leaves "IN ()", which SQLite accepts and which matches no row.
        return queryEpisodes(EPISODE_COLUMNS + "WHERE Show.deleted = 0 AND Episode.firstAired >= ? AND Episode.watched IN (?) AND Show.notification IN (?) ORDER BY Episode.firstAired", today, watched, notifications);
    }

    @Override
    public List<Episode> getEpisodesWithDisabledNotifications(final DateTime cutoff) {
        // The parentheses keep the OR from absorbing the date test, so both muted and deleted
        // shows are still limited to episodes after cutoff.
        return queryEpisodes(EPISODE_COLUMNS + "WHERE (Show.notification = 0 OR Show.deleted = 1) AND Episode.firstAired > ? ORDER BY Episode.firstAired", cutoff);
    }

    @Override
    public List<Episode> getRecentEpisodes(final DateTime date, final List<Integer> watched, final List<Integer> notifications) {
        // Strictly before date and newest first, the reverse order of getEpisodesFiltered.
        return queryEpisodes(EPISODE_COLUMNS + "WHERE Show.deleted = 0 AND Episode.firstAired < ? AND Episode.watched IN (?) AND Show.notification IN (?) ORDER BY Episode.firstAired DESC", date, watched, notifications);
    }

    @Override
    public Episode getEpisode(final long episodeId) {
        // Null when no row matches, including when the episode's show row is absent, since the
        // join drops it.
        final List<Episode> episodes = queryEpisodes(EPISODE_COLUMNS + "WHERE Episode.traktId = ?", episodeId);
        return episodes.isEmpty() ? null : episodes.get(0);
    }

    @Override
    public List<EpisodeEntity> getEpisodesForShow(final long showId) {
        // Plain table read with no join, so rows come back even without a Show row; without ORDER
        // BY their order is unspecified.
        return queryEntities("SELECT * FROM Episode WHERE showTraktId = ?", showId);
    }

    /**
     * Per SyncManager.uploadDirtyEpisodes: the first flag is watched, the second dirty.
     */
    @Override
    public List<EpisodeEntity> getEpisodes(final boolean watched, final boolean dirty) {
        // Booleans are bound as 1 or 0, the same encoding the insertion adapter stores.
        return queryEntities("SELECT * FROM Episode WHERE watched = ? AND dirty = ?", watched, dirty);
    }

    @Override
    public LiveData<EpisodeEntity> observeEpisode(final long id) {
        // The statement is built and bound once here, so the id stays fixed for the life of the
        // LiveData while the callable reruns it on each invalidation.
        final RoomSQLiteQuery _statement = acquire("SELECT * FROM Episode WHERE traktId = ?", id);
        // The false argument means the callable's reads are not wrapped in a transaction.
        return __db.getInvalidationTracker().createLiveData(TABLES, false, new Callable<EpisodeEntity>() {
            @Override
            public EpisodeEntity call() {
                final List<EpisodeEntity> _result = readEntities(_statement);
                return _result.isEmpty() ? null : _result.get(0);
            }

            // The pooled statement is released only when the garbage collector finalizes this
            // callable, after the LiveData holding it is unreachable.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * The next unwatched regular episode of the show that aired before now.
     */
    @Override
    public LiveData<Episode> observeNextEpisode(final long showId, final DateTime now) {
        // season <> 0 skips specials, and ORDER BY season, number with LIMIT 1 picks the lowest
        // season first, so unwatched S1E5 beats S2E1. now is bound once, so an episode that airs
        // later appears only for a new call.
        final RoomSQLiteQuery _statement = acquire(EPISODE_COLUMNS + "WHERE Episode.showTraktId = ? AND Episode.watched = 0 AND Episode.season <> 0 AND Episode.firstAired < ? ORDER BY Episode.season, Episode.number LIMIT 1", showId, now);
        return __db.getInvalidationTracker().createLiveData(TABLES, false, new Callable<Episode>() {
            @Override
            public Episode call() {
                final List<Episode> _result = readEpisodes(_statement);
                return _result.isEmpty() ? null : _result.get(0);
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * One entry per season. As in SeasonsViewModel, number holds the season
     * number and airedEpisodes the count of its episodes.
     */
    @Override
    public LiveData<List<EpisodeCounts>> observeSeasonCounts(final long showId) {
        // airedEpisodes counts every episode of the season, aired or not. SUM(watched) works
        // because watched is stored as 0 or 1: three episodes with watched 1, 0, 1 give
        // airedEpisodes 3 and watchedEpisodes 2. Specials come first as season 0.
        final RoomSQLiteQuery _statement = acquire("SELECT season AS number, COUNT(*) AS airedEpisodes, SUM(watched) AS watchedEpisodes FROM Episode WHERE showTraktId = ? GROUP BY season ORDER BY season", showId);
        return __db.getInvalidationTracker().createLiveData(TABLES, false, new Callable<List<EpisodeCounts>>() {
            @Override
            public List<EpisodeCounts> call() {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
                    final int _cursorIndexOfAired = CursorUtil.getColumnIndexOrThrow(_cursor, "airedEpisodes");
                    final int _cursorIndexOfWatched = CursorUtil.getColumnIndexOrThrow(_cursor, "watchedEpisodes");
                    final List<EpisodeCounts> _result = new ArrayList<EpisodeCounts>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final EpisodeCounts _item = new EpisodeCounts();
                        _item.number = _cursor.getInt(_cursorIndexOfNumber);
                        _item.airedEpisodes = _cursor.getInt(_cursorIndexOfAired);
                        _item.watchedEpisodes = _cursor.getInt(_cursorIndexOfWatched);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Every dated episode of the shows that are not deleted, oldest first; each flag drops watched
     * episodes, shows with notifications off, or specials (season 0).
     */
    @Override
    public LiveData<List<Episode>> getScheduleItems(final DateTime now, final boolean hideWatched,
            final boolean hideDisabledNotification, final boolean hideSpecials) {
        // Each flag is bound as 1 or 0, and "? = 0 OR condition" drops that filter when the flag
        // is false; hideWatched = true binds 1, so its clause reduces to Episode.watched = 0.
        final RoomSQLiteQuery _statement = acquire(EPISODE_COLUMNS + "WHERE Show.deleted = 0 AND Episode.firstAired IS NOT NULL AND (? = 0 OR Episode.watched = 0) AND (? = 0 OR Show.notification = 1) AND (? = 0 OR Episode.season <> 0) ORDER BY Episode.firstAired", hideWatched, hideDisabledNotification, hideSpecials);
        return __db.getInvalidationTracker().createLiveData(TABLES, false, new Callable<List<Episode>>() {
            @Override
            public List<Episode> call() {
                return readEpisodes(_statement);
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public List<Episode> getEpisodesForSeason(final long showId, final int seasonNumber) {
        return queryEpisodes(EPISODE_COLUMNS + "WHERE Episode.showTraktId = ? AND Episode.season = ? ORDER BY Episode.number", showId, seasonNumber);
    }

    @Override
    public void deleteAllEpisodes() {
        execute("DELETE FROM Episode");
    }

    @Override
    public void deleteAll() {
        execute("DELETE FROM Episode");
    }

    /**
     * The uploaders call this with false once the episodes reached Trakt, so the flag is dirty.
     */
    @Override
    public void setDirty(final List<Long> episodeIds, final boolean dirty) {
        // One UPDATE covers all listed ids; an empty list leaves "IN ()", so nothing changes.
        execute("UPDATE Episode SET dirty = ? WHERE traktId IN (?)", dirty, episodeIds);
    }

    @Override
    public void updateEpisode(final int seasonNumber, final long episodeNumber, final DateTime watchedAt,
            final boolean dirty, final long showId) {
        // Matches by show, season and number rather than traktId, and skips rows with dirty = 1,
        // so a local change still to upload is not overwritten; the dirty argument is the value
        // written into the matched rows.
        execute("UPDATE Episode SET watched = 1, lastWatchedAt = ?, dirty = ? WHERE showTraktId = ? AND season = ? AND number = ? AND dirty = 0",
                watchedAt, dirty, showId, seasonNumber, episodeNumber);
    }

    @Override
    public void setWatchedForEpisodes(final List<Long> episodeIds, final boolean watched, final DateTime watchedAt) {
        // dirty is always set to 1, and lastWatchedAt is written even when watched is false; a
        // null watchedAt binds NULL.
        execute("UPDATE Episode SET watched = ?, lastWatchedAt = ?, dirty = 1 WHERE traktId IN (?)", watched, watchedAt, episodeIds);
    }

    /**
     * Sets watched on the episodes of the season whose number is not in the list, except those with
     * a local change still to upload (dirty).
     */
    @Override
    public void setWatchedForEpisodes(final long showId, final int seasonNumber, final List<Long> episodeNumbers,
            final boolean watched) {
        // For episodeNumbers [1, 2] in season 3, episodes 3, 4 and 5 of that season get the flag;
        // an empty list leaves "NOT IN ()", which matches every episode of the season.
        execute("UPDATE Episode SET watched = ? WHERE showTraktId = ? AND season = ? AND number NOT IN (?) AND dirty = 0", watched, showId, seasonNumber, episodeNumbers);
    }

    /**
     * Refreshes the stored row with the fields of a reused Episode (see the class comment).
     */
    @Override
    public void updateEpisodeDetails(final long id, final long tvdbId, final String imdbId, final String slug,
            final long tmdbId, final double rating, final long votes, final long runtime,
            final String overview, final DateTime firstAired, final long commentCount) {
        // Title, season, number, watched and dirty are not in the SET list, so refreshing details
        // never touches local watch progress.
        execute("UPDATE Episode SET tvdbId = ?, imdbId = ?, slug = ?, tmdbId = ?, rating = ?, votes = ?, runtime = ?, overview = ?, firstAired = ?, commentCount = ? WHERE traktId = ?",
                tvdbId, imdbId, slug, tmdbId, rating, votes, runtime, overview, firstAired, commentCount, id);
    }

    @Override
    public void markEpisodesWatched(final long showId, final List<Long> ids) {
        // Sets watched only, leaving dirty and lastWatchedAt as they are; the showId test keeps
        // ids belonging to other shows from matching.
        execute("UPDATE Episode SET watched = 1 WHERE showTraktId = ? AND traktId IN (?)", showId, ids);
    }

    /**
     * Sets watched on the episodes of the show whose season is not in the list.
     */
    @Override
    public void updateSeasonEpisodes(final long showId, final List<Integer> numbers, final boolean watched) {
        // Covers every season not listed, season 0 included: numbers [1] with watched false resets
        // seasons 0, 2, 3 and so on, skipping dirty rows.
        execute("UPDATE Episode SET watched = ? WHERE showTraktId = ? AND season NOT IN (?) AND dirty = 0", watched, showId, numbers);
    }

    /**
     * Sets watched on the episodes of every show not in the list.
     */
    @Override
    public void updateWatchedState(final List<Long> ids, final boolean watched) {
        // ids are show trakt ids, and an empty list makes "NOT IN ()" match every show.
        execute("UPDATE Episode SET watched = ? WHERE showTraktId NOT IN (?) AND dirty = 0", watched, ids);
    }

    @Override
    public void setEpisodeWatched(final long episodeId, final boolean watched) {
        // Unlike the list version of setWatchedForEpisodes, lastWatchedAt is left unchanged.
        execute("UPDATE Episode SET watched = ?, dirty = 1 WHERE traktId = ?", watched, episodeId);
    }

    /**
     * Only an episode that aired before watchedAt2 changes.
     */
    @Override
    public void updateWatchState(final long episodeId, final boolean watched, final DateTime watchedAt,
            final DateTime watchedAt2) {
        // The test is strict: an episode airing exactly at watchedAt2, or with no firstAired, is
        // not changed.
        execute("UPDATE Episode SET watched = ?, lastWatchedAt = ?, dirty = 1 WHERE traktId = ? AND firstAired < ?", watched, watchedAt, episodeId, watchedAt2);
    }

    /**
     * episodeId is the show's trakt id: every episode of that season changes.
     */
    @Override
    public void updateWatchedAt(final long episodeId, final int seasonNumber, final boolean watched,
            final DateTime watchedAt) {
        // There is no dirty = 0 guard, so every row of the season changes and becomes dirty,
        // specials too when seasonNumber is 0.
        execute("UPDATE Episode SET watched = ?, lastWatchedAt = ?, dirty = 1 WHERE showTraktId = ? AND season = ?", watched, watchedAt, episodeId, seasonNumber);
    }

    @Override
    public void setEpisodesWatched(final List<Long> episodeIds, final boolean watched) {
        execute("UPDATE Episode SET watched = ?, dirty = 1 WHERE traktId IN (?)", watched, episodeIds);
    }

    @Override
    public void deleteNotIn(final List<Long> traktIds) {
        // Compared against showTraktId, so whole shows' episodes go; an empty list makes "NOT IN
        // ()" true for every row and deletes all episodes.
        execute("DELETE FROM Episode WHERE showTraktId NOT IN (?)", traktIds);
    }

    @Override
    public void deleteByIds(final List<Long> traktIds) {
        // Also compared against showTraktId; an empty list deletes nothing.
        execute("DELETE FROM Episode WHERE showTraktId IN (?)", traktIds);
    }

    @Override
    public long[] insertEpisodes(final List<EpisodeEntity> episodes) {
        __db.assertNotSuspendingTransaction();
        // One transaction for the whole list: an exception on any row skips
        // setTransactionSuccessful, and endTransaction then rolls back the entire batch. The
        // result holds one row id per entity, in list order.
        __db.beginTransaction();
        try {
            final long[] _result = __insertionAdapterOfEpisode.insertAndReturnIdsArray(episodes);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int countUnwatchedEpisodes(final long showId, final int seasonNumber) {
        // Every write in this class stores watched as 0 or 1, so this count and
        // countWatchedEpisodes add up to the season's episode count.
        return count("SELECT COUNT(*) FROM Episode WHERE showTraktId = ? AND season = ? AND watched = 0", showId, seasonNumber);
    }

    @Override
    public int countWatchedEpisodes(final long showId, final int seasonNumber) {
        return count("SELECT COUNT(*) FROM Episode WHERE showTraktId = ? AND season = ? AND watched = 1", showId, seasonNumber);
    }

    @Override
    public int countEpisodesAiredBefore(final long showId, final DateTime date) {
        // Episodes with no firstAired are not counted, since a NULL comparison is never true.
        return count("SELECT COUNT(*) FROM Episode WHERE showTraktId = ? AND firstAired < ?", showId, date);
    }

    @Override
    public int countEpisodesOfShow(final long id) {
        return count("SELECT COUNT(*) FROM Episode WHERE showTraktId = ?", id);
    }

    @Override
    public void clearDirtyFlag(final List<EpisodeEntity> episodes) {
        // Collects the traktIds so that setDirty clears them all in one UPDATE; an empty list
        // updates nothing.
        final List<Long> _ids = new ArrayList<Long>(episodes.size());
        for (EpisodeEntity _episode : episodes) {
            _ids.add(_episode.traktId);
        }
        setDirty(_ids, false);
    }

    /**
     * Replaces each "?" in turn by one marker, or by one marker per element for a List, and
     * collects the values in binding order.
     */
    private static String expand(final String sql, final Object[] args, final List<Object> values) {
        final StringBuilder _builder = StringUtil.newStringBuilder();
        int _from = 0;
        for (Object _arg : args) {
            // For "season = ? AND number NOT IN (?)" with args (3, [1, 2]), the result is "season
            // = ? AND number NOT IN (?,?)" with values [3, 1, 2]. Each argument takes the next "?"
            // in the text, so arguments must follow marker order and the SQL may hold no other
            // "?"; an argument with no "?" left makes indexOf return -1 and the append throw.
            final int _at = sql.indexOf('?', _from);
            _builder.append(sql, _from, _at);
            if (_arg instanceof List) {
                StringUtil.appendPlaceholders(_builder, ((List<?>) _arg).size());
                values.addAll((List<?>) _arg);
            } else {
                _builder.append('?');
                values.add(_arg);
            }
            _from = _at + 1;
        }
        _builder.append(sql.substring(_from));
        return _builder.toString();
    }

    /**
     * The type decides the binding: DateTime as a DateConverter timestamp, Boolean as 1 or 0,
     * Double as a real, other Numbers as long, String as text, and anything else, null included,
     * as NULL. Double is tested before Number so a rating keeps its fraction.
     */
    private static void bindAll(final SupportSQLiteProgram program, final Object... values) {
        for (int _i = 0; _i < values.length; _i++) {
            final Object _value = values[_i];
            final int _argIndex = _i + 1;
            if (_value instanceof DateTime) {
                program.bindLong(_argIndex, DateConverter.toTimestamp((DateTime) _value));
            } else if (_value instanceof Boolean) {
                program.bindLong(_argIndex, ((Boolean) _value) ? 1 : 0);
            } else if (_value instanceof Double) {
                program.bindDouble(_argIndex, (Double) _value);
            } else if (_value instanceof Number) {
                program.bindLong(_argIndex, ((Number) _value).longValue());
            } else if (_value instanceof String) {
                program.bindString(_argIndex, (String) _value);
            } else {
                program.bindNull(_argIndex);
            }
        }
    }

    /**
     * Binding happens here, so the query is ready for DBUtil.query; the caller owns the statement
     * and must release it, as the query helpers and the observers' finalize do.
     */
    private static RoomSQLiteQuery acquire(final String sql, final Object... args) {
        final List<Object> _values = new ArrayList<Object>();
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(expand(sql, args, _values), _values.size());
        bindAll(_statement, _values.toArray());
        return _statement;
    }

    /**
     * The statement is compiled and bound before the transaction starts, and the transaction wraps
     * just this one statement, so two execute calls commit separately.
     */
    private void execute(final String sql, final Object... args) {
        __db.assertNotSuspendingTransaction();
        final List<Object> _values = new ArrayList<Object>();
        final SupportSQLiteStatement _stmt = __db.compileStatement(expand(sql, args, _values));
        bindAll(_stmt, _values.toArray());
        __db.beginTransaction();
        try {
            // The affected-row count is discarded, so callers cannot tell whether any row matched.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Reads the first column of the first row; a result with no rows gives 0.
     */
    private int count(final String sql, final Object... args) {
        __db.assertNotSuspendingTransaction();
        final RoomSQLiteQuery _statement = acquire(sql, args);
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    private List<Episode> queryEpisodes(final String sql, final Object... args) {
        __db.assertNotSuspendingTransaction();
        final RoomSQLiteQuery _statement = acquire(sql, args);
        try {
            return readEpisodes(_statement);
        } finally {
            _statement.release();
        }
    }

    private List<EpisodeEntity> queryEntities(final String sql, final Object... args) {
        __db.assertNotSuspendingTransaction();
        final RoomSQLiteQuery _statement = acquire(sql, args);
        try {
            return readEntities(_statement);
        } finally {
            _statement.release();
        }
    }

    /**
     * Fills each Episode field from the column of the same name.
     */
    private List<Episode> readEpisodes(final RoomSQLiteQuery statement) {
        final Cursor _cursor = DBUtil.query(__db, statement, false, null);
        try {
            // Indexes come from the cursor's column names, so only queries that select every
            // EPISODE_COLUMNS alias can be read here; a missing name gives -1.
            final List<String> _columns = Arrays.asList(_cursor.getColumnNames());
            final List<Episode> _result = new ArrayList<Episode>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Episode _item = new Episode();
                _item.id = _cursor.getLong(_columns.indexOf("id"));
                _item.showTvdbId = _cursor.getLong(_columns.indexOf("showTvdbId"));
                _item.title = _cursor.getString(_columns.indexOf("title"));
                _item.tvdbId = _cursor.getLong(_columns.indexOf("tvdbId"));
                _item.imdbId = _cursor.getString(_columns.indexOf("imdbId"));
                _item.slug = _cursor.getString(_columns.indexOf("slug"));
                _item.tmdbId = _cursor.getLong(_columns.indexOf("tmdbId"));
                _item.rating = _cursor.getDouble(_columns.indexOf("rating"));
                _item.votes = _cursor.getLong(_columns.indexOf("votes"));
                _item.runtime = _cursor.getLong(_columns.indexOf("runtime"));
                _item.overview = _cursor.getString(_columns.indexOf("overview"));
                _item.lastWatchedAt = readDate(_cursor, _columns.indexOf("lastWatchedAt"));
                _item.commentCount = _cursor.getLong(_columns.indexOf("commentCount"));
                _item.seasonNumber = _cursor.getLong(_columns.indexOf("seasonNumber"));
                _item.episodeNumber = _cursor.getLong(_columns.indexOf("episodeNumber"));
                _item.watched = _cursor.getInt(_columns.indexOf("watched")) != 0;
                _item.firstAired = readDate(_cursor, _columns.indexOf("firstAired"));
                _item.showId = _cursor.getLong(_columns.indexOf("showId"));
                _item.showTitle = _cursor.getString(_columns.indexOf("showTitle"));
                _item.showSlug = _cursor.getString(_columns.indexOf("showSlug"));
                _item.screenshotUrl = _cursor.getString(_columns.indexOf("screenshotUrl"));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
        }
    }

    /**
     * Serves the SELECT * queries, so it reads the table's own column names, reversing the three
     * renames made in the insertion adapter's bind.
     */
    private List<EpisodeEntity> readEntities(final RoomSQLiteQuery statement) {
        final Cursor _cursor = DBUtil.query(__db, statement, false, null);
        try {
            final List<EpisodeEntity> _result = new ArrayList<EpisodeEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final EpisodeEntity _item = new EpisodeEntity();
                _item.traktId = _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "traktId"));
                _item.tvdbId = _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "tvdbId"));
                _item.imdbId = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "imdbId"));
                _item.slug = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "slug"));
                _item.tmdbId = _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "tmdbId"));
                _item.showTraktId = _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "showTraktId"));
                _item.seasonNumber = _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "season"));
                _item.number = _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "number"));
                _item.title = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "title"));
                _item.rating = _cursor.getDouble(CursorUtil.getColumnIndexOrThrow(_cursor, "rating"));
                _item.votes = _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "votes"));
                _item.runtime = _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "runtime"));
                _item.overview = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "overview"));
                _item.commentCount = _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "commentCount"));
                _item.firstAiredAt = readDate(_cursor, CursorUtil.getColumnIndexOrThrow(_cursor, "firstAired"));
                _item.watchedAt = readDate(_cursor, CursorUtil.getColumnIndexOrThrow(_cursor, "lastWatchedAt"));
                _item.watched = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "watched")) != 0;
                _item.dirty = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "dirty")) != 0;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
        }
    }

    private static DateTime readDate(final Cursor cursor, final int index) {
        // isNull is checked first because Cursor.getLong's result on a NULL column is
        // implementation-defined; NULL is passed on as null to DateConverter.fromTimestamp.
        return DateConverter.fromTimestamp(cursor.isNull(index) ? null : cursor.getLong(index));
    }
}
