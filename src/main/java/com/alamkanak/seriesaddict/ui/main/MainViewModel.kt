/*
 * Backs the main screen: it records screen views and rating-prompt events, decides whether to
 * prompt for a rating, and runs the sign-in exchange. signIn reports progress through one shared
 * status event that moves from LOADING to SUCCESS or ERROR. The network work runs in
 * viewModelScope on the IO dispatcher, so it is cancelled when the view model is cleared.
 */
package com.alamkanak.seriesaddict.ui.main

import android.app.Activity
import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavDestination

import com.alamkanak.api.trakt.CallListener
import com.alamkanak.api.trakt.TraktClient
import com.alamkanak.api.trakt.model.TraktUserWrapper
import com.alamkanak.seriesaddict.AnalyticsTracker
import com.alamkanak.seriesaddict.Utils
import com.alamkanak.seriesaddict.data.SeriesAddictPreferences
import com.alamkanak.seriesaddict.data.SingleLiveEvent
import com.alamkanak.seriesaddict.data.Status
import com.alamkanak.seriesaddict.work.SyncService

import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

class MainViewModel(
    application: Application,
    private val trakt: TraktClient,
    private val firebaseManager: AnalyticsTracker,
    private val seriesAddictPreferences: SeriesAddictPreferences
) : androidx.lifecycle.AndroidViewModel(application) {

    fun logDestination(
        activity: Activity,
        destination: NavDestination
    ) {
        // The label may be null; toString then yields the text "null", which is what gets tracked
        // for an unlabelled destination.
        firebaseManager.trackScreen(activity, destination.label.toString())
    }

    fun signIn(code: String): LiveData<Status> {
        // Set on the calling thread before the coroutine starts, so observers see LOADING first;
        // later updates come from the IO thread and so use postValue.
        statusLiveData.setValue(Status.LOADING)
        viewModelScope.launch(Dispatchers.IO) {
                try {
                    trakt.exchangeCode(code)
                } catch (e: Exception) {
                    statusLiveData.postValue(Status.ERROR)
                    // A failed code exchange stops here, so fetchUser only runs after the code was
                    // exchanged without error.
                    return@launch
                }
                try {
                    trakt.fetchUser(object : CallListener<TraktUserWrapper> {
                        override fun onSuccess(value: TraktUserWrapper) {
                            // On success the sync service starts, SUCCESS is posted and a login
                            // event with an empty bundle is logged, in that order.
                            SyncService.startSyncService(getApplication<Application>())
                            statusLiveData.postValue(Status.SUCCESS)
                            firebaseManager.logEvent("login", androidx.core.os.bundleOf())
                        }

                        override fun onError(error: Throwable) {
                            statusLiveData.postValue(Status.ERROR)
                        }
                    })
                } catch (e: Exception) {
                    // Catches errors thrown by fetchUser itself, as opposed to those reported
                    // through onError; both end as ERROR.
                    statusLiveData.postValue(Status.ERROR)
                }
        }
        // Returned at once, before the coroutine finishes; callers observe it for the outcome.
        return statusLiveData
    }

    fun logRatingDismiss() {
        firebaseManager.logEvent("rating_modal_dismiss")
    }

    fun logRatingNegativeClick() {
        firebaseManager.logEvent("rating_modal_negative_click")
    }

    fun logRatingPositiveClick() {
        firebaseManager.logEvent("rating_modal_positive_click")
    }

    fun logRatingShow() {
        firebaseManager.logEvent("rating_modal_show")
    }

    fun shouldShowRating(): Boolean {
        // The decision rests wholly on Utils.shouldPromptRating and the stored preferences.
        return Utils.shouldPromptRating(seriesAddictPreferences)
    }

    /**
     * One shared event, so every call to signIn returns this same instance. It is
     * initialised during construction, before any method can run.
     */
    private val statusLiveData: SingleLiveEvent<Status> = SingleLiveEvent()
}
