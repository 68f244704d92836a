/*
 * Plain holder pairing a show's current episode numbers and air time with the next episode's
 * numbers and air date.
 */
package com.alamkanak.seriesaddict.database.entity;

import org.joda.time.DateTime;

public class UpcomingEpisode {

    public long id;

    public long showId;

    public String title;

    public String posterUrl;

    /**
     * These numbers are boxed Long values, so unlike the ids they can be null.
     */
    public Long seasonNumber;

    public Long episodeNumber;

    public DateTime airedAt;

    public Long nextSeasonNumber;

    public Long nextEpisodeNumber;

    public DateTime nextAirDate;
}
