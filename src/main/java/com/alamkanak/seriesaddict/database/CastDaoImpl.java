/*
 * Implements CastDao against Room for the Cast table. Inserts go through a reusable insertion
 * adapter, and a clear-all goes through one shared DELETE statement. Filtered deletes build an IN
 * or NOT IN clause with one placeholder per list item. observeByShowId returns LiveData that
 * reruns its SELECT whenever the invalidation tracker reports a change to "cast". All of these use
 * the one RoomDatabase passed to the constructor, and the four write methods call
 * assertNotSuspendingTransaction before touching it.
 */
package com.alamkanak.seriesaddict.database;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.alamkanak.seriesaddict.database.entity.Cast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Writes and queries Cast rows. Each write calls beginTransaction() before the statement and
 * endTransaction() in a finally block, and reaches setTransactionSuccessful() only when the
 * statement finishes without throwing.
 */
public final class CastDaoImpl implements CastDao {

    /**
     * Shared by both adapters, by the statements compiled per call and by the LiveData query, so
     * every method talks to the same connection pool and invalidation tracker.
     */
    private final RoomDatabase database;

    /**
     * Turns createQuery() into a compiled statement and calls bind() once per entity, so its SQL
     * and bind() must stay aligned.
     */
    private final androidx.room.EntityInsertionAdapter<Cast> castInsertionAdapter;

    /**
     * Holds one compiled DELETE that callers borrow with acquire() and must hand back with
     * release().
     */
    private final SharedSQLiteStatement deleteAllAdapter;

    public CastDaoImpl(RoomDatabase _database) {
        this.database = _database;
        this.castInsertionAdapter = new androidx.room.EntityInsertionAdapter<Cast>(_database) {
            @Override
            public String createQuery() {
                // The ten placeholders follow the column list, and bind() binds indexes 1 to 10 in
                // that same order, so adding a column means changing both. nullif turns an id of 0
                // into NULL, so a Cast with no id is never written with id 0. OR REPLACE makes a
                // row that clashes on a unique key replace the old one instead of failing.
                return "INSERT OR REPLACE INTO `Cast` (`id`,`traktId`,`tvdbId`,`imdbId`,`slug`,`tmdbId`,`showTraktId`,`characterName`,`name`,`avatarUrl`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, Cast value) {
                stmt.bindLong(1, value.id);
                stmt.bindLong(2, value.traktId);
                stmt.bindLong(3, value.tvdbId);
                // bindString() on Android's SQLite statements throws on a null value, so each
                // String field takes an explicit bindNull branch instead.
                if (value.imdbId == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.imdbId);
                }
                if (value.slug == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.slug);
                }
                // These long columns are bound directly, with no null branch.
                stmt.bindLong(6, value.tmdbId);
                stmt.bindLong(7, value.showTraktId);
                if (value.characterName == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.characterName);
                }
                if (value.name == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.name);
                }
                if (value.avatarUrl == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.avatarUrl);
                }
            }
        };
        this.deleteAllAdapter = new SharedSQLiteStatement(_database) {
            @Override
            public String createQuery() {
                // Has no WHERE clause, so it removes every row. The lowercase `cast` names the
                // same table as `Cast` in the insert, because SQLite compares identifiers without
                // regard to case.
                final String _query = "DELETE FROM `cast`";
                return _query;
            }
        };
    }

    @Override
    public long[] insertAll(final List<Cast> casts) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        long[] ids;
        try {
            // If this throws, setTransactionSuccessful() is skipped, but the finally block still
            // runs endTransaction().
            ids = castInsertionAdapter.insertAndReturnIdsArray(casts);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        // Holds one row id per element of casts, in list order.
        return ids;
    }

    @Override
    public void deleteAll() {
        database.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction begins and is released in the finally
        // block after endTransaction(), so it returns to the adapter even when the delete throws.
        final androidx.sqlite.db.SupportSQLiteStatement _stmt = deleteAllAdapter.acquire();
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteAllAdapter.release(_stmt);
        }
    }

    @Override
    public void deleteByShowIds(final List<Long> ids) {
        database.assertNotSuspendingTransaction();
        // The SQL is built per call because the placeholder count follows the list size. For
        // example, [3, 7] gives "... IN (?,?)" with 3 bound at index 1 and 7 at index 2. An empty
        // list gives "()" with nothing bound.
        final StringBuilder _stringBuilder = androidx.room.util.StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM `cast` WHERE showTraktId IN (");
        final int _inputSize = ids.size();
        androidx.room.util.StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _query = _stringBuilder.toString();
        // Compiled fresh each time rather than shared, since its text changes with the list
        // length.
        final androidx.sqlite.db.SupportSQLiteStatement _stmt = database.compileStatement(_query);
        int _argIndex = 1;
        for (Long _item : ids) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        // Only the execution runs inside the transaction; compiling and binding happen before it.
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void deleteAllExcept(final List<Long> ids) {
        database.assertNotSuspendingTransaction();
        // Built the same way as deleteByShowIds, with one placeholder per id.
        final StringBuilder _stringBuilder = androidx.room.util.StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM `cast` WHERE showTraktId NOT IN (");
        final int _inputSize = ids.size();
        androidx.room.util.StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _query = _stringBuilder.toString();
        final androidx.sqlite.db.SupportSQLiteStatement _stmt = database.compileStatement(_query);
        int _argIndex = 1;
        for (Long _item : ids) {
            // Under SQL's NOT IN rules, a single null in the list makes the test NULL for every
            // row, and then no row is deleted.
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public LiveData<List<Cast>> observeByShowId(final Long showId) {
        final String _sql = "SELECT * FROM `cast` WHERE showTraktId = ?";
        // Borrows a pooled query with one argument slot. It is not released after each run,
        // because the Callable reruns it on every invalidation.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null showId binds NULL, and `showTraktId = NULL` matches no row in SQL, so the
        // LiveData then emits an empty list.
        if (showId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, showId);
        }
        // The "cast" table list makes any write to that table trigger a rerun of call() while the
        // LiveData is observed. The false argument means the query is not wrapped in a
        // transaction.
        return database.getInvalidationTracker().createLiveData(new String[] { "cast" }, false, new Callable<List<Cast>>() {
            @Override
            public List<Cast> call() {
                final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
                try {
                    // Column positions are looked up by name on each run and throw if a column is
                    // absent, so a renamed column fails here rather than reading the wrong field.
                    final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfTraktId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "traktId");
                    final int _cursorIndexOfTvdbId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "tvdbId");
                    final int _cursorIndexOfImdbId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "imdbId");
                    final int _cursorIndexOfSlug = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "slug");
                    final int _cursorIndexOfTmdbId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "tmdbId");
                    final int _cursorIndexOfShowTraktId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "showTraktId");
                    final int _cursorIndexOfCharacterName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "characterName");
                    final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfAvatarUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "avatarUrl");
                    // Sized from the cursor's row count, so the list never has to grow while the
                    // rows are read.
                    final List<Cast> _result = new ArrayList<Cast>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final Cast _item;
                        _item = new Cast();
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        _item.id = _tmpId;
                        final long _tmpTraktId;
                        _tmpTraktId = _cursor.getLong(_cursorIndexOfTraktId);
                        _item.traktId = _tmpTraktId;
                        final long _tmpTvdbId;
                        _tmpTvdbId = _cursor.getLong(_cursorIndexOfTvdbId);
                        _item.tvdbId = _tmpTvdbId;
                        final String _tmpImdbId;
                        _tmpImdbId = _cursor.getString(_cursorIndexOfImdbId);
                        _item.imdbId = _tmpImdbId;
                        final String _tmpSlug;
                        _tmpSlug = _cursor.getString(_cursorIndexOfSlug);
                        _item.slug = _tmpSlug;
                        final long _tmpTmdbId;
                        _tmpTmdbId = _cursor.getLong(_cursorIndexOfTmdbId);
                        _item.tmdbId = _tmpTmdbId;
                        final long _tmpShowTraktId;
                        _tmpShowTraktId = _cursor.getLong(_cursorIndexOfShowTraktId);
                        _item.showTraktId = _tmpShowTraktId;
                        final String _tmpCharacterName;
                        _tmpCharacterName = _cursor.getString(_cursorIndexOfCharacterName);
                        _item.characterName = _tmpCharacterName;
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        _item.name = _tmpName;
                        final String _tmpAvatarUrl;
                        _tmpAvatarUrl = _cursor.getString(_cursorIndexOfAvatarUrl);
                        _item.avatarUrl = _tmpAvatarUrl;
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closing in finally frees the cursor even when a column lookup or a read
                    // throws.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The pooled query goes back to the pool only when the Callable is
                // garbage-collected, since the LiveData may rerun it until then.
                _statement.release();
            }
        });
    }
}
