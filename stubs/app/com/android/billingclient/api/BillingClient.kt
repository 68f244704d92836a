/*
 * A stand-in for the Play Billing client library (com.android.billingclient), compiled with the
 * app in its place: no Play Store runs here. It holds only what the app calls. It lists the two
 * subscriptions with their prices and answers unpaid: no purchases are owned, and a purchase flow
 * ends as cancelled by the user. Only a test's own call, BillingClient.recordPurchaseForTest,
 * records a purchase.
 */
package com.android.billingclient.api

import android.app.Activity
import android.content.Context

class BillingResult internal constructor(val responseCode: Int)

class SkuDetails internal constructor(
    val sku: String,
    val type: String,
    val priceAmountMicros: Long,
    val priceCurrencyCode: String,
    val subscriptionPeriod: String
)

class Purchase internal constructor(val skus: ArrayList<String>) {
    /**
     * Always PURCHASED here, while the library reports each purchase's actual state, which can
     * also be pending.
     */
    val purchaseState: Int
        get() = PurchaseState.PURCHASED

    object PurchaseState {
        const val PURCHASED = 1
    }
}

class SkuDetailsParams private constructor(val skusList: List<String>, val skuType: String) {

    class Builder internal constructor() {
        private var skusList: List<String> = emptyList()
        private var skuType = BillingClient.SkuType.SUBS

        fun setSkusList(skusList: List<String>) = apply { this.skusList = skusList }
        fun setType(skuType: String) = apply { this.skuType = skuType }
        fun build() = SkuDetailsParams(skusList, skuType)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class BillingFlowParams private constructor(val skuDetails: SkuDetails?) {

    class Builder internal constructor() {
        private var skuDetails: SkuDetails? = null

        fun setSkuDetails(skuDetails: SkuDetails) = apply { this.skuDetails = skuDetails }
        fun build() = BillingFlowParams(skuDetails)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?)
}

interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)
    fun onBillingServiceDisconnected()
}

fun interface SkuDetailsResponseListener {
    fun onSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: List<SkuDetails>?)
}

fun interface PurchasesResponseListener {
    fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: List<Purchase>)
}

class BillingClient private constructor(private val purchasesUpdatedListener: PurchasesUpdatedListener?) {

    var isReady = false
        private set

    object SkuType {
        const val SUBS = "subs"
    }

    object BillingResponseCode {
        const val SERVICE_DISCONNECTED = -1
        const val OK = 0
        const val BILLING_UNAVAILABLE = 3
    }

    class Builder internal constructor() {
        private var listener: PurchasesUpdatedListener? = null

        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }
        fun enablePendingPurchases() = this
        /**
         * build accepts a missing listener and a missing enablePendingPurchases call, where the
         * library's build throws for either.
         */
        fun build() = BillingClient(listener)
    }

    fun startConnection(listener: BillingClientStateListener) {
        // Ready at once, and the listener is called before startConnection returns, unlike the
        // library, which binds to the Play service and reports later.
        isReady = true
        listener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK))
    }

    fun endConnection() {
        isReady = false
    }

    fun querySkuDetailsAsync(params: SkuDetailsParams, listener: SkuDetailsResponseListener) {
        if (!isReady) {
            listener.onSkuDetailsResponse(BillingResult(BillingResponseCode.SERVICE_DISCONNECTED), null)
            return
        }
        // Details come only from the fixed catalogue below, not from the Play Store.
        val found = catalogue.filter { it.type == params.skuType && it.sku in params.skusList }
        listener.onSkuDetailsResponse(BillingResult(BillingResponseCode.OK), found)
    }

    /**
     * The flow ends at once, unpaid (no Play Store runs here, so billing is unavailable), unless a
     * test recorded a purchase of this SKU first, in which case it ends with that purchase.
     */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        if (!isReady) return BillingResult(BillingResponseCode.SERVICE_DISCONNECTED)
        val owned = purchases.filter { params.skuDetails?.sku in it.skus }
        if (owned.isEmpty()) {
            purchasesUpdatedListener?.onPurchasesUpdated(BillingResult(BillingResponseCode.BILLING_UNAVAILABLE), null)
        } else {
            purchasesUpdatedListener?.onPurchasesUpdated(BillingResult(BillingResponseCode.OK), owned)
        }
        return BillingResult(BillingResponseCode.OK)
    }

    fun queryPurchasesAsync(skuType: String, listener: PurchasesResponseListener) {
        if (!isReady) {
            listener.onQueryPurchasesResponse(BillingResult(BillingResponseCode.SERVICE_DISCONNECTED), emptyList())
            return
        }
        listener.onQueryPurchasesResponse(BillingResult(BillingResponseCode.OK), purchases.toList())
    }

    companion object {
        private val catalogue = listOf(
            SkuDetails("monthly_subscription", SkuType.SUBS, 1_990_000, "USD", "P1M"),
            SkuDetails("yearly_subscription_2", SkuType.SUBS, 14_990_000, "USD", "P1Y")
        )
        private val purchases = mutableListOf<Purchase>()

        /**
         * The context is ignored here; the library uses it to bind to the Play service.
         */
        @JvmStatic
        fun newBuilder(context: Context) = Builder()

        /** Test only: the user owns [sku] from now on (until [clearPurchasesForTest]). */
        @JvmStatic
        fun recordPurchaseForTest(sku: String) {
            purchases.add(Purchase(arrayListOf(sku)))
        }

        /** Test only. */
        @JvmStatic
        fun clearPurchasesForTest() {
            purchases.clear()
        }
    }
}
