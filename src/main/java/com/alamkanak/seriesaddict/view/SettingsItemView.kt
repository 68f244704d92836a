/*
 * Card showing a settings entry: a title, an optional description, optional secondary text and an
 * optional icon. Values arrive from XML attributes at construction, or later through the four
 * properties, whose setters each re-render the whole card. Null or empty texts and a null icon
 * hide their views with GONE, so the card collapses to what is set.
 */
package com.alamkanak.seriesaddict.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import com.alamkanak.seriesaddict.R
import com.alamkanak.seriesaddict.ResourceIds

@Suppress("Unused")
class SettingsItemView : CardView {

    /**
     * The setter calls updateViews, which needs the inflated children. Property initializers skip
     * the setter, and applyAttributes inflates before its first assignment.
     */
    var title: String? = null
        set(value) {
            field = value
            updateViews()
        }

    var description: String? = null
        set(value) {
            field = value
            updateViews()
        }

    var secondaryText: String? = null
        set(value) {
            field = value
            updateViews()
        }

    var icon: Drawable? = null
        set(value) {
            field = value
            updateViews()
        }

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

    private fun applyAttributes(attrs: AttributeSet?, defStyle: Int) {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.view_item_settings, this, true)

        val styledAttributes = context.obtainStyledAttributes(
            attrs, R.styleable.SettingsItemView, defStyle, 0
        )

        // Each assignment goes through its setter and re-renders. Styled indices 3, 0 and 2 feed
        // title, description and secondary text, and an absent attribute gives null.
        title = styledAttributes.getString(3)
        description = styledAttributes.getString(0)
        secondaryText = styledAttributes.getString(2)

        // The icon is only assigned when index 1 is present; otherwise it stays null and its image
        // view stays hidden. A loaded drawable gets the card as its callback.
        if (styledAttributes.hasValue(1)) {
            icon = styledAttributes.getDrawable(1)?.apply {
                callback = this@SettingsItemView
            }
        }

        styledAttributes.recycle()
        // This final render runs after the typed array is released; the setters above have already
        // produced intermediate renders.
        updateViews()
    }

    private fun updateViews() {
        // The title view is never hidden, and a null title clears its text.
        findViewById<AppCompatTextView>(ResourceIds.textViewTitle).text = title

        with(findViewById<AppCompatTextView>(ResourceIds.textViewDescription)) {
            text = description

            // TextUtils.isEmpty treats null and "" alike, so both collapse the description view.
            if (!TextUtils.isEmpty(description)) {
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }

        // When the secondary text is cleared, only visibility changes, so the old text stays in
        // the hidden view.
        if (!TextUtils.isEmpty(secondaryText)) {
            findViewById<AppCompatTextView>(ResourceIds.textViewSecondaryText).apply {
                text = secondaryText
                visibility = View.VISIBLE
            }
        } else {
            findViewById<AppCompatTextView>(ResourceIds.textViewSecondaryText).visibility = View.GONE
        }

        findViewById<AppCompatImageView>(ResourceIds.imageViewIcon).apply {
            // A null icon hides the image view without clearing its previous drawable.
            if (icon == null) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                setImageDrawable(icon)
            }
        }
    }

}
