package com.alamkanak.seriesaddict.database.entity;

import org.joda.time.b;

public class UpcomingEpisode {

    public long id;

    public long showId;

    public String title;

    public String showTitle;

    /**
     * The boxed Long fields and the object fields may be null. id and showId cannot.
     */
    public Long seasonNumber;

    public Long episodeNumber;

    public b airedAt;

    public Long nextSeasonNumber;

    public Long nextEpisodeNumber;

    public b nextAirDate;
}
