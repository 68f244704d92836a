/*
 * Builds the settings screen: the layout is inflated in onCreateView, and onActivityCreated then
 * wires every click listener and LiveData observer against that view. Account details, last sync
 * time, notification delay and paid status come from a fragment-scoped view model and an
 * activity-shared one. Each paid status emission is cached in subscribed, and the theme and
 * notification handlers read that flag to choose between applying a choice and sending the user to
 * the upgrade screen. notificationDelayMap translates between dialog list positions and stored
 * delay values in both directions, and the about dialog fills its link text through a private HTML
 * extension.
 */
package com.alamkanak.seriesaddict.ui.settings

import android.content.pm.PackageManager
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.Navigation
import androidx.navigation.fragment.findNavController
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.afollestad.materialdialogs.list.listItemsSingleChoice
import com.alamkanak.seriesaddict.CircleTransformation
import com.alamkanak.seriesaddict.GlobalSharedViewModel
import com.alamkanak.seriesaddict.R
import com.alamkanak.seriesaddict.Utils
import com.alamkanak.seriesaddict.data.Status
import com.alamkanak.seriesaddict.ui.upgrade.UpgradeFragment
import com.alamkanak.seriesaddict.view.SettingsItemView
import com.squareup.picasso.Picasso
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class SettingsFragment : Fragment() {

    /**
     * Scoped to this fragment, so it is created anew for each instance of the screen.
     */
    private val viewModel: SettingsViewModel by viewModel()
    /**
     * Shared with the hosting activity, so sync and paid status state are the same instances other
     * screens of that activity see.
     */
    private val viewModelGlobal: GlobalSharedViewModel by sharedViewModel()
    private val picasso: Picasso by inject()

    /**
     * Stays false until paidStatus first emits, so a tap before then takes the non-subscriber
     * path.
     */
    private var subscribed = false

    // Maps positions of the notification time list to stored delay values.
    private val notificationDelayMap = hashMapOf(
        0 to -120,
        1 to -60,
        2 to -30,
        3 to 0,
        4 to 30,
        5 to 60,
        6 to 120)

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_settings, container, false)
    }

    /**
     * Runs after onCreateView, so requireView() returns the inflated layout here; all observers
     * use viewLifecycleOwner and stop when this view is destroyed.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val settingsItemViewSyncNow = requireView().findViewById<SettingsItemView>(R.id.settingsItemViewSyncNow)
        // The activity?.let guard skips the sync when the fragment is no longer attached.
        settingsItemViewSyncNow.setOnClickListener {
            activity?.let {
                viewModelGlobal.startSyncService()
            }
        }

        requireView().findViewById<AppCompatButton>(R.id.buttonSignOut).setOnClickListener {
            // Sign-out is requested before navigating, so the login screen opens after the call
            // has been made.
            viewModel.signOut()

            Navigation.findNavController(requireView().findViewById<AppCompatButton>(R.id.buttonSignOut)).navigate(
                SettingsFragmentDirections.actionSettingsFragmentToLoginFragment())
        }

        // Each emission carries a status; SUCCESS fills name and avatar, LOADING and every other
        // status put placeholder text and the default icon back.
        viewModel.loadUser().observe(viewLifecycleOwner, Observer {
            when (it.status) {
                Status.SUCCESS -> {
                    val textAccountName = requireView()
                        .findViewById<AppCompatTextView>(R.id.textViewAccountName)
                    // A null or empty name falls back to the error string rather than showing a
                    // blank label.
                    textAccountName.text =
                        if (TextUtils.isEmpty(it.data?.name))
                            getString(R.string.error_account_name)
                        else
                            it.data?.name

                    // data!! relies on a SUCCESS emission always carrying data; the avatar is
                    // cropped by CircleTransformation, and ic_account is shown while it loads and
                    // if it fails.
                    picasso
                        .load(it.data!!.images.avatar.full)
                        .transform(CircleTransformation())
                        .placeholder(R.drawable.ic_account)
                        .error(R.drawable.ic_account)
                        .into(requireView().findViewById<ImageView>(R.id.imageViewDummyAccount))
                }

                Status.LOADING -> {
                    requireView().findViewById<AppCompatTextView>(R.id.textViewAccountName)
                        .setText(R.string.loading_account_name)

                    picasso
                        .load(R.drawable.ic_account)
                        .into(requireView().findViewById<ImageView>(R.id.imageViewDummyAccount))
                }

                else -> {
                    requireView().findViewById<AppCompatTextView>(R.id.textViewAccountName)
                        .setText(R.string.error_account_name)

                    picasso
                        .load(R.drawable.ic_account)
                        .into(requireView().findViewById<ImageView>(R.id.imageViewDummyAccount))
                }
            }
        })

        viewModel.getLastSyncTime().observe(viewLifecycleOwner, Observer {
            // A null time means no sync has happened, so the item reads the "never" text.
            // Otherwise the time is formatted with the pattern "d MMM YY, h:mm a" and inserted
            // into the last_sync string.
            val lastSync = if (it == null) {
                getString(R.string.last_sync, getString(R.string.never))
            } else {
                getString(R.string.last_sync, it.toString("d MMM YY, h:mm a"))
            }
            requireView().findViewById<SettingsItemView>(R.id.settingsItemViewSyncNow)
                .secondaryText = lastSync
        })

        viewModelGlobal.paidStatus.observe(viewLifecycleOwner) {
            // Cached before the views change so that later clicks see the latest status.
            subscribed = it
            val cardViewUpgradeContainer = requireView().findViewById<CardView>(R.id.cardViewUpgradeContainer)

            when (it) {
                // A paid account shows the pro badge and label and hides the upgrade card, and a
                // free account does the opposite.
                true -> {
                    (requireView().findViewById<ImageView>(R.id.imageViewPro)).visibility = View.VISIBLE
                    (requireView().findViewById<AppCompatTextView>(R.id.textViewAccountTime)).setText(R.string.pro_account)
                    cardViewUpgradeContainer.visibility = View.GONE
                }
                false -> {
                    (requireView().findViewById<ImageView>(R.id.imageViewPro)).visibility = View.GONE
                    (requireView().findViewById<AppCompatTextView>(R.id.textViewAccountTime)).setText(R.string.free_account)
                    cardViewUpgradeContainer.visibility = View.VISIBLE
                }
            }
        }

        // Opens the upgrade screen without a start feature, unlike the theme and notification
        // paths.
        requireView().findViewById<CardView>(R.id.cardViewUpgradeContainer).setOnClickListener {
            activity?.let {
                findNavController()
                    .navigate(SettingsFragmentDirections.actionSettingsFragmentToUpgradeFragment())
            }
        }

        requireView().findViewById<SettingsItemView>(R.id.settingsItemViewTheme).setOnClickListener {
            activity?.let {
                // Subscribers get only an info dialog. Otherwise the
                // user is offered the upgrade screen, opened on the theme feature.
                if (subscribed) {
                    MaterialDialog(it).show {
                        title(R.string.theme_no_subscription_title)
                        message(R.string.theme_subscription_message)
                        positiveButton(R.string.ok) { it.dismiss() }
                    }
                } else {
                    MaterialDialog(it).show {
                        title(R.string.theme_no_subscription_title)
                        message(R.string.theme_no_subscription_message)
                        positiveButton(R.string.widget_no_subscription_positive) {
                            // The label is needed because inside the dialog block the receiver is
                            // the MaterialDialog; apply sets startFeature on the directions object
                            // before navigate reads it.
                            this@SettingsFragment.findNavController()
                                .navigate(SettingsFragmentDirections.actionSettingsFragmentToUpgradeFragment().apply {
                                    startFeature = UpgradeFragment.InitialFeature.THEME
                                })
                        }
                        negativeButton(R.string.widget_no_subscription_negative) { it.dismiss() }
                    }
                }
            }
        }

        viewModel.observeNotificationDelay().observe(viewLifecycleOwner) {
            // Reverse lookup from stored value to list position: a stored 30 yields index 4, which
            // selects titles[4]. first() throws if the stored value is not one of the seven in the
            // map, and the short titles array must list its entries in the same order as the map.
            val index = notificationDelayMap.filterValues { value -> value == it }.keys.first()
            val titles = resources.getStringArray(R.array.notification_titles_short).toList()

            requireView()
                .findViewById<SettingsItemView>(R.id.settingsItemViewNotification)
                .secondaryText = titles[index]
        }

        requireView().findViewById<SettingsItemView>(R.id.settingsItemViewNotification)
            .setOnClickListener {
                context?.let {
                    // Read synchronously at click time so the dialog can preselect the saved
                    // position.
                    val savedDelay = viewModel.getNotificationDelay()
                    val selectedIndex = notificationDelayMap
                        .filterValues { it == savedDelay }.keys.first()

                    MaterialDialog(it).show {
                        title(R.string.notification_time_title)
                        negativeButton(R.string.notification_confirmation_negative) { it.dismiss() }
                        // With waitForPositiveButton false, the callback fires on the tap itself;
                        // the dialog has no positive button, only the negative one.
                        listItemsSingleChoice(
                            R.array.notification_titles,
                            initialSelection = selectedIndex,
                            waitForPositiveButton = false) { dialog, index, _ ->
                            if (subscribed) {
                                viewModel.setNotificationDelay(notificationDelayMap[index] ?: 0)
                            } else {
                                this@SettingsFragment.findNavController()
                                    .navigate(SettingsFragmentDirections.actionSettingsFragmentToUpgradeFragment().apply {
                                        startFeature = UpgradeFragment.InitialFeature.NOTIFICATION
                                    })
                            }
                            // Dismisses in both branches, so the dialog never stays open behind
                            // the upgrade screen.
                            dialog.dismiss()
                        }
                    }
                }
            }

        requireView().findViewById<SettingsItemView>(R.id.settingsItemViewAbout).setOnClickListener {
            activity?.let {
                // The dialog is built but not shown until its custom view has been filled in at
                // the end of the handler.
                val dialog = MaterialDialog(it).apply {
                    customView(R.layout.view_about, scrollable = true)
                    positiveButton(R.string.got_it) { it.dismiss() }
                }
                val view = dialog.getCustomView()

                view.findViewById<TextView>(R.id.textViewDeveloper).setHtmlText(R.string.developer_name)
                view.findViewById<TextView>(R.id.textViewTrakt).setHtmlText(R.string.trakt_link)
                view.findViewById<TextView>(R.id.textViewTvdb).setHtmlText(R.string.tvdb_link)
                view.findViewById<TextView>(R.id.textViewTmdb).setHtmlText(R.string.tmdb_link)

                // Version name and code come from the package manager. If the lookup throws, the
                // version text keeps its layout value and the dialog is still shown.
                try {
                    val pInfo = it.packageManager.getPackageInfo(it.packageName, 0)
                    val version = pInfo.versionName
                    val code = pInfo.versionCode.toString()
                    view.findViewById<TextView>(R.id.textViewVersion)
                        .text = String.format(getString(R.string.version_format), version, code)
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                }
                dialog.show()
            }
        }

        requireView().findViewById<SettingsItemView>(R.id.settingsItemViewContact).setOnClickListener {
            activity?.let {
                // Passes both the activity and the contact item view to Utils.showContactOptions.
                Utils.showContactOptions(it,
                    requireView().findViewById<SettingsItemView>(R.id.settingsItemViewContact))
            }
        }
    }

    /**
     * Declared inside the fragment so that getString resolves to the fragment's resources. The
     * string is parsed as HTML, and LinkMovementMethod lets the links in it respond to taps.
     */
    private fun TextView.setHtmlText(@StringRes stringRes: Int) {
        text = Html.fromHtml(getString(stringRes))
        movementMethod = LinkMovementMethod.getInstance()
    }
}
