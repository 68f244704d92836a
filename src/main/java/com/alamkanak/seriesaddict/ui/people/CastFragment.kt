/*
 * Shows the cast of one show, picked by a Trakt id passed in the fragment arguments. The fragment
 * observes the view model's cast resource and switches between a list, a loading pane and an error
 * pane. Tapping a cast member opens an outside profile page for that person. A reload can come
 * from three places: the first setup, the error view's button, or a Placeholder event posted on
 * the EventBus while the fragment is started.
 */
package com.alamkanak.seriesaddict.ui.people

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alamkanak.seriesaddict.R
import com.alamkanak.seriesaddict.Utils
import com.alamkanak.seriesaddict.adapter.CastAdapter
import com.alamkanak.seriesaddict.data.Resource
import com.alamkanak.seriesaddict.data.Status
import com.alamkanak.seriesaddict.database.entity.Cast
import com.alamkanak.seriesaddict.model.Placeholder
import com.alamkanak.seriesaddict.view.ErrorView
import com.google.android.material.snackbar.Snackbar
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.getKoin
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * The fragment is its own Observer for the cast resource, so it passes itself to observe.
 */
class CastFragment : Fragment(), Observer<Resource<List<Cast>>>, CastAdapter.OnCastClickListener {

    private val viewModel by lazy {
        getViewModel<CastViewModel>()
    }

    private val adapter by lazy {
        getKoin().get<CastAdapter>()
    }

    /**
     * Stays 0 until onActivityCreated reads the argument; every reload uses this value.
     */
    private var showTraktId: Long = 0

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_people, container, false)

    /**
     * Exactly one of the three panes ends up visible. The list shows only for SUCCESS with a
     * non-empty list. Any other case shows the error pane, for example a null resource, or SUCCESS
     * with an empty list.
     */
    private fun updateCasts(castsResource: Resource<List<Cast>>?) {
        val casts = castsResource?.data

        if (castsResource?.status == Status.SUCCESS && casts != null && casts.isNotEmpty()) {
            adapter.setCasts(casts)
            adapter.notifyDataSetChanged()

            requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
            requireView().findViewById<NestedScrollView>(R.id.scrollViewLoading).visibility = View.GONE
            requireView().findViewById<NestedScrollView>(R.id.scrollViewError).visibility = View.GONE
        } else if (castsResource?.status == Status.LOADING) {
            requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
            requireView().findViewById<NestedScrollView>(R.id.scrollViewLoading).visibility = View.VISIBLE
            requireView().findViewById<NestedScrollView>(R.id.scrollViewError).visibility = View.GONE
        } else {
            requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
            requireView().findViewById<NestedScrollView>(R.id.scrollViewLoading).visibility = View.GONE
            requireView().findViewById<NestedScrollView>(R.id.scrollViewError).visibility = View.VISIBLE
        }
    }

    /**
     * The link is chosen in priority order: a non-empty IMDb id, then a TMDB id above 0, then a
     * Trakt id above 0 (using the slug). For example, an empty imdbId, tmdbId 0 and traktId 7 give
     * the Trakt page built from the slug. If all three fail, url is null and the tap does nothing.
     */
    override fun onCastClicked(cast: Cast, view: View) {
        val url: String? = if (!TextUtils.isEmpty(cast.imdbId)) {
            "https://www.imdb.com/name/${cast.imdbId}"
        } else if (cast.tmdbId > 0) {
            "https://www.themoviedb.org/person/${cast.tmdbId}"
        } else if (cast.traktId > 0) {
            "https://trakt.tv/people/${cast.slug}"
        } else {
            null
        }
        // The snackbar appears only when a link exists but Utils.openUrl returns false. A detached
        // fragment (no activity) skips the whole step.
        activity?.let {
            if (url != null && !Utils.openUrl(it, url)) {
                Utils.showSnackbar(
                    requireView().findViewById<RecyclerView>(R.id.recyclerView),
                    R.string.cast_link_open_error,
                    Snackbar.LENGTH_LONG
                ).show()
            }
        }
    }

    override fun onChanged(castsResource: Resource<List<Cast>>?) {
        updateCasts(castsResource)
    }

    /**
     * Setup order matters. The adapter and its listener are in place before observing, so the
     * first emission renders into a wired list. Observing starts before loadCasts, so the LOADING
     * state is seen.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        requireView().findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        adapter.setListener(this)

        // The !! means the fragment must be created through newInstance; otherwise there are no
        // arguments and this throws.
        showTraktId = arguments!!.getLong(ARG_TRAKT_ID)

        viewModel.getCastsResource().observe(viewLifecycleOwner, this)
        viewModel.loadCasts(showTraktId)

        requireView().findViewById<ErrorView>(R.id.errorView).setOnButtonClickListener {
            viewModel.loadCasts(showTraktId)
        }
    }

    /**
     * Unregistering here pairs with registering in onStart, so onRetry only gets events while the
     * fragment is started.
     */
    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    /**
     * Any Placeholder event reloads the same show on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRetry(placeholder: Placeholder) {
        viewModel.loadCasts(showTraktId)
    }

    companion object {

        private const val ARG_TRAKT_ID = "show_trakt_id"

        /**
         * Stores the id under ARG_TRAKT_ID, which onActivityCreated reads back.
         */
        fun newInstance(showTraktId: Long): Fragment =
            CastFragment().apply {
                arguments = Bundle().apply {
                    putLong(ARG_TRAKT_ID, showTraktId)
                }
            }
    }
}
