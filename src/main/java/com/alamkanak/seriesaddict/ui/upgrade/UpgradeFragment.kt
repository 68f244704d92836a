/*
 * Shows the upgrade-to-pro screen, which has a pager of feature pages and monthly and yearly
 * purchase buttons. It works through the activity-scoped GlobalSharedViewModel: it prepares
 * billing, asks for SKU details and observes two LiveData streams. The SKU state switches the
 * screen between a progress bar, the upgrade content and an error view with a retry button. Each
 * matched SKU gets a price label and a click handler that starts the purchase flow. A successful
 * purchase pops this screen off the navigation back stack.
 */
package com.alamkanak.seriesaddict.ui.upgrade

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.viewpager.widget.ViewPager
import com.alamkanak.seriesaddict.GlobalSharedViewModel
import com.alamkanak.seriesaddict.R
import com.alamkanak.seriesaddict.Utils
import com.alamkanak.seriesaddict.R.id as ViewIds
import com.alamkanak.seriesaddict.adapter.FeaturePagerAdapter
import com.alamkanak.seriesaddict.data.Resource
import com.alamkanak.seriesaddict.data.Status
import com.alamkanak.seriesaddict.ui.main.MainActivity
import com.alamkanak.seriesaddict.view.ErrorView
import com.android.billingclient.api.SkuDetails
import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator
import me.zhanghai.android.materialprogressbar.MaterialProgressBar
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

class UpgradeFragment : Fragment() {

    /**
     * Koin's sharedViewModel scopes this to the host activity, so billing and purchase state
     * outlive this fragment.
     */
    private val sharedViewModel: GlobalSharedViewModel by sharedViewModel()
    private val args: UpgradeFragmentArgs by navArgs()

    private lateinit var adapter: FeaturePagerAdapter

    enum class InitialFeature {
        NOTIFICATION, WIDGET, THEME
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Called before onViewCreated requests SKU details, so billing setup is always started
        // before the first load.
        sharedViewModel.prepareBilling()
        return inflater.inflate(R.layout.fragment_upgrade, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val toolbar = requireView().findViewById<Toolbar>(ViewIds.toolbar)
        Utils.setupToolbarWithClose(toolbar, activity as MainActivity, getString(R.string.upgrade_to_pro))

        val fm = childFragmentManager
        adapter = FeaturePagerAdapter(fm)

        // Keeps up to three pages on each side of the current one alive, so swiping back and forth
        // does not recreate feature pages.
        requireView().findViewById<ViewPager>(ViewIds.viewPager).offscreenPageLimit = 3
        requireView().findViewById<ViewPager>(ViewIds.viewPager).adapter = adapter
        requireView().findViewById<WormDotsIndicator>(ViewIds.dotsIndicator).setViewPager(requireView().findViewById(ViewIds.viewPager))
        // Fills the pager after the adapter and dots indicator are attached, opening at the
        // feature given in the navigation arguments.
        adapter.populateFragments(args.startFeature)

        requireView().findViewById<ErrorView>(ViewIds.errorView).setOnButtonClickListener { onErrorRetry(it) }

        // Tied to viewLifecycleOwner, so the handlers below run only while the view exists and
        // their requireView calls do not throw.
        sharedViewModel.skuDetailsState.observe(viewLifecycleOwner, { handleSkuState(it) })
        sharedViewModel.loadSkuDetails()
        sharedViewModel.purchaseFlowStatus.observe(viewLifecycleOwner, { handlePurchaseStatus(it) })
    }

    private fun onErrorRetry(view: View) {
        sharedViewModel.loadSkuDetails()
    }

    /**
     * Each state shows exactly one of progress bar, upgrade layout or error view. SUCCESS needs
     * non-null data for bindSkus.
     */
    private fun handleSkuState(resource: Resource<List<SkuDetails>?>) {
        when (resource.status) {
            Status.LOADING -> {
                requireView().findViewById<MaterialProgressBar>(ViewIds.progressBar).visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(ViewIds.upgradeLayout).visibility = View.GONE
                requireView().findViewById<ErrorView>(ViewIds.errorView).visibility = View.GONE
            }
            Status.SUCCESS -> {
                requireView().findViewById<MaterialProgressBar>(ViewIds.progressBar).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(ViewIds.upgradeLayout).visibility = View.VISIBLE
                requireView().findViewById<ErrorView>(ViewIds.errorView).visibility = View.GONE
                bindSkus(resource.data!!)
            }
            Status.ERROR -> {
                showError()
            }
        }
    }

    /**
     * Only SUCCESSFUL is acted on. Every other status leaves the screen as it is.
     */
    private fun handlePurchaseStatus(status: GlobalSharedViewModel.PurchaseFlowStatus) {
        when (status) {
            GlobalSharedViewModel.PurchaseFlowStatus.SUCCESSFUL -> {
                findNavController().popBackStack()
            }
        }
    }

    private fun showError() {
        requireView().findViewById<MaterialProgressBar>(ViewIds.progressBar).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(ViewIds.upgradeLayout).visibility = View.GONE
        requireView().findViewById<ErrorView>(ViewIds.errorView).visibility = View.VISIBLE
    }

    /**
     * Binds only the two known SKU ids and skips every other id. success counts how many buttons
     * were bound.
     */
    private fun bindSkus(skus: List<SkuDetails>) {
        var success = 0
        for (sku in skus) {
            val button: View
            val description: TextView

            if (sku.sku == "monthly_subscription") {
                button = requireView().findViewById(ViewIds.monthlyButton)
                description = requireView().findViewById(ViewIds.monthlyDescription)
            } else if (sku.sku == "yearly_subscription_2") {
                button = requireView().findViewById(ViewIds.yearlyButton)
                description = requireView().findViewById(ViewIds.yearlyDescription)
            } else {
                continue
            }

            bindPriceButton(sku, button, description)
            success++
        }

        // Example: a list holding only monthly_subscription gives success = 1. The error view then
        // replaces the layout that SUCCESS had just shown.
        if (success != 2) {
            showError()
        }
    }

    private fun bindPriceButton(sku: SkuDetails, button: View, description: TextView) {
        button.setOnClickListener {
            startPurchase(sku, it)
        }

        // Uses English number formatting with the SKU's own currency, so a USD price of 2.99 is
        // shown as "$2.99".
        val format = NumberFormat.getCurrencyInstance(Locale.ENGLISH)
        format.currency = Currency.getInstance(sku.priceCurrencyCode)

        val price: String
        val title: String

        // P1M is the ISO 8601 period for one month. Any other period is treated as yearly.
        if (sku.subscriptionPeriod == "P1M") {
            title = getString(R.string.monthly)
            // priceAmountMicros is the price times 1,000,000, so 2,990,000 micros gives 2.99.
            price = format.format(sku.priceAmountMicros / 1000000.0)
        } else {
            // Example: 23,880,000 micros divided by 12,000,000 gives 1.99 per month.
            title = getString(R.string.yearly)
            // The yearly plan is shown as its price per month.
            price = format.format(sku.priceAmountMicros / (1000000.0 * 12.0))
        }

        // The string resource takes the formatted price and the plan title as its two arguments.
        description.text = getString(R.string.upgrade_button, price, title)
    }

    /**
     * If the fragment is detached and activity is null, the click does nothing.
     */
    private fun startPurchase(sku: SkuDetails, view: View) {
        activity?.also {
            sharedViewModel.launchPurchaseFlow(it, sku)
        }
    }

}
