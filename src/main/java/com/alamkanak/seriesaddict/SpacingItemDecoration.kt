/*
 * Adds the same right and bottom offsets, in pixels, around every RecyclerView item; nothing is
 * drawn into the gaps.
 */
package com.alamkanak.seriesaddict

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpacingItemDecoration(private val rightSpacing: Int,
                            private val bottomSpacing: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect,
                              view: View,
                              parent: RecyclerView,
                              state: RecyclerView.State) {
        outRect.right = rightSpacing
        outRect.bottom = bottomSpacing
    }
}
