/*
 * Supplies the rows of a home-screen widget's episode list. The host creates one factory per
 * widget, calls onDataSetChanged to load episodes from the database into the in-memory list, then
 * uses getCount, getItemId and getViewAt to turn each entry into a row. The widget id comes from
 * the launching intent and keys three stored settings, which are read once when the factory is
 * built, so a factory keeps the settings it started with. Each row carries a fill-in intent that
 * the provider's click template completes into a link to that episode.
 */
package com.alamkanak.seriesaddict.widget.latest

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import androidx.core.os.bundleOf
import androidx.navigation.NavDeepLinkBuilder
import com.alamkanak.seriesaddict.R
import com.alamkanak.seriesaddict.Utils
import com.alamkanak.seriesaddict.data.SeriesAddictPreferences
import com.alamkanak.seriesaddict.database.SeriesDatabase
import com.alamkanak.seriesaddict.database.entity.Episode
import com.alamkanak.seriesaddict.ui.main.MainActivity
import org.joda.time.DateTime
import org.koin.core.KoinComponent
import org.koin.core.inject

class EpisodeWidgetFactory(
  private val context: Context,
  intent: Intent
) : RemoteViewsService.RemoteViewsFactory, KoinComponent {

  /**
   * Falls back to INVALID_APPWIDGET_ID when the extra is missing, and the settings keys below are
   * then built from that value.
   */
  private val appWidgetId: Int = intent.getIntExtra(
    AppWidgetManager.EXTRA_APPWIDGET_ID,
    AppWidgetManager.INVALID_APPWIDGET_ID
  )

  private val episodes: MutableList<Episode> = ArrayList()

  private val seriesDatabase: SeriesDatabase by inject()
  private val seriesAddictPreferences: SeriesAddictPreferences by inject()

  /**
   * Type 1 is the stored default and selects the recent-episodes query in onDataSetChanged; any
   * other value uses the filtered query.
   */
  private val type = seriesAddictPreferences.getValue(SeriesAddictPreferences.buildWidgetKey(appWidgetId, "type"), 1)
  /**
   * When true, the watch-status filter narrows to status 0 only; when false, it passes 0 and 1.
   */
  private val hideWatched = seriesAddictPreferences.getValue(SeriesAddictPreferences.buildWidgetKey(appWidgetId, "hide_unwatched"), false)
  private val hideDisabledNotification = seriesAddictPreferences.getValue(SeriesAddictPreferences.buildWidgetKey(appWidgetId, "hide_disabled_notification"), false)

  override fun onCreate() { }

  override fun onDataSetChanged() {
    // Status values 0 and 1 passed as filters to the episode queries
    val watchStatuses = if (hideWatched) listOf(0) else listOf(0, 1)
    // With this flag set, only notification status 1 is passed; otherwise both statuses are
    // passed.
    val notificationStatuses = if (hideDisabledNotification) listOf(1) else listOf(0, 1)

    val data: List<Episode> = if (type != 1) {
      seriesDatabase.episodeDao()
        .getEpisodesFiltered(DateTime.now(), watchStatuses, notificationStatuses)
    } else {
      seriesDatabase.episodeDao()
        .getRecentEpisodes(DateTime.now(), watchStatuses, notificationStatuses)
    }

    // Clearing before addAll replaces the whole list, so rows never mix with earlier results.
    episodes.clear()
    episodes.addAll(data)
  }

  override fun onDestroy() {
    episodes.clear()
  }

  override fun getCount(): Int = episodes.size

  /**
   * Database ids double as row ids, which is what lets hasStableIds return true.
   */
  override fun getItemId(position: Int) = episodes[position].id.toLong()

  override fun hasStableIds() = true

  override fun getViewAt(position: Int): RemoteViews {
    return RemoteViews(context.packageName, R.layout.item_widget_episode).apply {
      val episode = episodes[position]

      setTextViewText(R.id.textViewTitle, episode.showTitle)

      val seasonNumber = episode.seasonNumber
      val episodeNumber = episode.episodeNumber
      val seasonNumberText = Utils.formatEpisodeLabel(context, seasonNumber, false, episodeNumber)
      setTextViewText(R.id.textViewSeasonNumber, seasonNumberText)

      // A missing air date shows a placeholder string and an empty ETA instead of formatted times.
      val date = episode.firstAired
      val airDate: String
      val eta: String

      if (date == null) {
        airDate = context.getString(R.string.latest_episode_widget_no_time)
        eta = ""
      } else {
        airDate = Utils.formatAirTime(context, date)
        eta = Utils.formatRelativeTime(
          context,
          date,
          R.string.latest_episode_widget_past,
          R.string.latest_episode_widget_future
        )
      }

      setTextViewText(R.id.textViewTime, airDate)
      setTextViewText(R.id.textViewEta, eta)

      // Only the first intent of the built task stack is used, as a fill-in merged into the list's
      // pending-intent template. Its arguments tell the episodes screen which show, season and
      // episode to open.
      val intent = NavDeepLinkBuilder(context)
        .setComponentName(MainActivity::class.java)
        .setGraph(R.navigation.nav_graph)
        .setDestination(R.id.episodesFragment)
        .setArguments(bundleOf(
          "seasonNumber" to episode.seasonNumber.toInt(),
          "selectedEpisodeNumber" to episode.episodeNumber,
          "showTraktId" to episode.showId,
          "showTitle" to episode.showTitle
        ))
        .createTaskStackBuilder()
        .intents[0]
        .also {
          setOnClickFillInIntent(R.id.relativeLayoutEpisodeContainer, it)
        }
    }
  }

  /**
   * Null lets the host show its default loading view.
   */
  override fun getLoadingView() = null

  override fun getViewTypeCount() = 1

  companion object

}
