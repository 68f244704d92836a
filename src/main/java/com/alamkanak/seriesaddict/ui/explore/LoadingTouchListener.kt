/*
 * Consumes every touch the view itself receives, so the scroll view cannot scroll during the
 * loading shimmer.
 */
package com.alamkanak.seriesaddict.ui.explore

import android.view.MotionEvent
import android.view.View

/**
 * Used in [com.alamkanak.seriesaddict.ui.explore.ExploreFragment]
 */
internal object LoadingTouchListener : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        return true
    }
}
