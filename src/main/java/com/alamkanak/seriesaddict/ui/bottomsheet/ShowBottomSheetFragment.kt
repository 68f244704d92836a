/*
 * Shows an action sheet for a whole show: newInstance stores the show id, title and two flags in
 * the arguments, onCreate copies the id and flags into fields, and onViewCreated labels two
 * toggles from those flags. Four tap handlers each pass the show id to the activity-scoped
 * GlobalSharedViewModel and dismiss the sheet. The flags are unwrapped with !!, so the fragment
 * must be created through newInstance.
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
import com.alamkanak.seriesaddict.database.entity.ShowProgress
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class ShowBottomSheetFragment : BottomSheetDialogFragment() {
    private var showTraktId: Long? = null
    private var watched: Boolean? = null
    private var notification: Boolean? = null
    /**
     * Resolved lazily from the host activity's ViewModelStore, so this sheet and the activity
     * share one instance; the cast throws if first used with no activity attached.
     */
    val viewModelGlobal by sharedViewModel<GlobalSharedViewModel>(from = { activity as ViewModelStoreOwner })

    companion object ShowFragmentFactory {
        fun newInstance(
            showTraktId: Long,
            showTitle: String,
            watched: Boolean,
            notification: Boolean
        ): ShowBottomSheetFragment {
            // Arguments survive fragment recreation; the keys here must match those read in
            // onCreate.
            return ShowBottomSheetFragment().apply {
                arguments = Bundle().apply {
                    putLong("showTraktId", showTraktId)
                    putString("showTitle", showTitle)
                    putBoolean("watched", watched)
                    putBoolean("notification", notification)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_show_bottom_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModelGlobal.logEvent("view_bottom_sheet", bundleOf("screen" to "shows"))
        // Watched true offers to mark the whole show as not watched, false to mark it watched; the
        // icon is set only when an activity is attached to serve as context.
        if (watched!!) {
            requireView().findViewById<TextView>(ResourceIds.textViewMarkWatched)
                .setText(R.string.mark_show_as_not_watched)
            activity?.let {
                Utils.setTextViewDrawable(
                    it,
                    requireView().findViewById<TextView>(ResourceIds.textViewMarkWatched),
                    R.drawable.ic_bottom_sheet_unwatch
                )
            }
        } else {
            requireView().findViewById<TextView>(ResourceIds.textViewMarkWatched)
                .setText(R.string.mark_show_as_watched)
            activity?.let {
                Utils.setTextViewDrawable(
                    it,
                    requireView().findViewById<TextView>(ResourceIds.textViewMarkWatched),
                    R.drawable.ic_bottom_sheet_watch
                )
            }
        }
        // Same pattern for notifications: true offers to turn them off with the off icon, false to
        // turn them on. Both labels reflect the flags at creation and are not refreshed after a
        // tap.
        if (notification!!) {
            requireView().findViewById<TextView>(ResourceIds.textViewNotification)
                .setText(R.string.turn_off_notification)
            activity?.let {
                Utils.setTextViewDrawable(
                    it,
                    requireView().findViewById<TextView>(ResourceIds.textViewNotification),
                    R.drawable.ic_bottom_sheet_notification_off
                )
            }
        } else {
            requireView().findViewById<TextView>(ResourceIds.textViewNotification)
                .setText(R.string.turn_on_notification)
            activity?.let {
                Utils.setTextViewDrawable(
                    it,
                    requireView().findViewById<TextView>(ResourceIds.textViewNotification),
                    R.drawable.ic_bottom_sheet_notification_on
                )
            }
        }
        requireView().findViewById<TextView>(ResourceIds.textViewMarkWatched).setOnClickListener {
            ShowProgress()
            // toggleShowWatch receives only the show id, so the watched flag held here is used
            // just for the label.
            viewModelGlobal.toggleShowWatch(showTraktId!!)
            dismiss()
        }
        requireView().findViewById<TextView>(ResourceIds.textViewShowDetail)
            .setOnClickListener {
                // Opening the show and dismissing happen only while an activity is attached;
                // otherwise the tap does nothing.
                activity?.let {
                    viewModelGlobal.openShow(
                        showTraktId!!
                    )
                    dismiss()
                }
            }
        requireView().findViewById<TextView>(ResourceIds.textViewDeleteShow).setOnClickListener {
            viewModelGlobal.setShowDeletedWithConfirmation(
                showTraktId!!, setDeleted = true
            )
            dismiss()
        }
        requireView().findViewById<TextView>(ResourceIds.textViewNotification)
            .setOnClickListener {
                // As with the watch toggle, only the id is sent and the sheet closes right after.
                viewModelGlobal.toggleNotification(showTraktId!!)
                dismiss()
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing keys read as 0 or false, so with arguments present the flags are never null;
        // with no arguments they stay null and onViewCreated throws.
        arguments?.let {
            showTraktId = it.getLong("showTraktId")
            it.getString("showTitle")
            watched = it.getBoolean("watched")
            notification = it.getBoolean("notification")
        }
    }

}
