/*
 * Extension factories on SeriesAddictPreferences that return PreferenceLiveData for Int, Long and
 * Boolean values, each reading through the matching typed getter and falling back to the given
 * default.
 */
package com.alamkanak.seriesaddict.data

fun SeriesAddictPreferences.intLiveData(key: String, defaultValue: Int) =
    object : PreferenceLiveData<Int>(this, key, defaultValue) {
        override fun readValue(key: String, defaultValue: Int) = sharedPrefs.getInt(key, defaultValue)
    }

fun SeriesAddictPreferences.longLiveData(key: String, defaultValue: Long) =
    object : PreferenceLiveData<Long>(this, key, defaultValue) {
        override fun readValue(key: String, defaultValue: Long) = sharedPrefs.getLong(key, defaultValue)
    }

fun SeriesAddictPreferences.booleanLiveData(key: String, defaultValue: Boolean) =
    object : PreferenceLiveData<Boolean>(this, key, defaultValue) {
        override fun readValue(key: String, defaultValue: Boolean) = sharedPrefs.getBoolean(key, defaultValue)
    }
