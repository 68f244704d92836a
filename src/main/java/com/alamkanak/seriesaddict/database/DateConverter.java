/*
 * Converts Joda DateTime values to epoch milliseconds and back for storage, passing null through
 * in both directions.
 */
package com.alamkanak.seriesaddict.database;

import org.joda.time.DateTime;

public class DateConverter {

    public static Long toTimestamp(DateTime date) {
        return date == null ? null : date.getMillis();
    }


    public static DateTime fromTimestamp(Long value) {
        return value == null ? null : new DateTime(value);
    }
}
