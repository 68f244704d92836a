/*
 * Horizontal row of five star images and a text label that shows a rating out of a maximum, plus a
 * vote count. Values come from XML attributes at construction and from the three setters
 * afterwards. Every change rescales the rating to ten points and redraws all stars and the label.
 * Each star shows either the highlight or the plain drawable, chosen by comparing the scaled
 * rating with that star's threshold.
 */
package com.alamkanak.seriesaddict.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.alamkanak.seriesaddict.R
import com.alamkanak.seriesaddict.ResourceIds

@Suppress("Unused")
class RatingView : LinearLayout {

    /**
     * Shown on every star whose threshold the scaled rating exceeds; if it is null, such stars
     * show no image.
     */
    private var highlightDrawable: Drawable? = null
    private var starDrawable: Drawable? = null
    /**
     * These defaults apply when no attribute overrides them. With 5.8 of 10, the first three stars
     * light up.
     */
    private var rating: Float = 5.8f
    private var max: Float = 10.0f
    private var votes: Int = 0

    constructor(context: Context) : super(context) {
        applyAttributes(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        applyAttributes(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int)
            : super(context, attrs, defStyle) {
        applyAttributes(attrs, defStyle)
    }

    /**
     * Each setter redraws at once, so setting rating and max in turn renders twice, but the final
     * result does not depend on the order.
     */
    fun setRating(rating: Float) {
        this.rating = rating
        updateRatingViews()
    }

    fun setMax(max: Float) {
        this.max = max
        updateRatingViews()
    }

    fun setVotes(votes: Int) {
        this.votes = votes
        updateRatingViews()
    }

    /**
     * Must finish inflating before updateRatingViews runs, because view_rating supplies the star
     * and text views that are looked up by id. It is attached directly as children of this layout.
     */
    private fun applyAttributes(attrs: AttributeSet?, defStyle: Int) {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL

        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.view_rating, this, true)

        val styledAttributes = context.obtainStyledAttributes(
            attrs, R.styleable.RatingView, defStyle, 0
        )

        // Styled indices 3, 2 and 4 feed rating, max and votes. A missing attribute keeps the
        // field's current default.
        rating = styledAttributes.getFloat(3, rating)
        max = styledAttributes.getFloat(2, max)
        votes = styledAttributes.getInteger(4, votes)

        // A custom drawable gets this view as its callback so it can request redraws. Without the
        // attribute, the bundled highlight star is used.
        if (styledAttributes.hasValue(0)) {
            highlightDrawable = styledAttributes.getDrawable(0)?.apply {
                callback = this@RatingView
            }
        } else {
            highlightDrawable = ContextCompat.getDrawable(context, R.drawable.ic_star_highlight)
        }

        if (styledAttributes.hasValue(1)) {
            starDrawable = styledAttributes.getDrawable(1)?.apply {
                callback = this@RatingView
            }
        } else {
            starDrawable = ContextCompat.getDrawable(context, R.drawable.ic_star)
        }

        // The typed array is released before the redraw and must not be read afterwards.
        styledAttributes.recycle()
        updateRatingViews()
    }

    private fun updateRatingViews() {
        // Rating scaled to 0..10, so each of the five stars covers two points
        val adjustedRating = 10 * rating / max

        // Thresholds 9, 7, 5, 3 and 1 make each star light only once the scaled rating passes that
        // value. For example, 4 of 5 scales to 8, which lights stars one to four.
        val star5 = findViewById<AppCompatImageView>(ResourceIds.imageViewStar5)
        setStarDrawable(star5, 9, adjustedRating.toDouble())

        val star4 = findViewById<AppCompatImageView>(ResourceIds.imageViewStar4)
        setStarDrawable(star4, 7, adjustedRating.toDouble())

        val star3 = findViewById<AppCompatImageView>(ResourceIds.imageViewStar3)
        setStarDrawable(star3, 5, adjustedRating.toDouble())

        val star2 = findViewById<AppCompatImageView>(ResourceIds.imageViewStar2)
        setStarDrawable(star2, 3, adjustedRating.toDouble())

        val star1 = findViewById<AppCompatImageView>(ResourceIds.imageViewStar1)
        setStarDrawable(star1, 1, adjustedRating.toDouble())

        val ratingTextView = findViewById<AppCompatTextView>(ResourceIds.textViewRating)
        // The label shows the raw, unscaled rating with one decimal, so the defaults display as
        // "5.8 (0)".
        ratingTextView.text = String.format("%.1f (%d)", rating, votes)
    }

    /**
     * The comparison is strict, so a scaled rating of exactly 7 leaves the star with threshold 7
     * plain.
     */
    private fun setStarDrawable(imageView: ImageView, highlightThreshold: Int, rating: Double) {
        val drawable = if (rating > highlightThreshold) {
            highlightDrawable
        } else {
            starDrawable
        }

        imageView.setImageDrawable(drawable)
    }

}
