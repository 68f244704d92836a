/*
 * Shows an action sheet for one episode. newInstance packs the episode and show identifiers plus
 * the watched flag into the arguments Bundle, onCreate copies them into nullable fields, and
 * onViewCreated uses them to label the watch toggle and wire four tap handlers. Each handler
 * passes its request to the activity-scoped GlobalSharedViewModel and then dismisses the sheet, so
 * the work itself happens outside this fragment. The fields are later unwrapped with !!, so the
 * fragment must be built through newInstance.
 */
package com.alamkanak.seriesaddict.ui.bottomsheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelStoreOwner
import com.alamkanak.seriesaddict.GlobalSharedViewModel
import com.alamkanak.seriesaddict.R
import com.alamkanak.seriesaddict.ResourceIds
import com.alamkanak.seriesaddict.Utils
import com.alamkanak.seriesaddict.database.entity.Episode
import com.alamkanak.seriesaddict.database.entity.ShowProgress
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class EpisodeBottomSheetFragment : BottomSheetDialogFragment() {
    /**
     * Each field stays null until onCreate reads the arguments; the view code unwraps them with
     * !!, so reading one before onCreate throws.
     */
    private var episodeId: Long? = null
    private var episodeNumber: Long? = null
    private var seasonNumber: Long? = null
    private var showTraktId: Long? = null
    private var showTitle: String? = null
    private var watched: Boolean? = null
    /**
     * Koin resolves this lazily from the host activity's ViewModelStore, so the sheet shares one
     * GlobalSharedViewModel with the activity; first use while no activity is attached makes the
     * cast throw.
     */
    val viewModelGlobal by sharedViewModel<GlobalSharedViewModel>(from = { activity as ViewModelStoreOwner })

    companion object EpisodeFragmentFactory {
        fun newInstance(
            episodeId: Long,
            episodeNumber: Long,
            seasonNumber: Long,
            showTraktId: Long,
            showTitle: String,
            watched: Boolean
        ): EpisodeBottomSheetFragment {
            // Values travel in the arguments Bundle, which the framework restores when it
            // recreates the fragment; the keys must match the ones onCreate reads.
            return EpisodeBottomSheetFragment().apply {
                arguments = Bundle().apply {
                    putLong("episodeId", episodeId)
                    putLong("episodeNumber", episodeNumber)
                    putLong("seasonNumber", seasonNumber)
                    putLong("showTraktId", showTraktId)
                    putString("showTitle", showTitle)
                    putBoolean("watched", watched)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_episode_bottom_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModelGlobal.logEvent("view_bottom_sheet", bundleOf("screen" to "schedule"))
        // The label is chosen once from the flag passed in: true offers to unmark with the unwatch
        // icon, false offers to mark with the watch icon.
        if (watched!!) {
            requireView().findViewById<TextView>(ResourceIds.textViewMarkWatched)
                .setText(R.string.mark_as_not_watched)
            // The icon needs the activity as a context, so with none attached only the text
            // changes.
            activity?.let {
                Utils.setTextViewDrawable(
                    it,
                    requireView().findViewById<TextView>(ResourceIds.textViewMarkWatched),
                    R.drawable.ic_bottom_sheet_unwatch
                )
            }
        } else {
            requireView().findViewById<TextView>(ResourceIds.textViewMarkWatched)
                .setText(R.string.mark_as_watched)
            activity?.let {
                Utils.setTextViewDrawable(
                    it,
                    requireView().findViewById<TextView>(ResourceIds.textViewMarkWatched),
                    R.drawable.ic_bottom_sheet_watch
                )
            }
        }
        requireView().findViewById<TextView>(ResourceIds.textViewMarkWatched).setOnClickListener {
            // Only the two ids are filled in; every other ShowProgress field keeps its default
            // value.
            viewModelGlobal.toggleEpisodeWatch(ShowProgress().apply {
                episodeId = this@EpisodeBottomSheetFragment.episodeId!!
                showTraktId = this@EpisodeBottomSheetFragment.showTraktId!!
            })
            // The sheet closes right away, so the label set at view creation is never shown in its
            // toggled state.
            dismiss()
        }
        requireView().findViewById<TextView>(ResourceIds.textViewEpisodeDetail)
            .setOnClickListener {
                viewModelGlobal.openEpisode(
                    buildEpisodeEntity()
                )
                dismiss()
            }
        requireView().findViewById<TextView>(ResourceIds.textViewShowDetail).setOnClickListener {
            // openShow and dismiss run only while an activity is attached. Otherwise the
            // tap does nothing.
            activity?.let {
                viewModelGlobal.openShow(showTraktId!!)
                dismiss()
            }
        }
        requireView().findViewById<TextView>(ResourceIds.textViewDeleteShow).setOnClickListener {
            viewModelGlobal.setShowDeletedWithConfirmation(
                showTraktId!!, setDeleted = true
            )
            dismiss()
        }
    }

    /**
     * Copies the stored arguments into a new Episode, and fields not set here keep their defaults.
     * It throws if showTitle was absent from the arguments, since getString then left it null.
     */
    private fun buildEpisodeEntity(): Episode {
        return Episode().apply {
            id = this@EpisodeBottomSheetFragment.episodeId!!
            episodeNumber = this@EpisodeBottomSheetFragment.episodeNumber!!
            seasonNumber = this@EpisodeBottomSheetFragment.seasonNumber!!
            showId = this@EpisodeBottomSheetFragment.showTraktId!!
            showTitle = this@EpisodeBottomSheetFragment.showTitle!!
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments every field stays null and onViewCreated fails at watched!!. Missing
        // keys give 0 from getLong and false from getBoolean, so only showTitle can end up null.
        arguments?.let {
            episodeId = it.getLong("episodeId")
            episodeNumber = it.getLong("episodeNumber")
            seasonNumber = it.getLong("seasonNumber")
            showTraktId = it.getLong("showTraktId")
            showTitle = it.getString("showTitle")
            watched = it.getBoolean("watched")
        }
    }

}
