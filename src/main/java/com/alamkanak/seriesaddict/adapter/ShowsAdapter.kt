/*
 * Binds a list of Season rows to item_show grid cells, showing the poster, the watch and watchlist
 * icons and the title, and forwarding clicks. setShows diffs the old rows against the new ones,
 * then replaces the contents and dispatches fine-grained updates. A row with no poster URL asks
 * the optional watcher for one; updatePoster later writes the URL into the matching row and
 * refreshes only that cell. When no click listener or watcher is set, clicks and missing posters
 * are ignored.
 */
package com.alamkanak.seriesaddict.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.alamkanak.api.tvdb.model.TvdbPoster
import com.alamkanak.seriesaddict.R
import com.alamkanak.seriesaddict.adapter.ShowsCarouselAdapter.ShowClickListener
import com.alamkanak.seriesaddict.adapter.ShowsCarouselAdapter.ShowWatcher
import com.alamkanak.seriesaddict.database.entity.Season
import com.alamkanak.seriesaddict.view.AspectFrameLayout
import com.squareup.picasso.Picasso

class ShowsAdapter(private val picasso: Picasso) : RecyclerView.Adapter<ShowsAdapter.ShowViewHolder>() {

    private var shows: MutableList<Season> = ArrayList()

    private var showClickListener: ShowClickListener? = null
    private var showWatcher: ShowWatcher? = null

    /**
     * Read and set by MoreFragment. The grid has no trailing "more" tile, so the flag is only
     * recorded.
     */
    var showMore = false
        private set

    fun setShowMore(showMore: Boolean) {
        this.showMore = showMore
    }

    override fun onBindViewHolder(holder: ShowViewHolder, position: Int) {
        holder.bind(shows[position])
    }

    fun setShowClickListener(showClickListener: ShowClickListener) {
        this.showClickListener = showClickListener
    }

    fun setShowWatcher(showWatcher: ShowWatcher) {
        this.showWatcher = showWatcher
    }

    fun setShows(shows: List<Season>) {
        // The diff is computed before clear() because the callback is given this.shows itself, so
        // it must compare the old contents before the list is refilled.
        val diffResult = DiffUtil.calculateDiff(ShowsCarouselAdapter.ShowDiffCallback(this.shows, shows))
        this.shows.clear()
        this.shows.addAll(shows)
        diffResult.dispatchUpdatesTo(this)
    }

    /**
     * Matches poster.id, converted to Long, against showId and changes only the first match,
     * mutating that Season in place; if nothing matches, nothing is refreshed.
     */
    fun updatePoster(poster: TvdbPoster) {
        var i = 0
        val len = shows.size
        while (i < len) {
            val show = shows[i]
            if (show.showId == poster.id.toLong()) {
                show.posterUrl = poster.posterUrl
                notifyItemChanged(i)
                break
            }
            i++
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShowViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val itemView = inflater.inflate(R.layout.item_show, parent, false)
        return ShowViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return shows.size
    }

    override fun getItemId(position: Int): Long {
        val show = shows[position]
        return show.id
    }

    inner class ShowViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(show: Season) {
            if (!TextUtils.isEmpty(show.posterUrl)) {
                picasso.load(show.posterUrl)
                        .into(itemView.findViewById<AppCompatImageView>(R.id.imageView))
            } else {
                // Resource 0 clears the image so a recycled cell does not keep showing the
                // previous row's poster.
                itemView.findViewById<AppCompatImageView>(R.id.imageView).setImageResource(0)
                // No poster yet: let the watcher fetch one for this position
                showWatcher?.onPosterMissing(show, adapterPosition)
            }
            val episodeCount = show.episodeCount
            // For example, episodeCount 10 and number 10 give 0 left and the unwatch icon, while
            // number 7 gives 3 left and the watch icon; episodeCount 0 always shows the watch
            // icon.
            val numberOfEpisodesLeft = episodeCount - show.number
            if (episodeCount > 0 && numberOfEpisodesLeft == 0L) {
                itemView.findViewById<AppCompatImageButton>(R.id.imageButtonWatch).setImageResource(R.drawable.ic_unwatch)
            } else {
                itemView.findViewById<AppCompatImageButton>(R.id.imageButtonWatch).setImageResource(R.drawable.ic_watch)
            }
            // The special flag alone picks between the remove and add watchlist icons.
            if (show.special) {
                itemView.findViewById<AppCompatImageButton>(R.id.imageButtonWatchList).setImageResource(R.drawable.ic_remove_watchlist)
            } else {
                itemView.findViewById<AppCompatImageButton>(R.id.imageButtonWatchList).setImageResource(R.drawable.ic_add_watchlist)
            }
            itemView.findViewById<TextView>(R.id.textViewTitle).text = show.name
            // Listeners are set again on every bind so a recycled cell reports its current Season,
            // and showClickListener is read at click time, so a listener set later still takes
            // effect.
            itemView.findViewById<AspectFrameLayout>(R.id.imageViewContainer).setOnClickListener {
                showClickListener?.onShowClick(show)
            }
            itemView.findViewById<AppCompatImageButton>(R.id.imageButtonWatch).setOnClickListener {
                showClickListener?.onWatchClick(show)
            }
            itemView.findViewById<AppCompatImageButton>(R.id.imageButtonWatchList).setOnClickListener {
                showClickListener?.onWatchListClick(show)
            }
        }
    }


}
