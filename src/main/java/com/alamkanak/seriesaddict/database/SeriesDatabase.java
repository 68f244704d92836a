/*
 * Abstract Room database whose accessor methods hand out DAOs for shows, episodes, the watchlist
 * and cast; a concrete subclass implements them.
 */
package com.alamkanak.seriesaddict.database;

import androidx.room.RoomDatabase;

public abstract class SeriesDatabase extends RoomDatabase {

    public abstract ShowDao showDao();

    public abstract EpisodeDao episodeDao();

    public abstract ShowDao watchlistDao();

    public abstract CastDao castDao();

}
