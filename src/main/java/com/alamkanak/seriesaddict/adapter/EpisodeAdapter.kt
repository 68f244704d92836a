/*
 * Shows episodes in rows inflated from item_search_episode, each with the episode title, a season
 * and episode code and the show title. The adapter keeps the episode list and an optional click
 * listener, which the inner view holder reads when binding and when a row is clicked.
 */
package com.alamkanak.seriesaddict.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.alamkanak.seriesaddict.R
import com.alamkanak.seriesaddict.ResourceIds
import com.alamkanak.seriesaddict.database.entity.Episode

class EpisodeAdapter : RecyclerView.Adapter<EpisodeAdapter.EpisodeViewHolder>() {

    private var clickListener: OnEpisodeClickListener? = null
    private var episodes: List<Episode> = ArrayList()

    fun setClickListener(clickListener: OnEpisodeClickListener) {
        this.clickListener = clickListener
    }

    override fun onBindViewHolder(holder: EpisodeViewHolder, position: Int) {
        holder.bind(episodes[position])
    }

    /**
     * Replaces the list without any change notification, so the caller must refresh the adapter
     * afterwards.
     */
    fun setEpisodes(episodes: List<Episode>) {
        this.episodes = episodes
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EpisodeViewHolder {
        val cardView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_search_episode, parent, false)
        return EpisodeViewHolder(cardView)
    }

    override fun getItemCount() = episodes.size

    inner class EpisodeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(episode: Episode) {
            itemView.findViewById<AppCompatTextView>(ResourceIds.textViewEpisodeName).apply {
                text = episode.title
            }

            itemView.findViewById<AppCompatTextView>(ResourceIds.textViewEpisodeNumber).apply {
                // Each number is zero-padded to at least two digits: season 3, episode 7 gives
                // S03x07, and season 12, episode 105 gives S12x105.
                text = String.format("S%02dx%02d", episode.seasonNumber, episode.episodeNumber)
            }

            itemView.findViewById<AppCompatTextView>(ResourceIds.textViewShowName).apply {
                text = episode.showTitle
            }

            // With no listener set, the click does nothing.
            itemView.setOnClickListener {
                clickListener?.onEpisodeClicked(episode)
            }
        }
    }

    interface OnEpisodeClickListener {
        fun onEpisodeClicked(episode: Episode)
    }
}
