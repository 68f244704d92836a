/*
 * Keeps every favorite-show home-screen widget up to date. A refresh reads each widget's stored
 * show id from preferences, then loads the episode row, the login state and the premium state on
 * the IO dispatcher. It hands these to updateWidget on the main thread. updateWidget rebuilds the
 * whole RemoteViews: either a show panel, with text from getNextAirMessage and a tap that opens
 * the episodes screen, or an error text, with a tap that opens the app or the upgrade screen.
 * Deleting a widget removes its stored show id.
 */
package com.alamkanak.seriesaddict.widget.favorite

import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.RemoteViews
import androidx.core.os.bundleOf
import androidx.navigation.NavDeepLinkBuilder
import com.alamkanak.api.trakt.TraktClient as Trakt
import com.alamkanak.seriesaddict.R
import com.alamkanak.seriesaddict.Utils
import com.alamkanak.seriesaddict.data.SeriesAddictPreferences
import com.alamkanak.seriesaddict.database.SeriesDatabase
import com.alamkanak.seriesaddict.database.entity.UpcomingEpisode
import com.alamkanak.seriesaddict.ui.main.MainActivity
import com.alamkanak.seriesaddict.ui.upgrade.UpgradeFragment
import com.squareup.picasso.Picasso
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.joda.time.DateTime
import org.koin.core.KoinComponent
import org.koin.core.get

class FavoriteShowWidgetProvider : AppWidgetProvider(), KoinComponent {

    // Looked up on first use: a host may create the receiver before the Application starts Koin.
    private val seriesAddictPreferences by lazy { get<SeriesAddictPreferences>() }
    private val seriesDatabase by lazy { get<SeriesDatabase>() }
    private val trakt by lazy { get<Trakt>() }
    private val picasso by lazy { get<Picasso>() }

    /**
     * The appWidgetIds argument is ignored; updateAllAppWidgets asks the manager for all ids, so
     * every placed instance is refreshed each time.
     */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        updateAllAppWidgets(context, seriesAddictPreferences, seriesDatabase, picasso, trakt)
    }

    /**
     * Removes the stored show for each deleted widget, using the same per-widget key that
     * updateAllAppWidgets reads.
     */
    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        for (id in appWidgetIds) {
            seriesAddictPreferences.remove(SeriesAddictPreferences.buildWidgetKey(id, WIDGET_SHOW_TRAKT_ID_KEY))
        }
    }

    companion object {
        /**
         * This suffix is combined with a widget id by buildWidgetKey, so each widget instance
         * keeps its own show id.
         */
        private const val WIDGET_SHOW_TRAKT_ID_KEY = "showTraktId"

        fun updateAllAppWidgets(
            context: Context,
            seriesAddictPreferences: SeriesAddictPreferences,
            seriesDatabase: SeriesDatabase,
            picasso: Picasso,
            trakt: Trakt
        ) {
            val appWidgetManager = AppWidgetManager.getInstance(context)
            // Ids come from the manager for this provider class, so this companion function can
            // also be called from outside the receiver.
            val ids = appWidgetManager.getAppWidgetIds(ComponentName(context, FavoriteShowWidgetProvider::class.java))

            // Load each widget's show in the background, then update its views on the main thread.
            GlobalScope.launch(Dispatchers.IO) {
                for (appWidgetId in ids) {
                    // The default 0L stands for "no show chosen", so an unconfigured widget is
                    // skipped and its views are not touched at all.
                    val showTraktId = seriesAddictPreferences.getValue(SeriesAddictPreferences.buildWidgetKey(appWidgetId, WIDGET_SHOW_TRAKT_ID_KEY), 0L)
                    if (showTraktId > 0) {
                        // The result goes to updateWidget as a nullable row; a null there shows
                        // the "no show" error, provided login and premium both pass.
                        val upcoming = seriesDatabase.watchlistDao().getUpcomingEpisode(DateTime.now(), showTraktId)
                        val isLoggedIn = trakt.isAuthenticated()
                        val isPremium = Utils.hasPremiumAccess(seriesAddictPreferences)

                        // A child of the IO coroutine, posted to the main thread, since Picasso's
                        // into(RemoteViews) must be called there.
                        launch(Dispatchers.Main) {
                            updateWidget(context, appWidgetManager, appWidgetId, upcoming, picasso, isLoggedIn, isPremium)
                        }
                    }
                }
            }
        }

        /**
         * Returns the "no episode" string when both dates are null. Otherwise the season and
         * episode fields that match the chosen date must be non-null, or the !! calls throw.
         */
        fun getNextAirMessage(context: Context, showWithNextAir: UpcomingEpisode): String {
            return when {
                showWithNextAir.airedAt == null && showWithNextAir.nextAirDate == null -> {
                    context.getString(R.string.widget_favorite_show_time_message_no_episode)
                }
                else -> {
                    val airDate: DateTime
                    val season: Long
                    val episode: Long

                    // airedAt takes precedence. Without it, nextAirDate is used with
                    // nextSeasonNumber and nextEpisodeNumber, which come from the same row.
                    if (showWithNextAir.airedAt != null) {
                        airDate = showWithNextAir.airedAt!!
                        season = showWithNextAir.seasonNumber!!
                        episode = showWithNextAir.episodeNumber!!
                    } else {
                        airDate = showWithNextAir.nextAirDate!!
                        season = showWithNextAir.nextSeasonNumber!!
                        episode = showWithNextAir.nextEpisodeNumber!!
                    }

                    // For example, season 2 and episode 5 are formatted into a label, wrapped by
                    // the "pre" string, then joined with the relative air time in the outer
                    // message.
                    val seasonAndEpisode = Utils.formatEpisodeLabel(context, season, false, episode)
                    val pre = context.getString(R.string.widget_favorite_show_time_message_pre, seasonAndEpisode)
                    // Both the past and the future message resources are passed in;
                    // Utils.formatRelativeTime decides which one to use.
                    val airedTime = Utils.formatRelativeTime(context, airDate, R.string.widget_favorite_show_time_message_past, R.string.widget_favorite_show_time_message_future)
                    context.getString(R.string.widget_favorite_show_time_message, pre, airedTime)
                }
            }
        }

        fun updateWidget(
            context: Context,
            appWidgetManager: AppWidgetManager,
            appWidgetId: Int,
            showWithNextAir: UpcomingEpisode?,
            picasso: Picasso,
            isLoggedIn: Boolean,
            isPremium: Boolean
        ) {
            // A new RemoteViews is built on each call, and updateAppWidget replaces the widget's
            // views with it, so every branch sets visibility and text for the views it uses.
            val views = RemoteViews(context.packageName, R.layout.widget_favorite_show)

            // The show panel appears only when a row exists, the user is logged in and premium
            // access is on; any other case falls through to the error branch.
            if (showWithNextAir != null && isLoggedIn && isPremium) {
                views.setViewVisibility(R.id.relativeLayoutShow, View.VISIBLE)
                views.setViewVisibility(R.id.textViewError, View.GONE)

                val nextAirMessage = getNextAirMessage(context, showWithNextAir)
                views.setTextViewText(R.id.textViewTitle, showWithNextAir.title)
                views.setTextViewText(R.id.textViewMessage, nextAirMessage)

                // Hidden exactly when both dates are null, the same case that returns early below.
                if (showWithNextAir.airedAt != null || showWithNextAir.nextAirDate != null) {
                    views.setViewVisibility(R.id.textViewEpisodeTime, View.VISIBLE)
                    views.setTextViewText(R.id.textViewEpisodeTime, Utils.formatEpisodeTime(context, showWithNextAir))
                } else {
                    views.setViewVisibility(R.id.textViewEpisodeTime, View.GONE)
                }

                // Picasso pushes the loaded poster to this widget id by itself when loading
                // completes, separately from the updateAppWidget call later in this function.
                picasso.load(showWithNextAir.posterUrl).into(views, R.id.imageView, intArrayOf(appWidgetId))

                // A show with no episode to open: a tap opens the app.
                if (showWithNextAir.airedAt == null && showWithNextAir.nextAirDate == null) {
                    // This branch returns early, so it calls updateAppWidget here instead of at
                    // the end of the function.
                    views.setOnClickPendingIntent(R.id.rootView, PendingIntent.getActivity(context, 0, Intent(context, MainActivity::class.java), PendingIntent.FLAG_UPDATE_CURRENT))
                    appWidgetManager.updateAppWidget(appWidgetId, views)
                    return
                }

                val seasonNumber: Int
                val selectedEpisodeNumber: Long

                // The same precedence as getNextAirMessage, so a tap opens the episode the message
                // names.
                if (showWithNextAir.airedAt != null) {
                    seasonNumber = showWithNextAir.seasonNumber!!.toInt()
                    selectedEpisodeNumber = showWithNextAir.episodeNumber!!
                } else {
                    seasonNumber = showWithNextAir.nextSeasonNumber!!.toInt()
                    selectedEpisodeNumber = showWithNextAir.nextEpisodeNumber!!
                }

                // These keys and types (seasonNumber as Int, selectedEpisodeNumber as Long) must
                // match the arguments that episodesFragment declares in nav_graph.
                val args = bundleOf(
                    "seasonNumber" to seasonNumber,
                    "selectedEpisodeNumber" to selectedEpisodeNumber,
                    "showTraktId" to showWithNextAir.id,
                    "showTitle" to showWithNextAir.title
                )

                val pendingIntent = NavDeepLinkBuilder(context)
                    .setGraph(R.navigation.nav_graph)
                    .setDestination(R.id.episodesFragment)
                    .setArguments(args)
                    .createPendingIntent()

                views.setOnClickPendingIntent(R.id.rootView, pendingIntent)
            } else {
                // Order matters: a missing login wins over missing premium, and "no show" is left
                // for the case where both pass but the row is null.
                val textRes = when {
                    !isLoggedIn -> R.string.widget_favorite_show_error_login
                    !isPremium -> R.string.widget_favorite_show_error_pro
                    else -> R.string.widget_favorite_show_error_no_show
                }

                views.setViewVisibility(R.id.relativeLayoutShow, View.GONE)
                views.setViewVisibility(R.id.textViewError, View.VISIBLE)
                views.setTextViewText(R.id.textViewError, context.getString(textRes))

                // The tap depends only on premium. For example, a user who is not logged in and
                // not premium sees the login message, but a tap opens the upgrade screen; a
                // premium user with any error opens MainActivity with its parent stack.
                val pendingIntent = if (isPremium) {
                    val intent = Intent(context, MainActivity::class.java)
                    TaskStackBuilder.create(context).run {
                        addNextIntentWithParentStack(intent)
                        getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT)
                    }
                } else {
                    NavDeepLinkBuilder(context)
                        .setComponentName(MainActivity::class.java)
                        .setGraph(R.navigation.nav_graph)
                        .setDestination(R.id.upgradeFragment)
                        .setArguments(bundleOf("startFeature" to UpgradeFragment.InitialFeature.WIDGET))
                        .createPendingIntent()
                }


                views.setOnClickPendingIntent(R.id.rootView, pendingIntent)
            }

            // Reached from both branches; only the no-episode case returns before this line, after
            // making its own update call.
            appWidgetManager.updateAppWidget(appWidgetId, views)
        }
    }
}
