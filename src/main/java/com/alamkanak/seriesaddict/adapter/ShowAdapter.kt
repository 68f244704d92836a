/*
 * Feeds a RecyclerView with show-progress cards and an optional upgrade row kept at position 0.
 * Both setShows and setUpgradeEnabled go through updateItems, which builds a new wrapper list,
 * diffs it against the current one with DiffUtil, swaps the contents and dispatches the changes.
 * getItemViewType picks one of two holder kinds from each wrapper's isUpgrade flag, and the
 * holders' bind code sends taps to the Listener given to setListener. Posters load through the
 * injected Picasso instance at a width read once from resources.
 */
package com.alamkanak.seriesaddict.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.alamkanak.seriesaddict.R
import com.alamkanak.seriesaddict.Utils
import com.alamkanak.seriesaddict.database.entity.ShowProgress
import com.makeramen.roundedimageview.RoundedImageView
import com.squareup.picasso.Picasso

class ShowAdapter(private val picasso: Picasso) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Backing list for every position query; only updateItems replaces its contents.
     */
    private val items: ArrayList<ItemWrapper> = ArrayList<ItemWrapper>()
    private var listener: Listener? = null
    /**
     * Zero means the poster width has not been read yet; the first show bind fills it in.
     */
    private var posterWidth: Int = 0
    /**
     * Starts true, so the first setShows call also inserts the upgrade row.
     */
    private var showUpgradeItem = true

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun setShows(shows: List<ShowProgress>) {
        updateItems(shows)
    }

    /**
     * A null argument keeps the current rows, upgrade row included, and only reapplies the
     * upgrade-row rule; setUpgradeEnabled relies on this.
     */
    private fun updateItems(shows: List<ShowProgress>? = null) {
        val newElements = ArrayList<ItemWrapper>()
        if (shows != null) {
            for (showProgress in shows) {
                newElements.add(ItemWrapper(false, showProgress))
            }
        } else {
            newElements.addAll(items)
        }

        // The upgrade item sits at the top of the list only while it is enabled.
        if (showUpgradeItem && (newElements.isEmpty() || !newElements[0].isUpgrade)) {
            // Example: enabled with [A, B] gives [Upgrade, A, B]; disabled with [Upgrade, A] gives
            // [A].
            newElements.add(0, ItemWrapper(true, null))
        } else if (!showUpgradeItem && !newElements.isEmpty() && newElements[0].isUpgrade) {
            newElements.removeAt(0)
        }

        // DiffCallback holds a reference to items itself, so the diff must be calculated here,
        // synchronously, before items is cleared below.
        val result = DiffUtil.calculateDiff(DiffCallback(items, newElements))

        items.clear()
        items.addAll(newElements)

        // Dispatched after items holds the new rows, so getItemCount and binds match the notified
        // changes.
        result.dispatchUpdatesTo(this)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == VIEW_TYPE_UPGRADE) {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_upgrade, parent, false) as ViewGroup
            return UpgradeViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_show_progress, parent, false) as ViewGroup
            return ShowViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The casts hold because getItemViewType chose the holder kind from the same wrapper;
        // non-upgrade wrappers are always built with a ShowProgress.
        if (items[position].isUpgrade) {
            (holder as UpgradeViewHolder).bind()
        } else {
            (holder as ShowViewHolder).bind(items[position].showProgress!!)
        }
    }

    /**
     * Diffs the current rows against themselves with row 0 added or removed, so only that row is
     * inserted or removed.
     */
    fun setUpgradeEnabled(enabled: Boolean) {
        this.showUpgradeItem = enabled
        updateItems()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return if (items[position].isUpgrade) VIEW_TYPE_UPGRADE else VIEW_TYPE_ITEM
    }

    class DiffCallback(private val oldItems: List<ItemWrapper>, private val newItems: List<ItemWrapper>) : DiffUtil.Callback() {

        override fun getNewListSize(): Int {
            return newItems.size
        }

        override fun getOldListSize(): Int {
            return oldItems.size
        }

        /**
         * Two rows are the same item if both are upgrade rows, or both are shows with equal
         * showTraktId; a show row never matches an upgrade row.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val upgrade = oldItems[oldItemPosition].isUpgrade && newItems[newItemPosition].isUpgrade
            val same = !oldItems[oldItemPosition].isUpgrade && !newItems[newItemPosition].isUpgrade &&
                    oldItems[oldItemPosition].showProgress!!.showTraktId == newItems[newItemPosition].showProgress!!.showTraktId
            return upgrade || same
        }

        /**
         * Show rows count as unchanged when episodeId, showTraktId, posterUrl, watchedCount,
         * episodeCount and notificationsEnabled all match.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val upgrade = oldItems[oldItemPosition].isUpgrade && newItems[newItemPosition].isUpgrade
            val same = !oldItems[oldItemPosition].isUpgrade && !newItems[newItemPosition].isUpgrade &&
                    oldItems[oldItemPosition].showProgress!!.episodeId == newItems[newItemPosition].showProgress!!.episodeId &&
                    oldItems[oldItemPosition].showProgress!!.showTraktId == newItems[newItemPosition].showProgress!!.showTraktId &&
                    oldItems[oldItemPosition].showProgress!!.posterUrl == newItems[newItemPosition].showProgress!!.posterUrl &&
                    oldItems[oldItemPosition].showProgress!!.watchedCount == newItems[newItemPosition].showProgress!!.watchedCount &&
                    oldItems[oldItemPosition].showProgress!!.episodeCount == newItems[newItemPosition].showProgress!!.episodeCount &&
                    oldItems[oldItemPosition].showProgress!!.notificationsEnabled == newItems[newItemPosition].showProgress!!.notificationsEnabled
            return upgrade || same
        }
    }

    inner class UpgradeViewHolder(view: ViewGroup) : RecyclerView.ViewHolder(view) {

        fun bind() {
            // The listener is looked up at click time, so one set after binding still gets the
            // tap; with none set, nothing happens.
            itemView.setOnClickListener { listener?.onUpgradeClick() }
        }
    }

    inner class ShowViewHolder(view: ViewGroup) : RecyclerView.ViewHolder(view) {

        fun bind(showProgress: ShowProgress) {
            itemView.findViewById<AppCompatTextView>(R.id.textViewTitle).text = showProgress.title
            itemView.findViewById<AppCompatTextView>(R.id.textViewCount).text =
                    String.format("%d/%d", showProgress.watchedCount, showProgress.episodeCount)
            // Max is set before progress because ProgressBar clamps progress to the current max;
            // with an old max of 5, setting progress 8 first would clamp to 5.
            itemView.findViewById<ProgressBar>(R.id.progressBar).max = showProgress.episodeCount.toInt()
            itemView.findViewById<ProgressBar>(R.id.progressBar).progress = showProgress.watchedCount.toInt()
            // Without a next episode the card is dimmed and the check button hidden.
            if (showProgress.seasonNumber <= 0L) {
                itemView.findViewById<AppCompatTextView>(R.id.textViewEpisodeNumber).text = ""
                itemView.findViewById<AppCompatTextView>(R.id.textViewEpisodeName).setText(R.string.no_episodes_left)

                itemView.findViewById<CardView>(R.id.cardViewShowContainer).alpha = INACTIVE_ITEM_ALPHA
                itemView.findViewById<AppCompatImageButton>(R.id.imageButtonCheck).visibility = View.GONE

                itemView.findViewById<LinearLayout>(R.id.linearLayoutEpisode).isClickable = false
                itemView.findViewById<LinearLayout>(R.id.linearLayoutEpisode).isEnabled = true
                itemView.findViewById<LinearLayout>(R.id.linearLayoutEpisode).isFocusable = false
                itemView.findViewById<LinearLayout>(R.id.linearLayoutEpisode).setOnClickListener {
                    listener?.onShowClick(showProgress)
                }
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.textViewEpisodeName).text = showProgress.episodeTitle
                itemView.findViewById<AppCompatTextView>(R.id.textViewEpisodeNumber).text =
                        String.format("S%02dXE%02d", showProgress.seasonNumber, showProgress.episodeNumber)

                // Alpha, button visibility and clickability are reset here because recycled
                // holders may still carry the dimmed state from an earlier bind.
                itemView.findViewById<CardView>(R.id.cardViewShowContainer).alpha = 1f
                itemView.findViewById<AppCompatImageButton>(R.id.imageButtonCheck).visibility = View.VISIBLE

                itemView.findViewById<LinearLayout>(R.id.linearLayoutEpisode).isClickable = true
                itemView.findViewById<LinearLayout>(R.id.linearLayoutEpisode).setOnClickListener {
                    listener?.onEpisodeClick(showProgress)
                }
                itemView.findViewById<LinearLayout>(R.id.linearLayoutEpisode).isEnabled = true
                itemView.findViewById<LinearLayout>(R.id.linearLayoutEpisode).isFocusable = true
            }

            // Every show card, with or without episodes left, opens the show on tap and reports
            // long presses to the listener.
            itemView.findViewById<CardView>(R.id.cardViewShowContainer).setOnClickListener {
                listener!!.onShowClick(showProgress)
            }
            itemView.findViewById<AppCompatImageButton>(R.id.imageButtonCheck).setOnClickListener {
                listener!!.onCheckClick(showProgress)
            }
            itemView.findViewById<CardView>(R.id.cardViewShowContainer).setOnLongClickListener {
                // The listener's Boolean is returned as the long-click result, telling the view
                // whether the press was consumed.
                listener!!.onShowLongClick(showProgress)
            }

            // The field lives on the adapter, so one resource lookup serves every holder.
            if (posterWidth <= 0) {
                posterWidth = itemView.findViewById<RoundedImageView>(R.id.imageViewPoster).context.resources
                        .getDimensionPixelSize(R.dimen.schedule_poster_width)
            }

            val posterUrl: String?
            if (TextUtils.isEmpty(showProgress.posterUrl)) {
                posterUrl = Utils.getPosterUrl(showProgress.tvdbId)
            } else {
                posterUrl = showProgress.posterUrl
            }

            // A height of 0 lets Picasso scale the height to keep the image's aspect ratio at the
            // fixed width.
            picasso.load(posterUrl).resize(posterWidth, 0).into(itemView.findViewById<RoundedImageView>(R.id.imageViewPoster))
        }

    }

    /**
     * Callbacks for taps on show cards, episode rows, the check button and the upgrade row.
     */
    interface Listener {
        fun onShowClick(showProgress: ShowProgress)

        fun onShowLongClick(showProgress: ShowProgress): Boolean

        fun onEpisodeClick(showProgress: ShowProgress)

        fun onCheckClick(showProgress: ShowProgress)

        fun onUpgradeClick()
    }

    /**
     * Rows built in updateItems pair isUpgrade true with a null showProgress, and false with a
     * non-null one.
     */
    data class ItemWrapper(val isUpgrade: Boolean, val showProgress: ShowProgress?)

    companion object {

        /**
         * Alpha applied to cards that have no next episode.
         */
        private val INACTIVE_ITEM_ALPHA = 0.3f
        /**
         * Values returned by getItemViewType and checked in onCreateViewHolder; any value other
         * than VIEW_TYPE_UPGRADE creates a show holder.
         */
        private val VIEW_TYPE_UPGRADE = 1
        private val VIEW_TYPE_ITEM = 2
    }

}
