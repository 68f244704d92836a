/*
 * Holds one cast member as plain public fields with no behaviour; code that reads or writes the
 * Cast table sets and reads them directly.
 */
package com.alamkanak.seriesaddict.database.entity;

/**
 * A row of the Cast table. id is the local key; 0 lets SQLite assign one on insert.
 */
public class Cast {

    public long id;

    public long traktId;

    public long tvdbId;

    public String imdbId;

    public String slug;

    public long tmdbId;

    public long showTraktId;

    public String characterName;

    public String name;

    public String avatarUrl;
}
