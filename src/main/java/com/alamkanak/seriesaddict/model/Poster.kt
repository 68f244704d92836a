/*
 * Holds one poster URL string as a read-only property.
 */
package com.alamkanak.seriesaddict.model

class Poster(val posterUrl: String)
