/*
 * Shows one episode's details. onCreate reads the ids that newInstance stored, and
 * onActivityCreated attaches observers to three view-model streams before asking the view model to
 * load the episode. episodeResult decides which of the scroll view, error view or shimmer
 * placeholder is visible, and on success bindEpisode fills the views and wires the watch, share
 * and more buttons. posterUrl loads the poster with Picasso and posts a Poster event on tap, while
 * isWatched swaps the watch button's label and icon. Toggling the watched state goes through the
 * activity-scoped GlobalSharedViewModel rather than this fragment's own view model.
 */
package com.alamkanak.seriesaddict.ui.episodedetail

import android.content.ClipData
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.alamkanak.seriesaddict.GlobalSharedViewModel
import com.alamkanak.seriesaddict.R
import com.alamkanak.seriesaddict.Utils
import com.alamkanak.seriesaddict.data.Status
import com.alamkanak.seriesaddict.database.entity.Episode
import com.alamkanak.seriesaddict.database.entity.ShowProgress
import com.alamkanak.seriesaddict.model.Poster
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.fragment_episode_detail.*
import org.greenrobot.eventbus.EventBus
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class EpisodeDetailFragment : Fragment() {

    /**
     * Resolved lazily from Koin on first use, which is the first posterUrl emission.
     */
    private val picasso by inject<Picasso>()

    /**
     * Scoped to the host activity, so other fragments of that activity get the same instance; here
     * it only receives watch toggles.
     */
    private val viewModelGlobal by sharedViewModel<GlobalSharedViewModel>()
    /**
     * Scoped to this fragment; supplies the poster URL, load result and watched state observed in
     * onActivityCreated.
     */
    private val viewModel by viewModel<EpisodeDetailViewModel>()

    /**
     * These four stay null only when the fragment has no arguments. When arguments exist but lack
     * a key, getLong yields 0, not null.
     */
    private var episodeTraktId: Long? = null
    private var showTraktId: Long? = null
    private var seasonNumber: Long? = null
    private var episodeNumber: Long? = null

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_episode_detail, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Observers are tied to viewLifecycleOwner, so they stop delivering once the view is
        // destroyed and never touch views that are gone.
        viewModel.posterUrl.observe(viewLifecycleOwner, Observer { posterUrl ->
            picasso
                .load(posterUrl)
                .into(imageView)
            // The listener is replaced on each new URL, so a tap posts the latest one;
            // TextUtils.isEmpty is true for null and empty, so such URLs post nothing.
            imageView.setOnClickListener {
                if (!TextUtils.isEmpty(posterUrl)) {
                    EventBus.getDefault().post(Poster(posterUrl!!))
                }
            }
        })

        // Each status shows exactly one of the three containers and hides the other two. The
        // resource is forced non-null.
        viewModel.episodeResult.observe(viewLifecycleOwner, Observer { resource ->
            when (resource!!.status) {
                Status.SUCCESS -> {
                    scrollView.visibility = View.VISIBLE
                    errorView.visibility = View.GONE
                    shimmerFrameLayout.visibility = View.GONE

                    // On SUCCESS the data is forced non-null before binding.
                    bindEpisode(resource.data!!)
                }
                Status.ERROR -> {
                    scrollView.visibility = View.GONE
                    errorView.visibility = View.VISIBLE
                    shimmerFrameLayout.visibility = View.GONE
                }
                Status.LOADING -> {
                    scrollView.visibility = View.GONE
                    errorView.visibility = View.GONE
                    shimmerFrameLayout.visibility = View.VISIBLE
                }
            }
        })

        viewModel.isWatched.observe(viewLifecycleOwner, Observer { isWatched ->
            updateWatchButton(isWatched)
        })

        // Starts the first load once every observer is attached; the error view's button repeats
        // this same call as a retry.
        refreshContent()

        errorView.setOnButtonClickListener(View.OnClickListener {
            refreshContent()
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments this block is skipped and the ids keep their null defaults.
        arguments?.let {
            episodeTraktId = it.getLong(KEY_EPISODE_TRAKT_ID)
            showTraktId = it.getLong(KEY_SHOW_TRAKT_ID)
            seasonNumber = it.getLong(KEY_SEASON_NUMBER)
            episodeNumber = it.getLong(KEY_EPISODE_NUMBER)
        }
    }

    private fun bindEpisode(episode: Episode) {
        // Binding is skipped when the fragment is no longer attached, because the label helpers
        // below take the activity.
        val activity = activity ?: return

        textViewShowName.text = episode.showTitle
        val seasonLabel = Utils.formatSeasonLabel(activity, episode.seasonNumber, false)
        // %02d pads the episode part to at least two digits, so episodeNumber 7 shows "07" and 123 shows
        // "123".
        textViewEpisodeName.text = String.format("%sXE%02d - %s", seasonLabel, episode.episodeNumber, episode.title)

        // The rating is hidden when votes is zero or negative. The same value feeds setVotes,
        // and toInt keeps only its low 32 bits.
        if (episode.votes > 0) {
            ratingView.setRating(episode.rating.toFloat())
            ratingView.setVotes(episode.votes.toInt())
            ratingView.visibility = View.VISIBLE
        } else {
            ratingView.visibility = View.GONE
        }

        textViewOverview.text = episode.overview

        // The air-time row is hidden when firstAired is null, instead of showing an empty value.
        if (episode.firstAired != null) {
            labelValueViewAirTime.value = episode.firstAired!!.toString("YYYY-MMM-dd hh:mm a")
            labelValueViewAirTime.visibility = View.VISIBLE
        } else {
            labelValueViewAirTime.visibility = View.GONE
        }

        // The runtime is inserted into the runtime_value string resource as its format argument.
        labelValueViewRuntime.value = String.format(getString(R.string.runtime_value), episode.runtime)

        // The listeners set here are reassigned on every bind, so each one captures the episode
        // from the latest SUCCESS.
        textViewWatch.setOnClickListener {
            toggleWatched()
        }

        val episodeLabel = Utils.formatEpisodeLabel(activity, episode.seasonNumber, false, episode.episodeNumber)

        // The shared text is "Check out <episodeLabel> \"<showTitle>\"" followed by a newline and the
        // trakt link. That link is built from showSlug, seasonNumber and episodeNumber for the
        // episode.
        textViewShare.setOnClickListener {
            val traktLink =
                "https://trakt.tv/shows/" + episode.showSlug + "/seasons/" + episode.seasonNumber + "/episodes/" + episode.episodeNumber
            val send = Intent()
            send.action = Intent.ACTION_SEND
            send.putExtra(
                Intent.EXTRA_TEXT,
                "Check out " + episodeLabel + " \"" + episode.showTitle + "\"\n" + traktLink
            )
            send.putExtra(Intent.EXTRA_TITLE, episode.title)

            // The raw link is attached as ClipData only from Jelly Bean on, the first level where
            // Intent has clipData.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                send.clipData = ClipData.newRawUri(episode.title, Uri.parse(traktLink))
            }
            send.type = "text/plain"

            // A null title lets the system chooser use its own default heading.
            val shareIntent = Intent.createChooser(send, null)
            startActivity(shareIntent)
        }

        textViewMore.setOnClickListener {
            // items and identifiers are filled in step, so a tapped index maps back to its action
            // key. Trakt is always listed, IMDb only with a non-empty imdbId, and TVDB only when
            // both tvdb ids are positive. Example: with no imdbId and tvdbId 0 there is one item,
            // and index 0 opens trakt.
            val items = ArrayList<String>()
            val identifiers = ArrayList<String>()

            if (!TextUtils.isEmpty(episode.imdbId)) {
                items.add(getString(R.string.episode_open_in_imdb))
                identifiers.add("imdb")
            }

            items.add(getString(R.string.episode_open_in_trakt))
            identifiers.add("trakt")

            if (episode.tvdbId > 0 && episode.showTvdbId > 0) {
                items.add(getString(R.string.episode_open_in_tvdb))
                identifiers.add("tvdb")
            }

            // No dialog is shown when the fragment has no context.
            context?.let {
                val dialog = MaterialDialog(it)
                dialog.setTitle(episode.showTitle + " (" + episodeLabel + ")")
                dialog.listItems(items = items) { _, index, _ ->
                    when (identifiers[index]) {
                        "imdb" -> Utils.openUrl(
                            it,
                            "https://www.imdb.com/title/" + episode.imdbId
                        )
                        "trakt" -> Utils.openUrl(
                            it,
                            "https://trakt.tv/shows/" + episode.showSlug + "/seasons/" + episode.seasonNumber + "/episodes/" + episode.episodeNumber
                        )
                        "tvdb" -> Utils.openUrl(
                            it,
                            "http://thetvdb.com/?tab=episode&seriesid=" + episode.showTvdbId + "&id=" + episode.tvdbId
                        )
                        else -> {
                        }
                    }
                }
                dialog.show()
            }
        }
    }

    /**
     * When watched, the button shows the unwatch label and the second icon; otherwise it shows the
     * watched label and the first icon. The icon goes in the top drawable slot, and 0 leaves the
     * other three slots empty.
     */
    private fun updateWatchButton(isWatched: Boolean) {
        val button = textViewWatch!!

        button.text = if (isWatched) getString(R.string.unwatch) else getString(R.string.watched)

        button.setCompoundDrawablesWithIntrinsicBounds(
            0, if (isWatched) R.drawable.ic_detail_action_watch_2 else R.drawable.ic_detail_action_watch_1, 0, 0
        )
    }

    /**
     * Copies the fields into locals so the null checks smart-cast them. If any id is missing, the
     * error view is shown directly. Otherwise the view model loads the episode, and episodeResult
     * then drives the containers.
     */
    private fun refreshContent() {
        val showTraktId = showTraktId
        val episodeTraktId = episodeTraktId
        val seasonNumber = seasonNumber
        val episodeNumber = episodeNumber

        if (showTraktId == null
            || episodeTraktId == null
            || seasonNumber == null
            || episodeNumber == null) {

            scrollView.visibility = View.GONE
            errorView.visibility = View.VISIBLE
            shimmerFrameLayout.visibility = View.GONE

        } else {
            viewModel.loadEpisode(episodeTraktId, showTraktId, seasonNumber, episodeNumber)
        }
    }

    /**
     * Does nothing if either id is null. The ShowProgress carries only the episode and show trakt
     * ids; the season and episode numbers are not passed.
     */
    private fun toggleWatched() {
        val showTraktId = showTraktId
        val episodeTraktId = episodeTraktId
        if (showTraktId != null && episodeTraktId != null) {
            val progress = ShowProgress()
            progress.episodeId = episodeTraktId
            progress.showTraktId = showTraktId
            viewModelGlobal.toggleEpisodeWatch(progress)
        }
    }

    companion object {
        /**
         * newInstance writes these keys and onCreate reads them, so both must use the same
         * constants.
         */
        private const val KEY_EPISODE_TRAKT_ID = "episodeTraktId"
        private const val KEY_SHOW_TRAKT_ID = "showTraktId"
        private const val KEY_SEASON_NUMBER = "seasonNumber"
        private const val KEY_EPISODE_NUMBER = "episodeNumber"

        /**
         * Fills the keys from episodeAndShow as follows: id for the episode trakt id, showId for
         * the show trakt id, seasonNumber for the season number and episodeNumber for the episode number.
         * Readers depend on that mapping.
         */
        fun newInstance(episodeAndShow: Episode): EpisodeDetailFragment {
            // Every id is stored with putLong, matching the getLong calls in onCreate.
            val fragment = EpisodeDetailFragment()
            val args = Bundle()
            args.putLong(KEY_EPISODE_TRAKT_ID, episodeAndShow.id)
            args.putLong(KEY_SHOW_TRAKT_ID, episodeAndShow.showId)
            args.putLong(KEY_SEASON_NUMBER, episodeAndShow.seasonNumber)
            args.putLong(KEY_EPISODE_NUMBER, episodeAndShow.episodeNumber)
            fragment.arguments = args
            return fragment
        }
    }
}
