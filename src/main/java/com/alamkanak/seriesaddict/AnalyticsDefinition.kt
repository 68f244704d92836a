package com.alamkanak.seriesaddict

import android.app.Application
import com.google.firebase.analytics.FirebaseAnalytics

val analyticsDefinition = AnalyticsDefinition()

class AnalyticsDefinition : Function2<j.a.b.l.a, j.a.b.i.a, FirebaseAnalytics> {

    override fun invoke(factory: j.a.b.l.a, parameters: j.a.b.i.a): FirebaseAnalytics {
        // FirebaseAnalytics.getInstance returns the shared analytics instance for the Application
        // passed in.
        return FirebaseAnalytics.getInstance(factory.a(Application::class, null, null))
    }
}
