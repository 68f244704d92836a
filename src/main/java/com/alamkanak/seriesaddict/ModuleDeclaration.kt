package com.alamkanak.seriesaddict

import com.alamkanak.api.tmdb.TmdbClient
import com.alamkanak.api.trakt.TraktClient
import com.alamkanak.seriesaddict.adapter.CastAdapter
import com.alamkanak.seriesaddict.adapter.ScheduleAdapter
import com.alamkanak.seriesaddict.adapter.ShowAdapter
import com.alamkanak.seriesaddict.adapter.ShowProgressAdapter
import com.alamkanak.seriesaddict.adapter.ShowsAdapter
import com.alamkanak.seriesaddict.adapter.ShowsAdapter2
import com.alamkanak.seriesaddict.data.SeriesAddictPreferences
import com.alamkanak.seriesaddict.database.SeriesDatabase
import com.alamkanak.seriesaddict.widgetrefresh.WidgetRefresher
import com.alamkanak.seriesaddict.ui.episodedetail.EpisodeDetailViewModel
import com.alamkanak.seriesaddict.ui.episodes.EpisodesViewModel
import com.alamkanak.seriesaddict.ui.explore.ExploreViewModel
import com.alamkanak.seriesaddict.ui.main.MainViewModel
import com.alamkanak.seriesaddict.ui.more.MoreViewModel
import com.alamkanak.seriesaddict.ui.people.CastViewModel
import com.alamkanak.seriesaddict.ui.schedule.ScheduleViewModel
import com.alamkanak.seriesaddict.ui.search.SearchViewModel
import com.alamkanak.seriesaddict.ui.seasons.SeasonsViewModel
import com.alamkanak.seriesaddict.ui.settings.SettingsViewModel
import com.alamkanak.seriesaddict.ui.showdetail.ShowDetailViewModel
import com.alamkanak.seriesaddict.ui.shows.ShowsViewModel
import com.alamkanak.seriesaddict.widget.favorite.FavoriteShowViewModel
import com.alamkanak.seriesaddict.widget.latest.WidgetSettingsViewModel
import com.alamkanak.seriesaddict.work.SyncManager
import com.google.firebase.analytics.FirebaseAnalytics
import com.squareup.picasso.Picasso
import api.tvdb.TvdbClient

/**
 * ModuleDeclaration is a Function1, so AppModules can pass the object itself as an argument.
 * invoke only forwards to declareModules.
 */
object ModuleDeclaration : Function1<j.a.b.h.a, Unit> {

    override fun invoke(module: j.a.b.h.a) {
        declareModules(module)
    }

    /**
     * Every block repeats three steps on one declaration: attach the definition object, set the
     * kind (Single or Factory), then add it to module. Definitions read Context and Application,
     * but this method declares neither of them.
     */
    fun declareModules(module: j.a.b.h.a) {
        // Preferences are built from Application alone. Most view models and both widget view
        // models read them.
        val preferences = j.a.b.e.b<SeriesAddictPreferences>(null, null, SeriesAddictPreferences::class)
        preferences.a(preferencesDefinition)
        preferences.a(j.a.b.e.d_2.Single)
        module.a(preferences, j.a.b.e.e_2(false, false))

        // TraktClient, TmdbClient and TvdbClient are all marked Single, and each is built from
        // Context only.
        val traktClient = j.a.b.e.b<TraktClient>(null, null, TraktClient::class)
        traktClient.a(traktClientDefinition)
        traktClient.a(j.a.b.e.d_2.Single)
        module.a(traktClient, j.a.b.e.e_2(false, false))

        val tmdbClient = j.a.b.e.b<TmdbClient>(null, null, TmdbClient::class)
        tmdbClient.a(tmdbClientDefinition)
        tmdbClient.a(j.a.b.e.d_2.Single)
        module.a(tmdbClient, j.a.b.e.e_2(false, false))

        val tvdbClient = j.a.b.e.b<TvdbClient>(null, null, TvdbClient::class)
        // apiClientDefinition is the definition that builds TvdbClient.
        tvdbClient.a(apiClientDefinition)
        tvdbClient.a(j.a.b.e.d_2.Single)
        module.a(tvdbClient, j.a.b.e.e_2(false, false))

        val picasso = j.a.b.e.b<Picasso>(null, null, Picasso::class)
        // picassoDefinition returns Picasso.get(), so this Single entry holds the library's global
        // instance.
        picasso.a(picassoDefinition)
        picasso.a(j.a.b.e.d_2.Single)
        module.a(picasso, j.a.b.e.e_2(false, false))

        val syncManager = j.a.b.e.b<SyncManager>(null, null, SyncManager::class)
        // workerDefinition builds SyncManager with no constructor arguments.
        syncManager.a(workerDefinition)
        syncManager.a(j.a.b.e.d_2.Single)
        module.a(syncManager, j.a.b.e.e_2(false, false))

        val database = j.a.b.e.b<SeriesDatabase>(null, null, SeriesDatabase::class)
        // The database definition passes the application context rather than any shorter-lived
        // one.
        database.a(databaseDefinition)
        database.a(j.a.b.e.d_2.Single)
        module.a(database, j.a.b.e.e_2(false, false))

        val analytics = j.a.b.e.b<FirebaseAnalytics>(null, null, FirebaseAnalytics::class)
        analytics.a(analyticsDefinition)
        analytics.a(j.a.b.e.d_2.Single)
        module.a(analytics, j.a.b.e.e_2(false, false))

        // AnalyticsTracker is built from the FirebaseAnalytics declaration above, so the two must
        // be kept together.
        val analyticsTracker = j.a.b.e.b<AnalyticsTracker>(null, null, AnalyticsTracker::class)
        analyticsTracker.a(analyticsWrapperDefinition)
        analyticsTracker.a(j.a.b.e.d_2.Single)
        module.a(analyticsTracker, j.a.b.e.e_2(false, false))

        val widgetRefresher = j.a.b.e.b<WidgetRefresher>(null, null, WidgetRefresher::class)
        // libraryDefinition builds WidgetRefresher. It reads Context, TraktClient, preferences,
        // database and Picasso, and every one of those except Context is declared above.
        widgetRefresher.a(libraryDefinition)
        widgetRefresher.a(j.a.b.e.d_2.Single)
        module.a(widgetRefresher, j.a.b.e.e_2(false, false))

        // Adapters are marked Factory, unlike the services above, and each is built from Picasso
        // alone. imageCacheDefinition builds ShowsAdapter2.
        val showsAdapter2 = j.a.b.e.b<ShowsAdapter2>(null, null, ShowsAdapter2::class)
        showsAdapter2.a(imageCacheDefinition)
        showsAdapter2.a(j.a.b.e.d_2.Factory)
        module.a(showsAdapter2, j.a.b.e.e_2(false, false))

        val showAdapter = j.a.b.e.b<ShowAdapter>(null, null, ShowAdapter::class)
        // imageDownloaderDefinition builds ShowAdapter, which is distinct from ShowsAdapter
        // further down.
        showAdapter.a(imageDownloaderDefinition)
        showAdapter.a(j.a.b.e.d_2.Factory)
        module.a(showAdapter, j.a.b.e.e_2(false, false))

        val scheduleAdapter = j.a.b.e.b<ScheduleAdapter>(null, null, ScheduleAdapter::class)
        // picassoHelperDefinition builds ScheduleAdapter.
        scheduleAdapter.a(picassoHelperDefinition)
        scheduleAdapter.a(j.a.b.e.d_2.Factory)
        module.a(scheduleAdapter, j.a.b.e.e_2(false, false))

        val castAdapter = j.a.b.e.b<CastAdapter>(null, null, CastAdapter::class)
        // imageRequestDefinition builds CastAdapter.
        castAdapter.a(imageRequestDefinition)
        castAdapter.a(j.a.b.e.d_2.Factory)
        module.a(castAdapter, j.a.b.e.e_2(false, false))

        val showProgressAdapter = j.a.b.e.b<ShowProgressAdapter>(null, null, ShowProgressAdapter::class)
        // imageTransformDefinition builds ShowProgressAdapter.
        showProgressAdapter.a(imageTransformDefinition)
        showProgressAdapter.a(j.a.b.e.d_2.Factory)
        module.a(showProgressAdapter, j.a.b.e.e_2(false, false))

        val showsAdapter = j.a.b.e.b<ShowsAdapter>(null, null, ShowsAdapter::class)
        // imageSizeDefinition builds ShowsAdapter.
        showsAdapter.a(imageSizeDefinition)
        showsAdapter.a(j.a.b.e.d_2.Factory)
        module.a(showsAdapter, j.a.b.e.e_2(false, false))

        // View model definitions are registered as factories and then flagged as view models
        val mainViewModel = j.a.b.e.b<MainViewModel>(null, null, MainViewModel::class)
        mainViewModel.a(mainViewModelDefinition)
        mainViewModel.a(j.a.b.e.d_2.Factory)
        module.a(mainViewModel, j.a.b.e.e_2(false, false))
        // This view-model call comes after module.a on the same declaration. Every view-model
        // block below keeps that order.
        j.a.a.c.c.a(mainViewModel)

        val showsViewModel = j.a.b.e.b<ShowsViewModel>(null, null, ShowsViewModel::class)
        showsViewModel.a(showsViewModelDefinition)
        showsViewModel.a(j.a.b.e.d_2.Factory)
        module.a(showsViewModel, j.a.b.e.e_2(false, false))
        j.a.a.c.c.a(showsViewModel)

        val exploreViewModel = j.a.b.e.b<ExploreViewModel>(null, null, ExploreViewModel::class)
        exploreViewModel.a(exploreViewModelDefinition)
        exploreViewModel.a(j.a.b.e.d_2.Factory)
        module.a(exploreViewModel, j.a.b.e.e_2(false, false))
        j.a.a.c.c.a(exploreViewModel)

        val searchViewModel = j.a.b.e.b<SearchViewModel>(null, null, SearchViewModel::class)
        searchViewModel.a(searchViewModelDefinition)
        searchViewModel.a(j.a.b.e.d_2.Factory)
        module.a(searchViewModel, j.a.b.e.e_2(false, false))
        j.a.a.c.c.a(searchViewModel)

        val scheduleViewModel = j.a.b.e.b<ScheduleViewModel>(null, null, ScheduleViewModel::class)
        scheduleViewModel.a(scheduleViewModelDefinition)
        scheduleViewModel.a(j.a.b.e.d_2.Factory)
        module.a(scheduleViewModel, j.a.b.e.e_2(false, false))
        j.a.a.c.c.a(scheduleViewModel)

        val settingsViewModel = j.a.b.e.b<SettingsViewModel>(null, null, SettingsViewModel::class)
        settingsViewModel.a(settingsViewModelDefinition)
        settingsViewModel.a(j.a.b.e.d_2.Factory)
        module.a(settingsViewModel, j.a.b.e.e_2(false, false))
        j.a.a.c.c.a(settingsViewModel)

        val showDetailViewModel = j.a.b.e.b<ShowDetailViewModel>(null, null, ShowDetailViewModel::class)
        showDetailViewModel.a(showDetailViewModelDefinition)
        showDetailViewModel.a(j.a.b.e.d_2.Factory)
        module.a(showDetailViewModel, j.a.b.e.e_2(false, false))
        j.a.a.c.c.a(showDetailViewModel)

        val seasonsViewModel = j.a.b.e.b<SeasonsViewModel>(null, null, SeasonsViewModel::class)
        seasonsViewModel.a(seasonsViewModelDefinition)
        seasonsViewModel.a(j.a.b.e.d_2.Factory)
        module.a(seasonsViewModel, j.a.b.e.e_2(false, false))
        j.a.a.c.c.a(seasonsViewModel)

        val castViewModel = j.a.b.e.b<CastViewModel>(null, null, CastViewModel::class)
        // peopleViewModelDefinition builds CastViewModel, and it is the only view model that reads
        // TmdbClient.
        castViewModel.a(peopleViewModelDefinition)
        castViewModel.a(j.a.b.e.d_2.Factory)
        module.a(castViewModel, j.a.b.e.e_2(false, false))
        j.a.a.c.c.a(castViewModel)

        val episodesViewModel = j.a.b.e.b<EpisodesViewModel>(null, null, EpisodesViewModel::class)
        episodesViewModel.a(episodesViewModelDefinition)
        episodesViewModel.a(j.a.b.e.d_2.Factory)
        module.a(episodesViewModel, j.a.b.e.e_2(false, false))
        j.a.a.c.c.a(episodesViewModel)

        val episodeDetailViewModel = j.a.b.e.b<EpisodeDetailViewModel>(null, null, EpisodeDetailViewModel::class)
        episodeDetailViewModel.a(episodeDetailViewModelDefinition)
        episodeDetailViewModel.a(j.a.b.e.d_2.Factory)
        module.a(episodeDetailViewModel, j.a.b.e.e_2(false, false))
        j.a.a.c.c.a(episodeDetailViewModel)

        val sharedViewModel = j.a.b.e.b<GlobalSharedViewModel>(null, null, GlobalSharedViewModel::class)
        // GlobalSharedViewModel reads preferences, database, SyncManager, TraktClient,
        // WidgetRefresher and AnalyticsTracker. Through those it also depends on Picasso and
        // FirebaseAnalytics.
        sharedViewModel.a(sharedViewModelDefinition)
        sharedViewModel.a(j.a.b.e.d_2.Factory)
        module.a(sharedViewModel, j.a.b.e.e_2(false, false))
        j.a.a.c.c.a(sharedViewModel)

        val moreViewModel = j.a.b.e.b<MoreViewModel>(null, null, MoreViewModel::class)
        moreViewModel.a(moreViewModelDefinition)
        moreViewModel.a(j.a.b.e.d_2.Factory)
        module.a(moreViewModel, j.a.b.e.e_2(false, false))
        j.a.a.c.c.a(moreViewModel)

        val favoriteShowViewModel = j.a.b.e.b<FavoriteShowViewModel>(null, null, FavoriteShowViewModel::class)
        // favoriteWidgetDefinition builds FavoriteShowViewModel.
        favoriteShowViewModel.a(favoriteWidgetDefinition)
        favoriteShowViewModel.a(j.a.b.e.d_2.Factory)
        module.a(favoriteShowViewModel, j.a.b.e.e_2(false, false))
        j.a.a.c.c.a(favoriteShowViewModel)

        val widgetSettingsViewModel = j.a.b.e.b<WidgetSettingsViewModel>(null, null, WidgetSettingsViewModel::class)
        // latestWidgetDefinition builds WidgetSettingsViewModel.
        widgetSettingsViewModel.a(latestWidgetDefinition)
        widgetSettingsViewModel.a(j.a.b.e.d_2.Factory)
        module.a(widgetSettingsViewModel, j.a.b.e.e_2(false, false))
        j.a.a.c.c.a(widgetSettingsViewModel)
    }
}
