/*
 * Holds two Joda-Time DateTime values as public fields with no logic; both are null until set.
 */
package com.alamkanak.seriesaddict.database.entity;

import org.joda.time.DateTime;

/**
 * A show with the air date of its next episode, or its first air date when none is known.
 */
public class ShowWithNextAir {

    public DateTime nextAirDate;

    public DateTime firstAirDate;
}
