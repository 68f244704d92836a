/*
 * Shows the user's list of shows and their watch progress. It observes a Resource from
 * ShowsViewModel and, based on its status and data, shows either a shimmer placeholder, the list
 * or an error view. The fragment is the adapter's listener, so row taps become navigation, a
 * bottom sheet or a watch toggle on the global view model. Preference LiveData keep local copies
 * of the filter flags and sort mode; the filter and sort dialogs read these to preselect their
 * choices and write changes back through the view model. Every observer is tied to
 * viewLifecycleOwner in onActivityCreated, so it is removed when the view is destroyed.
 */
package com.alamkanak.seriesaddict.ui.shows

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.Navigation
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItemsMultiChoice
import com.afollestad.materialdialogs.list.listItemsSingleChoice
import com.alamkanak.seriesaddict.GlobalSharedViewModel
import com.alamkanak.seriesaddict.R
import com.alamkanak.seriesaddict.Utils
import com.alamkanak.seriesaddict.adapter.ShowAdapter
import com.alamkanak.seriesaddict.data.Resource
import com.alamkanak.seriesaddict.data.Status
import com.alamkanak.seriesaddict.database.entity.ShowProgress
import com.alamkanak.seriesaddict.ui.bottomsheet.ShowBottomSheetFragment
import com.alamkanak.seriesaddict.ui.main.MainActivity
import com.google.android.material.snackbar.Snackbar

import kotlinx.android.synthetic.main.fragment_shows.*

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class ShowsFragment : Fragment(), ShowAdapter.Listener, Observer<Resource<List<ShowProgress>>> {

    /**
     * Sort mode is 1-based. The dialog checks item sortOrder - 1 and saves index + 1, so a stored
     * 3 checks item 2, and picking item 0 saves 1. It stays 1 until sortModePreference emits.
     */
    private var sortOrder = 1
    /**
     * These two flags mirror the filter preferences and are only read to build the filter dialog's
     * initial selection, as indices 0 and 1.
     */
    private var hideDisabledNotification = false
    private var hideAllWatched = false

    /**
     * Koin's sharedViewModel resolves the instance from the host activity, so this fragment shares
     * it with other fragments of that activity.
     */
    private val viewModel: ShowsViewModel by sharedViewModel()

    private val viewModelGlobal: GlobalSharedViewModel by sharedViewModel()

    val adapter: ShowAdapter by inject()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_shows, container, false)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.my_shows, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * LOADING always shows the shimmer, whatever data it carries. SUCCESS with a non-empty list
     * shows the list and hands it to the adapter. Anything else, such as an error or a success
     * with a null or empty list, falls to the error view.
     */
    private fun renderProgressState(resource: Resource<List<ShowProgress>>) {
        val list = resource.data
        when {
            resource.status == Status.LOADING -> {
                shimmerFrameLayoutContainer.visibility = View.VISIBLE
                recyclerView!!.visibility = View.GONE
                errorView!!.visibility = View.GONE
            }
            resource.status == Status.SUCCESS && list != null && list.isNotEmpty() -> {
                shimmerFrameLayoutContainer.visibility = View.GONE
                recyclerView!!.visibility = View.VISIBLE
                errorView!!.visibility = View.GONE
                adapter.setShows(list)
            }
            else -> {
                shimmerFrameLayoutContainer.visibility = View.GONE
                recyclerView!!.visibility = View.GONE
                errorView!!.visibility = View.VISIBLE
                // The message text "filter_active" marks a result in which the saved filters hide
                // every show. Its button resets the filters through the view model.
                if (resource.message == "filter_active") {
                    errorView.setMessage(R.string.show_filter_active_error)
                    errorView.setButtonText(R.string.remove_filter)
                    errorView.setOnButtonClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            viewModel.resetFilters()
                        }
                    })
                } else {
                    // Clearing the button text here replaces any "remove filter" label left by an
                    // earlier filter_active result.
                    errorView.setMessage(R.string.no_shows_found)
                    errorView.setButtonText(null)
                }
            }
        }
    }

    override fun onShowClick(showProgress: ShowProgress) {
        val navController = Navigation.findNavController(recyclerView!!)
        val direction = ShowsFragmentDirections.actionShowsFragmentToShowDetailFragment(
            showProgress.showTraktId
        )
        // Only navigate when the current destination still offers this action
        val currentDestination = navController.currentDestination
        // After a first tap has already navigated away, the new destination no longer has this
        // action. Calling navigate then would throw, so repeated taps are ignored.
        if (currentDestination != null && currentDestination.getAction(direction.actionId) != null) {
            navController.navigate(direction)
        }
    }

    override fun onShowLongClick(showProgress: ShowProgress): Boolean {
        // The third argument is true only when every episode is watched, for example 10 of 10. If
        // the activity is gone, nothing is shown.
        activity?.let {
            ShowBottomSheetFragment.newInstance(
                    showProgress.showTraktId,
                    showProgress.title,
                    showProgress.watchedCount == showProgress.episodeCount,
                    showProgress.notificationsEnabled).show(it.supportFragmentManager, "show_bottom_sheet")
        }
        // Returning true consumes the long press even when no sheet was shown.
        return true
    }

    override fun onUpgradeClick() {
        val navController = findNavController()
        // Unlike onShowClick, this navigates without checking the current destination.
        navController.navigate(
            ShowsFragmentDirections.actionShowsFragmentToUpgradeFragment()
        )
    }

    override fun onEpisodeClick(showProgress: ShowProgress) {
        findNavController().navigate(
            ShowsFragmentDirections.actionShowsFragmentToEpisodesFragment(
                showProgress.showTraktId, showProgress.seasonNumber.toInt(),
                showProgress.title, showProgress.episodeNumber
            )
        )
    }

    override fun onCheckClick(showProgress: ShowProgress) {
        // The watch state is toggled through the global view model, so this list only changes when
        // showsResult emits again.
        viewModelGlobal.toggleEpisodeWatch(showProgress)
    }

    override fun onChanged(resource: Resource<List<ShowProgress>>?) {
        // A null emission fails the non-null assertion and throws.
        renderProgressState(resource!!)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The host activity must be a MainActivity, or this cast fails.
        Utils.setupToolbar(toolbar, activity!! as MainActivity,
                getString(R.string.title_my_shows))
        // Observe the UI model so the UI can be updated
        viewModel.showsResult.observe(viewLifecycleOwner, this)
        recyclerView.setHasFixedSize(true)
        val horizontalLayoutManager = LinearLayoutManager(activity)
        recyclerView.layoutManager = horizontalLayoutManager
        val dividerItemDecoration = DividerItemDecoration(activity, LinearLayoutManager.VERTICAL)
        val dividerDrawable = ContextCompat.getDrawable(activity!!, R.drawable.divider_shows)
        if (dividerDrawable != null) {
            dividerItemDecoration.setDrawable(dividerDrawable)

            recyclerView.addItemDecoration(dividerItemDecoration)
        }
        adapter.setListener(this)
        recyclerView.adapter = adapter
        (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // The upgrade entry is enabled only while the user has not paid.
        viewModelGlobal.paidStatus.observe(viewLifecycleOwner, Observer { hasPaid -> adapter.setUpgradeEnabled(!hasPaid) })
        viewModel.hideDisabledNotificationPreference.observe(viewLifecycleOwner,
                Observer<Boolean> { value ->
            hideDisabledNotification = value
        })
        viewModel.hideAllWatchedPreference.observe(viewLifecycleOwner,
                Observer<Boolean> { value ->
            hideAllWatched = value
        })
        viewModel.sortModePreference.observe(viewLifecycleOwner,
                Observer<Int> { value ->
            sortOrder = value
        })
        // The filter and sort changes both show the same filter_saved snackbar, anchored on the
        // activity's container view.
        viewModel.filterChanged.observe(viewLifecycleOwner,
                Observer {
            activity?.let {
                val container = it.findViewById<View>(R.id.container)
                Utils.showSnackbar(container, R.string.filter_saved, Snackbar.LENGTH_LONG).show()
            }
        })
        viewModel.sortChanged.observe(viewLifecycleOwner,
                Observer {
            activity?.let {
                val container = it.findViewById<View>(R.id.container)
                Utils.showSnackbar(container, R.string.filter_saved, Snackbar.LENGTH_LONG).show()
            }
        })
        // This navigates to the detail screen for any emitted id. It has no current-destination
        // check like the one in onShowClick.
        viewModelGlobal.showToOpen.observe(viewLifecycleOwner,
            Observer { showTraktId ->
                findNavController().navigate(
                    ShowsFragmentDirections.actionShowsFragmentToShowDetailFragment(
                        showTraktId
                    )
                )
            }
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are never invoked for
        // this fragment.
        setHasOptionsMenu(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.filter -> {
                activity?.let {
                    MaterialDialog(it).show {
                        // Indices 0 and 1 are positions in progress_filter_array and map to
                        // hideDisabledNotification and hideAllWatched.
                        val checked = mutableListOf<Int>()
                        if (hideDisabledNotification) {
                            checked.add(0)
                        }
                        if (hideAllWatched) {
                            checked.add(1)
                        }
                        title(R.string.setting_progress_filter_dialog_title)
                        message(R.string.setting_progress_filter_dialog_message)
                        // allowEmptySelection lets the user clear both filters. Each flag is saved
                        // as whether its index is among the chosen indices, so choosing only index
                        // 1 saves (false, true).
                        listItemsMultiChoice(R.array.progress_filter_array,
                                initialSelection = checked.toIntArray(),
                                allowEmptySelection = true) { dialog, indices, _ ->
                            viewModel.saveFilters(indices.contains(0), indices.contains(1))
                            dialog.dismiss()
                        }
                        positiveButton(R.string.save)
                        // Cancelling only dismisses the dialog; no preference is written.
                        negativeButton(R.string.notification_confirmation_negative) {
                            it.dismiss()
                        }
                    }
                }
                true
            }
            R.id.sort -> {
                activity?.let {
                    MaterialDialog(it).show {
                        title(R.string.progress_sort_dialog_title)
                        message(R.string.progress_sort_filter_dialog_message)
                        // A stored sort mode of 0 would give an initial selection of -1, which
                        // means no item is checked.
                        listItemsSingleChoice(R.array.progress_sort,
                                initialSelection = sortOrder - 1) { dialog, index, _ ->
                            viewModel.saveSortMode(index + 1)
                            dialog.dismiss()
                        }
                        positiveButton(R.string.save)
                        negativeButton(R.string.notification_confirmation_negative) {
                            it.dismiss()
                        }
                    }
                }
                true
            }
            else -> {
                // Unhandled menu items are passed to the superclass, which reports whether it
                // consumed them.
                super.onOptionsItemSelected(item)
            }
        }
    }
}
