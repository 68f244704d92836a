/*
 * Builds ScheduleViewModel from the Application, SeriesDatabase and SeriesAddictPreferences in the
 * Koin container, with no network client.
 */
package com.alamkanak.seriesaddict

import android.app.Application
import com.alamkanak.seriesaddict.data.SeriesAddictPreferences
import com.alamkanak.seriesaddict.database.SeriesDatabase
import com.alamkanak.seriesaddict.ui.schedule.ScheduleViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val scheduleViewModelDefinition = ScheduleViewModelDefinition()

class ScheduleViewModelDefinition : Function2<Scope, DefinitionParameters, ScheduleViewModel> {

    override fun invoke(factory: Scope, parameters: DefinitionParameters): ScheduleViewModel {
        // Each lookup returns the cached single if one was built earlier and otherwise builds it
        // now, so the first schedule screen may also trigger database creation.
        return ScheduleViewModel(
                factory.get(Application::class, null, null),
                factory.get(SeriesDatabase::class, null, null),
                factory.get(SeriesAddictPreferences::class, null, null)
        )
    }
}
