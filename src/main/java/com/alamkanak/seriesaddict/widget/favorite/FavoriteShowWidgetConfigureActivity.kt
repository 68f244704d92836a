/*
 * Lets the user pick one show for a new home-screen widget and hands the choice back to the widget
 * host. onCreate first sets a cancelled result and stops at an error view when the user is not
 * logged in to Trakt. Otherwise it observes the view model's show list and switches between
 * shimmer, list, empty-filter and error states. Row taps store the chosen id, search text feeds
 * the view model's filter, and the paid status from the global view model gates the add button.
 * The add button returns RESULT_OK with the intent's widget id only when paid status is on and a
 * show id above zero is chosen.
 */
package com.alamkanak.seriesaddict.widget.favorite

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import com.alamkanak.seriesaddict.GlobalSharedViewModel
import com.alamkanak.seriesaddict.R
import com.alamkanak.seriesaddict.Utils
import com.alamkanak.seriesaddict.adapter.ShowProgressAdapter
import com.alamkanak.seriesaddict.data.Status
import com.alamkanak.seriesaddict.database.entity.UpcomingEpisode
import com.alamkanak.seriesaddict.ui.main.MainActivity
import com.google.android.material.snackbar.Snackbar

import kotlinx.android.synthetic.main.activity_favorite_widget_configure.*
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class FavoriteShowWidgetConfigureActivity : AppCompatActivity() {

    /**
     * Stays invalid until read from the launching intent's extras; if it is still invalid there,
     * the activity finishes before the list, button and search wiring.
     */
    private var appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID

    private val viewModelGlobal by viewModel<GlobalSharedViewModel>()
    private val viewModel by viewModel<FavoriteShowViewModel>()

    /**
     * The same injected instance receives the click listener and the show list, and is attached to
     * recyclerView.
     */
    private val adapter: ShowProgressAdapter by inject()

    /**
     * Null until a row is tapped, and each tap overwrites it, so the last tapped show wins; the
     * add button rejects null and values of zero or below.
     */
    private var selectedShowId: Long? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Set the result to CANCELED.  This will cause the widget host to cancel
        // out of the widget placement if the user presses the back button.
        setResult(Activity.RESULT_CANCELED)

        setContentView(R.layout.activity_favorite_widget_configure)

        // Returning here skips the observer, the widget id check and every listener, so the
        // CANCELED result stays and the error button is the only way on.
        if (!viewModel.isTraktLoggedIn()) {
            showErrorState(R.string.not_logged_in, R.string.not_logged_in_button,
                    View.OnClickListener { navigateToMain() })
            return
        }

        // Registered before the widget id check; if that check finishes the activity, the
        // lifecycle-bound observer is dropped along with it.
        viewModel.getShows().observe(this, androidx.lifecycle.Observer {
            val shows = it.data

            when {
                it.status == Status.LOADING -> {
                    shimmerFrameLayoutContainer.visibility = View.VISIBLE
                    relativeLayoutContent.visibility = View.GONE
                    errorView.visibility = View.GONE
                    textViewEmpty.visibility = View.GONE
                    // The add button stays visible while loading, so a tap then goes through the
                    // paid check and, with nothing selected yet, shows the snackbar.
                    buttonAddWidget.visibility = View.VISIBLE
                }
                it.status == Status.SUCCESS && shows != null -> {
                    if (shows.isNotEmpty()) {
                        shimmerFrameLayoutContainer.visibility = View.GONE
                        relativeLayoutContent.visibility = View.VISIBLE
                        errorView.visibility = View.GONE
                        textViewEmpty.visibility = View.GONE
                        buttonAddWidget.visibility = View.VISIBLE
                        recyclerView.visibility = View.VISIBLE
                        adapter.setShowProgressList(shows)
                    } else {
                        // List is empty
                        if (viewModel.hasShows()) {
                            // Filter generates empty list
                            textViewEmpty.visibility = View.VISIBLE
                            recyclerView.visibility = View.GONE
                            buttonAddWidget.visibility = View.GONE
                        } else {
                            showErrorState(R.string.widget_no_shows, R.string.widget_add_shows,
                                    View.OnClickListener { navigateToMain() })
                        }
                    }
                }
                else -> {
                    showErrorState(R.string.widget_no_shows, R.string.widget_add_shows,
                            View.OnClickListener { navigateToMain() })
                }
            }
        })

        adapter.setListener(object : ShowProgressAdapter.OnShowClickListener {
            override fun onShowClicked(show: UpcomingEpisode, view: View) {
                selectedShowId = show.id
            }
        })

        // Find the widget id from the intent.
        val intent = intent
        val extras = intent.extras
        if (extras != null) {
            appWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
        }

        // If this activity was started with an intent without an app widget ID, finish with an error.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish()
            return
        }

        recyclerView.setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = layoutManager
        val itemDecor = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        val divider = ContextCompat.getDrawable(this, R.drawable.divider_shows)
        if (divider != null) {
            itemDecor.setDrawable(divider)
            recyclerView.addItemDecoration(itemDecor)
        }
        recyclerView.adapter = adapter

        // The cast throws ClassCastException if the RecyclerView's animator is not a
        // SimpleItemAnimator; turning off change animations stops rebound rows from cross-fading.
        val animator = recyclerView.itemAnimator as SimpleItemAnimator
        animator.supportsChangeAnimations = false

        // Until the first paid status value arrives, isEnabled stays false and the add button
        // shows the no-subscription dialog.
        viewModelGlobal.paidStatus.observe(this, androidx.lifecycle.Observer {
            isEnabled = it
        })

        buttonAddWidget.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Check if we have the right to add a widget
                if (!isEnabled) {
                    Utils.showWidgetNoSubscriptionDialog(this@FavoriteShowWidgetConfigureActivity)
                    return
                }

                // The local copy lets the mutable property be smart-cast to non-null for the check
                // and the call.
                val selectedShowId = selectedShowId
                if (selectedShowId != null && selectedShowId > 0) {
                    // The view model gets the chosen show with the same widget id that is returned
                    // to the host below.
                    viewModel.addToHomeScreen(selectedShowId, appWidgetId)

                    // Make sure we pass back the original appWidgetId
                    val resultValue = Intent()
                    resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                    setResult(Activity.RESULT_OK, resultValue)
                    finish()
                } else {
                    val snackBar = Snackbar.make(rootView,
                            R.string.select_show_for_widget,
                            Snackbar.LENGTH_LONG)
                    snackBar.show()
                }
            }
        })

        editTextSearch.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(editable: Editable?) {
                // Runs after every edit with the whole current text, so the filter is replaced on
                // each keystroke rather than appended to.
                viewModel.setFilterText(editable.toString())
            }

            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
        })
    }

    /**
     * Although declared after onCreate, it is initialised at construction, so it already holds
     * false when the observer and click listener first read it.
     */
    private var isEnabled: Boolean = false

    /**
     * Hides the shimmer, content and empty text and fills errorView with the given message, button
     * text and action; buttonAddWidget is left visible.
     */
    private fun showErrorState(messageId: Int, buttonTextId: Int, listener: View.OnClickListener) {
        shimmerFrameLayoutContainer.visibility = View.GONE
        relativeLayoutContent.visibility = View.GONE
        textViewEmpty.visibility = View.GONE
        buttonAddWidget.visibility = View.VISIBLE
        errorView.visibility = View.VISIBLE
        errorView.setMessage(messageId)
        errorView.setButtonText(buttonTextId)
        errorView.setOnButtonClickListener(listener)
    }

    /**
     * Only the error states call this; no RESULT_OK has been set on those paths, so the earlier
     * CANCELED result tells the host not to place the widget.
     */
    private fun navigateToMain() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

}
