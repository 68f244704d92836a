/*
 * Shows one show's detail screen: its metadata and poster, a "next up" episode card, watch and
 * notification toggles, and a pager of seasons and cast. ShowDetailViewModel provides LiveData for
 * the show state, the next episode, the watch count and the notification status. Observers
 * registered in onViewCreated feed these into showDetails, showEpisode and the toggle labels. User
 * actions go to the activity-wide GlobalSharedViewModel, whose result streams drive one progress
 * bar. The load starts from bindActions in onActivityCreated, after the observers exist. The
 * fragment is on the default EventBus between onStart and onStop, so season clicks reach
 * onSeasonClick only while it is started.
 */
package com.alamkanak.seriesaddict.ui.showdetail

import android.animation.Animator
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.appcompat.app.ActionBar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.alamkanak.seriesaddict.GlobalSharedViewModel
import com.alamkanak.seriesaddict.R
import com.alamkanak.seriesaddict.Utils
import com.alamkanak.seriesaddict.adapter.SeasonsCastPagerAdapter
import com.alamkanak.seriesaddict.data.Status
import com.alamkanak.seriesaddict.database.entity.Episode
import com.alamkanak.seriesaddict.database.entity.Show
import com.alamkanak.seriesaddict.database.entity.ShowProgress
import com.alamkanak.seriesaddict.database.entity.WatchedEpisode
import com.alamkanak.seriesaddict.model.Placeholder
import com.alamkanak.seriesaddict.model.SeasonHolder
import com.alamkanak.seriesaddict.ui.main.MainActivity
import com.google.android.material.snackbar.Snackbar
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.fragment_show_detail.*
import me.zhanghai.android.materialprogressbar.MaterialProgressBar
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class ShowDetailFragment : Fragment() {

    /**
     * Koin gives this view model to this fragment alone, while sharedViewModel below is scoped to
     * the hosting activity, so toggle results are shared with other screens of that activity.
     */
    private val viewModel by lazy { getViewModel<ShowDetailViewModel>() }
    private val picasso by lazy { get<Picasso>() }
    /**
     * showTraktId from the navigation arguments keys the load, both toggles, the pager adapter and
     * season navigation.
     */
    private val args by navArgs<ShowDetailFragmentArgs>()
    private val viewModelGlobal by sharedViewModel<GlobalSharedViewModel>()

    private var actionBar: ActionBar? = null
    /**
     * Last episode passed to showEpisode; its season and episode numbers decide whether a change
     * slides the card.
     */
    private var currentEpisode: Episode? = null
    /**
     * Set only on a successful load with data; onSeasonClick dereferences it with !!, so a season
     * event before that throws.
     */
    private var currentShow: Show? = null
    private var pagerAdapter: SeasonsCastPagerAdapter? = null
    /**
     * Assigned in onViewCreated; until then showProgress does nothing because of the ?. call.
     */
    private var progressBar: MaterialProgressBar? = null

    /**
     * LOADING shows the bar and every other status hides it with INVISIBLE, so its layout space is
     * kept. Four result streams share this bar, so whichever emitted last sets it.
     */
    private fun showProgress(status: Status) {
        progressBar?.visibility = when (status) {
            Status.LOADING -> View.VISIBLE
            else -> View.INVISIBLE
        }
    }

    /**
     * Runs on every successful show emission and rebinds all text and listeners. Each listener
     * captures this show instance, so menu actions and sharing always use the latest data.
     */
    private fun showDetails(show: Show) {
        actionBar?.title = show.title
        textViewShowName.text = show.title

        if (!TextUtils.isEmpty(show.status)) {
            val statusText = show.status!!
            // Only the first character is upper-cased: "returning series" becomes "Returning
            // series". A null or empty status never gets here, so substring(0, 1) has a character
            // to take.
            val status = "${statusText.substring(0, 1).toUpperCase()}${statusText.substring(1)}"
            textViewShowStatus.text = status
            textViewShowStatus.visibility = View.VISIBLE
        } else {
            textViewShowStatus.visibility = View.GONE
        }

        textViewShowNetwork.text = show.network
        textViewShowDuration.text = getString(R.string.duration, show.runtime)

        // A missing or empty posterUrl falls back to a URL built from tvdbId; the same value feeds
        // both Picasso and the photo screen.
        val posterUrl = if (TextUtils.isEmpty(show.posterUrl)) {
            Utils.getPosterUrl(show.tvdbId)
        } else {
            show.posterUrl
        }

        picasso
            .load(posterUrl)
            .into(imageViewPoster)

        imageViewPoster.setOnClickListener {
            // Navigation to the photo screen happens only when the resolved URL is non-empty.
            if (!TextUtils.isEmpty(posterUrl)) {
                val action = ShowDetailFragmentDirections
                    .actionShowDetailFragmentToPhotoFragment(posterUrl)
                findNavController().navigate(action)
            }
        }

        textViewShowYear.text = show.year.toString()
        textViewOverview.text = show.overview
        ratingView.setRating(show.rating.toFloat())
        ratingView.setVotes(show.votes.toInt())

        // Switches to the content state. The LOADING and error branches in onViewCreated set these
        // same five views the other way, so a new view added here needs handling there too.
        shimmerFrameLayout.visibility = View.GONE
        relativeLayoutContent.visibility = View.VISIBLE
        errorView.visibility = View.GONE
        tabLayout.visibility = View.VISIBLE
        viewPager.visibility = View.VISIBLE

        val genres = show.genres
        // A null list and an empty list both hide the genre row.
        if (genres != null) {
            if (genres.isNotEmpty()) {
                textViewShowGenre.visibility = View.VISIBLE
                // Hyphenated genre names become capitalized words joined by spaces
                textViewShowGenre.text = with(genres) {
                    // For ["science-fiction", "drama"] this gives "Science Fiction • Drama", with
                    // a bullet between genres.
                    map { s ->
                        s.split("-").joinToString(" ") { txt -> txt.capitalize() }
                    }.joinToString(separator = " \u2022 ")
                }
            } else {
                textViewShowGenre.visibility = View.GONE
            }
        } else {
            textViewShowGenre.visibility = View.GONE
        }

        textViewShare.setOnClickListener {
            val url = "https://trakt.tv/shows/${show.traktSlug}"
            // The text carries the title and link; clipData adds the link as a raw URI labelled
            // with the title. createChooser is given no title, so the system picks one.
            val shareIntent = Intent().apply {
                action = Intent.ACTION_SEND
                putExtra(Intent.EXTRA_TEXT, "Check out \"${show.title}\"\n$url")
                putExtra(Intent.EXTRA_TITLE, show.title)
                clipData = ClipData.newRawUri(show.title, Uri.parse(url))
                type = "text/plain"
            }

            startActivity(Intent.createChooser(shareIntent, null))
        }

        // options and modes are parallel lists filled in the same order, and the dialog's index is
        // looked up in modes. Any new entry must be added to both at the same position. Example:
        // no imdbId, tvdbId 0 and hasShow false give options [trailer, trakt], so index 1 selects
        // "trakt".
        textViewMore.setOnClickListener {
            val options = arrayListOf<String>()
            val modes = arrayListOf<String>()

            options.add(getString(R.string.show_detail_play_trailer))
            modes.add("youtube")

            if (!TextUtils.isEmpty(show.imdbId)) {
                options.add(getString(R.string.show_detail_open_imdb))
                modes.add("imdb")
            }

            options.add(getString(R.string.show_detail_open_trakt))
            modes.add("trakt")

            // The TVDB entry is offered only when tvdbId is positive, so zero or negative ids hide
            // it.
            if (show.tvdbId > 0L) {
                options.add(getString(R.string.show_detail_open_tvdb))
                modes.add("tvdb")
            }

            // Delete or restore is offered only when the view model reports the show as present;
            // show.deleted decides which one.
            if (viewModel.hasShow()) {
                if (!show.deleted) {
                    options.add(getString(R.string.show_detail_delete))
                    modes.add("delete")
                } else {
                    options.add(getString(R.string.show_detail_restore))
                    modes.add("restore")
                }
            }

            // Without a context, for example after detaching, no dialog opens.
            context?.let {
                MaterialDialog(it).show {
                    setTitle(show.title)
                    listItems(items = options) { _, index, _ ->
                        activity?.let { activity ->
                            when (modes[index]) {
                                "youtube" -> {
                                    // Spaces become '+' and "+trailer" is appended, so "Breaking
                                    // Bad" searches for "Breaking+Bad+trailer".
                                    val query = show.title.replace(" ", "+", true) + "+trailer"
                                    val url = "https://www.youtube.com/results?search_query=$query"
                                    // openUrl returning false leads to a snackbar anchored on the
                                    // share view; the imdb, tvdb and trakt branches below handle
                                    // it the same way.
                                    if (!Utils.openUrl(activity, url)) {
                                        Snackbar.make(
                                            this@ShowDetailFragment.textViewShare,
                                            R.string.no_browser_generic,
                                            Snackbar.LENGTH_LONG
                                        ).show()
                                    }
                                }
                                "imdb" -> {
                                    val url = "https://www.imdb.com/title/${show.imdbId}"
                                    if (!Utils.openUrl(activity, url)) {
                                        Snackbar.make(
                                            this@ShowDetailFragment.textViewShare,
                                            R.string.no_browser_generic,
                                            Snackbar.LENGTH_LONG
                                        ).show()
                                    }
                                }
                                "tvdb" -> {
                                    val url = "https://thetvdb.com/?tab=series&id=${show.tvdbId}"
                                    if (!Utils.openUrl(activity, url)) {
                                        Snackbar.make(
                                            this@ShowDetailFragment.textViewShare,
                                            R.string.no_browser_generic,
                                            Snackbar.LENGTH_LONG
                                        ).show()
                                    }
                                }
                                "trakt" -> {
                                    val url = "https://trakt.tv/shows/${show.traktSlug}"
                                    if (!Utils.openUrl(activity, url)) {
                                        Snackbar.make(
                                            this@ShowDetailFragment.textViewShare,
                                            R.string.no_browser_generic,
                                            Snackbar.LENGTH_LONG
                                        ).show()
                                    }
                                }
                                "delete" -> {
                                    // Delete and restore go through the shared view model's
                                    // confirmation flow. The deleted banner here changes only when
                                    // showDetails runs again with an updated show.
                                    viewModelGlobal.setShowDeletedWithConfirmation(show.id, true)
                                }
                                "restore" -> {
                                    viewModelGlobal.setShowDeletedWithConfirmation(show.id, false)
                                }
                            }
                        }
                    }
                }
            }
        }

        // The banner follows the deleted flag of the show being bound.
        if (show.deleted) {
            linearLayoutDeleted.visibility = View.VISIBLE
        } else {
            linearLayoutDeleted.visibility = View.GONE
        }

        // The banner's unhide action uses the same path as the menu's "restore".
        textViewUnhide.setOnClickListener {
            viewModelGlobal.setShowDeletedWithConfirmation(show.id, false)
        }
    }

    /**
     * True when no episodes are counted or some remain unwatched. Total 10 and watched 9 gives
     * true; total 10 and watched 10 gives false; total 0 gives true whatever the watched count.
     */
    private fun isNotWatched(it: com.alamkanak.seriesaddict.database.entity.ShowWatchCount): Boolean {
        return it.totalCount <= 0 || it.totalCount > it.watchedCount
    }

    /**
     * Three cases: null hides the card; a hidden card fades in; a visible card either slides to a
     * new episode or is rebound in place.
     */
    private fun showEpisode(episode: Episode?) {
        if (episode != null) {
            // First appearance: bind first, then fade from alpha 0 to 1 over 250 ms so the content
            // is never seen empty.
            if (cardViewEpisodeContainer.visibility == View.GONE) {
                bindEpisode(episode)

                cardViewEpisodeContainer.alpha = 0f
                cardViewEpisodeContainer.visibility = View.VISIBLE
                textViewNextUp.visibility = View.VISIBLE
                cardViewEpisodeContainer.animate()
                    .alpha(1f)
                    .setDuration(250)
                    .start()
            } else {
                val currentEp = currentEpisode
                // The slide animation runs only when the episode identity changes, judged by the
                // episodeNumber and seasonNumber pair. The same episode is simply rebound.
                if (currentEp != null && (currentEp.episodeNumber != episode.episodeNumber || currentEp.seasonNumber != episode.seasonNumber)) {
                    // The old card moves 200 px left while fading out over 130 ms. On end it is
                    // rebound, jumps to +200 and slides back to 0 while fading in, so the new
                    // episode enters from the right.
                    cardViewEpisodeContainer.animate()
                        .translationXBy(-200f)
                        .alpha(0f)
                        .setDuration(130)
                        .setInterpolator(AccelerateInterpolator())
                        .setListener(object : Animator.AnimatorListener {
                            override fun onAnimationRepeat(animation: Animator?) {
                                // Not used
                            }

                            override fun onAnimationEnd(animation: Animator) {
                                // Rebinding waits until the card has faded out, so the old episode
                                // stays visible while it slides away.
                                bindEpisode(episode)

                                // If the card view is gone by the time the animation ends, the
                                // re-entry is skipped.
                                cardViewEpisodeContainer?.let { container ->
                                    container.clearAnimation()
                                    container.translationX = 200f
                                    // setListener(null) on this animation clears the exit listener
                                    // from the view's animator, which otherwise would fire again
                                    // when the entry ends and start another slide.
                                    container.animate()
                                        .translationXBy(-200f)
                                        .alpha(1f)
                                        .setDuration(130)
                                        .setInterpolator(DecelerateInterpolator())
                                        .setListener(null)
                                        .start()
                                }
                            }

                            override fun onAnimationCancel(animation: Animator?) {
                                // Not used
                            }

                            override fun onAnimationStart(animation: Animator?) {
                                // Not used
                            }
                        })
                        .start()

                    // Updated here because the return below skips the assignment at the end of the
                    // method.
                    currentEpisode = episode

                    return
                } else {
                    // Same season and episode, or no previous episode while the card is visible,
                    // just rebinds with no animation.
                    cardViewEpisodeContainer.visibility = View.VISIBLE
                    textViewNextUp.visibility = View.VISIBLE
                    bindEpisode(episode)
                }
            }
        } else {
            // A null next episode hides both the card and its "next up" label.
            cardViewEpisodeContainer.visibility = View.GONE
            textViewNextUp.visibility = View.GONE
        }

        currentEpisode = episode
    }

    /**
     * Sets the card and label visible itself, so the animated paths in showEpisode can rebind
     * without reapplying visibility.
     */
    private fun bindEpisode(episode: Episode) {
        with(episode) {
            cardViewEpisodeContainer.visibility = View.VISIBLE
            textViewNextUp.visibility = View.VISIBLE
            // %02d pads to two digits, so values 3 and 7 give "S03XE07". An empty title shows
            // "TBA".
            val infos = String.format(
                "S%02dXE%02d: %s",
                seasonNumber,
                episodeNumber,
                if (!TextUtils.isEmpty(title)) title else "TBA"
            )

            textViewEpisodeName.text = infos
            textViewEpisodeShowName.text = showTitle

            // A null air date shows the TBA string. Formatting needs the activity, so a detached
            // fragment leaves the old text in place.
            if (firstAired != null) {
                activity?.let { activity ->
                    textViewTime.text = Utils.formatAirTime(activity, episode.firstAired)
                }
            } else {
                textViewTime.text = getString(R.string.tba)
            }

            val posterUrl = if (TextUtils.isEmpty(screenshotUrl)) {
                // The screenshot placeholder is keyed by showTvdbId.
                Utils.getPosterUrl(showTvdbId)
            } else {
                screenshotUrl
            }

            picasso.load(posterUrl)
                .into(imageViewShowPoster)

            // Only showTraktId and episodeId are filled in before toggling; progress then shows
            // through the episodeWatchResults observer.
            imageButtonCheck.setOnClickListener {
                val watchedEpisode = WatchedEpisode()
                watchedEpisode.showTraktId = episode.showId
                watchedEpisode.episodeId = episode.id
                viewModelGlobal.toggleEpisodeWatch(watchedEpisode)
            }

            // Opens the episode list at this episode's season, passing its episode number;
            // onSeasonClick passes -1L in that position instead.
            cardViewEpisodeContainer.setOnClickListener {
                val controller = findNavController()
                val action = ShowDetailFragmentDirections.actionShowDetailFragmentToEpisodesFragment(
                    episode.showId,
                    episode.seasonNumber.toInt(),
                    episode.showTitle,
                    episode.episodeNumber
                )

                controller.navigate(action)
            }
        }
    }

    /**
     * Starts the show load and wires the two toggles. It runs again on error retry, which reloads
     * and replaces the listeners.
     */
    private fun bindActions() {
        viewModel.loadShow(args.showTraktId)

        textViewWatch.setOnClickListener {
            viewModelGlobal.toggleShowWatch(args.showTraktId)
        }

        textViewNotification.setOnClickListener {
            viewModelGlobal.toggleNotification(args.showTraktId)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_show_detail, container, false)
    }

    /**
     * Observers use viewLifecycleOwner, so they detach with the view while the fragment instance
     * may remain.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // !! throws if the fragment is not attached, and the cast requires MainActivity as host.
        val activity = activity!!
        pagerAdapter = SeasonsCastPagerAdapter(activity, childFragmentManager, args.showTraktId)
        viewPager.adapter = pagerAdapter
        tabLayout.setupWithViewPager(viewPager)

        actionBar = Utils.setupToolbar(toolbar, activity as MainActivity)

        // Found by id on the inflated root rather than through the synthetic accessors used
        // elsewhere.
        progressBar = requireView().findViewById<MaterialProgressBar>(R.id.progressBar)

        viewModel.getShowState().observe(viewLifecycleOwner, Observer { show ->
            when {
                // SUCCESS with null data does not match this branch or LOADING, so it falls
                // through to the error state.
                show.status == Status.SUCCESS && show.data != null -> {
                    currentShow = show.data
                    showDetails(show.data!!)
                }
                // During loading the shimmer replaces the content and the tabs are hidden, while
                // the pager stays visible.
                show.status == Status.LOADING -> {
                    shimmerFrameLayout.visibility = View.VISIBLE
                    relativeLayoutContent.visibility = View.GONE
                    errorView.visibility = View.GONE
                    tabLayout.visibility = View.GONE
                    viewPager.visibility = View.VISIBLE
                }
                else -> {
                    shimmerFrameLayout.visibility = View.GONE
                    relativeLayoutContent.visibility = View.GONE
                    errorView.visibility = View.VISIBLE
                    tabLayout.visibility = View.GONE
                    viewPager.visibility = View.GONE
                }
            }
        })

        viewModel.getNextEpisode().observe(viewLifecycleOwner, Observer {
            showEpisode(it)
        })

        viewModel.getWatchCount(args.showTraktId).observe(
            viewLifecycleOwner, Observer {
                // A null count is treated like an unwatched show and shows the Watch label and
                // first icon.
                if (it == null || isNotWatched(it)) {
                    textViewWatch.text = getString(R.string.watch)
                    textViewWatch.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        R.drawable.ic_detail_action_watch_1,
                        0,
                        0
                    )
                } else {
                    textViewWatch.text = getString(R.string.unwatch)
                    textViewWatch.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        R.drawable.ic_detail_action_watch_2,
                        0,
                        0
                    )
                }
            }
        )

        viewModel.getNotificationStatus(args.showTraktId).observe(
            viewLifecycleOwner, Observer { isEnabled ->
                if (isEnabled != null && isEnabled) {
                    textViewNotification.text = getString(R.string.turn_off)
                    textViewNotification.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        R.drawable.ic_detail_action_notification_2,
                        0,
                        0
                    )
                } else {
                    textViewNotification.text = getString(R.string.turn_on)
                    textViewNotification.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        R.drawable.ic_detail_action_notification_1,
                        0,
                        0
                    )
                }
            }
        )

        // These four streams all drive the single progress bar through showProgress.
        viewModelGlobal.notificationToggleResults.observe(viewLifecycleOwner, Observer {
            showProgress(it.status)
        })

        viewModelGlobal.showWatchResults.observe(viewLifecycleOwner, Observer {
            showProgress(it.status)
        })

        viewModelGlobal.seasonWatchResults.observe(viewLifecycleOwner, Observer {
            showProgress(it.status)
        })

        viewModelGlobal.episodeWatchResults.observe(viewLifecycleOwner, Observer {
            showProgress(it.status)
        })
    }

    /**
     * Loading starts here, after onViewCreated has registered the observers that receive the
     * result.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        bindActions()

        // Retry reloads the show and posts a Placeholder event on the default EventBus.
        errorView.setOnButtonClickListener {
            bindActions()
            EventBus.getDefault().post(Placeholder())
        }
    }

    override fun onStop() {
        super.onStop()
        // Paired with the registration in onStart, so events arrive only while the fragment is
        // started.
        EventBus.getDefault().unregister(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setHasOptionsMenu(true)
        super.onCreate(savedInstanceState)
    }

    override fun onStart() {
        // Registration happens before super.onStart, and onStop unregisters; each start is matched
        // by one stop.
        EventBus.getDefault().register(this)
        super.onStart()
    }

    /**
     * Delivered on the main thread, so navigation can run directly. The season number comes from
     * the event, and the show title from currentShow.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSeasonClick(event: SeasonHolder) {
        val seasonNumber = event.season.number
        val showName = currentShow!!.title

        val action = ShowDetailFragmentDirections
            .actionShowDetailFragmentToEpisodesFragment(
                args.showTraktId,
                seasonNumber,
                showName,
                -1L
            )

        findNavController().navigate(action)
    }
}
