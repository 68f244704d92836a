/*
 * Builds, opens and checks the SQLite schema behind SeriesDatabase. The schema has three tables,
 * Show, Episode and Cast, with Episode and Cast pointing at Show through showTraktId, plus a
 * ShowWithWatchCount view. createOpenHelper wraps a RoomOpenHelper whose delegate creates the
 * schema on a fresh database and checks a database found on disk against the expected layout. It
 * also turns on foreign-key enforcement each time a connection opens. createInvalidationTracker
 * tells Room which tables and view to watch, and each DAO getter lazily builds its own
 * implementation around this database instance.
 */
package com.alamkanak.seriesaddict.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.room.util.ViewInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class SeriesDatabase_Impl extends SeriesDatabase {
  /**
   * Backs watchlistDao(); it holds a ShowDaoImpl of its own, separate from the one cached in
   * showDao, though both wrap this database.
   */
  private volatile ShowDao watchlistDao;

  /**
   * Holds the EpisodeDao returned by episodeDao().
   */
  private volatile EpisodeDao episodeDao;
  /**
   * Holds the ShowDao returned by showDao().
   */
  private volatile ShowDao showDao;

  /**
   * Holds the CastDao returned by castDao().
   */
  private volatile CastDao castDao;

  /**
   * Called by Room when the database is built; the returned helper routes create, upgrade and open
   * events to the delegate defined inside.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate version 3 is the schema version. The first hash after the delegate is the identity
    // hash that createAllTables also writes to room_master_table, and the second is the legacy
    // hash. RoomOpenHelper compares these with the value stored on disk to detect a schema
    // mismatch.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Show is the parent table: both Episode and Cast reference its traktId, and deleted is
        // its only column with a DEFAULT, which onValidateSchema also expects.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Show` (`traktId` INTEGER NOT NULL, `tvdbId` INTEGER NOT NULL, `imdbId` TEXT, `slug` TEXT, `tmdbId` INTEGER NOT NULL, `title` TEXT, `year` INTEGER NOT NULL, `overview` TEXT, `runtime` INTEGER NOT NULL, `certification` TEXT, `network` TEXT, `country` TEXT, `trailer` TEXT, `homepage` TEXT, `status` TEXT, `rating` REAL NOT NULL, `votes` INTEGER NOT NULL, `commentCount` INTEGER NOT NULL, `language` TEXT, `airedEpisodes` INTEGER NOT NULL, `airDay` TEXT, `airTime` TEXT, `airTimezone` TEXT, `posterUrl` TEXT, `backdropUrl` TEXT, `notification` INTEGER NOT NULL, `inWatchlist` INTEGER NOT NULL, `dirty` INTEGER NOT NULL, `deleted` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`traktId`))");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Show_traktId` ON `Show` (`traktId`)");
        // firstAired and lastWatchedAt are the only nullable INTEGER columns, so an episode may
        // lack either timestamp; with foreign_keys on, each row needs a Show whose traktId equals
        // its showTraktId.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Episode` (`traktId` INTEGER NOT NULL, `tvdbId` INTEGER NOT NULL, `imdbId` TEXT, `slug` TEXT, `tmdbId` INTEGER NOT NULL, `showTraktId` INTEGER NOT NULL, `season` INTEGER NOT NULL, `number` INTEGER NOT NULL, `title` TEXT, `rating` REAL NOT NULL, `votes` INTEGER NOT NULL, `runtime` INTEGER NOT NULL, `overview` TEXT, `commentCount` INTEGER NOT NULL, `firstAired` INTEGER, `lastWatchedAt` INTEGER, `watched` INTEGER NOT NULL, `dirty` INTEGER NOT NULL, PRIMARY KEY(`traktId`), FOREIGN KEY(`showTraktId`) REFERENCES `Show`(`traktId`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        // A second episode with the same show, season and number breaks this unique index, e.g.
        // two rows for show 7, season 1, number 3.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Episode_showTraktId_season_number` ON `Episode` (`showTraktId`, `season`, `number`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_Episode_showTraktId` ON `Episode` (`showTraktId`)");
        // Cast has its own autoincrement id, unlike Show and Episode, so the same trakt person can
        // appear under several shows; the unique index allows each traktId once per show.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Cast` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `traktId` INTEGER NOT NULL, `tvdbId` INTEGER NOT NULL, `imdbId` TEXT, `slug` TEXT, `tmdbId` INTEGER NOT NULL, `showTraktId` INTEGER NOT NULL, `characterName` TEXT, `name` TEXT, `avatarUrl` TEXT, FOREIGN KEY(`showTraktId`) REFERENCES `Show`(`traktId`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Cast_showTraktId_traktId` ON `Cast` (`showTraktId`, `traktId`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_Cast_showTraktId` ON `Cast` (`showTraktId`)");
        // The watched condition sits in the LEFT JOIN rather than a WHERE, so shows with no
        // watched episodes still appear. A show with 5 episodes, 2 of them watched, yields watched
        // = 2. A show with none watched yields one row with watched = 0, because COUNT skips the
        // NULL from the unmatched join.
        _db.execSQL("CREATE VIEW `ShowWithWatchCount` AS SELECT Show.traktid AS showTraktId, Show.tvdbId, Show.tmdbId, Show.title, COUNT(Episode.watched) AS watched, Show.notification AS notification, Show.dirty AS dirty FROM Show LEFT JOIN Episode ON Episode.showtraktid = Show.traktid AND Episode.watched = 1 GROUP BY Show.traktid");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Room reads the identity hash back from row 42 on later opens; INSERT OR REPLACE keeps a
        // single row for that id.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '75c546c7786cc8bc772f4081b792d115')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops every table and the view, then lets registered callbacks react to the destructive
        // migration; the callback list may be null, hence the check.
        _db.execSQL("DROP TABLE IF EXISTS `Show`");
        _db.execSQL("DROP TABLE IF EXISTS `Episode`");
        _db.execSQL("DROP TABLE IF EXISTS `Cast`");
        _db.execSQL("DROP VIEW IF EXISTS `ShowWithWatchCount`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Runs after createAllTables on a fresh database, so callbacks see the full schema.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        _db.execSQL("PRAGMA foreign_keys = ON");
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes any triggers Room keeps for syncing FTS tables before migrations change the
        // schema.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Compares the expected schema of every table and view with the one found on disk.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each Column carries name, SQL type, NOT NULL flag, primary-key position (1 for traktId,
        // 0 for the rest) and default value; the capacity 29 matches the 29 columns in the CREATE
        // TABLE.
        final HashMap<String, TableInfo.Column> _columnsShow = new HashMap<String, TableInfo.Column>(29);
        _columnsShow.put("traktId", new TableInfo.Column("traktId", "INTEGER", true, 1, null, 1));
        _columnsShow.put("tvdbId", new TableInfo.Column("tvdbId", "INTEGER", true, 0, null, 1));
        _columnsShow.put("imdbId", new TableInfo.Column("imdbId", "TEXT", false, 0, null, 1));
        _columnsShow.put("slug", new TableInfo.Column("slug", "TEXT", false, 0, null, 1));
        _columnsShow.put("tmdbId", new TableInfo.Column("tmdbId", "INTEGER", true, 0, null, 1));
        _columnsShow.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsShow.put("year", new TableInfo.Column("year", "INTEGER", true, 0, null, 1));
        _columnsShow.put("overview", new TableInfo.Column("overview", "TEXT", false, 0, null, 1));
        _columnsShow.put("runtime", new TableInfo.Column("runtime", "INTEGER", true, 0, null, 1));
        _columnsShow.put("certification", new TableInfo.Column("certification", "TEXT", false, 0, null, 1));
        _columnsShow.put("network", new TableInfo.Column("network", "TEXT", false, 0, null, 1));
        _columnsShow.put("country", new TableInfo.Column("country", "TEXT", false, 0, null, 1));
        _columnsShow.put("trailer", new TableInfo.Column("trailer", "TEXT", false, 0, null, 1));
        _columnsShow.put("homepage", new TableInfo.Column("homepage", "TEXT", false, 0, null, 1));
        _columnsShow.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, 1));
        _columnsShow.put("rating", new TableInfo.Column("rating", "REAL", true, 0, null, 1));
        _columnsShow.put("votes", new TableInfo.Column("votes", "INTEGER", true, 0, null, 1));
        _columnsShow.put("commentCount", new TableInfo.Column("commentCount", "INTEGER", true, 0, null, 1));
        _columnsShow.put("language", new TableInfo.Column("language", "TEXT", false, 0, null, 1));
        _columnsShow.put("airedEpisodes", new TableInfo.Column("airedEpisodes", "INTEGER", true, 0, null, 1));
        _columnsShow.put("airDay", new TableInfo.Column("airDay", "TEXT", false, 0, null, 1));
        _columnsShow.put("airTime", new TableInfo.Column("airTime", "TEXT", false, 0, null, 1));
        _columnsShow.put("airTimezone", new TableInfo.Column("airTimezone", "TEXT", false, 0, null, 1));
        _columnsShow.put("posterUrl", new TableInfo.Column("posterUrl", "TEXT", false, 0, null, 1));
        _columnsShow.put("backdropUrl", new TableInfo.Column("backdropUrl", "TEXT", false, 0, null, 1));
        _columnsShow.put("notification", new TableInfo.Column("notification", "INTEGER", true, 0, null, 1));
        _columnsShow.put("inWatchlist", new TableInfo.Column("inWatchlist", "INTEGER", true, 0, null, 1));
        _columnsShow.put("dirty", new TableInfo.Column("dirty", "INTEGER", true, 0, null, 1));
        // The default "0" must match DEFAULT 0 in the CREATE TABLE; a database whose column lacks
        // that default fails validation.
        _columnsShow.put("deleted", new TableInfo.Column("deleted", "INTEGER", true, 0, "0", 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysShow = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesShow = new HashSet<TableInfo.Index>(1);
        _indicesShow.add(new TableInfo.Index("index_Show_traktId", true, Arrays.asList("traktId")));
        final TableInfo _infoShow = new TableInfo("Show", _columnsShow, _foreignKeysShow, _indicesShow);
        // TableInfo.read inspects the table as it exists on disk; the first table that differs
        // stops validation, and the message shows both layouts.
        final TableInfo _existingShow = TableInfo.read(_db, "Show");
        if (! _infoShow.equals(_existingShow)) {
          return new RoomOpenHelper.ValidationResult(false, "Show(com.alamkanak.seriesaddict.database.model.Show).\n"
                  + " Expected:\n" + _infoShow + "\n"
                  + " Found:\n" + _existingShow);
        }
        final HashMap<String, TableInfo.Column> _columnsEpisode = new HashMap<String, TableInfo.Column>(18);
        _columnsEpisode.put("traktId", new TableInfo.Column("traktId", "INTEGER", true, 1, null, 1));
        _columnsEpisode.put("tvdbId", new TableInfo.Column("tvdbId", "INTEGER", true, 0, null, 1));
        _columnsEpisode.put("imdbId", new TableInfo.Column("imdbId", "TEXT", false, 0, null, 1));
        _columnsEpisode.put("slug", new TableInfo.Column("slug", "TEXT", false, 0, null, 1));
        _columnsEpisode.put("tmdbId", new TableInfo.Column("tmdbId", "INTEGER", true, 0, null, 1));
        _columnsEpisode.put("showTraktId", new TableInfo.Column("showTraktId", "INTEGER", true, 0, null, 1));
        _columnsEpisode.put("season", new TableInfo.Column("season", "INTEGER", true, 0, null, 1));
        _columnsEpisode.put("number", new TableInfo.Column("number", "INTEGER", true, 0, null, 1));
        _columnsEpisode.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsEpisode.put("rating", new TableInfo.Column("rating", "REAL", true, 0, null, 1));
        _columnsEpisode.put("votes", new TableInfo.Column("votes", "INTEGER", true, 0, null, 1));
        _columnsEpisode.put("runtime", new TableInfo.Column("runtime", "INTEGER", true, 0, null, 1));
        _columnsEpisode.put("overview", new TableInfo.Column("overview", "TEXT", false, 0, null, 1));
        _columnsEpisode.put("commentCount", new TableInfo.Column("commentCount", "INTEGER", true, 0, null, 1));
        _columnsEpisode.put("firstAired", new TableInfo.Column("firstAired", "INTEGER", false, 0, null, 1));
        _columnsEpisode.put("lastWatchedAt", new TableInfo.Column("lastWatchedAt", "INTEGER", false, 0, null, 1));
        _columnsEpisode.put("watched", new TableInfo.Column("watched", "INTEGER", true, 0, null, 1));
        _columnsEpisode.put("dirty", new TableInfo.Column("dirty", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEpisode = new HashSet<TableInfo.ForeignKey>(1);
        // Mirrors the FOREIGN KEY clause, including NO ACTION for update and delete, so a change
        // to either side must be made in both places.
        _foreignKeysEpisode.add(new TableInfo.ForeignKey("Show", "NO ACTION", "NO ACTION", Arrays.asList("showTraktId"), Arrays.asList("traktId")));
        final HashSet<TableInfo.Index> _indicesEpisode = new HashSet<TableInfo.Index>(2);
        _indicesEpisode.add(new TableInfo.Index("index_Episode_showTraktId_season_number", true, Arrays.asList("showTraktId", "season", "number")));
        _indicesEpisode.add(new TableInfo.Index("index_Episode_showTraktId", false, Arrays.asList("showTraktId")));
        final TableInfo _infoEpisode = new TableInfo("Episode", _columnsEpisode, _foreignKeysEpisode, _indicesEpisode);
        final TableInfo _existingEpisode = TableInfo.read(_db, "Episode");
        if (! _infoEpisode.equals(_existingEpisode)) {
          return new RoomOpenHelper.ValidationResult(false, "Episode(com.alamkanak.seriesaddict.database.model.Episode).\n"
                  + " Expected:\n" + _infoEpisode + "\n"
                  + " Found:\n" + _existingEpisode);
        }
        final HashMap<String, TableInfo.Column> _columnsCast = new HashMap<String, TableInfo.Column>(10);
        _columnsCast.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsCast.put("traktId", new TableInfo.Column("traktId", "INTEGER", true, 0, null, 1));
        _columnsCast.put("tvdbId", new TableInfo.Column("tvdbId", "INTEGER", true, 0, null, 1));
        _columnsCast.put("imdbId", new TableInfo.Column("imdbId", "TEXT", false, 0, null, 1));
        _columnsCast.put("slug", new TableInfo.Column("slug", "TEXT", false, 0, null, 1));
        _columnsCast.put("tmdbId", new TableInfo.Column("tmdbId", "INTEGER", true, 0, null, 1));
        _columnsCast.put("showTraktId", new TableInfo.Column("showTraktId", "INTEGER", true, 0, null, 1));
        _columnsCast.put("characterName", new TableInfo.Column("characterName", "TEXT", false, 0, null, 1));
        _columnsCast.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsCast.put("avatarUrl", new TableInfo.Column("avatarUrl", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCast = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysCast.add(new TableInfo.ForeignKey("Show", "NO ACTION", "NO ACTION", Arrays.asList("showTraktId"), Arrays.asList("traktId")));
        final HashSet<TableInfo.Index> _indicesCast = new HashSet<TableInfo.Index>(2);
        _indicesCast.add(new TableInfo.Index("index_Cast_showTraktId_traktId", true, Arrays.asList("showTraktId", "traktId")));
        _indicesCast.add(new TableInfo.Index("index_Cast_showTraktId", false, Arrays.asList("showTraktId")));
        final TableInfo _infoCast = new TableInfo("Cast", _columnsCast, _foreignKeysCast, _indicesCast);
        final TableInfo _existingCast = TableInfo.read(_db, "Cast");
        if (! _infoCast.equals(_existingCast)) {
          return new RoomOpenHelper.ValidationResult(false, "Cast(com.alamkanak.seriesaddict.database.model.Cast).\n"
                  + " Expected:\n" + _infoCast + "\n"
                  + " Found:\n" + _existingCast);
        }
        // Views are compared by their SQL text, so this string must equal the CREATE VIEW
        // statement in createAllTables character for character.
        final ViewInfo _infoShowWithWatchCount = new ViewInfo("ShowWithWatchCount", "CREATE VIEW `ShowWithWatchCount` AS SELECT Show.traktid AS showTraktId, Show.tvdbId, Show.tmdbId, Show.title, COUNT(Episode.watched) AS watched, Show.notification AS notification, Show.dirty AS dirty FROM Show LEFT JOIN Episode ON Episode.showtraktid = Show.traktid AND Episode.watched = 1 GROUP BY Show.traktid");
        final ViewInfo _existingShowWithWatchCount = ViewInfo.read(_db, "ShowWithWatchCount");
        if (! _infoShowWithWatchCount.equals(_existingShowWithWatchCount)) {
          return new RoomOpenHelper.ValidationResult(false, "ShowWithWatchCount(com.alamkanak.seriesaddict.database.model.ShowWithWatchCount).\n"
                  + " Expected:\n" + _infoShowWithWatchCount + "\n"
                  + " Found:\n" + _existingShowWithWatchCount);
        }
        // Reached only when Show, Episode, Cast and the view all match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "75c546c7786cc8bc772f4081b792d115", "c3b8710fa0e5a1e6995408d76cf33bfb");
    // configuration.name names the database file; the factory supplied in the configuration
    // decides which SQLite helper implementation opens it.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread, since the deletes and VACUUM block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // Foreign keys are switched off so the tables can be emptied in any order.
    try {
      // Set before beginTransaction because SQLite ignores a foreign_keys change made inside a
      // transaction.
      _db.execSQL("PRAGMA foreign_keys = FALSE");
      // The three deletes commit together only once setTransactionSuccessful is reached; if one
      // throws, endTransaction in finally rolls them all back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Episode`");
      _db.execSQL("DELETE FROM `Cast`");
      _db.execSQL("DELETE FROM `Show`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Enforcement is restored after the transaction ends, even when a delete threw.
      _db.execSQL("PRAGMA foreign_keys = TRUE");
      // The checkpoint copies WAL contents into the main file, and its cursor is closed at once.
      // VACUUM then runs only outside a transaction, where SQLite permits it, to shrink the file.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No FTS shadow tables exist, so this map stays empty.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    // Maps each view to the tables it reads from.
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(1);
    HashSet<String> _set = new HashSet<String>(2);
    _set.add("Show");
    _set.add("Episode");
    _viewTables.put("showwithwatchcount", _set);
    // Tracks Show, Episode and Cast. A write to Show or Episode also invalidates queries on the
    // view, keyed in lower case above, while a Cast write does not.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Show","Episode","Cast");
  }

  /**
   * Double-checked locking: the unlocked read is safe only because the field is volatile. The lock
   * ensures a single ShowDaoImpl per database.
   */
  @Override
  public ShowDao showDao() {
    if (showDao != null) {
      return showDao;
    } else {
      synchronized(this) {
        if(showDao == null) {
          showDao = new ShowDaoImpl(this);
        }
        return showDao;
      }
    }
  }

  /**
   * Same double-checked locking as showDao(): the first caller builds the EpisodeDaoImpl, and
   * every later call returns that instance.
   */
  @Override
  public EpisodeDao episodeDao() {
    if (episodeDao != null) {
      return episodeDao;
    } else {
      synchronized(this) {
        if(episodeDao == null) {
          episodeDao = new EpisodeDaoImpl(this);
        }
        return episodeDao;
      }
    }
  }

  /**
   * Builds a ShowDaoImpl of its own, so once both getters have run there are two ShowDaoImpl
   * instances on this database.
   */
  @Override
  public ShowDao watchlistDao() {
    if (watchlistDao != null) {
      return watchlistDao;
    } else {
      synchronized(this) {
        if(watchlistDao == null) {
          watchlistDao = new ShowDaoImpl(this);
        }
        return watchlistDao;
      }
    }
  }

  /**
   * Lazily builds and caches the CastDaoImpl under the same lock as the other getters, namely this
   * object.
   */
  @Override
  public CastDao castDao() {
    if (castDao != null) {
      return castDao;
    } else {
      synchronized(this) {
        if(castDao == null) {
          castDao = new CastDaoImpl(this);
        }
        return castDao;
      }
    }
  }
}
