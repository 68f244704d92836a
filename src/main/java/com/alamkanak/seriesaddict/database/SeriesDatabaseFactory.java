/*
 * Opens the app's Room database under the file name "series-addict" and registers two migrations.
 * Older stores upgrade stepwise, 1 to 2 and then 2 to 3, on open.
 */
package com.alamkanak.seriesaddict.database;

import android.content.Context;

import androidx.room.RoomDatabase;

public class SeriesDatabaseFactory {

    private static final androidx.room.migration.Migration migration1To2 = new androidx.room.migration.Migration(1, 2) {
        @Override
        public void migrate(androidx.sqlite.db.SupportSQLiteDatabase database) {
            // The new column is nullable with no default, so existing episodes get NULL.
            database.execSQL("ALTER TABLE Episode ADD COLUMN lastWatchedAt INTEGER");
        }
    };

    private static final androidx.room.migration.Migration migration2To3 = new androidx.room.migration.Migration(2, 3) {
        @Override
        public void migrate(androidx.sqlite.db.SupportSQLiteDatabase database) {
            // SQLite needs a default to add a NOT NULL column to a table that has rows, and
            // existing shows get 0 here.
            database.execSQL("ALTER TABLE Show ADD COLUMN deleted INTEGER NOT NULL DEFAULT 0");
        }
    };

    public static SeriesDatabase createDatabase(Context context) {
        RoomDatabase.Builder<SeriesDatabase> builder =
                androidx.room.Room.databaseBuilder(context, SeriesDatabase.class, "series-addict");
        builder.addMigrations(migration1To2);
        builder.addMigrations(migration2To3);
        return (SeriesDatabase) builder.build();
    }
}
