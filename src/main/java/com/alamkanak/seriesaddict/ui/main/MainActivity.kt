/*
 * Hosts the app's navigation graph and turns app-wide events from a shared view model into dialogs
 * and snackbars. onCreate connects the bottom navigation bar to the NavController and registers
 * the activity as its destination listener. It then subscribes to the global view model's LiveData
 * streams, and most of the resulting snackbar or dialog actions call back into that same view
 * model. Each destination change sets the bottom bar's visibility, animation and checked item. An
 * auth redirect arriving through onNewIntent is exchanged for a sign-in via MainViewModel, and a
 * blocking progress dialog stays up until the sign-in status leaves LOADING.
 */
package com.alamkanak.seriesaddict.ui.main

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.NavOptions
import androidx.navigation.Navigation
import androidx.navigation.findNavController
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.checkbox.checkBoxPrompt
import com.afollestad.materialdialogs.checkbox.isCheckPromptChecked
import com.afollestad.materialdialogs.customview.customView
import com.alamkanak.api.trakt.TraktClient
import com.alamkanak.seriesaddict.GlobalSharedViewModel
import com.alamkanak.seriesaddict.R
import com.alamkanak.seriesaddict.Utils
import com.alamkanak.seriesaddict.data.Status
import com.alamkanak.seriesaddict.ui.login.LoginFragmentDirections
import com.github.florent37.expectanim.ExpectAnim
import com.github.florent37.expectanim.core.Expectations
import com.github.florent37.expectanim.listener.AnimationEndListener
import com.google.android.material.snackbar.Snackbar
import kotlinx.android.synthetic.main.activity_main.*
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Receives NavController destination callbacks itself, so onDestinationChanged below is the single
 * place where bottom bar state follows navigation.
 */
class MainActivity : AppCompatActivity(), NavController.OnDestinationChangedListener {

    /**
     * Both view models are resolved lazily through Koin's viewModel delegate on first access, and
     * each is bound to this activity's ViewModelStore.
     */
    private val viewModel: MainViewModel by viewModel()
    private val viewModelGlobal: GlobalSharedViewModel by viewModel()

    /**
     * Holds the last started bottom bar animation so the next destination change can reset it
     * before starting another one on the same view.
     */
    private var currentAnimation: ExpectAnim? = null

    /**
     * Nullable copy of the synthetic bottomNavigationView, assigned in onCreate and read by the
     * rating dialog's feedback action.
     */
    private var bottomNavView: View? = null

    private fun handleAuthIntent(intent: Intent?) {
        val uri = intent?.data
        // Acts only when the data URI has the Trakt redirect scheme and a code query parameter;
        // any other intent, or a redirect without code, is ignored.
        if (uri != null && (uri.scheme == TraktClient.redirectScheme) && (uri.getQueryParameter("code") != null)) {
            val dialog = MaterialDialog(this).apply {
                customView(view = ProgressBar(this@MainActivity).apply {
                    isIndeterminate = true
                })
                // noAutoDismiss plus cancelable(false) leave the user no way to close the progress
                // dialog; only the sign-in observer below dismisses it.
                noAutoDismiss()
                cancelable(false)
            }
            dialog.show()

            // The !! cannot fail here because the condition above already required a non-null
            // code.
            val code = uri.getQueryParameter("code")!!
            viewModel.signIn(code).observe(this, Observer {
                // Any status other than LOADING ends the wait; the isShowing check keeps later
                // emissions from dismissing an already closed dialog.
                if (dialog.isShowing && it != Status.LOADING) {
                    dialog.dismiss()
                }

                if (it == Status.SUCCESS) {
                    // NavController.navigate throws when the current destination has no such
                    // action, for example when the user is not on the login screen; the exception
                    // is swallowed so onSignedIn below still runs.
                    try {
                        findNavController(R.id.nav_host_fragment).navigate(LoginFragmentDirections.actionLoginFragmentToExploreFragment())
                    } catch (ex: Exception) {
                    }
                    viewModelGlobal.onSignedIn()
                } else if (it == Status.ERROR) {
                    MaterialDialog(this).apply {
                        message(R.string.could_not_sign_in)
                        positiveButton(R.string.ok)
                    }.show()
                }
            })
        }
    }

    /**
     * Sorts destinations into three groups: login and photo hide the bar at once. Search, more,
     * detail, episodes and upgrade slide it out below the screen and then set it GONE. Every other
     * destination slides it back to its original position.
     */
    private fun updateBottomNavForDestination(id: Int) {
        // Stops any running slide so the new animation starts from a known state.
        currentAnimation?.reset()

        when (id) {
            R.id.loginFragment, R.id.photoFragment -> bottomNavigationView.visibility = View.GONE
            R.id.searchFragment, R.id.moreFragment, R.id.showDetailFragment, R.id.episodesFragment, R.id.upgradeFragment -> {
                // The bar is made visible before sliding out; if it were still GONE the slide
                // would not be seen.
                bottomNavigationView.visibility = View.VISIBLE
                currentAnimation = ExpectAnim()
                    .expect(bottomNavigationView)
                    .toBe(Expectations.outOfScreen(Gravity.BOTTOM))
                    .toAnimation()
                    .addEndListener(object : AnimationEndListener {
                        override fun onAnimationEnd(expectAnim: ExpectAnim?) {
                            bottomNavigationView.visibility = View.GONE
                        }
                    })
                    .start()
            }
            else -> {
                bottomNavigationView.visibility = View.VISIBLE
                currentAnimation = ExpectAnim()
                    .expect(bottomNavigationView)
                    .toBe(Expectations.atItsOriginalPosition())
                    .toAnimation()
                    .start()
            }
        }
    }

    override fun onDestinationChanged(controller: NavController, destination: NavDestination, arguments: Bundle?) {
        // The bottom bar update runs 50 ms later on the looper of the thread calling this
        // listener, so it lands after the navigation callback has returned.
        Handler().postDelayed({
            updateBottomNavForDestination(destination.id)
        }, 50)

        viewModel.logDestination(this, destination)

        // Checks the menu item whose id equals the destination id. Destinations without a matching
        // item leave the previous check in place, so the tab of the screen that opened a detail
        // view stays highlighted.
        val menu = bottomNavigationView.menu
        for (i in 0 until menu.size()) {
            val item = menu.getItem(i)
            if (item.itemId == destination.id) {
                item.isChecked = true
                break
            }
        }
    }

    override fun onSupportNavigateUp() = Navigation.findNavController(this, R.id.nav_host_fragment).navigateUp()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Must follow setContentView, because the nav host fragment is looked up in the inflated
        // layout.
        val controller = Navigation.findNavController(this, R.id.nav_host_fragment)

        controller.addOnDestinationChangedListener(this)

        bottomNavView = bottomNavigationView

        // Each tab tap navigates single-top with the default animations and pops back to
        // exploreFragment without removing it. Example: explore, then search, then more leaves the
        // stack as explore, more. Returning true marks the tapped item as selected.
        bottomNavigationView.setOnNavigationItemSelectedListener {
            val builder = NavOptions.Builder()
            builder.setLaunchSingleTop(true)
            builder.setEnterAnim(R.anim.nav_default_enter_anim)
            builder.setExitAnim(R.anim.nav_default_exit_anim)
            builder.setPopEnterAnim(R.anim.nav_default_pop_enter_anim)
            builder.setPopExitAnim(R.anim.nav_default_pop_exit_anim)
            builder.setPopUpTo(R.id.exploreFragment, false)
            controller.navigate(it.itemId, null, builder.build())
            true
        }

        // SUCCESSFUL shows a dialog that can open the store listing, FAILURE shows a long
        // snackbar, and any other status is ignored.
        viewModelGlobal.purchaseFlowStatus.observe(this, Observer {
            when (it) {
                GlobalSharedViewModel.PurchaseFlowStatus.SUCCESSFUL -> {
                    MaterialDialog(this).apply {
                        title(R.string.purchase_flow_success_title)
                        message(R.string.purchase_flow_success_message)
                        positiveButton(R.string.purchase_flow_positive) {
                            dismiss()
                            Utils.openStoreListing(this@MainActivity)
                        }
                        negativeButton(R.string.rating_neutral) {
                            dismiss()
                        }
                    }.show()
                }
                GlobalSharedViewModel.PurchaseFlowStatus.FAILURE -> Utils.showSnackbar(bottomNavigationView, R.string.purchase_flow_failure, Snackbar.LENGTH_LONG).show()
            }
        })

        // The emitted show id is toggled only if the user confirms; the negative button just
        // closes the dialog.
        viewModelGlobal.firstTimeNotificationToggle.observe(this, Observer { showTraktId ->
            MaterialDialog(this).apply {
                message(R.string.notification_confirmation_content)
                positiveButton(R.string.notification_confirmation_positive) {
                    viewModelGlobal.toggleNotification(showTraktId)
                    dismiss()
                }
                negativeButton(R.string.notification_confirmation_negative) {
                    dismiss()
                }
            }.show()
        })

        // A null data or a null isAllEpisodesWatched counts as unwatched. Both the undo and the
        // retry action toggle the same show again, and they do nothing when data is null.
        viewModelGlobal.showWatchResults.observe(this, Observer { toggleResult ->
            when (toggleResult.status) {
                Status.SUCCESS -> {
                    val isMarkedWatched = toggleResult.data?.isAllEpisodesWatched == true

                    val stringResId = if (isMarkedWatched) {
                        R.string.show_marked_watched
                    } else {
                        R.string.show_marked_unwatched
                    }

                    Utils.showSnackbar(container, stringResId, Snackbar.LENGTH_LONG, actionResId = R.string.undo, action = View.OnClickListener {
                        if (toggleResult.data != null) {
                            viewModelGlobal.toggleShowWatch(toggleResult.data!!.showTraktId)
                        }
                    }).show()
                }
                Status.ERROR -> {
                    Utils.showSnackbar(container, R.string.show_marked_watched_failure, Snackbar.LENGTH_LONG, actionResId = R.string.try_again, action = View.OnClickListener {
                        if (toggleResult.data != null) {
                            viewModelGlobal.toggleShowWatch(toggleResult.data!!.showTraktId)
                        }
                    }).show()
                }
            }
        })

        viewModelGlobal.notificationToggleResults.observe(this, Observer { toggleResult ->
            when (toggleResult.status) {
                Status.SUCCESS -> {
                    val isEnabled = toggleResult.data?.isNotificationEnabled == true

                    // Example: an enabled notification with shouldShowRating() true gives
                    // notification_enabled; enabled with it false gives notification_enabled_pro;
                    // a disabled one gives notification_disabled whatever the rating state.
                    val stringResId = if (isEnabled && viewModel.shouldShowRating()) {
                        R.string.notification_enabled
                    } else if (isEnabled) {
                        R.string.notification_enabled_pro
                    } else {
                        R.string.notification_disabled
                    }

                    Utils.showSnackbar(container, stringResId, Snackbar.LENGTH_LONG, actionResId = R.string.undo, action = View.OnClickListener {
                        if (toggleResult.data != null) {
                            viewModelGlobal.toggleNotification(toggleResult.data!!.showTraktId)
                        }
                    }).show()
                }
                Status.ERROR -> {
                    Utils.showSnackbar(container, R.string.episode_notification_failure, Snackbar.LENGTH_LONG, actionResId = R.string.try_again, action = View.OnClickListener {
                        if (toggleResult.data != null) {
                            viewModelGlobal.toggleNotification(toggleResult.data!!.showTraktId)
                        }
                    }).show()
                }
            }
        })

        // Works like the show watch observer, but undo and retry pass the stored showProgress back
        // to toggleEpisodeWatch.
        viewModelGlobal.episodeWatchResults.observe(this, Observer { toggleResult ->
            when (toggleResult.status) {
                Status.SUCCESS -> {
                    val isMarkedAsWatched = toggleResult.data?.isMarkedAsWatched == true

                    val stringResId = if (isMarkedAsWatched) {
                        R.string.episode_marked_watched
                    } else {
                        R.string.episode_marked_unwatched
                    }

                    Utils.showSnackbar(container, stringResId, Snackbar.LENGTH_LONG, actionResId = R.string.undo, action = View.OnClickListener {
                        if (toggleResult.data != null) {
                            viewModelGlobal.toggleEpisodeWatch(toggleResult.data!!.showProgress)
                        }
                    }).show()
                }
                Status.ERROR -> {
                    Utils.showSnackbar(container, R.string.episode_marked_watched_failure, Snackbar.LENGTH_LONG, actionResId = R.string.try_again, action = View.OnClickListener {
                        if (toggleResult.data != null) {
                            viewModelGlobal.toggleEpisodeWatch(toggleResult.data!!.showProgress)
                        }
                    }).show()
                }
            }
        })

        viewModelGlobal.showRatingModal.observe(this, Observer {
            // Requires an explicit true and a live activity, because a dialog cannot be attached
            // to the window of a finishing or destroyed activity.
            if (it == true && !isFinishing && !isDestroyed) {
                viewModel.logRatingShow()
                MaterialDialog(this).apply {
                    title(R.string.rating_title)
                    message(R.string.rating_message)
                    positiveButton(R.string.rating_positive) {
                        it.dismiss()
                        viewModel.logRatingPositiveClick()
                        Utils.openStoreListing(this@MainActivity)
                    }
                    negativeButton(R.string.rating_negative) {
                        it.dismiss()
                        viewModel.logRatingNegativeClick()
                        // The feedback action runs only once bottomNavView has been assigned in
                        // onCreate.
                        bottomNavView?.let { view -> Utils.sendFeedback(this@MainActivity, view) }
                    }
                    neutralButton(R.string.rating_neutral) {
                        // Each of the three buttons logs its own event before or after dismissing,
                        // so rating analytics record every way the dialog is closed.
                        viewModel.logRatingDismiss()
                        it.dismiss()
                    }
                }.show()
            }
        })

        viewModelGlobal.showDeleted.observe(this, Observer { showTraktId ->
            Utils.showSnackbar(container, R.string.show_deleted, Snackbar.LENGTH_LONG, actionResId = R.string.undo, action = View.OnClickListener {
                // Undo of a delete passes false, which restores the show.
                viewModelGlobal.setShowDeletedWithConfirmation(showTraktId, false)
            }).show()
        })

        viewModelGlobal.showRestored.observe(this, Observer { showTraktId ->
            Utils.showSnackbar(container, R.string.show_restored, Snackbar.LENGTH_LONG, actionResId = R.string.undo, action = View.OnClickListener {
                // Undo of a restore uses the same call as the positive button of the delete
                // dialog.
                viewModelGlobal.setShowDeletedWithConfirmation(showTraktId, true, false)
            }).show()
        })

        viewModelGlobal.deleteConfirmationRequest.observe(this, Observer { showTraktId ->
            MaterialDialog(this).apply {
                title(R.string.modal_show_delete_title)
                message(R.string.modal_show_delete_message)
                // The checkbox callback is empty; its state is read only when the positive button
                // is pressed.
                checkBoxPrompt(R.string.modal_show_delete_checkbox, isCheckedDefault = false) {
                }
                positiveButton(R.string.modal_show_delete_positive) {
                    val isChecked = isCheckPromptChecked()
                    // Only a checked box is stored, so leaving it unchecked never writes false to
                    // the saved preference.
                    if (isChecked) {
                        viewModelGlobal.setHideDeletionConfirmation(isChecked)
                    }
                    viewModelGlobal.setShowDeletedWithConfirmation(showTraktId, true, false)
                    dismiss()
                }
                negativeButton(R.string.modal_show_delete_negative) {
                    dismiss()
                }
            }.show()
        })
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The captured intent is handled 500 ms later. Within this class, handleAuthIntent is
        // reached only through onNewIntent.
        Handler().postDelayed({ handleAuthIntent(intent) }, 500)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground, not only on the first start.
        viewModelGlobal.restoreSubscriptions()
    }
}
