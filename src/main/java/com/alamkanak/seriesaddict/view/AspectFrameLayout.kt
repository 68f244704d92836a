/*
 * Frame layout that keeps the width its parent measures and forces its height to 1.35 times that
 * width, whatever height the parent's spec allows.
 */
package com.alamkanak.seriesaddict.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

@Suppress("Unused")
class AspectFrameLayout : FrameLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) :
            super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val width = measuredWidth
        // Height is truncated, not rounded, so a 401 px width gives 541.35 and is stored as 541.
        // Children keep the sizes super measured against the original height spec.
        setMeasuredDimension(width, (width * 1.35).toInt())
    }

}
