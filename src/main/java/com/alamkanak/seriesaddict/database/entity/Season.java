/*
 * Plain data holder for one season of a show: its ids, name, number, episode count, poster URL and
 * a special flag.
 */
package com.alamkanak.seriesaddict.database.entity;

public class Season {

    public long id;

    public long showId;

    public String name;

    public long number;

    public long episodeCount;

    public String posterUrl;

    public boolean special;
}
