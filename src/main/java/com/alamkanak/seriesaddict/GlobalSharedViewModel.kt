/*
 * Runs the user actions that several screens share and reports each one through LiveData. A watch
 * or notification toggle posts loading, works on the IO dispatcher against the database and
 * syncManager, posts success or error, and only when signed in hands the changed rows to
 * syncManager for Trakt. Deletion, confirmation, rating and open requests are single posts on
 * SingleLiveEvent fields. Billing uses one BillingClient that prepareBilling creates on demand and
 * onCleared ends; purchases and restores write the subscribed flag, from which paidStatus is
 * recomputed.
 */
package com.alamkanak.seriesaddict

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.alamkanak.api.trakt.TraktClient
import com.alamkanak.seriesaddict.data.Resource
import com.alamkanak.seriesaddict.data.SeriesAddictPreferences
import com.alamkanak.seriesaddict.data.SingleLiveEvent
import com.alamkanak.seriesaddict.database.SeriesDatabase
import com.alamkanak.seriesaddict.database.entity.Episode
import com.alamkanak.seriesaddict.database.entity.EpisodeEntity
import com.alamkanak.seriesaddict.database.entity.WatchedEpisode
import com.alamkanak.seriesaddict.ui.seasons.SeasonsViewModel
import com.alamkanak.seriesaddict.widgetrefresh.WidgetRefresher
import com.alamkanak.seriesaddict.work.SyncManager
import com.alamkanak.seriesaddict.work.SyncService
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.joda.time.DateTime
import timber.log.Timber

/**
 * Shared by the activity and its screens: watch and notification toggles, show deletion, the
 * one-shot events they raise, sync state and the subscription (billing) state.
 */
class GlobalSharedViewModel(
    application: Application,
    private val preferences: SeriesAddictPreferences,
    private val database: SeriesDatabase,
    private val syncManager: SyncManager,
    private val traktClient: TraktClient,
    private val widgetRefresher: WidgetRefresher,
    private val analyticsTracker: AnalyticsTracker
) : AndroidViewModel(application), PurchasesUpdatedListener {

    /**
     * Posted once per purchase attempt; FAILURE covers a flow that could not start, a cancel, an
     * error, or a reply without a purchased subscription from SKUS.
     */
    enum class PurchaseFlowStatus {
        SUCCESSFUL, FAILURE
    }

    /**
     * isAllEpisodesWatched is the state after the toggle, e.g. true when the show's aired episodes
     * were just all marked watched.
     */
    data class ShowWatchToggleResult(val showTraktId: Long, val isAllEpisodesWatched: Boolean)

    data class NotificationToggleResult(val showTraktId: Long, val isNotificationEnabled: Boolean)

    /**
     * showProgress is the request itself, so toggling it again undoes the change.
     */
    data class EpisodeWatchToggleResult(val showProgress: WatchedEpisode, val isMarkedAsWatched: Boolean)

    val showWatchResults: LiveData<Resource<ShowWatchToggleResult>> = SingleLiveEvent()
    val seasonWatchResults: LiveData<Resource<SeasonsViewModel.SeasonWatchToggleResult>> = SingleLiveEvent()
    val episodeWatchResults: LiveData<Resource<EpisodeWatchToggleResult>> = SingleLiveEvent()
    val notificationToggleResults: LiveData<Resource<NotificationToggleResult>> = SingleLiveEvent()

    // The show trakt id whose notification toggle waits for the user's first confirmation.
    val firstTimeNotificationToggle: LiveData<Long> = SingleLiveEvent()
    /**
     * Posted true when setWatched finds the rating prompt due.
     */
    val showRatingModal: LiveData<Boolean> = SingleLiveEvent()
    // Show trakt ids of a show just deleted or restored.
    val showDeleted: LiveData<Long> = SingleLiveEvent()
    val showRestored: LiveData<Long> = SingleLiveEvent()
    /**
     * Carries the show trakt id whose deletion awaits confirmation; the confirmed call must pass
     * withConfirmation false, or it asks again.
     */
    val deleteConfirmationRequest: LiveData<Long> = SingleLiveEvent()
    // Requests to open a show (its trakt id) or an episode, made from the bottom sheets.
    val showToOpen: LiveData<Long> = SingleLiveEvent()
    val episodeToOpen: LiveData<Episode> = SingleLiveEvent()

    /**
     * Starts false and changes only through setSyncing.
     */
    val syncing: LiveData<Boolean> = MutableLiveData(false)

    /**
     * Starts from the stored state, so screens are right before billing answers; setSubscribed
     * recomputes it.
     */
    val paidStatus: LiveData<Boolean> = MutableLiveData(Utils.hasPremiumAccess(preferences))
    /**
     * Holds loading with null data, then the store's product list, or an error naming the billing
     * response code.
     */
    val skuDetailsState: LiveData<Resource<List<SkuDetails>?>> = MutableLiveData()
    val purchaseFlowStatus: LiveData<PurchaseFlowStatus> = SingleLiveEvent()

    /**
     * Null until prepareBilling runs, and again after a disconnect or onCleared, so the next
     * billing call builds a fresh client.
     */
    private var billingClient: BillingClient? = null

    /**
     * The fields are exposed read-only as LiveData; this cast reaches the mutable object behind
     * each one, and postValue lets the IO coroutines and billing callbacks publish from any
     * thread.
     */
    private fun <T> LiveData<T>.post(value: T) = (this as MutableLiveData<T>).postValue(value)

    fun toggleShowWatch(showTraktId: Long) {
        showWatchResults.post(Resource.loading(ShowWatchToggleResult::class.java))
        // Runs on IO because it may download the show and writes the database; any exception along
        // the way, network or database, ends in the error result.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val episodes = airedEpisodes(showTraktId)
                // Watched becomes true if anything aired is unwatched: with 3 aired episodes and 2
                // watched, all 3 become watched; with all 3 watched, all 3 are unmarked.
                val watched = !allWatched(episodes)
                setWatched(episodes, watched, SeriesAddictPreferences.Key.TOGGLE_SHOW_WATCH_COUNT)
                // Success is posted before the upload, so the screen updates without waiting on
                // Trakt.
                showWatchResults.post(Resource.success(ShowWatchToggleResult(showTraktId, watched)))
                uploadEpisodes()
            } catch (e: Exception) {
                Timber.e(e)
                showWatchResults.post(Resource.error(e.message, ShowWatchToggleResult::class.java))
            }
        }
    }

    fun toggleSeasonWatch(showTraktId: Long, seasonNumber: Int) {
        seasonWatchResults.post(Resource.loading(SeasonsViewModel.SeasonWatchToggleResult::class.java))
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // Only that season's aired episodes; season 0 can be toggled here when asked for,
                // unlike with the show toggle.
                val episodes = airedEpisodes(showTraktId, seasonNumber)
                val watched = !allWatched(episodes)
                setWatched(episodes, watched, SeriesAddictPreferences.Key.TOGGLE_SEASON_WATCH_COUNT)
                seasonWatchResults.post(Resource.success(SeasonsViewModel.SeasonWatchToggleResult(showTraktId, seasonNumber, watched)))
                uploadEpisodes()
            } catch (e: Exception) {
                Timber.e(e)
                seasonWatchResults.post(Resource.error(e.message, SeasonsViewModel.SeasonWatchToggleResult::class.java))
            }
        }
    }

    /**
     * Flips the watched state of the episode whose trakt id is showProgress.episodeId.
     */
    fun toggleEpisodeWatch(showProgress: WatchedEpisode) {
        episodeWatchResults.post(Resource.loading(EpisodeWatchToggleResult::class.java))
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // Downloads the show first when it is not stored, so its episodes exist to look
                // up.
                storeShow(showProgress.showTraktId)
                // first throws when no stored episode has that trakt id, and the catch turns that
                // into an error result; unlike the show and season toggles, this lookup includes
                // unaired episodes.
                val episode = database.episodeDao().getEpisodesForShow(showProgress.showTraktId)
                    .first { it.traktId == showProgress.episodeId }
                val watched = !episode.watched
                setWatched(listOf(episode), watched, SeriesAddictPreferences.Key.TOGGLE_EPISODE_WATCH_COUNT)
                episodeWatchResults.post(Resource.success(EpisodeWatchToggleResult(showProgress, watched)))
                uploadEpisodes()
            } catch (e: Exception) {
                Timber.e(e)
                episodeWatchResults.post(Resource.error(e.message, EpisodeWatchToggleResult::class.java))
            }
        }
    }

    /**
     * Turns the show's notifications on or off; a show that is not stored yet is downloaded with
     * them on. The show joins or leaves the watchlist and is marked dirty for the upload to Trakt.
     * The first toggle of all only asks the user to confirm (firstTimeNotificationToggle).
     */
    fun toggleNotification(showTraktId: Long) {
        // A missing flag counts as true; it is cleared before the event is posted, so the next
        // call goes on to the real toggle.
        if (preferences.getBoolean(SeriesAddictPreferences.Key.FIRST_TIME_NOTIFICATION_TOGGLE.key, true)) {
            preferences.putValue(SeriesAddictPreferences.Key.FIRST_TIME_NOTIFICATION_TOGGLE, false)
            firstTimeNotificationToggle.post(showTraktId)
            return
        }
        notificationToggleResults.post(Resource.loading(NotificationToggleResult::class.java))
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val show = database.showDao().getShow(showTraktId)
                // The download passes true for the new show, so that path needs no setNotified
                // call.
                val enabled = if (show == null) {
                    syncManager.downloadAndSaveShow(showTraktId, true)
                    true
                } else {
                    database.showDao().setNotified(showTraktId, !show.notification)
                    !show.notification
                }
                database.showDao().updateWatchlist(showTraktId, enabled, true)
                // Reminders and widgets are rebuilt after the database change, so they read the
                // new state.
                syncManager.resetReminders(getApplication())
                widgetRefresher.updateWidgets()
                notificationToggleResults.post(Resource.success(NotificationToggleResult(showTraktId, enabled)))
                // Signed out, the change stays local.
                if (traktClient.isAuthenticated()) {
                    syncManager.uploadDirtyShows()
                }
            } catch (e: Exception) {
                Timber.e(e)
                notificationToggleResults.post(Resource.error(e.message, NotificationToggleResult::class.java))
            }
        }
    }

    /**
     * Deleting asks for confirmation first (deleteConfirmationRequest) unless withConfirmation is
     * false or the user chose to hide it. showDeleted reports a deletion, showRestored a
     * restore.
     */
    fun setShowDeletedWithConfirmation(showTraktId: Long, setDeleted: Boolean, withConfirmation: Boolean = true) {
        // Restoring never asks for confirmation, whatever the arguments.
        if (setDeleted && withConfirmation &&
            !preferences.getBoolean(SeriesAddictPreferences.Key.HIDE_DELETION_CONFIRMATION.key, false)) {
            deleteConfirmationRequest.post(showTraktId)
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            database.showDao().setDeleted(showTraktId, setDeleted)
            widgetRefresher.updateWidgets()
            (if (setDeleted) showDeleted else showRestored).post(showTraktId)
        }
    }

    fun setHideDeletionConfirmation(hide: Boolean) {
        preferences.putValue(SeriesAddictPreferences.Key.HIDE_DELETION_CONFIRMATION, hide)
    }

    fun openShow(showTraktId: Long) {
        showToOpen.post(showTraktId)
    }

    fun openEpisode(episode: Episode) {
        episodeToOpen.post(episode)
    }

    // The widgets show a sign-in message until the user signs in.
    fun onSignedIn() {
        widgetRefresher.updateWidgets()
    }

    fun startSyncService() {
        // Passes the application context, so the service start is not tied to an activity.
        SyncService.startSyncService(getApplication())
    }

    fun setSyncing(syncing: Boolean) {
        this.syncing.post(syncing)
    }

    fun logEvent(name: String, parameters: Bundle) {
        analyticsTracker.logEvent(name, parameters)
    }

    fun prepareBilling() {
        if (billingClient != null) {
            return
        }
        // The view model is the purchases listener, so every purchase outcome arrives in
        // onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(getApplication()).setListener(this).enablePendingPurchases().build()
        billingClient!!.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                Timber.d("Billing setup finished: %d", billingResult.responseCode)
            }

            // Dropping the client makes the next prepareBilling build and connect a new one.
            override fun onBillingServiceDisconnected() {
                billingClient = null
            }
        })
    }

    fun loadSkuDetails() {
        skuDetailsState.post(Resource.loading(null))
        prepareBilling()
        val params = SkuDetailsParams.newBuilder().setSkusList(SKUS).setType(BillingClient.SkuType.SUBS).build()
        billingClient!!.querySkuDetailsAsync(params) { billingResult, skuDetailsList ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                skuDetailsState.post(Resource.success(skuDetailsList))
            } else {
                skuDetailsState.post(Resource.error("Billing response " + billingResult.responseCode, null))
            }
        }
    }

    fun launchPurchaseFlow(activity: Activity, sku: SkuDetails) {
        prepareBilling()
        val params = BillingFlowParams.newBuilder().setSkuDetails(sku).build()
        // OK only means the store screen opened; the outcome arrives later in onPurchasesUpdated.
        val result = billingClient!!.launchBillingFlow(activity, params)
        if (result.responseCode != BillingClient.BillingResponseCode.OK) {
            purchaseFlowStatus.post(PurchaseFlowStatus.FAILURE)
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        when {
            // Success needs some purchase in state PURCHASED that names one of SKUS, so a pending
            // payment or another product reports FAILURE.
            billingResult.responseCode == BillingClient.BillingResponseCode.OK && isSubscription(purchases) -> {
                setSubscribed(true)
                analyticsTracker.logEvent("purchase")
                purchaseFlowStatus.post(PurchaseFlowStatus.SUCCESSFUL)
            }
            else -> purchaseFlowStatus.post(PurchaseFlowStatus.FAILURE)
        }
    }

    /**
     * Reads the subscriptions the store holds for the user and stores the paid status from them.
     */
    fun restoreSubscriptions() {
        prepareBilling()
        // Only an OK reply changes the stored flag; OK with no matching purchase sets it false, so
        // an empty list turns paid status off.
        billingClient!!.queryPurchasesAsync(BillingClient.SkuType.SUBS) { billingResult, purchases ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                setSubscribed(isSubscription(purchases))
            }
        }
    }

    override fun onCleared() {
        // Ends the connection so the client does not outlive the view model that is its purchases
        // listener.
        billingClient?.endConnection()
        billingClient = null
    }

    /**
     * A null list counts as empty, so it yields false.
     */
    private fun isSubscription(purchases: List<Purchase>?) = purchases.orEmpty().any { purchase ->
        purchase.purchaseState == Purchase.PurchaseState.PURCHASED && purchase.skus.any { it in SKUS }
    }

    private fun setSubscribed(subscribed: Boolean) {
        // paidStatus is recomputed from preferences after the flag is written, not set to
        // subscribed directly.
        preferences.putValue(SeriesAddictPreferences.Key.SUBSCRIBED, subscribed)
        paidStatus.post(Utils.hasPremiumAccess(preferences))
    }

    private suspend fun storeShow(showTraktId: Long) {
        // Passes false where toggleNotification's download passes true.
        if (database.showDao().getShow(showTraktId) == null) {
            syncManager.downloadAndSaveShow(showTraktId, false)
        }
    }

    // The aired episodes of one season, or of the regular seasons (the ones the progress counts).
    private suspend fun airedEpisodes(showTraktId: Long, seasonNumber: Int? = null): List<EpisodeEntity> {
        storeShow(showTraktId)
        // One timestamp for the whole filter, so every episode is compared with the same instant.
        val now = DateTime.now()
        // Episodes without an air date or airing later are dropped; for a show with seasons 0 and
        // 1, a null season keeps aired season-1 episodes, while season 0 keeps aired season-0
        // ones.
        return database.episodeDao().getEpisodesForShow(showTraktId).filter {
            (if (seasonNumber == null) it.seasonNumber != 0L else it.seasonNumber == seasonNumber.toLong()) &&
                it.firstAiredAt != null && it.firstAiredAt.isBefore(now)
        }
    }

    /**
     * Empty counts as not all watched, so toggling with nothing aired sets watched true on an
     * empty list: no rows change, but the toggle is still counted.
     */
    private fun allWatched(episodes: List<EpisodeEntity>) = episodes.isNotEmpty() && episodes.all { it.watched }

    /**
     * Writes the watched state, marks the rows dirty for the upload, and counts the toggle; enough
     * toggles raise the rating prompt once.
     */
    private fun setWatched(episodes: List<EpisodeEntity>, watched: Boolean, counter: SeriesAddictPreferences.Key) {
        // The watched time is now when marking and null when unmarking; one call updates all the
        // ids together.
        database.episodeDao().setWatchedForEpisodes(episodes.map { it.traktId }, watched, if (watched) DateTime.now() else null)
        widgetRefresher.updateWidgets()
        // A missing counter starts at 0, so the first toggle stores 1.
        preferences.putValue(counter, preferences.getInt(counter.key, 0) + 1)
        if (Utils.shouldPromptRating(preferences)) {
            preferences.putValue(SeriesAddictPreferences.Key.SHOW_RATING_MODAL, false)
            showRatingModal.post(true)
        }
    }

    private suspend fun uploadEpisodes() {
        // Signed out, the changed rows stay local; signed in, the upload is queued rather than run
        // here.
        if (traktClient.isAuthenticated()) {
            syncManager.queueDirtyEpisodeUpload(getApplication())
        }
    }

    companion object {
        /**
         * The store query and the purchase check both use this list, so a new product must be
         * added here to be offered and recognized.
         */
        private val SKUS = listOf("monthly_subscription", "yearly_subscription_2")
    }
}
