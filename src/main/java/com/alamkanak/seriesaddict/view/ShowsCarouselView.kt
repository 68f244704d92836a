/*
 * Vertical block holding a label and a horizontal, start-snapping list of shows backed by an
 * injected adapter. Construction inflates the layout, configures the list and binds the adapter,
 * then applies optional XML attributes for the label and whether the adapter shows its extra
 * action. After that, the public methods only forward data and listeners to the adapter: shows,
 * poster updates keyed by id, and click and watch callbacks.
 */
package com.alamkanak.seriesaddict.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.tvdb.TvdbClient
import com.alamkanak.api.tvdb.model.TvdbPoster
import com.alamkanak.seriesaddict.R
import com.alamkanak.seriesaddict.adapter.ShowsCarouselAdapter
import com.alamkanak.seriesaddict.database.entity.Season
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper
import org.koin.core.KoinComponent
import org.koin.core.inject

class ShowsCarouselView : LinearLayout, KoinComponent {

    /**
     * Resolved lazily from Koin on first access, which happens inside setupView during
     * construction, so Koin must already be started when this view is created.
     */
    val adapter: ShowsCarouselAdapter by inject()
    val tvdb: TvdbClient by inject()
    /**
     * Stays null if the inflated layout lacks that id, which is why every call on it uses safe
     * access.
     */
    private var recyclerView: RecyclerView? = null

    constructor(context: Context) : super(context) {
        setupView(null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setupView(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int)
            : super(context, attrs, defStyle) {
        setupView(attrs)
    }

    /**
     * Called by every constructor. A null attrs, as from code-created views, skips the label and
     * action setup, so the text view keeps its layout text and the adapter keeps its own default.
     */
    private fun setupView(attrs: AttributeSet?) {
        orientation = LinearLayout.VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_shows_carousel, this, true)
        recyclerView = findViewById(R.id.recyclerView)
        val textView = findViewById<TextView>(R.id.textView)
        // After a fling, the snap helper settles the list so an item aligns with the start edge.
        val snapHelper = GravitySnapHelper(Gravity.START)

        snapHelper.attachToRecyclerView(recyclerView)
        // Tells the list that adapter changes never change its own size, so it can skip re-laying
        // itself out.
        recyclerView?.setHasFixedSize(true)

        // HORIZONTAL is LinearLayout's inherited constant, which shares the value
        // LinearLayoutManager uses for horizontal orientation.
        val layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        recyclerView?.layoutManager = layoutManager

        // The decoration draws dividers between items. If the app drawable fails to load, it keeps
        // its theme default.
        val dividerDecoration = DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL)
        val drawable = ContextCompat.getDrawable(context, R.drawable.divider_shows)
        if (drawable != null) {
            dividerDecoration.setDrawable(drawable)
        }
        recyclerView?.addItemDecoration(dividerDecoration)

        adapter.setHorizontal(true)
        // With no item animator, adds, removals and changes are applied without animation.
        recyclerView?.itemAnimator = null
        recyclerView?.adapter = adapter

        attrs?.let {
            val typedArray = context.theme.obtainStyledAttributes(
                it, R.styleable.ShowsCarouselView, 0, 0
            )

            // The finally block recycles the typed array even if reading fails. Index 1 is the
            // label, and index 0 is the show-more flag, which defaults to true.
            try {
                val label = typedArray.getString(1)
                val showAction = typedArray.getBoolean(0, true)
                textView.text = label
                adapter.setShowMore(showAction)
            } finally {
                typedArray.recycle()
            }
        }
    }

    fun updatePoster(tvdbPoster: TvdbPoster) {
        // Only the poster's id and URL reach the adapter, which matches the poster to a show by
        // that id.
        adapter.updatePoster(tvdbPoster.id, tvdbPoster.posterUrl)
    }

    fun setShowClickListener(listener: ShowsCarouselAdapter.ShowClickListener) {
        adapter.setShowClickListener(listener)
    }

    fun setShowWatcher(showWatcher: ShowsCarouselAdapter.ShowWatcher) {
        adapter.setShowWatcher(showWatcher)
    }

    fun setShows(shows: List<Season>) {
        adapter.setShows(shows)
    }

}
