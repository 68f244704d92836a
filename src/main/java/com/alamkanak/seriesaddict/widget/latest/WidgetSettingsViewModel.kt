/*
 * Backs the widget settings screen. It saves a widget's list type and two hide flags under keys
 * built from the widget id. It then redraws that widget through
 * LatestEpisodeWidgetProvider.updateWidget, using the current premium and Trakt login state, and
 * logs an analytics event.
 */
package com.alamkanak.seriesaddict.widget.latest

import android.app.Application
import android.appwidget.AppWidgetManager
import androidx.core.os.bundleOf
import androidx.lifecycle.AndroidViewModel
import com.alamkanak.api.trakt.TraktClient as Trakt
import com.alamkanak.seriesaddict.Utils
import com.alamkanak.seriesaddict.AnalyticsTracker
import com.alamkanak.seriesaddict.data.SeriesAddictPreferences

class WidgetSettingsViewModel(
  application: Application,
  private val seriesAddictPreferences: SeriesAddictPreferences,
  private val trakt: Trakt,
  private val firebaseManager: AnalyticsTracker
) : AndroidViewModel(application) {

  fun saveWidgetSettings(appWidgetId: Int, type: Int, filter: List<Int>) {
    val appWidgetManager = AppWidgetManager.getInstance(getApplication<Application>())

    SeriesAddictPreferences.buildWidgetKey(appWidgetId, "type").also {
      seriesAddictPreferences.putValue(it, type)
    }

    SeriesAddictPreferences.buildWidgetKey(appWidgetId, "hide_unwatched").also {
      // Filter option 0 sets the hide_unwatched flag and option 1 sets the disabled-notification
      // flag; for example, filter [1] stores false and then true.
      seriesAddictPreferences.putValue(it, 0 in filter)
    }

    SeriesAddictPreferences.buildWidgetKey(appWidgetId, "hide_disabled_notification").also {
      seriesAddictPreferences.putValue(it, 1 in filter)
    }

    val isPro = Utils.hasPremiumAccess(seriesAddictPreferences)
    // Runs after the values are saved, so a list factory created for this widget reads the new
    // settings.
    LatestEpisodeWidgetProvider.updateWidget(
      getApplication<Application>(),
      appWidgetManager,
      appWidgetId,
      type,
      isPro,
      isTraktLoggedIn()
    )

    firebaseManager.logEvent(
      "add_widget_to_home_screen",
      bundleOf("widget_type" to "latest_episodes")
    )
  }

  fun isTraktLoggedIn(): Boolean {
    return trakt.isAuthenticated()
  }

}
