/*
 * Lists the seasons of one show and switches between the list, a loading panel and an error panel
 * as its own view model's seasons data changes. onActivityCreated reads the show id from the
 * arguments, sets up the adapter, observes both view models and starts the first load. onChanged
 * then picks which panel is visible. Watch toggles go through the view model shared with the
 * activity, and their results come back as snackbars offering undo or retry. Row clicks are posted
 * to the EventBus, and Placeholder events reload the list only between onStart and onStop, while
 * the fragment is registered.
 */
package com.alamkanak.seriesaddict.ui.seasons

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.alamkanak.seriesaddict.GlobalSharedViewModel
import com.alamkanak.seriesaddict.R
import com.alamkanak.seriesaddict.Utils
import com.alamkanak.seriesaddict.adapter.SeasonAdapter
import com.alamkanak.seriesaddict.data.Resource
import com.alamkanak.seriesaddict.data.Status
import com.alamkanak.seriesaddict.database.entity.EpisodeCounts
import com.alamkanak.seriesaddict.model.Placeholder
import com.alamkanak.seriesaddict.model.SeasonHolder
import com.alamkanak.seriesaddict.view.ErrorView
import com.google.android.material.snackbar.Snackbar
import kotlinx.android.synthetic.main.fragment_seasons.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class SeasonsFragment : Fragment(), Observer<Resource<SeasonsViewModel.SeasonsState>>, SeasonAdapter.SeasonClickListener {

    private val viewModel: SeasonsViewModel by viewModel()
    private val viewModelGlobal: GlobalSharedViewModel by sharedViewModel()

    private var adapter: SeasonAdapter? = null
    /**
     * Stays 0 until onActivityCreated reads it from the arguments; every reload, retry and toggle
     * in this class uses it.
     */
    private var showTraktId: Long = 0

    companion object {

        private const val ARGUMENT_SHOW_TRAKT_ID = "show_trakt_id"

        /**
         * Keeps the id in the arguments bundle, which the framework restores when the fragment is
         * recreated.
         */
        fun newInstance(showTraktId: Long): Fragment {
            val fragment = SeasonsFragment()
            val arguments = Bundle()
            arguments.putLong(ARGUMENT_SHOW_TRAKT_ID, showTraktId)
            fragment.arguments = arguments
            return fragment
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_seasons, container, false)

    override fun onChanged(resource: Resource<SeasonsViewModel.SeasonsState>) {
        val state = resource.data
        val list = state?.seasons
        // Branch order matters: SUCCESS with a null or empty list falls through to the error
        // panel. For example, SUCCESS with zero seasons shows the no_season message, as does
        // ERROR.
        when {
            resource.status == Status.SUCCESS && list?.isNotEmpty() == true -> {
                adapter?.updateSeasons(list)
                recyclerView.visibility = View.VISIBLE
                scrollViewError.visibility = View.GONE
                scrollViewLoading.visibility = View.GONE
            }

            resource.status == Status.LOADING -> {
                scrollViewLoading.visibility = View.VISIBLE
                scrollViewError.visibility = View.GONE
                recyclerView.visibility = View.GONE
            }

            else -> {
                errorView.setMessage(R.string.no_season)
                // The retry button reloads with the stored id rather than a value captured from
                // this resource.
                errorView.setOnButtonClickListener(View.OnClickListener { viewModel.loadSeasons(showTraktId) })
                scrollViewError.visibility = View.VISIBLE
                recyclerView.visibility = View.GONE
                scrollViewLoading.visibility = View.GONE
            }
        }
    }

    override fun onSeasonClick(season: EpisodeCounts, view: View) {
        // The click is not handled here; it is posted on the default bus for any subscriber.
        EventBus.getDefault().post(SeasonHolder(season))
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        recyclerView.setHasFixedSize(true)

        val layoutManager = LinearLayoutManager(activity)
        recyclerView.layoutManager = layoutManager

        // Throws if the fragment is not attached to an activity.
        val context = activity!!
        val itemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        val divider = ContextCompat.getDrawable(context, R.drawable.divider_shows)
        // The divider decoration is added only when the drawable resolves; otherwise the list has
        // no dividers.
        if (divider != null) {
            itemDecoration.setDrawable(divider)
            recyclerView.addItemDecoration(itemDecoration)
        }

        adapter = SeasonAdapter(context, this)
        recyclerView.adapter = adapter

        // Throws unless the fragment was built through newInstance or otherwise given arguments.
        showTraktId = arguments!!.getLong(ARGUMENT_SHOW_TRAKT_ID)

        // Observing with the view's lifecycle stops updates once the view is destroyed, so
        // onChanged never touches views that are gone.
        viewModel.seasons.observe(viewLifecycleOwner, this)
        viewModel.loadSeasons(showTraktId)

        viewModelGlobal.seasonWatchResults.observe(viewLifecycleOwner, Observer {
            // Statuses other than SUCCESS and ERROR, such as LOADING, show nothing.
            when (it.status) {
                Status.SUCCESS -> {
                    val data = it.data!!

                    // Undo calls toggleSeasonWatch again with the same show and season, flipping
                    // the watch state back.
                    val messageId = if (data.allEpisodesInSeasonWatched) {
                        R.string.season_watched
                    } else {
                        R.string.season_unwatched
                    }

                    val message = getString(messageId, data.seasonNumber)

                    Utils.showSnackbar(recyclerView, message, Snackbar.LENGTH_LONG, R.string.undo, View.OnClickListener { _ ->
                        viewModelGlobal.toggleSeasonWatch(data.showTraktId, data.seasonNumber)
                    }).show()
                }
                Status.ERROR -> {
                    val message = R.string.season_watched_failure

                    // The retry action reads the show id and season from the failed result when
                    // tapped and repeats the same toggle.
                    Utils.showSnackbar(recyclerView, message, Snackbar.LENGTH_LONG, R.string.try_again, View.OnClickListener { _ ->
                        viewModelGlobal.toggleSeasonWatch(it.data!!.showTraktId, it.data!!.seasonNumber)
                    }).show()
                }
            }
        })
    }

    override fun onCheckClick(season: EpisodeCounts, view: View) {
        // The outcome arrives through the seasonWatchResults observer set up in onActivityCreated.
        viewModelGlobal.toggleSeasonWatch(showTraktId, season.number)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onStart() {
        // Registering here and unregistering in onStop limits event delivery to the started
        // period.
        EventBus.getDefault().register(this)
        super.onStart()
    }

    /**
     * MAIN delivery runs the reload on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRetry(placeholder: Placeholder) {
        viewModel.loadSeasons(showTraktId)
    }

}
