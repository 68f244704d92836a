/*
 * Shows one season of a show as swipeable episode pages with tabs, and switches between a loading
 * shimmer, the pager and an error view. onViewCreated wires the pager, tabs and retry button,
 * subscribes to the view model's episode stream and asks it for the season named in the navigation
 * arguments. Each update reaches onChanged, which fills the adapter and picks the starting page.
 * View lookups go through a per-view cache that is emptied in onDestroyView. Poster click events
 * arrive over EventBus between onStart and onStop and navigate to the photo screen.
 */
package com.alamkanak.seriesaddict.ui.episodes

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.viewpager.widget.ViewPager
import com.alamkanak.seriesaddict.R
import com.alamkanak.seriesaddict.Utils
import com.alamkanak.seriesaddict.adapter.EpisodePagerAdapter
import com.alamkanak.seriesaddict.data.Resource
import com.alamkanak.seriesaddict.data.Status
import com.alamkanak.seriesaddict.model.Poster
import com.alamkanak.seriesaddict.view.ErrorView
import com.google.android.material.tabs.TabLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.koin.androidx.viewmodel.ext.android.viewModel

class EpisodesFragment : androidx.fragment.app.Fragment(), androidx.lifecycle.Observer<Resource<EpisodesViewModel.EpisodeList>> {

    private val args by navArgs<EpisodesFragmentArgs>()
    private val episodesViewModel by viewModel<EpisodesViewModel>()

    private lateinit var adapter: EpisodePagerAdapter
    /**
     * Lookups by view id for the current view hierarchy, created lazily on first lookup.
     */
    private var viewCache: MutableMap<Int, View?>? = null
    /**
     * Last page the user settled on. It outlives view recreation because it belongs to the
     * fragment, not the view.
     */
    private var currentPage: Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_episodes, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val toolbar = findViewCacheById(R.id.toolbar) as Toolbar
        // The host must be MainActivity, or this cast throws.
        val context = this.activity as com.alamkanak.seriesaddict.ui.main.MainActivity
        Utils.setupToolbar(toolbar, context)

        adapter = EpisodePagerAdapter(childFragmentManager)
        (findViewCacheById(R.id.viewPager) as ViewPager).setAdapter(adapter)
        (findViewCacheById(R.id.tabLayout) as TabLayout).setupWithViewPager(findViewCacheById(R.id.viewPager) as ViewPager?)
        (findViewCacheById(R.id.viewPager) as ViewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                currentPage = position
            }
            override fun onPageScrollStateChanged(state: Int) {}
        })

        (findViewCacheById(R.id.errorView) as ErrorView).setOnButtonClickListener {
            // Retry from the error view: loadSeason also asks the view model for the season
            // again.
            loadSeason()
        }

        // Observing with viewLifecycleOwner ties the subscription to this view, so a recreated
        // view does not get a second observer.
        episodesViewModel.episodes.observe(viewLifecycleOwner, this)
        loadSeason()
    }

    override fun onChanged(value: Resource<EpisodesViewModel.EpisodeList>?) {
        // A null update throws here, so the branches below can read status and data directly.
        value!!
        val episodes = value.data
        when {
            value.status == Status.SUCCESS && episodes != null -> {
                findViewCacheById(R.id.shimmerFrameLayoutContainer)!!.setVisibility(View.GONE)
                findViewCacheById(R.id.viewPager)!!.setVisibility(View.VISIBLE)
                findViewCacheById(R.id.errorView)!!.setVisibility(View.GONE)
                // The adapter gets the list before notifyDataSetChanged, so the pager and tabs
                // rebuild from the new episodes.
                adapter.setEpisodes(episodes.episodes)
                adapter.notifyDataSetChanged()

                // The last episode matching the requested one decides the initial page.
                var selectedEpisodePosition = 0
                // A negative number means no episode was requested. For example, with episodes
                // numbered 1 to 10 and 4 requested, the index becomes 3.
                if (args.selectedEpisodeNumber >= 0L) {
                    episodes.episodes.forEachIndexed { index, episode ->
                        if (episode.episodeNumber == args.selectedEpisodeNumber) {
                            selectedEpisodePosition = index
                        }
                    }
                }

                when {
                    // A remembered page wins over the requested episode. Page 0 cannot be told
                    // apart from "not set", so the requested episode applies then. Index 0 needs
                    // no call because the pager already starts there.
                    currentPage > 0 -> (findViewCacheById(R.id.viewPager) as ViewPager).setCurrentItem(currentPage)
                    selectedEpisodePosition > 0 -> (findViewCacheById(R.id.viewPager) as ViewPager).setCurrentItem(selectedEpisodePosition)
                }
            }

            // Any status other than success with data and loading, including success without data,
            // falls through to the error view below.
            value.status == Status.LOADING -> {
                findViewCacheById(R.id.shimmerFrameLayoutContainer)!!.setVisibility(View.VISIBLE)
                findViewCacheById(R.id.viewPager)!!.setVisibility(View.GONE)
                findViewCacheById(R.id.errorView)!!.setVisibility(View.GONE)
            }

            else -> {
                findViewCacheById(R.id.shimmerFrameLayoutContainer)!!.setVisibility(View.GONE)
                findViewCacheById(R.id.viewPager)!!.setVisibility(View.GONE)
                findViewCacheById(R.id.errorView)!!.setVisibility(View.VISIBLE)
            }
        }
    }

    override fun onStop() {
        // Unregistering before stopping means poster clicks are handled only while the fragment is
        // started.
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The cached views belong to the destroyed hierarchy, so they are dropped to force fresh
        // lookups on the next view.
        clearViewCache()
    }

    /**
     * A view that was not found is stored as null, which counts as a miss and is looked up again
     * on the next call.
     */
    fun findViewCacheById(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        val viewCache = viewCache!!
        var view = viewCache[id]
        if (view == null) {
            // Before the view exists or after it is gone, this returns null without caching
            // anything.
            val rootView = this.view ?: return null
            view = rootView.findViewById(id)
            viewCache[id] = view
        }
        return view
    }

    @Subscribe
    fun onPosterClick(event: Poster) {
        // Opens the photo screen with the clicked poster's URL.
        val action: NavDirections = EpisodesFragmentDirections.actionEpisodesFragmentToPhotoFragment(event.posterUrl)
        findNavController().navigate(action)
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    private fun loadSeason() {
        val activity = activity ?: return
        val toolbar = findViewCacheById(R.id.toolbar) as Toolbar
        // The toolbar reads "<season label> - <show title>", using the season number widened to
        // Long.
        val seasonTitle = Utils.formatSeasonLabel(activity, args.seasonNumber.toLong(), false)
        toolbar.title = seasonTitle + " - " + args.showTitle
        // The view model may skip the request if it already has a good result, in which case the
        // observer gets the last value again.
        episodesViewModel.requestSeason(args.showTraktId, args.seasonNumber, args.showTitle)
    }
}
