/*
 * Draws a divider under each visible RecyclerView row. The DayBoundaryListener decides which one:
 * the day divider for the last row of a day, the episode divider otherwise. getItemOffsets
 * reserves that divider's intrinsic height under each item, and onDraw paints into that gap. Both
 * methods must therefore pick the same drawable for a given adapter position.
 */
package com.alamkanak.seriesaddict

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class DividerItemDecoration(private val episodeDivider: Drawable,
                            private val dayDivider: Drawable,
                            private val listener: DayBoundaryListener):
        RecyclerView.ItemDecoration() {

    override fun onDraw(canvas: Canvas,
                  recyclerView: RecyclerView,
                  state: RecyclerView.State) {
        val left = recyclerView.paddingLeft
        val right = recyclerView.width - recyclerView.paddingRight

        val childCount = recyclerView.childCount
        for (i in 0 until childCount) {
            val child = recyclerView.getChildAt(i)

            val index = recyclerView.getChildAdapterPosition(child)

            val params = child.layoutParams as RecyclerView.LayoutParams
            // The divider starts just below the child's bottom margin, which is the space
            // getItemOffsets reserved for it.
            val top = child.bottom + params.bottomMargin

            val divider = if (listener.isLastInDay(index)) dayDivider else episodeDivider
            val bottom = top + divider.intrinsicHeight

            divider.setBounds(left, top, right, bottom)
            divider.draw(canvas)
        }
    }

    override fun getItemOffsets(outRect: Rect,
                              view: View,
                              recyclerView: RecyclerView,
                              state: RecyclerView.State) {

        val index = recyclerView.getChildAdapterPosition(view)
        val divider = if (listener.isLastInDay(index)) dayDivider else episodeDivider
        val intrinsicHeight = divider.intrinsicHeight

        outRect.set(0, 0, 0, intrinsicHeight)
    }

    /**
     * The caller decides where day boundaries fall; position is an adapter position.
     */
    interface DayBoundaryListener {
        fun isLastInDay(position: Int): Boolean
    }
}
