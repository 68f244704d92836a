/*
 * Pairs a show's watched and total episode counts as two plain public fields.
 */
package com.alamkanak.seriesaddict.database.entity;

/**
 * Both are int, so watchedCount / totalCount truncates (3 / 12 gives 0), and totalCount can be 0.
 */
public class ShowWatchCount {

    public int totalCount;

    public int watchedCount;
}
