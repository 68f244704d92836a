/*
 * Wraps one EpisodeCounts value in a read-only season property.
 */
package com.alamkanak.seriesaddict.model

import com.alamkanak.seriesaddict.database.entity.EpisodeCounts

class SeasonHolder(val season: EpisodeCounts)
