package com.alamkanak.seriesaddict.database;

import android.content.Context;

import androidx.room.i_2;

public class SeriesDatabaseFactory {

    /**
     * The new column is nullable, so existing Episode rows get NULL for lastWatchedAt.
     */
    private static final androidx.room.r.a migration1To2 = new androidx.room.r.a(1, 2) {
        @Override
        public void a(e.q.a.b database) {
            database.execSQL("ALTER TABLE Episode ADD COLUMN lastWatchedAt INTEGER");
        }
    };

    private static final androidx.room.r.a migration2To3 = new androidx.room.r.a(2, 3) {
        @Override
        public void a(e.q.a.b database) {
            // SQLite needs a default to add a NOT NULL column. Existing shows get deleted = 0.
            database.execSQL("ALTER TABLE Show ADD COLUMN deleted INTEGER NOT NULL DEFAULT 0");
        }
    };

    public static SeriesDatabase createDatabase(Context context) {
        i_2.a builder =
                androidx.room.h_2.a(context, SeriesDatabase.class, "series-addict");
        // Both steps are registered, so a version 1 file runs 1 to 2 and then 2 to 3.
        builder.a(migration1To2);
        builder.a(migration2To3);
        return (SeriesDatabase) builder.b();
    }
}
