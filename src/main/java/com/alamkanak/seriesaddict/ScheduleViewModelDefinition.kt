package com.alamkanak.seriesaddict

import android.app.Application
import com.alamkanak.seriesaddict.data.SeriesAddictPreferences
import com.alamkanak.seriesaddict.database.SeriesDatabase
import com.alamkanak.seriesaddict.ui.schedule.ScheduleViewModel

val scheduleViewModelDefinition = ScheduleViewModelDefinition()

class ScheduleViewModelDefinition : Function2<j.a.b.l.a, j.a.b.i.a, ScheduleViewModel> {

    // No API client is passed in. ScheduleViewModel receives only Application, the database and
    // preferences.
    override fun invoke(factory: j.a.b.l.a, parameters: j.a.b.i.a): ScheduleViewModel {
        return ScheduleViewModel(
                factory.a(Application::class, null, null),
                factory.a(SeriesDatabase::class, null, null),
                factory.a(SeriesAddictPreferences::class, null, null)
        )
    }
}
