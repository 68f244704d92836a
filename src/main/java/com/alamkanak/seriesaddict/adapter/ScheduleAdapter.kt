/*
 * Shows episodes as schedule cards and groups consecutive episodes that share an air date, so only
 * the first card of each day shows its date block. updateEpisodes replaces the contents of the
 * shared episodes list and dispatches a DiffUtil result, after which RecyclerView rebinds rows
 * through EpisodeViewHolder. The header and day-boundary checks compare each entry only with its
 * neighbours, so one day forms one group only when its episodes sit next to each other. Card and
 * check-button taps go to the listener set through setCallback and are dropped while none is set.
 */
package com.alamkanak.seriesaddict.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.alamkanak.seriesaddict.DividerItemDecoration
import com.alamkanak.seriesaddict.R
import com.alamkanak.seriesaddict.Utils
import com.alamkanak.seriesaddict.database.entity.Episode
import com.alamkanak.seriesaddict.view.StickyHeaderDecoration
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.item_schedule.view.*

class ScheduleAdapter(private val picasso: Picasso) : RecyclerView.Adapter<ScheduleAdapter.EpisodeViewHolder>(), StickyHeaderDecoration.HeaderCallback, DividerItemDecoration.DayBoundaryListener {

    // Read by position when binding and by the neighbour checks; updateEpisodes swaps its contents
    // in place and keeps the same list object.
    val episodes: ArrayList<Episode> = arrayListOf()
    private var callback: EpisodeClickListener? = null

    fun setCallback(callback: EpisodeClickListener) {
        this.callback = callback
    }

    override fun getItemCount(): Int = episodes.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EpisodeViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_schedule, parent, false)
        return EpisodeViewHolder(view)
    }

    override fun onBindViewHolder(holder: EpisodeViewHolder, position: Int) {
        holder.bind(episodes[position], position)
    }

    override fun isHeaderPosition(position: Int): Boolean {
        // A row starts a day when it is first or when its local date differs from the row above,
        // so for dates Mon, Mon, Tue this is true at 0 and 2.
        return position <= 0 ||
                !episodes[position].firstAired.toLocalDate().isEqual(episodes[position - 1].firstAired.toLocalDate())
    }

    override fun isLastInDay(position: Int): Boolean {
        // Mirrors isHeaderPosition by looking at the next row: for Mon, Mon, Tue it is true at 1
        // and 2, and the last row always ends its day.
        return position < 0 || position >= episodes.size - 1 ||
                !episodes[position].firstAired.toLocalDate().isEqual(episodes[position + 1].firstAired.toLocalDate())
    }

    override fun bindHeader(position: Int, view: View?) {
        val isHeaderPosition = isHeaderPosition(position)
        // INVISIBLE rather than GONE keeps the date block's space, so cards without a header stay
        // aligned with those that have one.
        view!!.visibility = if (isHeaderPosition) View.VISIBLE else View.INVISIBLE
    }

    fun updateEpisodes(episodes: List<Episode>) {
        // The callback is built over the current list object itself, so the diff must be computed
        // before that list is cleared below; moves are not detected.
        val callback = EpisodeDiffCallback(this.episodes, episodes)
        val result = DiffUtil.calculateDiff(callback, false)
        this.episodes.clear()
        this.episodes.addAll(episodes)
        // Dispatched after the contents are swapped so that rebinding reads the new episodes.
        result.dispatchUpdatesTo(this)
    }

    inner class EpisodeViewHolder(private val root: View) : RecyclerView.ViewHolder(root) {

        fun bind(episode: Episode, position: Int) {
            // Both numbers are zero-padded to two digits, for example 3 and 7 give "S03XE07". An
            // empty title shows "TBA".
            itemView.textViewEpisodeName.text = "S%02dXE%02d: %s".format(
                    episode.seasonNumber, episode.episodeNumber, if (!TextUtils.isEmpty(episode.title)) episode.title else "TBA")
            itemView.textViewEpisodeShowName.text = episode.showTitle
            itemView.textViewDate.text = episode.firstAired.dayOfMonth().asText
            itemView.textViewMonth.text = episode.firstAired.toString("MMM").toUpperCase()
            // Times on the full hour are shown without minutes
            val pattern = if (episode.firstAired.minuteOfHour == 0) "h a Y-MM-d" else "h:mm a Y-MM-d"
            itemView.textViewTime.text = episode.firstAired.toString(pattern)
            bindHeader(position, itemView.linearLayoutDate)

            itemView.cardView.setOnClickListener { callback?.onEpisodeClick(episode, itemView.cardView) }
            // Without a callback the long click returns false and is not consumed.
            itemView.cardView.setOnLongClickListener { callback?.onEpisodeLongClick(episode, itemView.cardView) ?: false }

            // Episodes airing in the future get no check button.
            itemView.imageButtonCheck.visibility = if (episode.firstAired.isAfterNow) View.GONE else View.VISIBLE

            if (episode.watched) {
                itemView.imageButtonCheck.setBackgroundResource(R.drawable.selector_solid_button_green)
                itemView.imageButtonCheck.setImageResource(R.drawable.ic_check_white)
            } else {
                itemView.imageButtonCheck.setBackgroundResource(R.drawable.selector_outline_button_white)
                itemView.imageButtonCheck.setImageResource(R.drawable.ic_check)
            }

            itemView.imageButtonCheck.setOnClickListener { callback?.onCheckClick(episode) }

            // The width is looked up once, on the first bind, and stored in the adapter, so every
            // holder shares it.
            if (posterWidth <= 0) {
                val resources = itemView.imageViewShowPoster!!.context.resources
                posterWidth = resources.getDimensionPixelSize(R.dimen.schedule_poster_width)
            }

            // TextUtils.isEmpty also covers null, so a missing screenshot falls back to the
            // showTvdbId poster.
            val imageUrl = if (TextUtils.isEmpty(episode.screenshotUrl)) Utils.getPosterUrl(episode.showTvdbId) else episode.screenshotUrl
            // A target height of 0 lets Picasso scale the height to keep the image's aspect ratio
            // at posterWidth.
            picasso.load(imageUrl)
                    .resize(posterWidth, 0)
                    .into(itemView.imageViewShowPoster)
        }
    }

    private var posterWidth = 0

    interface EpisodeClickListener {
        fun onEpisodeClick(episode: Episode, view: View)
        fun onCheckClick(episode: Episode)
        fun onEpisodeLongClick(episode: Episode, view: View): Boolean
    }

    class EpisodeDiffCallback(private val oldItems: List<Episode>, private val newItems: List<Episode>) : DiffUtil.Callback() {
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean = oldItems[oldItemPosition].id == newItems[newItemPosition].id
        override fun getOldListSize(): Int = oldItems.size
        override fun getNewListSize(): Int = newItems.size
        /**
         * Only id and watched are compared, so a change to any other field does not rebind the
         * row.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean = oldItems[oldItemPosition].id == newItems[newItemPosition].id && oldItems[oldItemPosition].watched == newItems[newItemPosition].watched
    }
}
