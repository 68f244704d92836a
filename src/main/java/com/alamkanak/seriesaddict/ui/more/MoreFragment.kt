/*
 * Shows a grid of shows for one category, picked by the navigation argument's type. onViewCreated
 * sets the title from that type, asks MoreViewModel to load the list, and observes its shows
 * resource to switch between a shimmer placeholder, the grid and an error view. The adapter and
 * view model form a loop for missing posters: the adapter reports one, the view model fetches it,
 * and the poster stream hands it back to the adapter. Watch and notification toggles go to the
 * activity-wide GlobalSharedViewModel, whose results drive a shared progress bar.
 */
package com.alamkanak.seriesaddict.ui.more

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alamkanak.seriesaddict.GlobalSharedViewModel
import com.alamkanak.seriesaddict.R
import com.alamkanak.seriesaddict.ResourceIds
import com.alamkanak.seriesaddict.SpacingItemDecoration
import com.alamkanak.seriesaddict.Utils
import com.alamkanak.seriesaddict.adapter.ShowsCarouselAdapter
import com.alamkanak.seriesaddict.adapter.ShowsAdapter
import com.alamkanak.seriesaddict.data.Status
import com.alamkanak.seriesaddict.database.entity.Season
import com.alamkanak.seriesaddict.ui.explore.showTraktId
import com.alamkanak.seriesaddict.ui.main.MainActivity
import com.alamkanak.seriesaddict.view.ErrorView
import me.zhanghai.android.materialprogressbar.MaterialProgressBar
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

class MoreFragment : Fragment() {

    /**
     * Belongs to the fragment rather than its view, so the same instance is set on each newly
     * created RecyclerView.
     */
    private val adapter: ShowsAdapter by inject()
    private val viewModel: MoreViewModel by viewModel()
    /**
     * Shared with the activity, so toggle results come from the same model that other screens use.
     */
    private val viewModelGlobal: GlobalSharedViewModel by sharedViewModel()

    /**
     * The type in these arguments picks both the title and the list that is loaded.
     */
    private val args: MoreFragmentArgs by navArgs()

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter outlives the view; onViewCreated sets it on the new list.
        requireView().findViewById<RecyclerView>(ResourceIds.recyclerView).adapter = null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_more, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val toolbar = requireView().findViewById<Toolbar>(ResourceIds.toolbar)
        Utils.setupToolbar(toolbar, activity as MainActivity)

        val type = args.type
        // The when has no else branch, so adding a MoreShowType constant fails to compile until it
        // gets a title here.
        val titleRes = when (type) {
            MoreShowType.POPULAR -> R.string.popular_title
            MoreShowType.RECOMMENDED -> R.string.recommended_title
            MoreShowType.TRENDING -> R.string.trending_title
            MoreShowType.MOST_ANTICIPATED -> R.string.most_anticipated_title
            MoreShowType.MOST_WATCHED_ALL_TIME -> R.string.most_watched_title
        }

        (activity as AppCompatActivity)
            .supportActionBar
            ?.setTitle(titleRes)

        // The title is also set on the toolbar directly, because the action bar call above is
        // skipped when supportActionBar is null.
        requireView().findViewById<Toolbar>(ResourceIds.toolbar).setTitle(titleRes)

        val errorView = requireView().findViewById<ErrorView>(ResourceIds.errorView)
        // Retry asks for the same type again, so a new LOADING, SUCCESS or ERROR reaches the shows
        // observer below.
        errorView.setOnButtonClickListener {
            viewModel.selectShowType(args.type)
        }

        // Requests the list before observing; the result arrives only through the shows LiveData.
        viewModel.selectShowType(args.type)

        // Each status sets all four views, so no earlier state is left showing.
        viewModel.shows.observe(viewLifecycleOwner, Observer { resource ->
            when (resource.status) {
                Status.LOADING -> {
                    requireView().findViewById<View>(ResourceIds.shimmerFrameLayoutContainer).visibility = View.VISIBLE
                    requireView().findViewById<RecyclerView>(ResourceIds.recyclerView).visibility = View.GONE
                    requireView().findViewById<ErrorView>(ResourceIds.errorView).visibility = View.GONE
                    // INVISIBLE rather than GONE, so the bar keeps its layout space.
                    requireView().findViewById<MaterialProgressBar>(ResourceIds.progressBar).visibility = View.INVISIBLE
                }
                Status.SUCCESS -> {
                    // An empty list shows the error view just like a failure, which gives the user
                    // the retry button.
                    if (resource.data?.isEmpty() == true) {
                        requireView().findViewById<View>(ResourceIds.shimmerFrameLayoutContainer).visibility = View.GONE
                        requireView().findViewById<RecyclerView>(ResourceIds.recyclerView).visibility = View.GONE
                        requireView().findViewById<ErrorView>(ResourceIds.errorView).visibility = View.VISIBLE
                        requireView().findViewById<MaterialProgressBar>(ResourceIds.progressBar).visibility = View.INVISIBLE
                    } else {
                        showShows(resource.data!!)
                    }
                }
                Status.ERROR -> {
                    requireView().findViewById<View>(ResourceIds.shimmerFrameLayoutContainer).visibility = View.GONE
                    requireView().findViewById<RecyclerView>(ResourceIds.recyclerView).visibility = View.GONE
                    requireView().findViewById<ErrorView>(ResourceIds.errorView).visibility = View.VISIBLE
                    requireView().findViewById<MaterialProgressBar>(ResourceIds.progressBar).visibility = View.INVISIBLE
                }
            }
        })

        // Completes the missing-poster loop started by onPosterMissing below, patching the
        // adapter's item in place.
        viewModel.poster.observe(viewLifecycleOwner, Observer {
            Timber.d("Posting %d to carousel", it.id)
            adapter.updatePoster(it)
        })

        // This observer and the next drive the same bar, so the latest status from either stream
        // decides whether it shows.
        viewModelGlobal.showWatchResults.observe(viewLifecycleOwner, Observer { result ->
            with(requireView().findViewById<MaterialProgressBar>(ResourceIds.progressBar)) {
                visibility = when (result.status) {
                    Status.LOADING -> View.VISIBLE
                    else -> View.INVISIBLE
                }
            }
        })

        viewModelGlobal.notificationToggleResults.observe(viewLifecycleOwner, Observer { result ->
            with(requireView().findViewById<MaterialProgressBar>(ResourceIds.progressBar)) {
                visibility = when (result.status) {
                    Status.LOADING -> View.VISIBLE
                    else -> View.INVISIBLE
                }
            }
        })

        // Turns on the adapter's show-more mode, calling the setter only when it is still off.
        if (!adapter.showMore) adapter.setShowMore(true)

        // Watch and watch-list clicks toggle state through the global model by the show's Trakt
        // id; a show tap opens its detail screen.
        adapter.setShowClickListener(object : ShowsCarouselAdapter.ShowClickListener {
            override fun onWatchListClick(show: Season) {
                viewModelGlobal.toggleNotification(show.showTraktId)
            }

            override fun onWatchClick(show: Season) {
                viewModelGlobal.toggleShowWatch(show.showTraktId)
            }

            override fun onShowClick(season: Season) {
                requireView().findViewById<RecyclerView>(ResourceIds.recyclerView).findNavController().navigate(
                    MoreFragmentDirections.actionMoreFragmentToShowDetailFragment(season.showTraktId)
                )
            }

            // Nothing to open from this screen, so the more action is ignored.
            override fun onMoreClick() {}
        })

        adapter.setShowWatcher(object : ShowsCarouselAdapter.ShowWatcher {
            // Fetches by showId; the result returns through viewModel.poster to
            // adapter.updatePoster.
            override fun onPosterMissing(season: Season, atPosition: Int) {
                viewModel.fetchPosterUrl(season.showId)
            }
        })

        // Runs on every view creation, so the decoration is added to a fresh RecyclerView each
        // time and does not stack.
        with(requireView().findViewById<RecyclerView>(ResourceIds.recyclerView)) {
            setHasFixedSize(true)
            // With no item animator, poster updates and new lists appear without RecyclerView's
            // default change animation.
            itemAnimator = null
            // The column count comes from resources, so it can differ between configurations.
            layoutManager = GridLayoutManager(
                this@MoreFragment.context,
                this@MoreFragment.resources.getInteger(R.integer.more_fragment_show_column_count)
            )
            adapter = this@MoreFragment.adapter
            addItemDecoration(
                SpacingItemDecoration(
                    this@MoreFragment.resources.getDimensionPixelSize(R.dimen.more_shows_grid_spacing_horizontal),
                    this@MoreFragment.resources.getDimensionPixelSize(R.dimen.more_shows_grid_spacing_vertical)
                )
            )
        }
    }

    /**
     * Leaves the progress bar alone, so a toggle still loading stays visible while the list is
     * shown.
     */
    private fun showShows(shows: List<Season>) {
        requireView().findViewById<View>(ResourceIds.shimmerFrameLayoutContainer).visibility = View.GONE
        requireView().findViewById<RecyclerView>(ResourceIds.recyclerView).visibility = View.VISIBLE
        requireView().findViewById<ErrorView>(ResourceIds.errorView).visibility = View.GONE
        adapter.setShows(shows)
    }

    /**
     * Carried in MoreFragmentArgs; each constant maps to one title in onViewCreated.
     */
    enum class MoreShowType {
        RECOMMENDED,
        TRENDING,
        POPULAR,
        MOST_WATCHED_ALL_TIME,
        MOST_ANTICIPATED
    }
}
