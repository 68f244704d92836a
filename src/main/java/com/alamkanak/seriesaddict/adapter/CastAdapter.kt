/*
 * Binds Cast entries to rows inflated from item_cast, filling the character and actor names and
 * loading an avatar with Picasso. The inner view holder reads the adapter's list, Picasso instance
 * and listener. A click hands the Cast and its row view to the listener as a shared transition
 * element.
 */
package com.alamkanak.seriesaddict.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.alamkanak.seriesaddict.CircleTransformation
import com.alamkanak.seriesaddict.R
import com.alamkanak.seriesaddict.ResourceIds
import com.alamkanak.seriesaddict.database.entity.Cast
import com.squareup.picasso.Picasso

class CastAdapter(private val picasso: Picasso) :
    RecyclerView.Adapter<CastAdapter.CastViewHolder>() {

    private var casts: List<Cast> = ArrayList()
    private var listener: OnCastClickListener? = null

    /**
     * Swaps the backing list reference without notifying the RecyclerView, so rows change only
     * when the caller triggers a refresh after this.
     */
    fun setCasts(casts: List<Cast>) {
        this.casts = casts
    }

    fun setListener(listener: OnCastClickListener) {
        this.listener = listener
    }

    override fun onBindViewHolder(holder: CastViewHolder, position: Int) {
        holder.bind(casts[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CastViewHolder {
        val cardView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_cast, parent, false)
        return CastViewHolder(cardView)
    }

    override fun getItemCount(): Int = casts.size

    inner class CastViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(cast: Cast) {
            itemView.findViewById<AppCompatTextView>(ResourceIds.textViewCharacterName).apply {
                text = cast.characterName
            }

            itemView.findViewById<AppCompatTextView>(ResourceIds.textViewActorName).apply {
                text = cast.name
            }

            // A remote avatar is cropped to a circle, with the person icon shown while it loads; a
            // null or empty URL shows the plain icon without the circle transform.
            if (!TextUtils.isEmpty(cast.avatarUrl)) {
                val placeholder =
                    AppCompatResources.getDrawable(itemView.context, R.drawable.ic_cast)!!
                picasso.load(cast.avatarUrl)
                    .placeholder(placeholder)
                    .transform(CircleTransformation())
                    .into(itemView.findViewById<AppCompatImageView>(ResourceIds.imageView))
            } else {
                picasso.load(R.drawable.ic_cast)
                    .into(itemView.findViewById<AppCompatImageView>(ResourceIds.imageView))
            }

            // The listener is read when the click happens, not at bind time, so a listener set
            // after binding still receives clicks.
            itemView.setOnClickListener {
                listener?.onCastClicked(cast, itemView)
            }
        }
    }

    interface OnCastClickListener {
        fun onCastClicked(cast: Cast, sharedTransitionView: View)
    }
}
