/*
 * Registers the app's dependencies in one Koin module: services and clients as singles, list
 * adapters as factories, and view models as factories flagged for the AndroidX view model
 * integration. Each block creates a BeanDefinition for one class, attaches one of the top-level
 * definition objects as its builder, sets its kind and declares it on the module. Builders run
 * only when their type is first requested, so the order of declarations here does not decide the
 * order of creation. Services reach each other through the container: for example,
 * AnalyticsTracker pulls FirebaseAnalytics, which pulls Application.
 */
package com.alamkanak.seriesaddict

import com.alamkanak.api.tmdb.TmdbClient
import com.alamkanak.api.trakt.TraktClient
import com.alamkanak.seriesaddict.adapter.CastAdapter
import com.alamkanak.seriesaddict.adapter.ScheduleAdapter
import com.alamkanak.seriesaddict.adapter.ShowAdapter
import com.alamkanak.seriesaddict.adapter.ShowProgressAdapter
import com.alamkanak.seriesaddict.adapter.ShowsAdapter
import com.alamkanak.seriesaddict.adapter.ShowsCarouselAdapter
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
import org.koin.androidx.viewmodel.dsl.setIsViewModel
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.definition.Options
import org.koin.core.module.Module

/**
 * Serves as the declaration lambda that Koin's module() runs against a fresh Module, and
 * AppModules passes it in.
 */
object ModuleDeclaration : Function1<Module, Unit> {

    /**
     * Delegates to declareModules, which does all the registration.
     */
    override fun invoke(module: Module) {
        declareModules(module)
    }

    /**
     * Each block sets the builder and kind on a new BeanDefinition before handing it to
     * declareDefinition. The two nulls leave the definition with no qualifier and no scope name,
     * so the builders' lookups by class alone, with a null qualifier, find it.
     */
    fun declareModules(module: Module) {
        val preferences = BeanDefinition<SeriesAddictPreferences>(null, null, SeriesAddictPreferences::class)
        preferences.definition = preferencesDefinition
        // Kind.Single makes Koin build one instance on the first request and return that same
        // object to every later lookup, so all view models share one preferences object.
        preferences.kind = Kind.Single
        // Options(false, false) keeps the definition lazy and disallows overriding, so a second
        // unqualified declaration of the same class in the container is rejected.
        module.declareDefinition(preferences, Options(false, false))

        // The TraktClient and TmdbClient builders ask the container for Context rather than
        // Application, so both resolve only when a Context definition is available.
        val traktClient = BeanDefinition<TraktClient>(null, null, TraktClient::class)
        traktClient.definition = traktClientDefinition
        traktClient.kind = Kind.Single
        module.declareDefinition(traktClient, Options(false, false))

        val tmdbClient = BeanDefinition<TmdbClient>(null, null, TmdbClient::class)
        tmdbClient.definition = tmdbClientDefinition
        tmdbClient.kind = Kind.Single
        module.declareDefinition(tmdbClient, Options(false, false))

        val tvdbClient = BeanDefinition<TvdbClient>(null, null, TvdbClient::class)
        tvdbClient.definition = tvdbClientDefinition
        tvdbClient.kind = Kind.Single
        module.declareDefinition(tvdbClient, Options(false, false))

        // Picasso's builder returns Picasso.get(), the library's global instance, so declaring it
        // as a single only caches that same object.
        val picasso = BeanDefinition<Picasso>(null, null, Picasso::class)
        picasso.definition = picassoDefinition
        picasso.kind = Kind.Single
        module.declareDefinition(picasso, Options(false, false))

        val syncManager = BeanDefinition<SyncManager>(null, null, SyncManager::class)
        // syncManagerDefinition builds SyncManager with no constructor arguments.
        syncManager.definition = syncManagerDefinition
        syncManager.kind = Kind.Single
        module.declareDefinition(syncManager, Options(false, false))

        // Because SeriesDatabase is a single, every view model that reads it shares one database
        // created from the application context.
        val database = BeanDefinition<SeriesDatabase>(null, null, SeriesDatabase::class)
        database.definition = databaseDefinition
        database.kind = Kind.Single
        module.declareDefinition(database, Options(false, false))

        // FirebaseAnalytics and AnalyticsTracker are both singles. Resolving the tracker first
        // builds FirebaseAnalytics if it is not yet cached, and both then stay for the container's
        // lifetime.
        val analytics = BeanDefinition<FirebaseAnalytics>(null, null, FirebaseAnalytics::class)
        analytics.definition = analyticsDefinition
        analytics.kind = Kind.Single
        module.declareDefinition(analytics, Options(false, false))

        val analyticsTracker = BeanDefinition<AnalyticsTracker>(null, null, AnalyticsTracker::class)
        analyticsTracker.definition = analyticsWrapperDefinition
        analyticsTracker.kind = Kind.Single
        module.declareDefinition(analyticsTracker, Options(false, false))

        val widgetRefresher = BeanDefinition<WidgetRefresher>(null, null, WidgetRefresher::class)
        // widgetRefresherDefinition builds WidgetRefresher. It reads Context, TraktClient, preferences,
        // database and Picasso, and every one of those except Context is declared above.
        widgetRefresher.definition = widgetRefresherDefinition
        // SettingsViewModel and GlobalSharedViewModel both receive this one WidgetRefresher
        // instance.
        widgetRefresher.kind = Kind.Single
        module.declareDefinition(widgetRefresher, Options(false, false))

        // Adapters are marked Factory, unlike the services above, and each is built from Picasso
        // alone.
        val showsCarouselAdapter = BeanDefinition<ShowsCarouselAdapter>(null, null, ShowsCarouselAdapter::class)
        showsCarouselAdapter.definition = showsCarouselAdapterDefinition
        // Kind.Factory runs the builder on every lookup, so each screen that asks for an adapter
        // gets its own instance instead of sharing one.
        showsCarouselAdapter.kind = Kind.Factory
        module.declareDefinition(showsCarouselAdapter, Options(false, false))

        val showAdapter = BeanDefinition<ShowAdapter>(null, null, ShowAdapter::class)
        // showAdapterDefinition builds ShowAdapter, which is distinct from ShowsAdapter
        // further down.
        showAdapter.definition = showAdapterDefinition
        showAdapter.kind = Kind.Factory
        module.declareDefinition(showAdapter, Options(false, false))

        val scheduleAdapter = BeanDefinition<ScheduleAdapter>(null, null, ScheduleAdapter::class)
        scheduleAdapter.definition = scheduleAdapterDefinition
        scheduleAdapter.kind = Kind.Factory
        module.declareDefinition(scheduleAdapter, Options(false, false))

        val castAdapter = BeanDefinition<CastAdapter>(null, null, CastAdapter::class)
        castAdapter.definition = castAdapterDefinition
        castAdapter.kind = Kind.Factory
        module.declareDefinition(castAdapter, Options(false, false))

        val showProgressAdapter = BeanDefinition<ShowProgressAdapter>(null, null, ShowProgressAdapter::class)
        showProgressAdapter.definition = showProgressAdapterDefinition
        showProgressAdapter.kind = Kind.Factory
        module.declareDefinition(showProgressAdapter, Options(false, false))

        val showsAdapter = BeanDefinition<ShowsAdapter>(null, null, ShowsAdapter::class)
        showsAdapter.definition = showsAdapterDefinition
        showsAdapter.kind = Kind.Factory
        module.declareDefinition(showsAdapter, Options(false, false))

        // View model definitions are registered as factories and then flagged as view models
        val mainViewModel = BeanDefinition<MainViewModel>(null, null, MainViewModel::class)
        mainViewModel.definition = mainViewModelDefinition
        // At the Koin level a view model is a factory. The AndroidX integration keeps one instance
        // per ViewModelStore owner, so the builder runs only when that owner has none yet.
        mainViewModel.kind = Kind.Factory
        module.declareDefinition(mainViewModel, Options(false, false))
        // This view-model call comes after module.declareDefinition on the same declaration.
        // Every view-model block below keeps that order.
        mainViewModel.setIsViewModel()

        // ShowsViewModel reads TvdbClient and preferences, both singles declared above.
        val showsViewModel = BeanDefinition<ShowsViewModel>(null, null, ShowsViewModel::class)
        showsViewModel.definition = showsViewModelDefinition
        showsViewModel.kind = Kind.Factory
        module.declareDefinition(showsViewModel, Options(false, false))
        showsViewModel.setIsViewModel()

        val exploreViewModel = BeanDefinition<ExploreViewModel>(null, null, ExploreViewModel::class)
        exploreViewModel.definition = exploreViewModelDefinition
        exploreViewModel.kind = Kind.Factory
        module.declareDefinition(exploreViewModel, Options(false, false))
        exploreViewModel.setIsViewModel()

        // SearchViewModel and ExploreViewModel take the same four singles, but as factories they
        // never share a view model instance.
        val searchViewModel = BeanDefinition<SearchViewModel>(null, null, SearchViewModel::class)
        searchViewModel.definition = searchViewModelDefinition
        searchViewModel.kind = Kind.Factory
        module.declareDefinition(searchViewModel, Options(false, false))
        searchViewModel.setIsViewModel()

        val scheduleViewModel = BeanDefinition<ScheduleViewModel>(null, null, ScheduleViewModel::class)
        scheduleViewModel.definition = scheduleViewModelDefinition
        scheduleViewModel.kind = Kind.Factory
        module.declareDefinition(scheduleViewModel, Options(false, false))
        scheduleViewModel.setIsViewModel()

        // SettingsViewModel receives the WidgetRefresher single, so resolving it builds that
        // refresher first if nothing else has asked for it.
        val settingsViewModel = BeanDefinition<SettingsViewModel>(null, null, SettingsViewModel::class)
        settingsViewModel.definition = settingsViewModelDefinition
        settingsViewModel.kind = Kind.Factory
        module.declareDefinition(settingsViewModel, Options(false, false))
        settingsViewModel.setIsViewModel()

        val showDetailViewModel = BeanDefinition<ShowDetailViewModel>(null, null, ShowDetailViewModel::class)
        showDetailViewModel.definition = showDetailViewModelDefinition
        showDetailViewModel.kind = Kind.Factory
        module.declareDefinition(showDetailViewModel, Options(false, false))
        showDetailViewModel.setIsViewModel()

        val seasonsViewModel = BeanDefinition<SeasonsViewModel>(null, null, SeasonsViewModel::class)
        seasonsViewModel.definition = seasonsViewModelDefinition
        seasonsViewModel.kind = Kind.Factory
        module.declareDefinition(seasonsViewModel, Options(false, false))
        seasonsViewModel.setIsViewModel()

        val castViewModel = BeanDefinition<CastViewModel>(null, null, CastViewModel::class)
        // castViewModelDefinition builds CastViewModel, and it is the only view model that reads
        // TmdbClient.
        castViewModel.definition = castViewModelDefinition
        castViewModel.kind = Kind.Factory
        module.declareDefinition(castViewModel, Options(false, false))
        castViewModel.setIsViewModel()

        val episodesViewModel = BeanDefinition<EpisodesViewModel>(null, null, EpisodesViewModel::class)
        episodesViewModel.definition = episodesViewModelDefinition
        episodesViewModel.kind = Kind.Factory
        module.declareDefinition(episodesViewModel, Options(false, false))
        episodesViewModel.setIsViewModel()

        val episodeDetailViewModel = BeanDefinition<EpisodeDetailViewModel>(null, null, EpisodeDetailViewModel::class)
        episodeDetailViewModel.definition = episodeDetailViewModelDefinition
        episodeDetailViewModel.kind = Kind.Factory
        module.declareDefinition(episodeDetailViewModel, Options(false, false))
        episodeDetailViewModel.setIsViewModel()

        // GlobalSharedViewModel's Koin kind is still Factory. Whether screens share one instance
        // depends on their requesting it from a common ViewModelStore owner.
        val sharedViewModel = BeanDefinition<GlobalSharedViewModel>(null, null, GlobalSharedViewModel::class)
        sharedViewModel.definition = sharedViewModelDefinition
        sharedViewModel.kind = Kind.Factory
        module.declareDefinition(sharedViewModel, Options(false, false))
        sharedViewModel.setIsViewModel()

        val moreViewModel = BeanDefinition<MoreViewModel>(null, null, MoreViewModel::class)
        moreViewModel.definition = moreViewModelDefinition
        moreViewModel.kind = Kind.Factory
        module.declareDefinition(moreViewModel, Options(false, false))
        moreViewModel.setIsViewModel()

        // The two widget view models are registered the same way as the screen view models.
        val favoriteShowViewModel = BeanDefinition<FavoriteShowViewModel>(null, null, FavoriteShowViewModel::class)
        favoriteShowViewModel.definition = favoriteShowViewModelDefinition
        favoriteShowViewModel.kind = Kind.Factory
        module.declareDefinition(favoriteShowViewModel, Options(false, false))
        favoriteShowViewModel.setIsViewModel()

        val widgetSettingsViewModel = BeanDefinition<WidgetSettingsViewModel>(null, null, WidgetSettingsViewModel::class)
        widgetSettingsViewModel.definition = widgetSettingsViewModelDefinition
        widgetSettingsViewModel.kind = Kind.Factory
        module.declareDefinition(widgetSettingsViewModel, Options(false, false))
        // A view model added here follows the same five lines, including the setIsViewModel call
        // that this module uses to mark view model definitions.
        widgetSettingsViewModel.setIsViewModel()
    }
}
