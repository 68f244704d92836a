/*
 * Runs a search screen: a query submitted from the keyboard's search action goes to
 * SearchViewModel, and the fragment observes the resulting Resource to switch between a progress
 * bar, an error view and a scroll view holding a shows carousel and an episode list. The carousel
 * asks the view model for missing posters and gets them back through posterLiveData. Show and
 * episode clicks navigate onward, while watch and notification toggles go to the shared
 * GlobalSharedViewModel, whose loading state drives the same progress bar. All listeners and
 * observers are wired in onActivityCreated against viewLifecycleOwner.
 */
package com.alamkanak.seriesaddict.ui.search

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.Navigation
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.alamkanak.seriesaddict.GlobalSharedViewModel
import com.alamkanak.seriesaddict.R
import com.alamkanak.seriesaddict.adapter.EpisodeAdapter
import com.alamkanak.seriesaddict.adapter.ShowsCarouselAdapter
import com.alamkanak.seriesaddict.data.Resource
import com.alamkanak.seriesaddict.data.Status
import com.alamkanak.seriesaddict.database.entity.Episode
import com.alamkanak.seriesaddict.database.entity.Season
import kotlinx.android.synthetic.main.fragment_search.*
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class SearchFragment : Fragment(), ShowsCarouselAdapter.ShowClickListener, Observer<Resource<SearchViewModel.SearchState>>,
        EpisodeAdapter.OnEpisodeClickListener {

    private val viewModel: SearchViewModel by viewModel()

    private val viewModelGlobal: GlobalSharedViewModel by sharedViewModel()

    /**
     * Created in onActivityCreated; the safe call in onChanged skips episode updates while it is
     * still null.
     */
    private var episodesAdapter: EpisodeAdapter? = null

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // Keeps the soft keyboard from staying open once this screen is no longer in front.
        hideKeyboard()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_search, container, false)
    }

    /**
     * A missing Resource or status is treated the same as an error; every status other than null,
     * ERROR or LOADING takes the result branch.
     */
    override fun onChanged(it: Resource<SearchViewModel.SearchState>?) {
        when (it?.status) {
            null -> {
                showError()
            }

            Status.ERROR -> {
                showError()
            }

            Status.LOADING -> {
                errorView.isVisible = false
                nestedScrollView.isVisible = false
                progressBar.isVisible = true
            }

            else -> {
                errorView.isVisible = false
                nestedScrollView.isVisible = true
                // isInvisible keeps the progress bar's layout space, whereas isVisible = false
                // removes a view from layout.
                progressBar.isInvisible = true

                // A result with no data returns here, leaving the panels as just set and the lists
                // unchanged.
                val searchResult = it?.data ?: return

                showsCarouselView.apply {
                    val shows = searchResult.localShows
                    if (shows.isNullOrEmpty()) {
                        isVisible = false
                    } else {
                        isVisible = true
                        setShows(shows)
                    }
                }

                linearLayoutEpisodes.apply {
                    val episodes = searchResult.episodes
                    if (episodes.isNullOrEmpty()) {
                        isVisible = false
                    } else {
                        episodesAdapter?.apply {
                            setEpisodes(episodes)
                            notifyDataSetChanged()
                        }
                        isVisible = true
                    }
                }

                // Both lists empty or null, e.g. localShows null and episodes an empty list, means
                // nothing was found, so the error view replaces the results just shown.
                if (searchResult.localShows.isNullOrEmpty() && searchResult.episodes.isNullOrEmpty()) {
                    // Empty search result.
                    showError()
                }
            }

        }
    }

    override fun onEpisodeClicked(episodeAndShow: Episode) {
        // The season number is converted with toInt() for the navigation argument; the other
        // values pass through unchanged.
        findNavController().navigate(SearchFragmentDirections.actionSearchFragmentToEpisodesFragment(episodeAndShow.showId, episodeAndShow.seasonNumber.toInt(), episodeAndShow.showTitle, episodeAndShow.episodeNumber))
    }

    override fun onShowClick(show: Season) {
        findNavController().navigate(SearchFragmentDirections.actionSearchFragmentToShowDetailFragment(show.id))
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        progressBar.isInvisible = true
        errorView.isVisible = false
        nestedScrollView.isVisible = false

        imageButtonBack.setOnClickListener{
            hideKeyboard()
            Navigation.findNavController(it).navigateUp()
        }

        // Binding to viewLifecycleOwner stops updates once the view is destroyed, so the synthetic
        // view references in onChanged are not touched without a view.
        viewModel.searchResultsLiveData.observe(viewLifecycleOwner, this@SearchFragment)

        val searchView: AppCompatEditText = editTextSearch

        searchView.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                // Only the search action with non-null text starts a search and returns true to
                // consume the event; any other action returns false and is left to default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && v.text != null) {
                    viewModel.startSearch(v.text.toString())
                    (activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)?.hideSoftInputFromWindow(searchView.windowToken, 0)
                    return true
                }
                return false
            }
        })

        recyclerViewEpisodes.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(activity)
            // Kept in the field so onChanged can push new episode lists into it.
            episodesAdapter = EpisodeAdapter().apply {
                setClickListener(this@SearchFragment)
            }
            adapter = episodesAdapter
        }

        showsCarouselView.apply {
            setShowWatcher(object : ShowsCarouselAdapter.ShowWatcher {
                override fun onPosterMissing(show: Season, position: Int) {
                    // The poster is fetched by showId, and the result comes back through
                    // posterLiveData below.
                    viewModel.fetchPoster(show.showId)
                }
            })

            setShowClickListener(this@SearchFragment)
        }

        viewModel.posterLiveData.observe(viewLifecycleOwner, Observer {
            showsCarouselView?.updatePoster(it)
        })

        viewModelGlobal.showWatchResults.observe(viewLifecycleOwner, Observer {
            // Both global streams write the same progress bar, so whichever emits last decides its
            // visibility, possibly overriding what the search state set.
            progressBar.isInvisible = it.status != Status.LOADING
        })

        viewModelGlobal.notificationToggleResults.observe(viewLifecycleOwner, Observer {
            progressBar.isInvisible = it.status != Status.LOADING
        })

        // Focusing the field and showing the keyboard lets the user type immediately on opening
        // the screen.
        searchView.requestFocus()

        val inputMethodManager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        inputMethodManager?.showSoftInput(searchView, 0)

        // The error view's button reruns the search with the current text; empty text does
        // nothing, so the error view stays.
        errorView.setOnButtonClickListener{
            searchView.text?.run {
                if (!TextUtils.isEmpty(toString())) {
                    viewModel.startSearch(this.toString())
                }
            }
        }
    }

    override fun onWatchListClick(show: Season) {
        // Forwards the show id to toggleNotification; its progress shows through the
        // notificationToggleResults observer.
        viewModelGlobal.toggleNotification(show.id)
    }

    override fun onWatchClick(show: Season) {
        viewModelGlobal.toggleShowWatch(show.id)
    }

    override fun onMoreClick() {
    }

    /**
     * Uses the window token of the activity's focused view; with no activity or no focused view
     * nothing is hidden.
     */
    private fun hideKeyboard() {
        activity?.run {
            currentFocus?.apply {
                val inputMethodManager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                }
            }
        }
    }

    /**
     * Hides both the results and the progress bar so only the error view remains.
     */
    private fun showError() {
        errorView.isVisible = true
        nestedScrollView.isVisible = false
        progressBar.isInvisible = true
    }

}
