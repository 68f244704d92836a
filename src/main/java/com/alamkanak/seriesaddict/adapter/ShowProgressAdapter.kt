/*
 * Lists shows with next-episode progress as single-choice rows, wrapping each UpcomingEpisode in a
 * CheckableShow whose checked flag matches the one selected show id. Both setShowProgressList and
 * a row click go through updateItems, which rebuilds the wrapped list, diffs it against the
 * current one with ShowDiffCallback and dispatches only the changed rows. A click records the
 * selection, tells the listener with the row view for a shared transition, then rediffs.
 */
package com.alamkanak.seriesaddict.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.alamkanak.seriesaddict.R
import com.alamkanak.seriesaddict.ResourceIds
import com.alamkanak.seriesaddict.Utils
import com.alamkanak.seriesaddict.database.entity.UpcomingEpisode
import com.alamkanak.seriesaddict.widget.favorite.FavoriteShowWidgetProvider
import com.squareup.picasso.Picasso

class ShowProgressAdapter(private val picasso: Picasso) :
    RecyclerView.Adapter<ShowProgressAdapter.ShowProgressViewHolder>() {

    private val items: MutableList<CheckableShow> = ArrayList()
    private var listener: OnShowClickListener? = null
    /**
     * Id of the clicked show; null until the first click, which leaves every row unchecked. It
     * survives list replacements, so a show that reappears keeps its check.
     */
    private var selectedShowId: Long? = null

    fun setListener(listener: OnShowClickListener) {
        this.listener = listener
    }

    override fun onBindViewHolder(holder: ShowProgressViewHolder, position: Int) {
        return holder.bind(items[position])
    }

    fun setShowProgressList(showProgressList: List<UpcomingEpisode>) {
        updateItems(
            showProgressList.map {
                CheckableShow(
                    checked = it.id == selectedShowId,
                    showProgress = it,
                )
            },
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShowProgressViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_favorite_show, parent, false)
            .apply { findViewById<View>(ResourceIds.relativeLayoutEpisodeContainer).setBackgroundColor(ContextCompat.getColor(parent.context, R.color.colorPrimary)) }
        return ShowProgressViewHolder(view)
    }

    override fun getItemCount(): Int = items.size

    // Recomputes the checked state from the selected show and dispatches the diff.
    private fun updateItems(items: List<CheckableShow>) {
        // The new list is built before the current one is cleared, which matters when the click
        // handler passes this adapter's own items list as the argument.
        val diffing = items.map {
            CheckableShow(
                checked = selectedShowId?.let { currentShowId -> currentShowId == it.showProgress.id } ?: false,
                showProgress = it.showProgress,
            )
        }
        // The diff is calculated while the old list still holds its rows, and the list is refilled
        // before dispatch so rows rebound by the dispatch read the new data.
        DiffUtil.calculateDiff(ShowDiffCallback(this.items, diffing))
            .apply {
                this@ShowProgressAdapter.items.clear()
                this@ShowProgressAdapter.items += diffing
            }
            .dispatchUpdatesTo(this)
    }

    inner class ShowProgressViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(checkableShow: CheckableShow) {
            val showProgress = checkableShow.showProgress
            itemView.findViewById<TextView>(ResourceIds.textViewTitle).apply {
                text = showProgress.title
            }

            val message =
                FavoriteShowWidgetProvider.getNextAirMessage(itemView.context, showProgress)
            itemView.findViewById<TextView>(ResourceIds.textViewMessage).apply {
                text = message
            }

            itemView.findViewById<TextView>(ResourceIds.textViewEpisodeTime).apply {
                // The time line is hidden only when both airedAt and nextAirDate are null; either
                // one being set is enough for the formatEpisodeTime text to show.
                if (showProgress.airedAt == null && showProgress.nextAirDate == null) {
                    visibility = View.GONE
                } else {
                    text = Utils.formatEpisodeTime(itemView.context, showProgress)
                    visibility = View.VISIBLE
                }
            }

            itemView.findViewById<AppCompatRadioButton>(ResourceIds.radioButton).apply {
                isChecked = checkableShow.checked
            }

            // posterUrl is what gets loaded here. A null or empty value loads the primary colour
            // instead.
            if (!TextUtils.isEmpty(showProgress.posterUrl)) {
                picasso.load(showProgress.posterUrl)
                    .into(itemView.findViewById<ImageView>(ResourceIds.imageView))
            } else {
                picasso.load(R.color.colorPrimary)
                    .into(itemView.findViewById<ImageView>(ResourceIds.imageView))
            }

            // The selection is stored before updateItems runs so the recomputed flags use it: if
            // show 3 was checked and show 7 is clicked, only those two rows differ in checked and
            // get change notifications.
            itemView.setOnClickListener {
                selectedShowId = showProgress.id
                listener?.onShowClicked(showProgress, itemView)
                updateItems(items)
            }
        }
    }

    interface OnShowClickListener {
        fun onShowClicked(showProgress: UpcomingEpisode, sharedTransitionView: View)
    }

    data class CheckableShow(
        val checked: Boolean,
        val showProgress: UpcomingEpisode,
    )

    class ShowDiffCallback(
        private val oldItems: List<CheckableShow>,
        private val newItems: List<CheckableShow>,
    ) : DiffUtil.Callback() {

        override fun getNewListSize(): Int {
            return newItems.size
        }

        override fun getOldListSize(): Int {
            return oldItems.size
        }

        /**
         * Only the poster URL, id and checked state count as content, so rows whose other fields
         * change are not rebound by a dispatch.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldItems[oldItemPosition].showProgress.posterUrl == newItems[newItemPosition].showProgress.posterUrl
                    && oldItems[oldItemPosition].showProgress.id == newItems[newItemPosition].showProgress.id
                    && oldItems[oldItemPosition].checked == newItems[newItemPosition].checked
        }

        /**
         * Rows are matched by show id, so the same show at a new position is treated as a move
         * rather than a remove and insert.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldItems[oldItemPosition].showProgress.id == newItems[newItemPosition].showProgress.id
        }
    }
}
