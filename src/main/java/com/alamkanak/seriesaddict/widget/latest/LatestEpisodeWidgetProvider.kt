/*
 * Draws the latest-episodes widgets and tidies their stored settings. onUpdate and the settings
 * screen both end in updateWidget, which builds the whole RemoteViews. With premium access and a
 * Trakt login, it binds the list to LatestEpisodeWidgetService and sets a click template for the
 * rows. Otherwise it hides the list and shows an error text that opens the login or upgrade
 * screen. updateAllWidgets walks every placed instance and reads each one's type, then asks the
 * host to reload the list data, which reaches EpisodeWidgetFactory.onDataSetChanged.
 */
package com.alamkanak.seriesaddict.widget.latest

import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.RemoteViews
import androidx.core.os.bundleOf
import androidx.navigation.NavDeepLinkBuilder
import com.alamkanak.api.trakt.TraktClient as Trakt
import com.alamkanak.seriesaddict.R
import com.alamkanak.seriesaddict.Utils
import com.alamkanak.seriesaddict.data.SeriesAddictPreferences
import com.alamkanak.seriesaddict.ui.main.MainActivity
import com.alamkanak.seriesaddict.ui.upgrade.UpgradeFragment
import org.koin.core.KoinComponent
import org.koin.core.get

class LatestEpisodeWidgetProvider : AppWidgetProvider(), KoinComponent {

  // Looked up on first use: a host may create the receiver before the Application starts Koin.
  private val seriesAddictPreferences by lazy { get<SeriesAddictPreferences>() }
  private val trakt by lazy { get<Trakt>() }

  override fun onUpdate(
    context: Context,
    appWidgetManager: AppWidgetManager,
    appWidgetIds: IntArray
  ) {
    // The appWidgetIds argument is not used; every instance of this provider is redrawn.
    val isTraktLoggedIn = trakt.isAuthenticated()
    WidgetUpdater.updateAllWidgets(context, seriesAddictPreferences, isTraktLoggedIn)
  }

  override fun onDeleted(context: Context, appWidgetIds: IntArray) {
    appWidgetIds.forEach { id ->
      val type = SeriesAddictPreferences.buildWidgetKey(id, "type")
      // Drops the stored type of each deleted widget.
      seriesAddictPreferences.remove(type)
    }
  }

  companion object WidgetUpdater {

    fun updateWidget(
      context: Context,
      appWidgetManager: AppWidgetManager,
      appWidgetId: Int,
      type: Int,
      isPro: Boolean,
      isTraktLoggedIn: Boolean
    ) {
      val views = RemoteViews(context.packageName, R.layout.widget_latest_episode)

      val types = context.resources.getStringArray(R.array.latest_episode_widget_types)
      // type is 1-based: type 1 shows the first entry of the titles array.
      val title = types[type - 1]
      views.setTextViewText(R.id.textViewTitle, title)

      if (isPro && isTraktLoggedIn) {
        views.setViewVisibility(R.id.listView, View.VISIBLE)
        views.setViewVisibility(R.id.textViewError, View.GONE)

        val serviceIntent = Intent(context, LatestEpisodeWidgetService::class.java)
        serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        // Intent equality ignores extras, so storing the intent's own URI as its data makes the
        // intents differ per widget id. Without it, the host could hand every widget the same
        // factory.
        serviceIntent.data = Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME))
        views.setRemoteAdapter(appWidgetId, R.id.listView, serviceIntent)

        val intent = NavDeepLinkBuilder(context)
          .setComponentName(MainActivity::class.java)
          .setGraph(R.navigation.nav_graph)
          .setDestination(R.id.episodesFragment)
          .createPendingIntent()
          .also {
            // This is the template for all rows; each row's fill-in intent from
            // EpisodeWidgetFactory supplies the destination arguments.
            views.setPendingIntentTemplate(R.id.listView, it)
          }
      } else {
        val stringId: Int
        val intent: PendingIntent?

        if (!isTraktLoggedIn) {
          stringId = R.string.widget_favorite_show_error_login
          intent = TaskStackBuilder.create(context)
            .addNextIntentWithParentStack(Intent(context, MainActivity::class.java))
            .getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT)
        } else {
          stringId = R.string.widget_favorite_show_error_pro
          intent = NavDeepLinkBuilder(context)
            .setComponentName(MainActivity::class.java)
            .setGraph(R.navigation.nav_graph)
            .setDestination(R.id.upgradeFragment)
            .setArguments(bundleOf("startFeature" to UpgradeFragment.InitialFeature.WIDGET))
            .createPendingIntent()
        }

        views.setViewVisibility(R.id.listView, View.GONE)
        views.setViewVisibility(R.id.textViewError, View.VISIBLE)
        views.setTextViewText(R.id.textViewError, context.getString(stringId))
        views.setOnClickPendingIntent(R.id.textViewError, intent)
      }

      // Request code 0 with FLAG_UPDATE_CURRENT means this and the login-error click share one
      // PendingIntent for opening MainActivity.
      val intent = TaskStackBuilder.create(context)
        .addNextIntentWithParentStack(Intent(context, MainActivity::class.java))
        .getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT)
      // The title opens the main screen in every state.
      views.setOnClickPendingIntent(R.id.textViewTitle, intent)

      appWidgetManager.updateAppWidget(appWidgetId, views)
    }

    fun updateAllWidgets(
      context: Context,
      seriesAddictPreferences: SeriesAddictPreferences,
      isTraktLoggedIn: Boolean
    ) {
      val appWidgetManager = AppWidgetManager.getInstance(context)
      val componentName = ComponentName(context, LatestEpisodeWidgetProvider::class.java)

      val appWidgetIds = appWidgetManager.getAppWidgetIds(componentName)
      appWidgetIds.forEach { appWidgetId ->
        val key = SeriesAddictPreferences.buildWidgetKey(appWidgetId, "type")
        val type = seriesAddictPreferences.getValue(key, 1)
        // Premium access is read once per widget, but the result does not depend on the widget id.
        val isPro = Utils.hasPremiumAccess(seriesAddictPreferences)
        updateWidget(context, appWidgetManager, appWidgetId, type, isPro, isTraktLoggedIn)
        // Sent after the views are pushed, so the list's factory reloads its episodes.
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.listView)
      }
    }

  }

}
