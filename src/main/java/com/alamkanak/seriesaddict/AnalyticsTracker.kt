/*
 * Thin layer over Firebase Analytics for screen views and named events, so callers log through one
 * injected object.
 */
package com.alamkanak.seriesaddict

import android.app.Activity
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

class AnalyticsTracker (private val firebaseAnalytics: FirebaseAnalytics) {
    fun trackScreen(activity: Activity, screenName: String) {
        // screenName is passed as both the screen name and the screen class.
        firebaseAnalytics.setCurrentScreen(activity, screenName, screenName)
        // Opening the upgrade screen also logs a separate "upgrade_view" event.
        if (screenName=="UpgradeFragment") {
            logEvent("upgrade_view")
        }
    }

    /**
     * A null bundle logs the event without parameters.
     */
    fun logEvent(name: String, parameters: Bundle? = null) {
        firebaseAnalytics.logEvent(name, parameters)
    }
}
