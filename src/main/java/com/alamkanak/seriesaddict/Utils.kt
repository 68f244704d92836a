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
import com.alamkanak.seriesaddict.database.entity.NetworkShow
import com.alamkanak.seriesaddict.database.entity.Show
import com.alamkanak.seriesaddict.database.entity.ShowWithNextAir
import com.alamkanak.seriesaddict.ui.main.MainActivity
import com.alamkanak.seriesaddict.ui.upgrade.UpgradeFragment
import com.google.android.material.snackbar.Snackbar
import d.a.a.c_2
import org.joda.time.b_2
import org.joda.time.m
import org.joda.time.n

class Utils {

    companion object {

        interface AnimationCallbacks {

            fun onAnimationEnd()

            fun onAnimationStart()

        }

        enum class BuildFlavor {
            FREE, PAID
        }

        fun sendFeedbackEmail(context: Context, viewForSnackbar: View) {
            try {
                val manufacturer = Build.MANUFACTURER
                val model = Build.MODEL
                val deviceName = "$manufacturer $model"
                val packageManager = context.packageManager
                val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
                val versionName = packageInfo.versionName

                // SENDTO with a mailto URI limits the chooser to apps that handle email.
                val intent = Intent(Intent.ACTION_SENDTO)
                intent.data = Uri.fromParts("mailto", "feedback@mail.example", null)
                intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name) + " Feedback")
                val emailPayload = "\n\nApp version name: %s\nDevice: %s\nOS version: %d"
                intent.putExtra(Intent.EXTRA_TEXT, String.format(emailPayload, versionName, deviceName, Build.VERSION.SDK_INT))

                context.startActivity(Intent.createChooser(intent, context.getString(R.string.contact_developer)))
            } catch (exception: Exception) {
                exception.printStackTrace()
                Utils.makeSnackbarFromRes(viewForSnackbar, R.string.no_email_client, Snackbar.LENGTH_LONG).P()
            }
        }

        /**
         * Output follows the order of networkShows. A matching Show is reused and changed in
         * place, not copied. With duplicate ids in shows, the first match wins. A null shows list
         * makes every entry a new unsubscribed Show.
         */
        fun mergeNetworkShows(networkShows: List<NetworkShow>, shows: List<Show>?, headers: Map<Long, String>?): List<Show> {
            val mergedShows = ArrayList<Show>()
            for (networkShow in networkShows) {
                var isFound = false
                if (shows != null) {
                    for (show in shows) {
                        if (networkShow.id == show.id) {
                            // A header replaces the network name only when one exists for the
                            // series; otherwise the existing show keeps its own.
                            if (headers != null && headers.containsKey(show.seriesId)) {
                                show.networkName = headers[show.seriesId]
                            }
                            mergedShows.add(show)
                            isFound = true
                            break
                        }
                    }
                }
                if (!isFound) {
                    val show = Show()
                    show.isSubscribed = false
                    show.networkName = networkShow.networkName
                    show.id = networkShow.id
                    show.seriesId = networkShow.seriesId
                    show.networkId = networkShow.networkId
                    // New, unsubscribed shows get -1 for both episode ids.
                    show.lastEpisodeId = -1
                    show.nextEpisodeId = -1
                    // show.seriesId was just copied from networkShow, so this key matches the
                    // lookup on the next line.
                    if (headers != null && headers.containsKey(show.seriesId)) {
                        show.networkName = headers[networkShow.seriesId]
                    }
                    mergedShows.add(show)
                }
            }
            return mergedShows
        }

        fun getAirDateText(context: Context, showWithNextAir: ShowWithNextAir): String {
            // When nextAirDate is null, firstAirDate must be non-null, or the !! throws.
            val airDate = if (showWithNextAir.nextAirDate != null) showWithNextAir.nextAirDate!! else showWithNextAir.firstAirDate!!
            return Utils.formatAirTime(context, airDate)
        }

        fun formatAirTime(context: Context, firstAired: b_2): String {
            val date = firstAired.toString("d MMM y")
            val time = firstAired.toString("hh:mm a")
            return context.getString(R.string.episode_air_time, date, time)
        }

        // Months are counted as 30 days and years as 360 days
        fun formatRelativeTime(context: Context, firstAired: b_2, pastStringRes: Int, futureStringRes: Int): String {
            val now = b_2.J()
            val period = m(firstAired, now, n.f())

            val minutes = period.e()
            val diff = Math.abs(period.e())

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
                // Within the hour the quantity is always 0 with the unit "minute", not the real
                // minute count.
                quantity = 0
            }

            return if (minutes > 0)
                context.getString(pastStringRes, quantity, type)
            else
                context.getString(futureStringRes, quantity, type)
        }

        fun getPosterUrl(seriesId: Long): String {
            // For seriesId 42 the URL ends in "42-1.jpg".
            return "http://thetvdb.com/banners/_cache/posters/" + seriesId + "-1.jpg"
        }

        fun getBuildFlavor(): BuildFlavor {
            val flavor = BuildConfig.FLAVOR

            // Any flavor other than exactly "paid", including an empty one, counts as FREE.
            return if ("paid" == flavor) {
                BuildFlavor.PAID
            } else {
                BuildFlavor.FREE
            }
        }

        fun formatEpisodeLabel(context: Context, seasonNumber: Long, fullLabel: Boolean, episodeNumber: Long): String {
            val seasonLabel = formatSeasonLabel(context, seasonNumber, fullLabel)

            return if (fullLabel) {
                val episodeNumberString = String.format("E%02d", episodeNumber)
                "$seasonLabel $episodeNumberString"
            } else {
                // For episode 5 this yields the short season label followed by "XE05"; the full
                // form ends in " E05".
                val pattern = "%sXE%02d"
                String.format(pattern, seasonLabel, episodeNumber)
            }
        }

        fun formatSeasonLabel(context: Context, seasonNumber: Long, fullLabel: Boolean): String {
            // The specials label applies only to full labels. Short labels format season 0 like
            // any other number.
            return if (seasonNumber == 0L && fullLabel) {
                context.getString(R.string.special_episodes)
            } else if (!fullLabel) {
                context.getString(R.string.season_number_short, seasonNumber)
            } else {
                context.getString(R.string.season_number, seasonNumber)
            }
        }

        fun hasPremiumAccess(seriesAddictPreferences: SeriesAddictPreferences): Boolean {
            // Access is granted by a stored subscription or by the paid build. A missing
            // preference reads as false.
            return seriesAddictPreferences.getBoolean(SeriesAddictPreferences.Key.SUBSCRIBED.key, false) || Utils.getBuildFlavor() == BuildFlavor.PAID
        }

        fun openStorePage(context: Context) {
            // Every flavor other than PAID opens the free listing.
            val storeUrl: String = when (Utils.getBuildFlavor()) {
                BuildFlavor.PAID -> "https://play.google.com/store/apps/details?id=com.example.seriesaddict.pro"
                else -> "https://play.google.com/store/apps/details?id=com.example.seriesaddict"
            }
            openUrl(context, storeUrl)
        }

        fun makeSnackbarFromRes(view: View, textRes: Int, duration: Int,
                                actionTextRes: Int? = null, listener: View.OnClickListener? = null): Snackbar {
            return makeSnackbar(view, view.context.getString(textRes), duration, actionTextRes, listener)
        }

        fun makeSnackbar(view: View, text: CharSequence, duration: Int,
                         actionTextRes: Int?, listener: View.OnClickListener?): Snackbar {
            val snackbar = Snackbar.make(view, text, duration)
            val snackBarView = snackbar.view
            snackBarView.setBackgroundColor(ContextCompat.getColor(view.context, R.color.colorAccentDark))

            // The action color and action are set only when an action label is given. The text
            // color below is always applied.
            if (actionTextRes != null) {
                snackbar.d0(ContextCompat.getColor(view.context, R.color.bottom_nav_checked))
                snackbar.setAction(actionTextRes, listener)
            }

            snackbar.f0(ContextCompat.getColor(view.context, R.color.text_bright))

            return snackbar
        }

        fun openUrl(context: Context, url: String): Boolean {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))

            // Checking for a handler first avoids ActivityNotFoundException. The result is false
            // and nothing starts when no app can open the URL.
            if (intent.resolveActivity(context.packageManager) != null) {
                context.startActivity(intent)
                return true
            }

            return false
        }

        fun setStartDrawable(context: Context, textView: TextView, resId: Int) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                textView.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(context, resId), null, null, null)
            } else {
                textView.setCompoundDrawablesWithIntrinsicBounds(VectorDrawableCompat.create(context.resources, resId, null), null, null, null)
            }
        }

        fun setupToolbar(toolbar: Toolbar, activity: MainActivity, title: String?): androidx.appcompat.app.a? {
            activity.F(toolbar)

            activity.y()?.let { actionBar ->
                if (title != null) {
                    actionBar.w(title)
                } else {
                    actionBar.w("")
                }
                return actionBar
            }

            // Reached only when no action bar is available after the toolbar is set.
            return null
        }

        fun setupToolbarWithClose(toolbar: Toolbar, activity: MainActivity, title: String? = null): androidx.appcompat.app.a? {
            activity.F(toolbar)

            activity.y()?.let { actionBar ->
                actionBar.t(R.drawable.ic_close)
                actionBar.s(true)

                if (title != null) {
                    actionBar.w(title)
                } else {
                    actionBar.w("")
                }
                return actionBar
            }

            return null
        }

        fun showWidgetNoSubscriptionDialog(context: Context) {
            val dialog = c_2(context)
            dialog.w(R.string.widget_no_subscription_title)
            dialog.l(R.string.widget_no_subscription_message)
            dialog.t(R.string.widget_no_subscription_positive) {
                val taskStackBuilder = NavDeepLinkBuilder(context)
                        .setComponentName(MainActivity::class.java)
                        .setGraph(R.navigation.nav_graph)
                        .setDestination(R.id.upgradeFragment)
                        .setArguments(bundleOf("startFeature" to UpgradeFragment.InitialFeature.WIDGET))
                        .createTaskStackBuilder()
                taskStackBuilder.r()
                it.dismiss()
            }
            dialog.n(R.string.widget_no_subscription_negative) {
                it.dismiss()
            }
            dialog.show()
        }

        @TargetApi(Build.VERSION_CODES.M)
        fun startDrawableAnimation(imageView: ImageView, callbacks: AnimationCallbacks?) {
            val drawable = imageView.drawable

            // The platform Animatable2 path is preferred on M and later. Older devices fall
            // through to the compat path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && drawable is Animatable2) {
                val animatable = drawable as Animatable2
                // Callbacks are registered before start() so the start event is not missed. A
                // drawable that is neither type is never started, and no callback fires.
                callbacks?.let {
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
                            // Only the compat path sets the drawable again when the animation
                            // ends.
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
    }
}
