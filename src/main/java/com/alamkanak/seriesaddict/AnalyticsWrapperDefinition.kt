package com.alamkanak.seriesaddict

import com.google.firebase.analytics.FirebaseAnalytics

val analyticsWrapperDefinition = AnalyticsWrapperDefinition()

class AnalyticsWrapperDefinition : Function2<j.a.b.l.a, j.a.b.i.a, AnalyticsTracker> {

    override fun invoke(factory: j.a.b.l.a, parameters: j.a.b.i.a): AnalyticsTracker {
        // AnalyticsTracker is built from FirebaseAnalytics, so that declaration has to stay
        // registered too.
        return AnalyticsTracker(factory.a(FirebaseAnalytics::class, null, null))
    }
}
