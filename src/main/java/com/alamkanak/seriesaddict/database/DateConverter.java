package com.alamkanak.seriesaddict.database;

import org.joda.time.b;

public class DateConverter {

    /**
     * Null maps to null in both directions, so a missing value stays NULL.
     */
    public static Long toTimestamp(b date) {
        return date == null ? null : date.h();
    }


    public static b fromTimestamp(Long value) {
        return value == null ? null : new b(value);
    }
}
