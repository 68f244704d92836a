/*
 * Carries networkName, seriesId and networkId under the same names and types as the matching Show
 * fields.
 */
package com.alamkanak.seriesaddict.database.entity;

/**
 * A show as listed by a network, merged into Show rows by Utils.mergeNetworkShows.
 */
public class NetworkShow {

    public long id;

    public String networkName;

    public long seriesId;

    public long networkId;
}
