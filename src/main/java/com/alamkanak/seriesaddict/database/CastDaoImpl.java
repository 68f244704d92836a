package com.alamkanak.seriesaddict.database;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.i_2;
import androidx.room.l;
import androidx.room.p;

import com.alamkanak.seriesaddict.database.entity.Cast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Writes and queries Cast rows. Each write calls c() before the statement and e() in a finally
 * block, and reaches m() only when the statement finishes without throwing.
 */
public final class CastDaoImpl implements CastDao {

    private final i_2 database;

    private final androidx.room.b<Cast> castInsertionAdapter;

    private final p deleteAllAdapter;

    public CastDaoImpl(i_2 _database) {
        this.database = _database;
        this.castInsertionAdapter = new androidx.room.b<Cast>(_database) {
            @Override
            public String c() {
                // The ten placeholders follow the column list, and a() binds indexes 1 to 10 in
                // that same order, so adding a column means changing both. nullif turns an id of 0
                // into NULL, so a Cast with no id is never written with id 0. OR REPLACE makes a
                // row that clashes on a unique key replace the old one instead of failing.
                return "INSERT OR REPLACE INTO `Cast` (`id`,`traktId`,`tvdbId`,`imdbId`,`slug`,`tmdbId`,`showTraktId`,`characterName`,`name`,`avatarUrl`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void a(e.q.a.f_2 stmt, Cast value) {
                stmt.bindLong(1, value.id);
                stmt.bindLong(2, value.traktId);
                stmt.bindLong(3, value.tvdbId);
                // String fields bind NULL when null. The long fields cannot be null and always
                // bind as numbers.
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
        this.deleteAllAdapter = new p(_database) {
            @Override
            public String c() {
                // `cast` and `Cast` name the same table because SQLite table names ignore case.
                // With no WHERE clause, the cast of every show is removed.
                final String _query = "DELETE FROM `cast`";
                return _query;
            }
        };
    }

    @Override
    public long[] insertAll(final List<Cast> casts) {
        database.b();
        database.c();
        long[] ids;
        try {
            // If this throws, m() is skipped, but the finally block still runs e().
            ids = castInsertionAdapter.a(casts);
            database.m();
        } finally {
            database.e();
        }
        return ids;
    }

    @Override
    public void deleteAll() {
        database.b();
        final e.q.a.f_2 _stmt = deleteAllAdapter.a();
        database.c();
        try {
            _stmt.executeUpdateDelete();
            database.m();
        } finally {
            database.e();
            // The statement is handed back in finally, so it is returned even when the delete
            // throws.
            deleteAllAdapter.a(_stmt);
        }
    }

    @Override
    public void deleteByIds(final List<Long> ids) {
        database.b();
        final StringBuilder _stringBuilder = androidx.room.s.e_2.a();
        // Rows are matched on showTraktId, so the list holds show ids, not cast ids.
        _stringBuilder.append("DELETE FROM `cast` WHERE showTraktId IN (");
        final int _inputSize = ids.size();
        // The helper gets ids.size(). The loop below binds exactly that many indexes starting at
        // 1, so the two counts must agree.
        androidx.room.s.e_2.a(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _query = _stringBuilder.toString();
        final e.q.a.f_2 _stmt = database.a(_query);
        int _argIndex = 1;
        for (Long _item : ids) {
            // A null element binds NULL, which equals nothing in SQL, so it matches no row.
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        database.c();
        try {
            _stmt.executeUpdateDelete();
            database.m();
        } finally {
            database.e();
        }
    }

    @Override
    public void deleteNotInShowIds(final List<Long> ids) {
        database.b();
        final StringBuilder _stringBuilder = androidx.room.s.e_2.a();
        // Keeps cast rows whose showTraktId is in the list and deletes all others.
        _stringBuilder.append("DELETE FROM `cast` WHERE showTraktId NOT IN (");
        final int _inputSize = ids.size();
        androidx.room.s.e_2.a(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _query = _stringBuilder.toString();
        final e.q.a.f_2 _stmt = database.a(_query);
        int _argIndex = 1;
        for (Long _item : ids) {
            // A null element makes NOT IN yield NULL for every row, so the whole delete then
            // removes nothing.
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        database.c();
        try {
            _stmt.executeUpdateDelete();
            database.m();
        } finally {
            database.e();
        }
    }

    @Override
    public LiveData<List<Cast>> observeByShowId(final Long showId) {
        final String _sql = "SELECT * FROM `cast` WHERE showTraktId = ?";
        // The argument is bound once here, outside the callable, so every run of the query uses
        // the showId given to this call.
        final l _statement = l.b(_sql, 1);
        int _argIndex = 1;
        // A null showId binds NULL. `showTraktId = NULL` is never true, so the result is an empty
        // list.
        if (showId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, showId);
        }
        // The array names the one table this query reads.
        return database.g().a(new String[] { "cast" }, false, new Callable<List<Cast>>() {
            @Override
            public List<Cast> call() {
                final Cursor _cursor = androidx.room.s.c.a(database, _statement, false, null);
                try {
                    // Columns are found by name, so the mapping does not rely on the column order
                    // that SELECT * returns.
                    final int _cursorIndexOfId = androidx.room.s.b.a(_cursor, "id");
                    final int _cursorIndexOfTraktId = androidx.room.s.b.a(_cursor, "traktId");
                    final int _cursorIndexOfTvdbId = androidx.room.s.b.a(_cursor, "tvdbId");
                    final int _cursorIndexOfImdbId = androidx.room.s.b.a(_cursor, "imdbId");
                    final int _cursorIndexOfSlug = androidx.room.s.b.a(_cursor, "slug");
                    final int _cursorIndexOfTmdbId = androidx.room.s.b.a(_cursor, "tmdbId");
                    final int _cursorIndexOfShowTraktId = androidx.room.s.b.a(_cursor, "showTraktId");
                    final int _cursorIndexOfCharacterName = androidx.room.s.b.a(_cursor, "characterName");
                    final int _cursorIndexOfName = androidx.room.s.b.a(_cursor, "name");
                    final int _cursorIndexOfAvatarUrl = androidx.room.s.b.a(_cursor, "avatarUrl");
                    // An empty result gives an empty list, never null.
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
                    // Closed in finally, so a failed row read does not leak the cursor.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Runs when this callable is collected, not after each call, because the same
                // statement is reused on every run.
                _statement.d();
            }
        });
    }
}
