/*
 * Consumes every touch the view itself receives, so the scroll view stays still while the error
 * view is shown.
 */
package com.alamkanak.seriesaddict.ui.explore

import android.view.MotionEvent
import android.view.View

/**
 * Used in [com.alamkanak.seriesaddict.ui.explore.ExploreFragment]
 */
internal object ErrorTouchListener : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        return true
    }
}
