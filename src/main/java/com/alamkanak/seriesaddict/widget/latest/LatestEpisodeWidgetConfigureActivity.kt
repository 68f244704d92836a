/*
 * Configures a newly placed latest-episode home-screen widget before the host adds it. onCreate
 * marks the result canceled, then either shows an error that leads to MainActivity when Trakt is
 * not logged in, or finishes if no widget id arrived. Otherwise two dialogs edit widgetType and
 * selectedFilters, and each change refreshes its summary text, while the paidStatus observer sets
 * loggedIn. The add button saves both choices through WidgetSettingsViewModel and returns
 * RESULT_OK with the widget id.
 */
package com.alamkanak.seriesaddict.widget.latest

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItemsMultiChoice
import com.afollestad.materialdialogs.list.listItemsSingleChoice
import com.alamkanak.seriesaddict.GlobalSharedViewModel
import com.alamkanak.seriesaddict.R
import com.alamkanak.seriesaddict.Utils
import com.alamkanak.seriesaddict.ui.main.MainActivity
import kotlinx.android.synthetic.main.activity_latest_widget_configure.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class LatestEpisodeWidgetConfigureActivity : AppCompatActivity() {

    /**
     * Gate for the add button; it starts false and only the paidStatus observer changes it.
     */
    private var loggedIn: Boolean = false
    /**
     * Chosen indices into the filter array. An empty list means no filter, which the summary shows
     * as the all value, and it is saved as it is.
     */
    private val selectedFilters = ArrayList<Int>()
    private val viewModel by viewModel<WidgetSettingsViewModel>()
    private val globalViewModel by viewModel<GlobalSharedViewModel>()

    /**
     * Id of the widget being configured. It is read from the launch intent extras and handed back
     * in the result intent.
     */
    private var widgetId: Int = 0
    // 1-based position in R.array.latest_episode_widget_types
    private var widgetType: Int = 1

    /**
     * Hides the settings content and shows errorView, with its button wired to the given action.
     */
    private fun showError(
            @StringRes messageId: Int,
            @StringRes buttonTextId: Int,
            onButtonClicked: View.OnClickListener
    ) {
        relativeLayoutContent.visibility = View.GONE

        errorView.run {
            visibility = View.VISIBLE
            setMessage(messageId)
            setButtonText(buttonTextId)
            setOnButtonClickListener(onButtonClicked)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The canceled result is set first, so any exit before the add button succeeds tells the
        // host to drop the widget. That includes back, the error path and the early finish below.
        setResult(Activity.RESULT_CANCELED)
        setContentView(R.layout.activity_latest_widget_configure)

        // Without a Trakt login nothing else is set up, and the error button leads to the main
        // screen.
        if (!viewModel.isTraktLoggedIn()) {
            showError(
                    R.string.not_logged_in,
                    R.string.not_logged_in_button,
                    View.OnClickListener { openMainScreen() }
            )
            return
        }

        relativeLayoutContent.visibility = View.VISIBLE
        errorView.visibility = View.GONE

        val intent = intent
        val extras = intent.extras
        if (extras != null) {
            widgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID
            )
        }

        // No usable id means there is no widget to configure, so the activity closes with the
        // canceled result.
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish()
            return
        }


        updateTypeText()

        globalViewModel.paidStatus.observe(this, object : Observer<Boolean> {
            override fun onChanged(newValue: Boolean) {
                // Adding is allowed only after paidStatus has emitted true; until then the add
                // button shows the premium prompt.
                loggedIn = newValue
            }
        })

        settingsItemType.setOnClickListener {
            MaterialDialog(this).show {
                title(R.string.widget_type)
                message(R.string.widget_type_description)
                listItemsSingleChoice(
                        res = R.array.latest_episode_widget_types,
                        initialSelection = widgetType - 1
                ) { _, index, _ ->
                    widgetType = index + 1
                    updateTypeText()
                    dismiss()
                }
            }
        }

        updateFilterText()

        settingsItemFilter.setOnClickListener {
            MaterialDialog(this).show {
                title(R.string.widget_filter)
                message(R.string.widget_filter_description)
                listItemsMultiChoice(
                        res = R.array.latest_widget_filter_array,
                        initialSelection = selectedFilters.toIntArray(),
                        allowEmptySelection = true
                ) { dialog, indices, _ ->
                    selectedFilters.clear()
                    // The chosen indices replace the old list completely. Choosing nothing leaves
                    // it empty, which the summary shows as all.
                    selectedFilters.addAll(indices.toList())
                    dialog.dismiss()
                    updateFilterText()
                }
                positiveButton(R.string.save)
                // Cancel closes the dialog and leaves selectedFilters unchanged.
                negativeButton(R.string.notification_confirmation_negative, click = DismissDialogAction)
            }
        }

        buttonAddWidget.setOnClickListener {
            if (!loggedIn) {
                Utils.showWidgetNoSubscriptionDialog(this)
            } else {
                // Settings are stored under widgetId before RESULT_OK is set and the activity
                // finishes.
                viewModel.saveWidgetSettings(widgetId, widgetType, selectedFilters)

                val resultValue = Intent()
                resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
                // The host keeps the widget only when it gets RESULT_OK with the widget id extra.
                setResult(Activity.RESULT_OK, resultValue)

                finish()
            }
        }
    }

    private fun updateFilterText() {
        // Filter values are positions in R.array.latest_widget_filter_array
        val text = when {
            selectedFilters.isEmpty() -> getString(R.string.widget_latest_filter_all_value)
            selectedFilters.size == 1 && selectedFilters.contains(0) ->
                getString(R.string.widget_latest_filter_unwatched)
            selectedFilters.size == 1 && selectedFilters.contains(1) ->
                getString(R.string.widget_latest_filter_disabled_notification)
            else -> getString(R.string.widget_latest_filter_unwatched_disabled)
        }

        settingsItemFilter.secondaryText = text
    }

    private fun updateTypeText() {
        val widgetTypes = resources.getStringArray(R.array.latest_episode_widget_types)
        // widgetType must be between 1 and the array size, or this index fails. The type dialog
        // only produces values in that range.
        settingsItemType.secondaryText = widgetTypes[widgetType - 1]
    }

    private fun openMainScreen() {
        val intent = Intent(this, MainActivity::class.java)
        startActivity(intent)
        // Finishing after starting MainActivity ends configuration with the canceled result still
        // set.
        finish()
    }
}
