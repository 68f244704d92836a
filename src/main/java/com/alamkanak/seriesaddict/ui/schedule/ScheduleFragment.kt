/*
 * Shows a day-grouped list of episodes in a RecyclerView, fed by the activity-scoped
 * ScheduleViewModel, and switches between a shimmer placeholder, the list and an error view.
 * onViewCreated wires the list with its sticky-header and divider decorations, then registers
 * observers for the episodes, the hint banner, three filter preferences, a filters-saved signal
 * and navigation requests from the global view model. The three hide flags only mirror stored
 * preferences so the filter dialog can preselect them; saving goes back through saveFilters.
 * Adapter callbacks open an episode, toggle its watched state or show a bottom sheet.
 */
package com.alamkanak.seriesaddict.ui.schedule

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItemsMultiChoice
import com.alamkanak.seriesaddict.GlobalSharedViewModel
import com.alamkanak.seriesaddict.DividerItemDecoration
import com.alamkanak.seriesaddict.R
import com.alamkanak.seriesaddict.Utils
import com.alamkanak.seriesaddict.adapter.ScheduleAdapter
import com.alamkanak.seriesaddict.database.entity.Episode
import com.alamkanak.seriesaddict.database.entity.ShowProgress
import com.alamkanak.seriesaddict.ui.bottomsheet.EpisodeBottomSheetFragment
import com.alamkanak.seriesaddict.ui.main.MainActivity
import com.alamkanak.seriesaddict.view.ErrorView
import com.alamkanak.seriesaddict.view.StickyHeaderDecoration
import com.google.android.material.snackbar.Snackbar

import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel

class ScheduleFragment : Fragment(), ScheduleAdapter.EpisodeClickListener {

    /**
     * getSharedViewModel scopes both view models to the host activity, so their LiveData values
     * outlive this fragment's view.
     */
    private val viewModel by lazy { getSharedViewModel<ScheduleViewModel>() }
    private val viewModelGlobal by lazy { getSharedViewModel<GlobalSharedViewModel>() }
    /**
     * Resolved from Koin on first access and then kept for the fragment's lifetime, so the same
     * adapter is reattached if the view is recreated.
     */
    private val adapter by lazy { get<ScheduleAdapter>() }

    /**
     * These flags are written only by the preference observers. Dialog indices 0, 1 and 2 map to
     * hideWatched, hideDisabledNotification and hideSpecialSeason, in that order.
     */
    private var hideWatched = false
    private var hideDisabledNotification = false
    private var hideSpecialSeason = false

    /**
     * Lives on the fragment, not the view. Only the first episode list delivered triggers the
     * automatic scroll, so later updates, such as a watched toggle, leave the scroll position
     * alone.
     */
    private var pendingScroll = true

    // Scrolls to the entry before the first match, or to the last entry if nothing matches
    private fun scrollToToday(episodes: List<Episode>, smooth: Boolean = false) {
        // An empty list has no position to scroll to.
        if (episodes.isEmpty()) return

        var position = 0
        var found = false
        // Yesterday: the first episode dated after it is the first one airing today or later.
        val yesterday = org.joda.time.DateTime.now().minusDays(1).toLocalDate()

        // The scan stops at the first episode, in list order, whose air date is today or later.
        // Its index is left in position, or it equals the list size if no episode matches.
        for (episode in episodes) {
            if (episode.firstAired.toLocalDate().isAfter(yesterday)) {
                found = true
                break
            }
            position++
        }

        // Example: the dates are 3 days ago, yesterday, today and tomorrow. The match is at 2, and
        // stepping back gives 1, so yesterday's entry stays in view. A match at 0 stays at 0. With
        // no match, the last index is used.
        if (found && position > 0) {
            position--
        } else if (!found) {
            position = episodes.size - 1
        }

        // Only the Today menu item asks for a smooth scroll. The first automatic scroll jumps
        // instantly.
        if (smooth) {
            requireView().findViewById<RecyclerView>(R.id.recyclerView).smoothScrollToPosition(position)
        } else {
            requireView().findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(position)
        }
    }

    private fun showContent() {
        requireView().findViewById<ErrorView>(R.id.errorView).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.relativeLayoutContent).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.shimmerFrameLayoutContainer).visibility = View.GONE
    }

    private fun showError() {
        requireView().findViewById<ErrorView>(R.id.errorView).visibility = View.VISIBLE
        requireView().findViewById<RelativeLayout>(R.id.relativeLayoutContent).visibility = View.GONE
        requireView().findViewById<View>(R.id.shimmerFrameLayoutContainer).visibility = View.GONE
    }

    private fun refreshContentState() {
        // An empty list after loading is shown as the error view, not as an empty list.
        if (adapter.itemCount > 0) showContent() else showError()
    }

    /**
     * Called before any episodes arrive, so the shimmer placeholder shows until the first
     * scheduleItems value is delivered.
     */
    private fun showLoading() {
        requireView().findViewById<ErrorView>(R.id.errorView).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.relativeLayoutContent).visibility = View.GONE
        requireView().findViewById<View>(R.id.shimmerFrameLayoutContainer).visibility = View.VISIBLE
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_schedule, container, false)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.schedule, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val toolbar = requireView().findViewById<Toolbar>(R.id.toolbar)
        // The host must be MainActivity, or this cast throws.
        val context = activity!! as MainActivity

        Utils.setupToolbar(toolbar, context, getString(R.string.title_schedule))

        // Improve performance if changes in content do not change the layout size of the
        // RecyclerView
        requireView().findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)

        val linearLayoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = linearLayoutManager

        // Both drawables are needed. If either fails to load, the divider decoration is skipped
        // entirely.
        var episodeDivider = androidx.core.content.ContextCompat.getDrawable(context, R.drawable.divider_shows)
        var dayDivider = androidx.core.content.ContextCompat.getDrawable(context, R.drawable.divider_days)

        // RecyclerView draws decorations in the order they are added, so the sticky headers are
        // handled before the dividers.
        requireView().findViewById<RecyclerView>(R.id.recyclerView)
                .addItemDecoration(StickyHeaderDecoration(adapter))

        if (episodeDivider != null && dayDivider != null) {
            requireView().findViewById<RecyclerView>(R.id.recyclerView)
                    .addItemDecoration(DividerItemDecoration(episodeDivider, dayDivider, adapter))
        }

        adapter.setCallback(this)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        (requireView().findViewById<RecyclerView>(R.id.recyclerView).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        showLoading()

        // Observers tied to viewLifecycleOwner are dropped in onDestroyView. When a new view
        // observes again, LiveData hands it the latest list at once.
        viewModel.scheduleItems.observe(viewLifecycleOwner, Observer<List<Episode>> { episodes ->
            adapter.updateEpisodes(episodes)
            refreshContentState()
            if (pendingScroll) {
                scrollToToday(episodes)
                pendingScroll = false
            }
        })

        // A null value goes to the else branch, as if the hint had been shown.
        viewModel.hintShownPref.observe(viewLifecycleOwner, Observer<Boolean> { shown ->
            if (shown == false) {
                try {
                    requireView().findViewById<RelativeLayout>(R.id.relativeLayoutBanner).visibility = View.VISIBLE
                    // Posting waits for a layout pass so the banner has a real height. The banner
                    // is moved up by its full height, then slid back down over 300 ms.
                    requireView().findViewById<RelativeLayout>(R.id.relativeLayoutBanner).post {
                        try {
                            requireView().findViewById<RelativeLayout>(R.id.relativeLayoutBanner).translationY = -requireView().findViewById<RelativeLayout>(R.id.relativeLayoutBanner).height.toFloat()
                            requireView().findViewById<RelativeLayout>(R.id.relativeLayoutBanner).animate().translationYBy(requireView().findViewById<RelativeLayout>(R.id.relativeLayoutBanner).height.toFloat()).setDuration(300).setInterpolator(androidx.interpolator.view.animation.FastOutSlowInInterpolator()).start()
                        } catch (ex: Exception) {
                        }
                    }
                } catch (ex: Exception) {
                }
            } else {
                // Only a banner that is on screen is slid up by its height. It is set to GONE when
                // the animation ends, or at once if starting the animation throws.
                if (requireView().findViewById<RelativeLayout>(R.id.relativeLayoutBanner).visibility == View.VISIBLE) {
                    try {
                        requireView().findViewById<RelativeLayout>(R.id.relativeLayoutBanner).animate().translationYBy(-requireView().findViewById<RelativeLayout>(R.id.relativeLayoutBanner).height.toFloat()).setDuration(300).setInterpolator(AccelerateInterpolator()).withEndAction {
                            requireView().findViewById<RelativeLayout>(R.id.relativeLayoutBanner).visibility = View.GONE
                        }.start()
                    } catch (ex: Exception) {
                        requireView().findViewById<RelativeLayout>(R.id.relativeLayoutBanner).visibility = View.GONE
                    }
                }
            }
        })

        // The !! operators here throw if a preference LiveData ever holds null.
        viewModel.hideDisabledNotificationPref.observe(viewLifecycleOwner, Observer<Boolean> {
            hideDisabledNotification = it!!
        })

        viewModel.hideWatchedPref.observe(viewLifecycleOwner, Observer<Boolean> {
            hideWatched = it!!
        })

        viewModel.hideSpecialSeasonPref.observe(viewLifecycleOwner, Observer<Boolean> {
            hideSpecialSeason = it!!
        })

        // The emitted value is not read. Every emission shows the snackbar, including a value
        // handed back when the view is recreated.
        viewModel.filtersSaved.observe(viewLifecycleOwner, Observer<Boolean> { filtersSaved ->
            val toolbar = requireView().findViewById<Toolbar>(R.id.toolbar)
            Utils.showSnackbar(toolbar, R.string.filter_saved, Snackbar.LENGTH_LONG).show()
        })

        // Requests from the global view model are routed through this fragment's own
        // NavController.
        viewModelGlobal.episodeToOpen.observe(viewLifecycleOwner, Observer<Episode> { episode ->
            val action = ScheduleFragmentDirections
                    .actionScheduleFragmentToEpisodesFragment(episode.showId,
                            episode.seasonNumber.toInt(), episode.showTitle, episode.episodeNumber)
            NavHostFragment.findNavController(this).navigate(action)
        })

        viewModelGlobal.showToOpen.observe(viewLifecycleOwner, Observer<Long> { showTraktId ->
            NavHostFragment.findNavController(this).navigate(ScheduleFragmentDirections.actionScheduleFragmentToShowDetailFragment(showTraktId!!))
        })

        // The button only records the hint as shown. The banner's slide-out is driven by the
        // hintShownPref observer.
        requireView().findViewById<AppCompatButton>(R.id.buttonBannerGotIt).setOnClickListener {
            viewModel.markHintShown()
        }
    }

    /**
     * The NavController is looked up from the clicked view, not from the fragment. The arguments
     * match those used for episodeToOpen.
     */
    override fun onEpisodeClick(episode: Episode, view: View) {
        val action = ScheduleFragmentDirections
                .actionScheduleFragmentToEpisodesFragment(episode.showId,
                        episode.seasonNumber.toInt(), episode.showTitle, episode.episodeNumber)
        Navigation.findNavController(view)
                .navigate(action)
    }

    /**
     * Only the show and episode IDs are set. Whether the episode becomes watched or unwatched is
     * decided by toggleEpisodeWatch.
     */
    override fun onCheckClick(episodeAndShow: Episode) {
        val p = ShowProgress()
        p.showTraktId = episodeAndShow.showId
        p.episodeId = episodeAndShow.id

        viewModelGlobal.toggleEpisodeWatch(p)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The dialog result is not stored in the hide flags directly. saveFilters persists it,
            // and the preference observers then update the flags.
            R.id.filter -> {
                activity?.let {
                    MaterialDialog(it).show {
                        title(R.string.setting_schedule_filter_dialog_title)
                        message(R.string.setting_schedule_filter_dialog_message)
                        val selectedFilters = ArrayList<Int>()
                        if (hideWatched) selectedFilters.add(0)
                        if (hideDisabledNotification) selectedFilters.add(1)
                        if (hideSpecialSeason) selectedFilters.add(2)
                        // allowEmptySelection lets the user clear every box, which saves false for
                        // all three filters. The index order must match
                        // R.array.schedule_filter_array.
                        listItemsMultiChoice(R.array.schedule_filter_array,
                                initialSelection = selectedFilters.toIntArray(),
                                allowEmptySelection = true) { dialog, index, _ ->
                            viewModel.saveFilters(index.contains(0), index.contains(1),
                                    index.contains(2))
                            dialog.dismiss()
                        }
                        positiveButton(R.string.save)
                        negativeButton(R.string.notification_confirmation_negative) { it.dismiss() }
                    }
                }

                // The filter item consumes the event.
                return true
            }

            // The Today branch does not return here. It falls through to the superclass result.
            R.id.today -> {
                scrollToToday(adapter.episodes, true)
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onEpisodeLongClick(episode: Episode, view: View): Boolean {
        activity?.let {
            // The sheet receives the episode's identifiers and current watched state as arguments.
            // The tag names the fragment inside the activity's support FragmentManager.
            EpisodeBottomSheetFragment.newInstance(episode.id, episode.episodeNumber, episode.seasonNumber, episode.showId, episode.showTitle, episode.watched)
                    .show(it.supportFragmentManager, "episode_bottom_sheet")
        }

        // Always reports the long click as handled back to the adapter, even when the activity is
        // null and no sheet is shown.
        return true
    }
}
