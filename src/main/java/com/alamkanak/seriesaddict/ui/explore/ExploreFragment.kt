/*
 * Drives the explore screen: it asks the shared ExploreViewModel to download shows, then switches
 * between a shimmer placeholder, five show carousels and an error view as the resulting Resource
 * moves through LOADING, SUCCESS or other states. Carousels report missing posters to the view
 * model, and each poster it publishes is pushed to all five carousels. Card actions from any
 * carousel go to GlobalSharedViewModel keyed by the show's Trakt id, and a progress bar follows
 * the loading state of those toggle requests. The scroll view's touch listener is swapped with
 * each state, so the page only scrolls while content is shown.
 */
package com.alamkanak.seriesaddict.ui.explore

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment
import com.alamkanak.api.tvdb.model.TvdbPoster
import com.alamkanak.seriesaddict.GlobalSharedViewModel
import com.alamkanak.seriesaddict.R
import com.alamkanak.seriesaddict.Utils
import com.alamkanak.seriesaddict.adapter.ShowsCarouselAdapter
import com.alamkanak.seriesaddict.data.Resource
import com.alamkanak.seriesaddict.data.Status
import com.alamkanak.seriesaddict.database.entity.Season
import com.alamkanak.seriesaddict.ui.more.MoreFragment
import com.alamkanak.seriesaddict.view.ShowsCarouselView
import kotlinx.android.synthetic.main.fragment_explore.*
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import timber.log.Timber

/**
 * Implements Observer itself, so onChanged below receives every explore result the view model
 * emits.
 */
class ExploreFragment : Fragment(), Observer<Resource<ExploreViewModel.ExploreContent>> {

    /**
     * Koin's sharedViewModel takes the instance from the host activity, so the downloaded explore
     * content outlives this fragment's view and is shared with other fragments of that activity.
     */
    private val viewModel: ExploreViewModel by sharedViewModel()

    private val viewModelGlobal: GlobalSharedViewModel by sharedViewModel()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_explore, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Set up explore page toolbar
        textViewSearch.setOnClickListener(
            Navigation.createNavigateOnClickListener(R.id.action_exploreFragment_to_searchFragment, null)
        )

        // activity is null once the fragment is detached; in that case the search drawable is
        // simply not set.
        activity?.let {
            Utils.setTextViewDrawable(it, textViewSearch, R.drawable.ic_search_text_field)
        }

        // Set up shows carousels
        showsCarouselRecommended.setShowClickListener(object : ShowsCarouselAdapter.ShowClickListener {
            override fun onShowClick(show: Season) {
                this@ExploreFragment.openShowDetails(show)
            }

            override fun onWatchListClick(show: Season) {
                this@ExploreFragment.toggleWatchlist(show)
            }

            override fun onWatchClick(show: Season) {
                this@ExploreFragment.toggleWatched(show)
            }

            // Each carousel's More action opens the same destination, differing only in the
            // MoreShowType it passes, here RECOMMENDED.
            override fun onMoreClick() {
                NavHostFragment.findNavController(this@ExploreFragment)
                    .navigate(
                        ExploreFragmentDirections.actionExploreFragmentToMoreFragment(
                            MoreFragment.MoreShowType.RECOMMENDED
                        )
                    )
            }
        })
        // Same wiring as the recommended carousel, with TRENDING as the type for the More screen.
        showsCarouselTrending.setShowClickListener(object : ShowsCarouselAdapter.ShowClickListener {
            override fun onShowClick(show: Season) {
                this@ExploreFragment.openShowDetails(show)
            }

            override fun onWatchListClick(show: Season) {
                this@ExploreFragment.toggleWatchlist(show)
            }

            override fun onWatchClick(show: Season) {
                this@ExploreFragment.toggleWatched(show)
            }

            override fun onMoreClick() {
                NavHostFragment.findNavController(this@ExploreFragment)
                    .navigate(
                        ExploreFragmentDirections
                            .actionExploreFragmentToMoreFragment(
                                MoreFragment.MoreShowType.TRENDING
                            )
                    )
            }
        })
        showsCarouselPopular.setShowClickListener(object : ShowsCarouselAdapter.ShowClickListener {
            override fun onShowClick(show: Season) {
                this@ExploreFragment.openShowDetails(show)
            }

            override fun onWatchListClick(show: Season) {
                this@ExploreFragment.toggleWatchlist(show)
            }

            override fun onWatchClick(show: Season) {
                this@ExploreFragment.toggleWatched(show)
            }

            override fun onMoreClick() {
                NavHostFragment.findNavController(this@ExploreFragment)
                    .navigate(
                        ExploreFragmentDirections
                            .actionExploreFragmentToMoreFragment(
                                MoreFragment.MoreShowType.POPULAR
                            )
                    )
            }
        })
        showsCarouselMostWatched.setShowClickListener(object : ShowsCarouselAdapter.ShowClickListener {
            override fun onShowClick(show: Season) {
                this@ExploreFragment.openShowDetails(show)
            }

            override fun onWatchListClick(show: Season) {
                this@ExploreFragment.toggleWatchlist(show)
            }

            override fun onWatchClick(show: Season) {
                this@ExploreFragment.toggleWatched(show)
            }

            override fun onMoreClick() {
                NavHostFragment.findNavController(this@ExploreFragment)
                    .navigate(
                        ExploreFragmentDirections
                            .actionExploreFragmentToMoreFragment(
                                MoreFragment.MoreShowType.MOST_WATCHED_ALL_TIME
                            )
                    )
            }
        })
        showsCarouselMostAnticipated.setShowClickListener(object : ShowsCarouselAdapter.ShowClickListener {
            override fun onShowClick(show: Season) {
                this@ExploreFragment.openShowDetails(show)
            }

            override fun onWatchListClick(show: Season) {
                this@ExploreFragment.toggleWatchlist(show)
            }

            override fun onWatchClick(show: Season) {
                this@ExploreFragment.toggleWatched(show)
            }

            override fun onMoreClick() {
                NavHostFragment.findNavController(this@ExploreFragment)
                    .navigate(
                        ExploreFragmentDirections
                            .actionExploreFragmentToMoreFragment(
                                MoreFragment.MoreShowType.MOST_ANTICIPATED
                            )
                    )
            }
        })
        // The position is ignored; the poster is requested by showId (not the Trakt id), and the
        // result comes back through the posterData observer below.
        showsCarouselRecommended.setShowWatcher(object : ShowsCarouselAdapter.ShowWatcher {
            override fun onPosterMissing(show: Season, position: Int) {
                Timber.d("Fetching poster for %s (%d)", show.name, show.showId)
                viewModel.fetchPosterUrl(show.showId)
            }
        })
        showsCarouselTrending.setShowWatcher(object : ShowsCarouselAdapter.ShowWatcher {
            override fun onPosterMissing(show: Season, position: Int) {
                Timber.d("Fetching poster for %s (%d)", show.name, show.showId)
                viewModel.fetchPosterUrl(show.showId)
            }
        })
        showsCarouselPopular.setShowWatcher(object : ShowsCarouselAdapter.ShowWatcher {
            override fun onPosterMissing(show: Season, position: Int) {
                Timber.d("Fetching poster for %s (%d)", show.name, show.showId)
                viewModel.fetchPosterUrl(show.showId)
            }
        })
        showsCarouselMostWatched.setShowWatcher(object : ShowsCarouselAdapter.ShowWatcher {
            override fun onPosterMissing(show: Season, position: Int) {
                Timber.d("Fetching poster for %s (%d)", show.name, show.showId)
                viewModel.fetchPosterUrl(show.showId)
            }
        })
        showsCarouselMostAnticipated.setShowWatcher(object : ShowsCarouselAdapter.ShowWatcher {
            override fun onPosterMissing(show: Season, position: Int) {
                Timber.d("Fetching poster for %s (%d)", show.name, show.showId)
                viewModel.fetchPosterUrl(show.showId)
            }
        })

        // Subscribe to ViewModel data streams
        viewModel.exploreResult.observe(viewLifecycleOwner, this)
        // All observers use viewLifecycleOwner, so LiveData drops them when the view is destroyed
        // and a re-created view does not stack duplicate observers. Every poster goes to all five
        // carousels, regardless of which carousel reported it missing.
        viewModel.posterData.observe(viewLifecycleOwner, Observer<TvdbPoster> { poster ->
            Timber.d("Posting %d to carousel", poster.id)
            showsCarouselRecommended.updatePoster(poster)
            showsCarouselTrending.updatePoster(poster)
            showsCarouselPopular.updatePoster(poster)
            showsCarouselMostWatched.updatePoster(poster)
            showsCarouselMostAnticipated.updatePoster(poster)
        })
        // Paid users never see the upgrade card; false shows it again.
        viewModelGlobal.paidStatus.observe(viewLifecycleOwner, Observer<Boolean> { it ->
            cardViewUpgradeContainer.visibility = when (it) {
                true -> View.GONE
                false -> View.VISIBLE
            }
        })

        // Open the upgrade screen from the upgrade card
        cardViewUpgradeContainer.setOnClickListener {
            NavHostFragment.findNavController(this)
                .navigate(ExploreFragmentDirections.actionExploreFragmentToUpgradeFragment())
        }

        // Watch toggles and notification toggles drive the same progress bar, so it shows the
        // state of whichever of the two streams emitted last.
        viewModelGlobal.showWatchResults
            .observe(viewLifecycleOwner, Observer { result: Resource<GlobalSharedViewModel.ShowWatchToggleResult> ->
                progressBar.visibility = when (result.status) {
                    Status.LOADING -> View.VISIBLE
                    else -> View.INVISIBLE
                }
            })

        viewModelGlobal.notificationToggleResults.observe(viewLifecycleOwner, Observer { result ->
            progressBar.visibility = when (result.status) {
                Status.LOADING -> View.VISIBLE
                else -> View.INVISIBLE
            }
        })

        // Feed view with shows
        viewModel.downloadShows()
    }

    // Shows the carousel only when it has shows to display.
    private fun setCarouselShows(carousel: ShowsCarouselView, shows: List<Season>) {
        // With an empty list the carousel is hidden and setShows is not called, so it keeps its
        // previous shows, unseen; for example, no trending shows leaves only the trending row
        // gone.
        if (shows.isNotEmpty()) {
            carousel.setShows(shows)
            carousel.visibility = View.VISIBLE
        } else {
            carousel.visibility = View.GONE
        }
    }

    override fun onChanged(resource: Resource<ExploreViewModel.ExploreContent>?) {
        // A null resource leaves the current screen state unchanged.
        if (resource == null) return

        when (resource.status) {
            Status.SUCCESS -> {
                // SUCCESS replaces the shimmer and any error with the content; the !! calls throw
                // if the synthetic views are gone, for instance after the view is destroyed.
                linearLayoutContent!!.visibility = View.VISIBLE
                shimmerFrameLayout!!.visibility = View.GONE
                errorView!!.visibility = View.GONE
                shimmerFrameLayout!!.stopShimmer()
                val result = resource.data
                // If a successful resource carries no data, the content is still shown but the
                // carousels keep whatever shows they had.
                if (result != null) {
                    setCarouselShows(showsCarouselRecommended, result.recommendedShows)
                    setCarouselShows(showsCarouselTrending, result.trendingShows)
                    setCarouselShows(showsCarouselPopular, result.popularShows)
                    setCarouselShows(showsCarouselMostWatched, result.mostWatchedShows)
                    setCarouselShows(showsCarouselMostAnticipated, result.anticipatedShows)
                }

                // Restores scrolling: the scrollbar returns and the touch listener hands touches
                // back to the scroll view.
                scrollView!!.isVerticalScrollBarEnabled = true
                scrollView.setOnTouchListener(ContentTouchListener)
            }

            Status.LOADING -> {
                shimmerFrameLayout.startShimmer()
                shimmerFrameLayout.visibility = View.VISIBLE
                errorView.visibility = View.GONE
                linearLayoutContent.visibility = View.GONE
                shimmerFrameLayout.startShimmer()
                // Scrolls back to the top so the shimmer placeholder is in view, then blocks
                // scrolling with a listener that consumes touches.
                scrollView.scrollTo(0, 0)
                scrollView.isVerticalScrollBarEnabled = false
                scrollView.setOnTouchListener(LoadingTouchListener)
            }

            else -> {
                // Every status other than SUCCESS and LOADING lands here and shows the error view
                // with a retry button.
                shimmerFrameLayout.visibility = View.GONE
                errorView.visibility = View.VISIBLE
                linearLayoutContent.visibility = View.GONE
                errorView.setButtonText(R.string.try_again)
                // ERROR with message "timeout" picks error_trakt; ERROR with any other message, or
                // any other status reaching this branch, picks error_shows.
                val errorMessageId =
                    if (resource.status == Status.ERROR && resource.message == "timeout") R.string.error_trakt
                    else R.string.error_shows
                errorView.setMessage(errorMessageId)
                shimmerFrameLayout.stopShimmer()
                // Retry requests the same download that onViewCreated starts, so its results flow
                // back through onChanged.
                errorView.setOnButtonClickListener(View.OnClickListener {
                    viewModel.downloadShows()
                })
                scrollView.isVerticalScrollBarEnabled = false
                // Scrolling stays blocked until a later SUCCESS installs ContentTouchListener
                // again.
                scrollView.setOnTouchListener(ErrorTouchListener)
            }
        }
    }

    fun openShowDetails(show: Season) {
        // The detail screen is opened by showTraktId, the same key the watch and notification
        // toggles use.
        val navDirection = ExploreFragmentDirections.actionExploreFragmentToShowDetailFragment(show.showTraktId)
        // The nav controller is looked up from linearLayoutContent, so this needs the fragment's
        // view to exist; !! throws if it has been destroyed.
        Navigation.findNavController(linearLayoutContent!!).navigate(navDirection)
    }

    fun toggleWatchlist(show: Season) {
        // Toggles notifications for the show's Trakt id rather than its watch state.
        viewModelGlobal.toggleNotification(show.showTraktId)
    }

    fun toggleWatched(show: Season) {
        // Toggles the show's watch state by Trakt id.
        viewModelGlobal.toggleShowWatch(show.showTraktId)
    }
}

/**
 * The watchlist query stores the show's Trakt id in [Season.id]; the card actions read it under
 * this name.
 */
val Season.showTraktId: Long
    get() = id
