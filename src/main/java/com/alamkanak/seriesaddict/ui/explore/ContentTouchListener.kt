/*
 * Lets touches pass through to the view's normal handling, so the scroll view can scroll while
 * content is shown.
 */
package com.alamkanak.seriesaddict.ui.explore

import android.view.MotionEvent
import android.view.View

/**
 * Used in [com.alamkanak.seriesaddict.ui.explore.ExploreFragment]
 */
internal object ContentTouchListener : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        return false
    }
}
