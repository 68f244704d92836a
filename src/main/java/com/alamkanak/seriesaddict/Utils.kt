/*
 * Gathers stateless helpers in the companion object of Utils: building and formatting air times
 * and season/episode labels, merging fetched shows into stored Season rows, build-flavor and
 * preference checks, and UI plumbing for snackbars, toolbars, dialogs, vector animations and
 * outgoing intents. Utils keeps no state of its own; the preference-based helpers read and write
 * the SeriesAddictPreferences instance they are given. Several helpers build on others:
 * formatEpisodeTime calls formatAirTime, formatEpisodeLabel calls formatSeasonLabel,
 * openStoreListing calls getBuildFlavor and openUrl, hasPremiumAccess calls getBuildFlavor, and
 * showContactOptions and sendFeedback call down to showSnackbar.
 */
package com.alamkanak.seriesaddict

import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Animatable2
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.navigation.NavDeepLinkBuilder
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.alamkanak.seriesaddict.data.SeriesAddictPreferences
import com.alamkanak.seriesaddict.database.entity.Season
import com.alamkanak.seriesaddict.database.entity.Show
import com.alamkanak.seriesaddict.database.entity.UpcomingEpisode
import com.alamkanak.seriesaddict.ui.main.MainActivity
import com.alamkanak.seriesaddict.ui.upgrade.UpgradeFragment
import com.google.android.material.snackbar.Snackbar
import androidx.appcompat.app.ActionBar
import com.afollestad.materialdialogs.MaterialDialog
import org.joda.time.DateTime
import org.joda.time.Period
import org.joda.time.PeriodType

class Utils {

    companion object {

        /**
         * Receives start and end notifications from startDrawableAnimation; neither method fires
         * when the drawable is not animatable.
         */
        interface AnimationCallbacks {

            fun onAnimationEnd()

            fun onAnimationStart()

        }

        /**
         * Receives the outcome of loadLogo on the view's message queue: onLoaded when the drawable
         * resolves and onFailed on a null result or an exception.
         */
        interface LoadListener {

            fun onLoaded()

            fun onFailed()

        }

        // Watch toggles a user makes before the rating prompt may show.
        private const val RATING_PROMPT_TOGGLE_COUNT = 10

        /**
         * Derived only by getBuildFlavor from BuildConfig.FLAVOR.
         */
        enum class BuildFlavor {
            FREE, PAID
        }

        /**
         * Any exception in this block is caught, from the package lookup to the activity launch
         * when no app accepts the intent. Each one prints a stack trace and shows a long snackbar
         * on viewForSnackbar instead of propagating.
         */
        fun sendFeedback(context: Context, viewForSnackbar: View) {
            try {
                val manufacturer = Build.MANUFACTURER
                val model = Build.MODEL
                val deviceName = "$manufacturer $model"
                val packageManager = context.packageManager
                val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
                val versionName = packageInfo.versionName

                // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email.
                val intent = Intent(Intent.ACTION_SENDTO)
                intent.data = Uri.fromParts("mailto", "feedback@mail.example", null)
                intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name) + " Feedback")
                // The two leading newlines leave blank space above the diagnostics for the user's
                // own text; %d takes the integer SDK level.
                val emailPayload = "\n\nApp version name: %s\nDevice: %s\nOS version: %d"
                intent.putExtra(Intent.EXTRA_TEXT, String.format(emailPayload, versionName, deviceName, Build.VERSION.SDK_INT))

                context.startActivity(Intent.createChooser(intent, context.getString(R.string.contact_developer)))
            } catch (exception: Exception) {
                exception.printStackTrace()
                Utils.showSnackbar(viewForSnackbar, R.string.no_email_client, Snackbar.LENGTH_LONG).show()
            }
        }

        /**
         * Output follows the order of networkShows. A matching Season is reused and changed in
         * place, not copied. With duplicate ids in shows, the first match wins. A null shows list
         * makes every entry a new Season with notifications off. posterUrls maps TVDB ids to poster
         * URLs.
         */
        fun mergeShows(networkShows: List<Show>, shows: List<Season>?, posterUrls: Map<Long, String?>?): List<Season> {
            val mergedShows = ArrayList<Season>()
            for (networkShow in networkShows) {
                var isFound = false
                if (shows != null) {
                    for (show in shows) {
                        // A stored Season matches a fetched Show when Season.id equals the show's
                        // traktId; showId holds the TVDB id and is used only for poster lookups.
                        if (networkShow.traktId == show.id) {
                            // A fetched poster replaces the poster URL only when one exists for the
                            // series; otherwise the existing show keeps its own.
                            if (posterUrls != null && posterUrls.containsKey(show.showId)) {
                                show.posterUrl = posterUrls[show.showId]
                            }
                            mergedShows.add(show)
                            isFound = true
                            break
                        }
                    }
                }
                if (!isFound) {
                    val show = Season()
                    show.special = false
                    // The fetched poster is the fallback; a posterUrls entry for the same TVDB id
                    // overrides it below.
                    show.posterUrl = networkShow.posterUrl
                    show.id = networkShow.traktId
                    show.showId = networkShow.tvdbId
                    show.name = networkShow.title
                    // show.showId was just copied from networkShow, so this key matches the
                    // lookup on the next line.
                    if (posterUrls != null && posterUrls.containsKey(show.showId)) {
                        show.posterUrl = posterUrls[networkShow.tvdbId]
                    }
                    mergedShows.add(show)
                }
            }
            return mergedShows
        }

        fun formatEpisodeTime(context: Context, showWithNextAir: UpcomingEpisode): String {
            // When nextAirDate is null, airedAt must be non-null, or the !! throws.
            val airDate = if (showWithNextAir.nextAirDate != null) showWithNextAir.nextAirDate!! else showWithNextAir.airedAt!!
            return Utils.formatAirTime(context, airDate)
        }

        fun formatAirTime(context: Context, firstAired: DateTime): String {
            // "d MMM y" prints the day without padding and an abbreviated month. "hh:mm a" is a
            // 12-hour clock with a leading zero and an AM/PM marker, rendered in the DateTime's
            // own zone.
            val date = firstAired.toString("d MMM y")
            val time = firstAired.toString("hh:mm a")
            return context.getString(R.string.episode_air_time, date, time)
        }

        // Months are counted as 30 days and years as 360 days
        fun formatRelativeTime(context: Context, firstAired: DateTime, pastStringRes: Int, futureStringRes: Int): String {
            val now = DateTime.now()
            // The period runs from firstAired to now, so a positive minute count means the date is
            // in the past. For example, an airing 3000 minutes ago gives diff 3000, which exceeds
            // 1440, so quantity is 2 and the type is "days" in pastStringRes.
            val period = Period(firstAired, now, PeriodType.minutes())

            val minutes = period.minutes
            val diff = Math.abs(period.minutes)

            val quantity: Int
            var type: String = "minute"
            if (diff > 1440 * 360) {
                quantity = diff / (1440 * 360)
                type = if (quantity == 1) "year" else "years"
            } else if (diff > 1440 * 30) {
                quantity = diff / (1440 * 30)
                type = if (quantity == 1) "month" else "months"
            } else if (diff > 1440) {
                quantity = diff / 1440
                type = if (quantity == 1) "day" else "days"
            } else if (diff > 60) {
                quantity = diff / 60
                type = if (quantity == 1) "hour" else "hours"
            } else {
                // A gap of 60 minutes or less reports quantity 0 with type "minute". Boundaries
                // use strict greater-than, so exactly 1440 minutes falls to the hour branch as 24
                // "hours".
                quantity = 0
            }

            // A zero-minute difference is not greater than 0, so it counts as future.
            return if (minutes > 0)
                context.getString(pastStringRes, quantity, type)
            else
                context.getString(futureStringRes, quantity, type)
        }

        fun getPosterUrl(seriesId: Long): String {
            // Appends "-1.jpg" to the id, so series 42 ends in ".../_cache/posters/42-1.jpg" under
            // the TVDB image base.
            return api.tvdb.TvdbClient.imageBaseUrl + "_cache/posters/" + seriesId + "-1.jpg"
        }

        fun getBuildFlavor(): BuildFlavor {
            val flavor = BuildConfig.FLAVOR

            // Any flavor string other than exactly "paid", including an empty one, counts as FREE.
            return if ("paid" == flavor) {
                BuildFlavor.PAID
            } else {
                BuildFlavor.FREE
            }
        }

        fun formatEpisodeLabel(context: Context, seasonNumber: Long, fullLabel: Boolean, episodeNumber: Long): String {
            val seasonLabel = formatSeasonLabel(context, seasonNumber, fullLabel)

            // The full form is "<season label> E07". The short form joins the short season label,
            // "XE" and the episode number. %02d pads to at least two digits, so 123 stays "E123".
            return if (fullLabel) {
                val episodeNumberString = String.format("E%02d", episodeNumber)
                "$seasonLabel $episodeNumberString"
            } else {
                val pattern = "%sXE%02d"
                String.format(pattern, seasonLabel, episodeNumber)
            }
        }

        fun formatSeasonLabel(context: Context, seasonNumber: Long, fullLabel: Boolean): String {
            // Season 0 becomes the specials label only in the full form; with fullLabel false it
            // is formatted as a numbered short season like any other.
            return if (seasonNumber == 0L && fullLabel) {
                context.getString(R.string.special_episodes)
            } else if (!fullLabel) {
                context.getString(R.string.season_number_short, seasonNumber)
            } else {
                context.getString(R.string.season_number, seasonNumber)
            }
        }

        fun hasPremiumAccess(seriesAddictPreferences: SeriesAddictPreferences): Boolean {
            // Premium holds if the SUBSCRIBED flag is stored as true or the build is the paid
            // flavor. A missing flag reads as false, so a free build without a subscription has no
            // access.
            return seriesAddictPreferences.getBoolean(SeriesAddictPreferences.Key.SUBSCRIBED.key, false) || Utils.getBuildFlavor() == BuildFlavor.PAID
        }

        fun openStoreListing(context: Context) {
            val storeUrl: String = when (Utils.getBuildFlavor()) {
                BuildFlavor.PAID -> "https://play.google.com/store/apps/details?id=com.example.seriesaddict.pro"
                else -> "https://play.google.com/store/apps/details?id=com.example.seriesaddict"
            }
            // The Boolean from openUrl is ignored, so when nothing can open the listing, the call
            // does nothing visible.
            openUrl(context, storeUrl)
        }

        fun showSnackbar(view: View, textRes: Int, duration: Int,
                                actionResId: Int? = null, action: View.OnClickListener? = null): Snackbar {
            // Resolves the string resource and delegates. The default nulls leave the snackbar
            // without an action.
            return showSnackbar(view, view.context.getString(textRes), duration, actionResId, action)
        }

        fun showSnackbar(view: View, text: CharSequence, duration: Int,
                         actionTextRes: Int?, listener: View.OnClickListener?): Snackbar {
            // The snackbar is only built and styled here; the caller must call show(), as
            // sendFeedback does.
            val snackbar = Snackbar.make(view, text, duration)
            val snackBarView = snackbar.view
            snackBarView.setBackgroundColor(ContextCompat.getColor(view.context, R.color.colorAccentDark))

            // The action color and handler are set only when an action label is given.
            if (actionTextRes != null) {
                snackbar.setActionTextColor(ContextCompat.getColor(view.context, R.color.bottom_nav_checked))
                snackbar.setAction(actionTextRes, listener)
            }

            snackbar.setTextColor(ContextCompat.getColor(view.context, R.color.text_bright))

            return snackbar
        }

        fun openUrl(context: Context, url: String): Boolean {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))

            // Checking resolveActivity first avoids an ActivityNotFoundException when no installed
            // app handles the URI; false tells the caller nothing was launched.
            if (intent.resolveActivity(context.packageManager) != null) {
                context.startActivity(intent)
                return true
            }

            return false
        }

        fun setTextViewDrawable(context: Context, textView: TextView, resId: Int) {
            // The drawable goes in the left slot at its intrinsic size. Before Lollipop, the
            // resource is inflated through VectorDrawableCompat, so it is expected to be a vector
            // drawable there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                textView.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(context, resId), null, null, null)
            } else {
                textView.setCompoundDrawablesWithIntrinsicBounds(VectorDrawableCompat.create(context.resources, resId, null), null, null, null)
            }
        }

        fun setupToolbar(toolbar: Toolbar, activity: MainActivity, title: String? = null): ActionBar? {
            // Must run before supportActionBar is read; otherwise the activity has no action bar
            // from this toolbar.
            activity.setSupportActionBar(toolbar)

            // A null title becomes an empty string, so the toolbar shows no text. The method
            // returns null only when the activity exposes no support action bar.
            activity.supportActionBar?.let { actionBar ->
                if (title != null) {
                    actionBar.setTitle(title)
                } else {
                    actionBar.setTitle("")
                }
                return actionBar
            }

            return null
        }

        fun setupToolbarWithClose(toolbar: Toolbar, activity: MainActivity, title: String? = null): ActionBar? {
            activity.setSupportActionBar(toolbar)

            activity.supportActionBar?.let { actionBar ->
                actionBar.setHomeAsUpIndicator(R.drawable.ic_close)
                actionBar.setDisplayHomeAsUpEnabled(true)

                if (title != null) {
                    actionBar.setTitle(title)
                } else {
                    actionBar.setTitle("")
                }
                return actionBar
            }

            return null
        }

        fun showWidgetNoSubscriptionDialog(context: Context) {
            val dialog = MaterialDialog(context)
            dialog.title(R.string.widget_no_subscription_title)
            dialog.message(R.string.widget_no_subscription_message)
            dialog.positiveButton(R.string.widget_no_subscription_positive) {
                // Builds a synthetic back stack into MainActivity, opening the upgrade destination
                // with startFeature set to WIDGET. This lets the paywall open from a plain Context
                // such as a widget host.
                val taskStackBuilder = NavDeepLinkBuilder(context)
                        .setComponentName(MainActivity::class.java)
                        .setGraph(R.navigation.nav_graph)
                        .setDestination(R.id.upgradeFragment)
                        .setArguments(bundleOf("startFeature" to UpgradeFragment.InitialFeature.WIDGET))
                        .createTaskStackBuilder()
                taskStackBuilder.startActivities()
                it.dismiss()
            }
            dialog.negativeButton(R.string.widget_no_subscription_negative) {
                it.dismiss()
            }
            dialog.show()
        }

        @TargetApi(Build.VERSION_CODES.M)
        fun startDrawableAnimation(imageView: ImageView, callbacks: AnimationCallbacks?) {
            val drawable = imageView.drawable

            // On M and later, framework Animatable2 drawables are driven directly. Older devices,
            // and drawables that are only Animatable2Compat, take the compat branch. Any other
            // drawable is left untouched and no callback ever fires.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && drawable is Animatable2) {
                val animatable = drawable as Animatable2
                callbacks?.let {
                    // A new callback is registered on every call with non-null callbacks.
                    animatable.registerAnimationCallback(object : Animatable2.AnimationCallback() {
                        override fun onAnimationEnd(drawable: Drawable) {
                            super.onAnimationEnd(drawable)
                            it.onAnimationEnd()
                        }

                        override fun onAnimationStart(drawable: Drawable) {
                            super.onAnimationStart(drawable)
                            it.onAnimationStart()
                        }
                    })
                }
                animatable.start()
            } else if (drawable is Animatable2Compat) {
                val animatable = drawable as AnimatedVectorDrawableCompat
                callbacks?.let {
                    animatable.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
                        override fun onAnimationEnd(drawable: Drawable?) {
                            super.onAnimationEnd(drawable)
                            it.onAnimationEnd()
                            // Only the compat path sets the finished drawable back on the image
                            // view after notifying the caller.
                            imageView.setImageDrawable(drawable)
                        }

                        override fun onAnimationStart(drawable: Drawable?) {
                            super.onAnimationStart(drawable)
                            it.onAnimationStart()
                        }
                    })
                }
                animatable.start()
            }
        }

        /**
         * Removes every value stored under a Key, which leaves each setting at its default.
         */
        fun clearPreferences(seriesAddictPreferences: SeriesAddictPreferences) {
            // SUBSCRIBED is among the keys, so afterwards hasPremiumAccess is true only for the
            // paid flavor.
            for (key in SeriesAddictPreferences.Key.values()) {
                seriesAddictPreferences.remove(key.key)
            }
        }

        /**
         * True once the user has toggled enough shows, seasons and episodes, until the prompt has
         * been shown (SHOW_RATING_MODAL is set to false then).
         */
        fun shouldPromptRating(seriesAddictPreferences: SeriesAddictPreferences): Boolean {
            if (!seriesAddictPreferences.getBoolean(SeriesAddictPreferences.Key.SHOW_RATING_MODAL.key, true)) {
                return false
            }
            // The three counters are summed, with missing values read as 0. For example, 4 show, 3
            // season and 3 episode toggles make 10, which meets the threshold.
            val toggleCount = seriesAddictPreferences.getInt(SeriesAddictPreferences.Key.TOGGLE_SHOW_WATCH_COUNT.key, 0) +
                    seriesAddictPreferences.getInt(SeriesAddictPreferences.Key.TOGGLE_SEASON_WATCH_COUNT.key, 0) +
                    seriesAddictPreferences.getInt(SeriesAddictPreferences.Key.TOGGLE_EPISODE_WATCH_COUNT.key, 0)
            return toggleCount >= RATING_PROMPT_TOGGLE_COUNT
        }

        /**
         * Loads the logo drawable once the view is attached and reports the result; the listener
         * sets it on the view.
         */
        fun loadLogo(imageView: ImageView, listener: LoadListener) {
            // post defers the work to the view's message queue, so both listener methods run later
            // on the UI thread, never synchronously inside this call.
            imageView.post {
                val logo = try {
                    AppCompatResources.getDrawable(imageView.context, R.drawable.logo_login)
                } catch (e: Exception) {
                    null
                }
                if (logo != null) listener.onLoaded() else listener.onFailed()
            }
        }

        /**
         * Email is the one way to reach the developer; the chooser lists the apps that can send
         * it, and anchorView shows the snackbar when none can.
         */
        fun showContactOptions(context: Context, anchorView: View) {
            // sendFeedback catches its own failures, so no exception reaches the caller here.
            sendFeedback(context, anchorView)
        }
    }
}
