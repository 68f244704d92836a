/*
 * Renders Season items as fixed-width cards in a RecyclerView, optionally followed by a single
 * "more" tile. setShows diffs the new list against the stored one and dispatches only the changes;
 * bind loads each poster through Picasso or, when the URL is blank, asks ShowWatcher for one,
 * which can come back through updatePoster. Item count, view type and id share one layout: shows
 * fill positions 0 to shows.size - 1 and the tile, when present, sits at shows.size.
 */
package com.alamkanak.seriesaddict.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.alamkanak.seriesaddict.R
import com.alamkanak.seriesaddict.database.entity.Season
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.item_show_fixed_width.view.*
import timber.log.Timber

class ShowsCarouselAdapter(private val picasso: Picasso) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Codes returned by getItemViewType; onCreateViewHolder inflates the card only for
     * viewTypeShow and treats every other code as the more tile.
     */
    companion object {
        private var viewTypeShow = 1
        private var viewTypeMore = 2
    }

    /**
     * Backing list for every position lookup; setShows refills it in place, keeping the reference
     * ShowDiffCallback captured.
     */
    private val shows = ArrayList<Season>()

    /**
     * True by default, so the tile appears once there is at least one show. The setter sends no
     * notify call; a change takes effect when the RecyclerView next reads the count, such as after
     * setShows.
     */
    private var showMore: Boolean = true
    /**
     * Both listeners are optional; while null, missing posters and clicks are ignored.
     */
    private var showWatcher: ShowWatcher? = null
    private var showClickListener: ShowClickListener? = null

    // The carousel sets it; this adapter has only the horizontal, fixed-width item, so the flag is
    // only recorded.
    private var horizontal = false

    fun setHorizontal(horizontal: Boolean) {
        this.horizontal = horizontal
    }

    fun setShowMore(showMore: Boolean) {
        this.showMore = showMore
    }

    fun setShowWatcher(showWatcher: ShowWatcher) {
        this.showWatcher = showWatcher
    }

    fun setShowClickListener(showClickListener: ShowClickListener) {
        this.showClickListener = showClickListener
    }

    fun setShows(shows: List<Season>) {
        // The callback keeps a reference to this.shows, so the diff must run before it is cleared;
        // computed afterwards, old and new would be the same list.
        val diffCallback = ShowDiffCallback(this.shows, shows)
        // calculateDiff runs synchronously on the calling thread, so the whole comparison is paid
        // inside setShows.
        val diffResult = DiffUtil.calculateDiff(diffCallback)

        this.shows.clear()
        this.shows.addAll(shows)

        // Dispatch only after the backing list holds the new items, so rebinds read new data.
        diffResult.dispatchUpdatesTo(this)
    }

    fun updatePoster(showId: Long, posterUrl: String) {
        // An unknown showId matches nothing, and no update is made.
        val showPosition = shows.indexOfFirst { it.showId == showId }
        // indexOfFirst returns the first match only, so if two rows share a showId the second
        // keeps its old poster.
        if (showPosition >= 0) {
            // This edits the Season object itself, which is the same instance the caller handed to
            // setShows.
            shows[showPosition].posterUrl = posterUrl
            // Rebinds just this one row. bind() then sees the URL and loads it through Picasso.
            notifyItemRangeChanged(showPosition, 1)
        }
    }

    // Create new views (invoked by the layout manager)
    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int): RecyclerView.ViewHolder {
        if (viewType == viewTypeShow) {
            val themedView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_show_fixed_width, parent, false) as ViewGroup

            return ShowViewHolder(themedView)
        }

        val themedView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_more_show, parent, false) as ViewGroup

        return MoreViewHolder(themedView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Positions below shows.size bind a Season; any other position must hold the
        // MoreViewHolder created for viewTypeMore, and the cast relies on that.
        if (getItemViewType(position) == viewTypeShow) {
            val show = shows[position]
            (holder as ShowViewHolder).bind(show)
        } else {
            val moreViewHolder = (holder as MoreViewHolder)
            // Reattached on every bind; the lambda reads showClickListener when tapped, so a
            // listener set after binding still gets the click.
            moreViewHolder.imageView.setOnClickListener {
                showClickListener?.onMoreClick()
            }
        }
    }

    inner class ShowViewHolder(private val viewGroup: ViewGroup) : RecyclerView.ViewHolder(viewGroup) {

        fun bind(show: Season) {
            Timber.d("Refreshing %s", show.name)

            val titleTextView = viewGroup.textViewTitle
            titleTextView.text = show.name

            val imageView = viewGroup.imageView
            if (!TextUtils.isEmpty(show.posterUrl)) {
                // Picasso's into replaces any request still pending for this ImageView, so a
                // recycled card does not receive the previous row's poster.
                picasso.load(show.posterUrl).into(imageView)
            } else {
                // Resource 0 clears the image a recycled holder may still show, and the watcher is
                // asked to fetch a poster for this position.
                imageView.setImageResource(0)
                // The watcher gets the Season as well; updatePoster later finds the row by showId,
                // not by this position.
                showWatcher?.onPosterMissing(show, adapterPosition)
            }

            // Set the status of the watched button.
            val episodeCount = show.episodeCount
            // Shows the unwatch icon when number has reached episodeCount, e.g. 10 of 10. A zero
            // count always shows the watch icon.
            if (episodeCount > 0 && episodeCount - show.number == 0L) {
                viewGroup.imageButtonWatch.setImageResource(R.drawable.ic_unwatch)
            } else {
                viewGroup.imageButtonWatch.setImageResource(R.drawable.ic_watch)
            }

            // Set the status of the watchlist button.
            if (show.special) {
                viewGroup.imageButtonWatchList.setImageResource(R.drawable.ic_remove_watchlist)
            } else {
                viewGroup.imageButtonWatchList.setImageResource(R.drawable.ic_add_watchlist)
            }

            // Attach listeners.
            viewGroup.imageViewContainer.setOnClickListener {
                showClickListener?.onShowClick(show)
            }

            // These lambdas capture the Season bound now; each rebind replaces them, so clicks
            // always carry the row's current Season.
            viewGroup.imageButtonWatch.setOnClickListener {
                showClickListener?.onWatchClick(show)
            }

            viewGroup.imageButtonWatchList.setOnClickListener {
                showClickListener?.onWatchListClick(show)
            }
        }
    }

    /**
     * Nested, not inner: it uses nothing from the adapter, and onBindViewHolder attaches its click
     * listener.
     */
    class MoreViewHolder(viewGroup: ViewGroup) : RecyclerView.ViewHolder(viewGroup) {
        val imageView: ImageView = viewGroup.findViewById(R.id.imageView) as ImageView
    }

    // Return the size of your data set (invoked by the layout manager)
    override fun getItemCount(): Int {
        return when {
            // The trailing "more" item is appended only after real shows: 3 shows give 4 items,
            // and no shows give 0.
            showMore && shows.isNotEmpty() -> shows.size + 1
            showMore -> 0
            else -> shows.size
        }
    }

    override fun getItemId(position: Int): Long {
        // Row ids are the Season id and the tile's is fixed; they matter only to a RecyclerView
        // with stable ids enabled, which nothing in this class turns on.
        return when {
            !showMore -> shows[position].id
            // The "more" slot, at index shows.size, has no Season, so it gets id -1.
            position == shows.size -> -1L
            else -> shows[position].id
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Any position past the shows is the "more" item. It exists only when showMore is set.
        val isMoreViewType = position >= shows.size
        return if (isMoreViewType) viewTypeMore else viewTypeShow
    }

    /**
     * Card callbacks receive the Season bound to that card; onMoreClick comes from the tile's
     * image.
     */
    interface ShowClickListener {
        fun onShowClick(season: Season)
        fun onWatchListClick(season: Season)
        fun onWatchClick(season: Season)
        fun onMoreClick()
    }

    /**
     * Called from bind when a card has no poster URL; the implementation can fetch one and pass it
     * to updatePoster.
     */
    interface ShowWatcher {
        fun onPosterMissing(season: Season, position: Int)
    }

    /**
     * For old ids [1, 2] and new ids [2, 3] where row 2's poster changed, DiffUtil reports id 1
     * removed, id 3 inserted and id 2 changed, so id 2 is rebound and id 3 is bound fresh.
     */
    class ShowDiffCallback(private var oldItems: List<Season>,
                           private var newItems: List<Season>) : DiffUtil.Callback() {
        override fun getOldListSize() = oldItems.size

        override fun getNewListSize() = newItems.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Rows are matched by id, so a changed id counts as a removal plus an insertion.
            return oldItems[oldItemPosition].id == newItems[newItemPosition].id
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // The fields that bind reads decide a rebind.
            return oldItems[oldItemPosition].posterUrl == newItems[newItemPosition].posterUrl
                    && oldItems[oldItemPosition].number == newItems[newItemPosition].number
                    && oldItems[oldItemPosition].special == newItems[newItemPosition].special
                    && oldItems[oldItemPosition].name == newItems[newItemPosition].name
                    && oldItems[oldItemPosition].episodeCount == newItems[newItemPosition].episodeCount
        }
    }
}
