/*
 * Hands the list host an EpisodeWidgetFactory built from the intent that updateWidget bound to
 * each widget's list.
 */
package com.alamkanak.seriesaddict.widget.latest

import android.content.Intent
import android.widget.RemoteViewsService

class LatestEpisodeWidgetService : RemoteViewsService() {
  override fun onGetViewFactory(intent: Intent?): RemoteViewsFactory {
    return EpisodeWidgetFactory(this.applicationContext, intent!!)
  }
}
