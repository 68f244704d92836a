/*
 * Plain holder for aired and watched episode totals alongside a number, with no logic of its own.
 */
package com.alamkanak.seriesaddict.database.entity;

public class EpisodeCounts {

    public int airedEpisodes;

    public int watchedEpisodes;

    public int number;
}
