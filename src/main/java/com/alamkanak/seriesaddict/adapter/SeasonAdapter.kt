/*
 * Lists a show's seasons and how many of their aired episodes are watched, each row showing a
 * label, a count of episodes left and a progress bar. updateSeasons diffs the new list against the
 * held one by season number and dispatches the changes. Every holder receives the adapter's
 * context and listener when it is created. Row and check-button taps go to the listener along with
 * the clicked view, and nothing happens when the listener is null.
 */
package com.alamkanak.seriesaddict.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.alamkanak.seriesaddict.R
import com.alamkanak.seriesaddict.Utils
import com.alamkanak.seriesaddict.database.entity.EpisodeCounts
import kotlinx.android.synthetic.main.item_season.view.*

class SeasonAdapter(private val context: Context, private val listener: SeasonClickListener?) : RecyclerView.Adapter<SeasonAdapter.SeasonViewHolder>() {

    interface SeasonClickListener {
        fun onSeasonClick(season: EpisodeCounts, view: View)
        fun onCheckClick(season: EpisodeCounts, view: View)
    }

    // Filled only through updateSeasons, which replaces its contents in place.
    private val seasons: MutableList<EpisodeCounts> = arrayListOf()

    override fun getItemCount(): Int = seasons.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SeasonViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_season, parent, false)
        return SeasonViewHolder(context, listener, view)
    }

    override fun onBindViewHolder(holder: SeasonViewHolder, position: Int) {
        holder.bind(seasons[position])
    }

    fun updateSeasons(seasons: List<EpisodeCounts>) {
        // SeasonDiffCallback holds this very list, so the diff runs before the clear; the default
        // call used here also detects moved rows.
        val diff = DiffUtil.calculateDiff(SeasonDiffCallback(this.seasons, seasons))
        this.seasons.clear()
        this.seasons.addAll(seasons)
        diff.dispatchUpdatesTo(this)
    }

    class SeasonViewHolder(private val context: Context, private val listener: SeasonClickListener?, private val rootView: View) : RecyclerView.ViewHolder(rootView) {

        fun bind(season: EpisodeCounts) {
            itemView.textViewSeasonNumber!!.text = Utils.formatSeasonLabel(context, season.number.toLong(), true)
            // For 10 aired and 7 watched this reads "3 left / 10", and the bar below gets max 10
            // and progress 7.
            itemView.textViewProgress!!.text = "%d left / %d".format(season.airedEpisodes - season.watchedEpisodes, season.airedEpisodes)
            itemView.progressBar!!.max = season.airedEpisodes
            itemView.progressBar!!.progress = season.watchedEpisodes
            itemView.setOnClickListener {
                // Here it is the row view; in the next listener it is the check button.
                listener?.onSeasonClick(season, it)
            }
            itemView.imageButtonCheck!!.setOnClickListener {
                listener?.onCheckClick(season, it)
            }
            // A season whose aired episodes are all watched gets the green check, and this
            // includes a season with 0 aired and 0 watched.
            if (season.watchedEpisodes == season.airedEpisodes) {
                itemView.imageButtonCheck!!.setBackgroundResource(R.drawable.selector_outline_button_green)
                itemView.imageButtonCheck!!.setImageResource(R.drawable.ic_check_green)
            } else {
                itemView.imageButtonCheck!!.setBackgroundResource(R.drawable.selector_outline_button_white)
                itemView.imageButtonCheck!!.setImageResource(R.drawable.ic_check)
            }
        }
    }

    class SeasonDiffCallback(private val oldItems: List<EpisodeCounts>, private val newItems: List<EpisodeCounts>) : DiffUtil.Callback() {
        /**
         * number (the season) is the identity key, and the same value is passed to formatSeasonLabel
         * for the title.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean = oldItems[oldItemPosition].number == newItems[newItemPosition].number
        override fun getOldListSize(): Int = oldItems.size
        override fun getNewListSize(): Int = newItems.size
        /**
         * Only the aired and watched counts are compared, so a row is rebound only when its
         * progress changes.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean = oldItems[oldItemPosition].airedEpisodes == newItems[newItemPosition].airedEpisodes && oldItems[oldItemPosition].watchedEpisodes == newItems[newItemPosition].watchedEpisodes
    }
}
