/*
 * Runs a paywall screen that offers one lifetime in-app product and three subscription plans
 * through the Play Billing client. Once the client connects, product details for both product
 * types are fetched in parallel and stored as tags on the buy buttons. When the second fetch
 * lands, a restore pass queries owned in-app purchases and then owned subscriptions, merges them
 * into one list and passes each one to handlePurchase. handlePurchase acknowledges new purchases,
 * writes the is_premium preference and drives the four update*Button methods, which select one
 * card and disable the other buy buttons. Every step appends to debugLog, which the email link
 * sends as a report.
 */
package com.ns.whasappstatus.activity

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingFlowParams.ProductDetailsParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.google.android.material.button.MaterialButton
import com.ns.whasappstatus.utils.CommonUtils
import com.ns.whasappstatus.utils.Logger
import com.ns.whasappstatus.utils.PreferenceHelper
import com.whazappstatus.whasappstatus.R
import theme.ThemeColors

/**
 * showDialog and ActionCallback come from BaseStatusActivity; the only callbacks passed to it here
 * finish this activity, and the rest pass null.
 */
class InAppActivity : BaseStatusActivity() {

    /**
     * Product ids sent in the detail queries. handlePurchase compares purchased product ids to
     * these ignoring case, processPurchases matches them exactly as list members, and the detail
     * callbacks match them by substring.
     */
    companion object {
        val monthlyProductId = "monthly_subscription"
        val sixMonthProductId = "6_months_subscription"
        val yearlyProductId = "12_months_subscription"
        val lifetimeProductId = "remove_ads_lifetime"
    }

    private var cardOneMonth: CardView? = null
    private var cardSixMonths: CardView? = null
    private var cardTwelveMonths: CardView? = null
    private var cardLifetime: CardView? = null
    private var oneMonthPrice: TextView? = null
    private var sixMonthsPrice: TextView? = null
    private var twelveMonthsPrice: TextView? = null
    private var lifetimePrice: TextView? = null
    private var buyOneMonth: MaterialButton? = null
    private var buySixMonths: MaterialButton? = null
    private var buyTwelveMonths: MaterialButton? = null
    private var buyLifetime: MaterialButton? = null
    private var checkSubscriptionsLink: TextView? = null
    private var checkHistoryLink: TextView? = null
    private var emailLink: TextView? = null
    private var instagramLink: TextView? = null
    /**
     * Diagnostic trace built up across billing callbacks and UI updates. It is created fresh in
     * onCreate and sent whole as the body of the email report. It is a StringBuffer, so its
     * appends are synchronized even when billing callbacks append from other threads.
     */
    private var debugLog: StringBuffer? = null
    private val logTag = "InAppActivity"
    /**
     * Created in onCreate with onPurchasesUpdated as its listener and released in onDestroy;
     * restorePurchases builds a replacement only when this is null.
     */
    private var billingClient: BillingClient? = null
    /**
     * Both colors stay -1 until onCreate resolves the theme attributes. The update*OnUI methods
     * use them to paint unselected and selected plan cards.
     */
    private var normalCardColor = -1
    private var selectedCardColor = -1
    /**
     * Stays true from onCreate until the first onStart, so the first start does not trigger a
     * restore. The initial restore comes from the product-details callbacks instead, after the
     * button tags exist.
     */
    private var isFirstStart = true

    /**
     * Each flag is set when its product-details query succeeds. Whichever callback finds the other
     * flag already set starts restorePurchases, so the restore runs once, after both detail sets
     * are on the buttons. startBillingConnection resets both flags.
     */
    private var isInAppFetched = false
    private var isSubscriptionFetched = false
    /**
     * Each flag is set when its owned-purchases query returns OK and is reset at the start of each
     * restore pass; processPurchases acts only once both are true.
     */
    private var isInAppQueried = false
    private var isSubscriptionsQueried = false
    /**
     * Holds the purchases gathered from both owned-purchases queries in one restore pass. It is
     * allocated on the first restore and cleared on every later one, so purchases from an earlier
     * pass are never counted twice.
     */
    private var globalPurchasesList: ArrayList<Purchase>? = null

    override fun onCreate(savedInstance: Bundle?) {
        // Recreated on every create, so a report only covers what happened in this instance.
        debugLog = StringBuffer()
        // When there is saved state, the activity is handed to CommonUtils.finishActivity before
        // anything else runs; the rest of setup below still executes.
        if (savedInstance != null) {
            CommonUtils.finishActivity(this)
        }
        isFirstStart = true
        // The theme has to be applied before super.onCreate and setContentView, so that the layout
        // and the theme attributes read below resolve against the selected style.
        setTheme(CommonUtils.getSelectedThemeStyle(this))
        super.onCreate(savedInstance)
        window.statusBarColor =
            ThemeColors.getColor(this, R.attr.bg_color, Color.parseColor("#FFFFFF"))
        setContentView(R.layout.activity_in_app)
        // Resolved through ThemeColors.getColor from theme attributes, with the literal colors
        // passed as the default argument.
        normalCardColor = ThemeColors.getColor(this, R.attr.in_app_card_normal, Color.parseColor("#F6F4F3"))
        selectedCardColor = ThemeColors.getColor(this, R.attr.in_app_card_selected, Color.parseColor("#FEE9E1"))
        cardOneMonth = findViewById(R.id.cv_1_month)
        cardSixMonths = findViewById(R.id.cv_6_month)
        cardTwelveMonths = findViewById(R.id.cv_12_month)
        cardLifetime = findViewById(R.id.cv_life_time)

        oneMonthPrice = findViewById(R.id.one_month_price)
        buyOneMonth = findViewById(R.id.buy_one_month)
        sixMonthsPrice = findViewById(R.id.six_months_price)
        buySixMonths = findViewById(R.id.buy_six_months)
        twelveMonthsPrice = findViewById(R.id.twelve_months_price)
        buyTwelveMonths = findViewById(R.id.buy_twelve_months)
        lifetimePrice = findViewById(R.id.lifetime_price)
        buyLifetime = findViewById(R.id.buy_lifetime)
        checkSubscriptionsLink = findViewById(R.id.tvCheckSubs)
        checkHistoryLink = findViewById(R.id.tvCheckHistory)
        emailLink = findViewById(R.id.tvEmail)
        instagramLink = findViewById(R.id.tvInstagram)
        // The buy buttons stay disabled until a restore pass calls the update*Button methods with
        // neither purchased nor pending, which re-enables them. Until then, a click could find a
        // null tag.
        buyLifetime?.setEnabled(false)
        buyOneMonth?.setEnabled(false)
        buySixMonths?.setEnabled(false)
        buyTwelveMonths?.setEnabled(false)
        // Each buy handler reads the ProductDetails that the detail callbacks stored in its
        // button's tag.
        buyLifetime?.setOnClickListener(::onBuyLifetimeClick)
        buyOneMonth?.setOnClickListener(::onBuyMonthClick)
        buySixMonths?.setOnClickListener(::onBuySixMonthsClick)
        buyTwelveMonths?.setOnClickListener(::onBuyTwelveMonthsClick)
        checkSubscriptionsLink?.getPaint()?.setUnderlineText(true)
        checkHistoryLink?.getPaint()?.setUnderlineText(true)
        checkSubscriptionsLink?.setOnClickListener(::openSubscriptionsPage)
        checkHistoryLink?.setOnClickListener(::openOrderHistory)
        emailLink?.getPaint()?.setUnderlineText(true)
        instagramLink?.getPaint()?.setUnderlineText(true)
        emailLink?.setOnClickListener(::sendErrorReport)
        instagramLink?.setOnClickListener(::openInstagram)
        // enablePendingPurchases lets the client report PENDING purchases, which handlePurchase
        // shows as pending plans. Results of flows launched here come back through
        // onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(this)
            .setListener(::onPurchasesUpdated)
            .enablePendingPurchases()
            .build()
        // Connecting starts the detail queries and, through their callbacks, the first restore
        // pass.
        startBillingConnection()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home in the action bar behaves like Back; the item is still passed to super and super's
        // result is returned.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        Logger.log(logTag, "=======set 151. processPurchases: onDestroy")
        // Ends the billing connection so the service binding does not outlive the activity.
        if (billingClient != null) {
            billingClient!!.endConnection()
        }
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        Logger.log(logTag, "=======set 151. processPurchases: onStart:" + isFirstStart)
        // Every later start re-runs the restore, for example after returning from the store pages
        // opened by the links or from a billing flow. This way the buttons reflect purchases that
        // changed while the screen was hidden.
        if (!isFirstStart) {
            restorePurchases()
        }
        isFirstStart = false
    }

    /**
     * Returns early with only a debugLog note when no client exists.
     */
    private fun startBillingConnection() {
        if (billingClient == null) {
            debugLog?.append("\n establishConnection billingClient is null.")
            return
        }
        // Clearing the fetched flags makes the restore wait for both fresh detail results of this
        // connection.
        isInAppFetched = false
        isSubscriptionFetched = false
        billingClient!!.startConnection(object : BillingClientStateListener {
            // Only shows a dialog and makes no reconnect attempt here. restorePurchases reconnects
            // a client that is not ready the next time it runs.
            override fun onBillingServiceDisconnected() {
                Logger.log(logTag, "=====Connection NOT Established")
                debugLog?.append("\n onBillingServiceDisconnected-1")
                val title = getString(R.string.billing_disconnected)
                val desc = getString(R.string.billing_dis_desc)
                showDialog(title, desc, null)
            }

            override fun onBillingSetupFinished(billingResult: BillingResult) {
                val responseCode = billingResult.responseCode
                val debugMessage = billingResult.debugMessage
                debugLog?.append("\n onBillingSetupFinished-1 responseCode:$responseCode debugMessage:$debugMessage")
                when (responseCode) {
                    // Both detail queries run concurrently; their callbacks coordinate through
                    // isInAppFetched and isSubscriptionFetched.
                    BillingClient.BillingResponseCode.OK -> {
                        queryInAppDetails()
                        querySubscriptionDetails()
                        Logger.log(logTag, "=====Connection Established")
                    }
                    // When billing cannot be used at all, the dialog's action closes this screen.
                    BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE,
                    BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> {
                        val title = getString(R.string.service_unavailable)
                        val desc = getString(R.string.in_app_not_available)
                        showDialog(title, desc, object : BaseStatusActivity.ActionCallback {
                            override fun onAction() {
                                finish()
                            }
                        })
                    }
                    else -> {}
                }
            }
        })
    }

    /**
     * The tag is null when the in-app detail query failed, returned nothing, or has not returned
     * yet; in that case the user sees error code 1.
     */
    private fun onBuyLifetimeClick(v: View) {
        if (buyLifetime!!.tag == null) {
            debugLog?.append("\n BuyLifeTime tag is null")
            showPurchaseError("1")
            return
        }

        // The cast holds because only the detail callbacks assign these button tags, and they
        // always assign a ProductDetails.
        val productDetails = buyLifetime!!.tag as ProductDetails
        launchPurchaseFlow(productDetails)
    }

    /**
     * Same pattern as the lifetime handler, with error code 2. The monthly offer id and base plan
     * id are passed to launchSubscriptionFlow, which prefers the offer and falls back to the plan.
     */
    private fun onBuyMonthClick(v: View) {
        if (buyOneMonth!!.tag == null) {
            debugLog?.append("\n Buy1Month tag is null")
            showPurchaseError("2")
            return
        }

        val productDetails = buyOneMonth!!.tag as ProductDetails
        launchSubscriptionFlow(productDetails, "monthly-free-trial", "bp-monthly") // "monthly_subscription"
    }

    /**
     * Six-month variant of the same pattern, with error code 3 and the six-month offer and base
     * plan ids.
     */
    private fun onBuySixMonthsClick(v: View) {
        if (buySixMonths!!.tag == null) {
            debugLog?.append("\n Buy6Month tag is null")
            showPurchaseError("3")
            return
        }

        val productDetails = buySixMonths!!.tag as ProductDetails
        launchSubscriptionFlow(productDetails, "six-monthly-free-trial", "six-monthly-subscriptions") // "6_months_subscription"
    }

    /**
     * Twelve-month variant of the same pattern, with error code 4 and the twelve-month offer and
     * base plan ids.
     */
    private fun onBuyTwelveMonthsClick(v: View) {
        if (buyTwelveMonths!!.tag == null) {
            debugLog?.append("\n Buy12Month tag is null")
            showPurchaseError("4")
            return
        }

        val productDetails = buyTwelveMonths!!.tag as ProductDetails
        launchSubscriptionFlow(productDetails, "12-months-offer-free-trial", "bp-12-months-subscription")  // "12_months_subscription"
    }

    /**
     * Opens Google Play Subscriptions page
     */
    private fun openSubscriptionsPage(v: View) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse("https://play.google.com/store/account/subscriptions")
        startActivity(intent)
    }

    /**
     * Opens Google Play purchase History page
     */
    private fun openOrderHistory(v: View) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse("https://play.google.com/store/account/orderhistory")
        startActivity(intent)
    }

    /**
     * Builds the subject from the app name and the installed versionName, and passes the whole
     * debugLog trace as the body to CommonUtils.sendFeedbackEmail.
     */
    private fun sendErrorReport(v: View) {
        val pInfo = packageManager.getPackageInfo(packageName, 0)
        val version = pInfo.versionName
        CommonUtils.sendFeedbackEmail(
            this,
            "InApp Purchase Error of " + this.getString(R.string.app_name)
                    + " V:" + version,
            debugLog.toString()
        )
    }

    /**
     * Opens the URL held in R.string.insta_url through CommonUtils.openUrl.
     */
    private fun openInstagram(v: View) {
        val url = getString(R.string.insta_url)
        CommonUtils.openUrl(this, url)
    }

    /**
     * Requests details for the single in-app product, with the result delivered to
     * onInAppDetailsResult. startBillingConnection calls this once setup returns OK.
     */
    fun queryInAppDetails() {
        if (billingClient == null) {
            debugLog?.append("\n getListsInAppDetail billingClient is null.")
            return
        }
        val productList = java.util.ArrayList<QueryProductDetailsParams.Product>()
        productList.add(
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(lifetimeProductId).setProductType(
                    BillingClient.ProductType.INAPP
                ).build()
        )
        val queryProductDetailsParams =
            QueryProductDetailsParams.newBuilder().setProductList(productList).build()

        billingClient!!.queryProductDetailsAsync(queryProductDetailsParams, ::onInAppDetailsResult)
    }

    /**
     * Requests all three subscription products in one query. onSubscriptionDetailsResult then
     * routes each returned ProductDetails to its button.
     */
    fun querySubscriptionDetails() {
        if (billingClient == null) {
            debugLog?.append("\n getListsSubscriptionDetail billingClient is null.")
            return
        }
        val productList = java.util.ArrayList<QueryProductDetailsParams.Product>()
        productList.add(
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(monthlyProductId)
                .setProductType(BillingClient.ProductType.SUBS)
                .build()
        )
        productList.add(
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(sixMonthProductId)
                .setProductType(BillingClient.ProductType.SUBS)
                .build()
        )
        productList.add(
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(yearlyProductId)
                .setProductType(BillingClient.ProductType.SUBS)
                .build()
        )
        val queryProductDetailsParams =
            QueryProductDetailsParams.newBuilder().setProductList(productList).build()

        billingClient!!.queryProductDetailsAsync(
            queryProductDetailsParams,
            ::onSubscriptionDetailsResult
        )
    }

    private fun onInAppDetailsResult(
        billingResult: BillingResult,
        productDetailsList: MutableList<ProductDetails>
    ) {
        // A non-OK code or an empty list returns before isInAppFetched is set. The lifetime tag
        // then stays null, and this callback never starts the restore for this connection.
        debugLog?.append("\n getListsInAppDetail responseCode:" + billingResult.responseCode)
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK
            || productDetailsList.isEmpty()
        ) {
            return
        }
        for (productDetails in productDetailsList) {
            val productId: String = productDetails.productId
            val itemPrice: String? =
                productDetails.oneTimePurchaseOfferDetails!!.formattedPrice
            Logger.log(logTag, "=====productId: $productId")
            Logger.log(logTag, "=====IN APP item Price: $itemPrice")
            debugLog?.append("\n getListsInAppDetail productId:$productId")
            debugLog?.append("\n getListsInAppDetail itemPrice:$itemPrice")
            // Matched by substring, so any returned id containing the lifetime id is accepted. The
            // tag is skipped if the button view was not found.
            if (productId.contains(lifetimeProductId)) {
                if (buyLifetime == null) {
                    continue
                }
                buyLifetime!!.tag = productDetails
            }
        }
        // Rendezvous with the subscription callback. For example, if subscriptions arrive first,
        // isSubscriptionFetched is true and isInAppFetched false, so there is no restore yet; when
        // this callback then runs, it sees the other flag set and starts the restore.
        isInAppFetched = true
        debugLog?.append("\n getListsInAppDetail isSubscriptionFetched:$isSubscriptionFetched")
        if (isSubscriptionFetched) {
            restorePurchases()
        }
    }

    private fun onSubscriptionDetailsResult(
        billingResult: BillingResult,
        productDetailsList: MutableList<ProductDetails>
    ) {
        // As with the in-app callback, a failed or empty result leaves isSubscriptionFetched false
        // and the three subscription tags unset.
        debugLog?.append("\n getListsSubscriptionDetail responseCode:" + billingResult.responseCode)
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK
            || productDetailsList.isEmpty()
        ) {
            return
        }
        for (productDetails in productDetailsList) {
            Logger.log(logTag, "=====productId: " + productDetails.productId)
            debugLog?.append("\n getListsSubscriptionDetail productId:" + productDetails.productId)
            debugLog?.append("\n getListsSubscriptionDetail OfferDetails:" + (productDetails.subscriptionOfferDetails != null))
            // A product is attached only when it has subscriptionOfferDetails, because
            // launchSubscriptionFlow and the price updates dereference that list. With these ids,
            // none contains another, so each product lands on exactly one button.
            if (productDetails.productId.contains(monthlyProductId) && productDetails.subscriptionOfferDetails != null) {
                if (buyOneMonth == null) {
                    continue
                }
                buyOneMonth!!.tag = productDetails
            } else if (productDetails.productId.contains(sixMonthProductId) && productDetails.subscriptionOfferDetails != null) {
                if (buySixMonths == null) {
                    continue
                }
                buySixMonths!!.tag = productDetails
            } else if (productDetails.productId.contains(yearlyProductId) && productDetails.subscriptionOfferDetails != null) {
                if (buyTwelveMonths == null) {
                    continue
                }
                buyTwelveMonths!!.tag = productDetails
            }
        }
        // Mirror of the in-app rendezvous: whichever of the two callbacks finishes second calls
        // restorePurchases.
        isSubscriptionFetched = true
        debugLog?.append("\n getListsSubscriptionDetail isInAppFetched:$isInAppFetched")
        if (isInAppFetched) {
            restorePurchases()
        }
    }

    private fun launchPurchaseFlow(productDetails: ProductDetails) {
        // When the client is missing or not connected, the reason goes to debugLog and a
        // setup-problem dialog is shown.
        if (billingClient == null || !billingClient!!.isReady) {
            val reason =
                if (billingClient == null) "billingClient is null" else "billingClient is ready: " + billingClient!!.isReady
            debugLog?.append("\n launchPurchaseFlow :$reason")
            val title = getString(R.string.setup_problem_1)
            val desc = getString(R.string.setup_problem_2)
            showDialog(title, desc, null)
        }

        val onetimePurchaseOfferDetails = productDetails.oneTimePurchaseOfferDetails
        Logger.log(
            logTag,
            "=====productDetails!!.oneTimePurchaseOfferDetails: $onetimePurchaseOfferDetails"
        )
        // A one-time product takes no offer token, so the params carry only the ProductDetails.
        val productDetailsParamsList = java.util.ArrayList<ProductDetailsParams>()
        productDetailsParamsList.add(
            ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails)
                .build()
        )
        val billingFlowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(productDetailsParamsList)
            .build()


        debugLog?.append("\n launchPurchaseFlow: Launching Billing Flow: $onetimePurchaseOfferDetails")
        // Launch the billing flow
        billingClient!!.launchBillingFlow(this, billingFlowParams)
    }

    private fun launchSubscriptionFlow(
        productDetails: ProductDetails,
        requiredOfferId: String,
        requiredPlanId: String
    ) {
        // Same readiness check and setup-problem dialog as launchPurchaseFlow.
        if (billingClient == null || !billingClient!!.isReady) {
            val reason =
                if (billingClient == null) "billingClient is null" else "billingClient is ready: " + billingClient!!.isReady
            debugLog?.append("\n launchSubscriptionFlow :$reason")
            val title = getString(R.string.setup_problem_1)
            val desc = getString(R.string.setup_problem_2)
            showDialog(title, desc, null)
        }

        // Picks the entry to buy. An entry whose offerId equals requiredOfferId wins outright and
        // ends the loop. Otherwise, the last entry whose basePlanId equals requiredPlanId is used.
        // Both comparisons ignore case.
        val offerDetails = productDetails.subscriptionOfferDetails!!
        var selectedOffer: ProductDetails.SubscriptionOfferDetails? = null
        // Example with offers [A: offerId null, basePlanId bp-monthly; B: offerId
        // monthly-free-trial]: A matches the plan, so selectedOffer becomes A. B then matches the
        // offer id, so selectedOffer becomes B and the loop breaks. With only A present, A's token
        // is used.
        for (offer in offerDetails) {
            if (!offer.offerId.isNullOrEmpty() && offer.offerId.equals(
                    requiredOfferId, ignoreCase = true
                )
            ) {
                selectedOffer = offer
                debugLog?.append(
                    "\n launchSubscriptionFlow "
                            + "offerId:" + offer.offerId
                )
                break
            }
            if (offer.basePlanId.equals(requiredPlanId, ignoreCase = true)) {
                debugLog?.append(
                    "\n launchSubscriptionFlow "
                            + "planId:" + offer.basePlanId
                )
                selectedOffer = offer
            }
        }

        // No matching entry leaves the token empty, and the method returns without launching a
        // flow; only debugLog records the empty token.
        val token = selectedOffer?.offerToken ?: ""
        debugLog?.append("\n launchSubscriptionFlow offer Token:$token")
        if (token.isEmpty()) {
            return
        }

        val productDetailsParamsList =
            java.util.ArrayList<ProductDetailsParams>()
        // The offer token ties the flow to the chosen offer or base plan of this product.
        productDetailsParamsList.add(
            ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails)
                .setOfferToken(token)
                .build()
        )
        val billingFlowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(productDetailsParamsList)
            .build()

        debugLog?.append("\n launchSubscriptionFlow: Launching Billing Flow")
        // Launch the billing flow
        billingClient!!.launchBillingFlow(this, billingFlowParams)
    }

    private fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchasesList: MutableList<Purchase>?
    ) {
        // Only the first purchase's state and JSON are written to debugLog, but every purchase in
        // the list is handled below.
        debugLog?.append(
            "\n PurchasesUpdatedListener. responseCode:" + billingResult.responseCode
                    + " purchases:" + (purchasesList != null)
        )
        if (purchasesList != null && purchasesList.size > 0) {
            debugLog?.append("\n purchaseState:" + purchasesList[0].purchaseState)
            debugLog?.append("\n purchases:" + purchasesList[0].originalJson)
        }
        // OK with a null list does nothing. USER_CANCELED is only logged. Any other code shows a
        // dialog whose description has the response code and debug message appended.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK
            && purchasesList != null
        ) {
            for (i in purchasesList.indices) {
                Logger.log(logTag, "=====Response is OK: index:$i " + purchasesList[i])
                handlePurchase(purchasesList[i])
            }
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            Logger.log(logTag, "=====Response USER_CANCELED")
        } else {
            Logger.log(
                logTag, "=====Response NOT OK: "
                        + billingResult.responseCode + ":" + billingResult.debugMessage
            )
            showDialog(
                getString(R.string.err_in_purchase),
                getString(R.string.err_in_purchase_desc) + billingResult.responseCode + ":" + billingResult.debugMessage,
                null
            )
        }
    }

    /**
     * Maps one purchase to button state and the is_premium preference. A purchase carrying several
     * products is applied product by product, with each later match redrawing the buttons over the
     * earlier one.
     */
    private fun handlePurchase(purchase: Purchase) {
        debugLog?.append("\n acknowledgePurchase state: " + purchase.purchaseState)
        debugLog?.append("\n isAcknowledged: " + purchase.isAcknowledged)
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            // Grant entitlement to the user.
            // Acknowledge the purchase if it hasn't already been acknowledged.
            if (!purchase.isAcknowledged) {
                // Button updates and is_premium=true come only after the acknowledgement call
                // returns OK. A failed acknowledgement writes is_premium false and shows a dialog
                // instead.
                val acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.purchaseToken)
                        .build()
                billingClient!!.acknowledgePurchase(
                    acknowledgePurchaseParams
                ) { billingResult ->
                    debugLog?.append("\n acknowledgePurchase responseCode: ${billingResult.responseCode}")
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        // Each product id is compared ignoring case with the companion ids, and a
                        // product matching none changes nothing. The owned plan gets
                        // isPurchased=true, while the other plans get setPriceOnly=true, so only
                        // their price labels refresh.
                        for (s in purchase.products) {
                            Logger.log(logTag, "=====Purchase is acknowledged:$s")
                            debugLog?.append("\n acknowledgePurchase pur: $s")
                            if (s.equals(lifetimeProductId, ignoreCase = true)) {
                                updateLifetimeButton(true, false, false)
                                updateMonthButton(false, true, false)
                                updateSixMonthButton(false, true, false)
                                updateTwelveMonthButton(false, true, false)
                                PreferenceHelper.putBoolean("is_premium", true)
                                Logger.log(logTag, "=======set 1. isPremium:true")
                            } else if (s.equals(monthlyProductId, ignoreCase = true)) {
                                updateLifetimeButton(false, true, false)
                                updateMonthButton(true, false, false)
                                updateSixMonthButton(false, true, false)
                                updateTwelveMonthButton(false, true, false)
                                PreferenceHelper.putBoolean("is_premium", true)
                                Logger.log(logTag, "=======set 2. isPremium:true")
                            } else if (s.equals(sixMonthProductId, ignoreCase = true)) {
                                updateLifetimeButton(false, true, false)
                                updateMonthButton(false, true, false)
                                updateSixMonthButton(true, false, false)
                                updateTwelveMonthButton(false, true, false)
                                PreferenceHelper.putBoolean("is_premium", true)
                                Logger.log(logTag, "=======set 3. isPremium:true")
                            } else if (s.equals(yearlyProductId, ignoreCase = true)) {
                                updateLifetimeButton(false, true, false)
                                updateMonthButton(false, true, false)
                                updateSixMonthButton(false, true, false)
                                updateTwelveMonthButton(true, false, false)
                                PreferenceHelper.putBoolean("is_premium", true)
                                Logger.log(logTag, "=======set 4. isPremium:true")
                            }
                        }
                    } else {
                        PreferenceHelper.putBoolean("is_premium", false)
                        Logger.log(logTag, "=======set 5. isPremium:false")
                        val title = getString(R.string.purchase_not_ack)
                        val desc = getString(R.string.purchase_desc)
                        showDialog(title, desc, null)
                    }
                }
            } else {
                // An already acknowledged purchase skips the acknowledgement call and applies the
                // same button and preference updates at once. This is the path every restored
                // purchase takes after its first acknowledgement.
                Logger.log(
                    logTag,
                    "=====Purchase is already acknowledged:" + purchase.products
                )
                for (s in purchase.products) {
                    debugLog?.append("\n acknowledgePurchase already ack: $s")
                    if (s.equals(lifetimeProductId, ignoreCase = true)) {
                        updateLifetimeButton(true, false, false)
                        updateMonthButton(false, true, false)
                        updateSixMonthButton(false, true, false)
                        updateTwelveMonthButton(false, true, false)
                        PreferenceHelper.putBoolean("is_premium", true)
                        Logger.log(logTag, "=======set 6. isPremium:true")
                    } else if (s.equals(monthlyProductId, ignoreCase = true)) {
                        updateLifetimeButton(false, true, false)
                        updateMonthButton(true, false, false)
                        updateSixMonthButton(false, true, false)
                        updateTwelveMonthButton(false, true, false)
                        PreferenceHelper.putBoolean("is_premium", true)
                        Logger.log(logTag, "=======set 7. isPremium:true")
                    } else if (s.equals(sixMonthProductId, ignoreCase = true)) {
                        updateLifetimeButton(false, true, false)
                        updateMonthButton(false, true, false)
                        updateSixMonthButton(true, false, false)
                        updateTwelveMonthButton(false, true, false)
                        PreferenceHelper.putBoolean("is_premium", true)
                        Logger.log(logTag, "=======set 8. isPremium:true")
                    } else if (s.equals(yearlyProductId, ignoreCase = true)) {
                        updateLifetimeButton(false, true, false)
                        updateMonthButton(false, true, false)
                        updateSixMonthButton(false, true, false)
                        updateTwelveMonthButton(true, false, false)
                        PreferenceHelper.putBoolean("is_premium", true)
                        Logger.log(logTag, "=======set 9. isPremium:true")
                    }
                }
            }
        } else if (purchase.purchaseState == Purchase.PurchaseState.PENDING) {
            // The purchase is not completed yet; mark the matching plan as pending.
            Logger.log(logTag, "=====Purchase is PENDING:" + purchase.products)
            // The pending plan gets isPending=true. Its own call shows the pending label and icon
            // but does not change its enabled state, while it still disables the other buy
            // buttons. is_premium is written false.
            for (s in purchase.products) {
                debugLog?.append("\n acknowledgePurchase Pending: $s")
                if (s.equals(lifetimeProductId, ignoreCase = true)) {
                    updateLifetimeButton(false, false, true)
                    updateMonthButton(false, true, false)
                    updateSixMonthButton(false, true, false)
                    updateTwelveMonthButton(false, true, false)
                    PreferenceHelper.putBoolean("is_premium", false)
                    Logger.log(logTag, "=======set 10. isPremium:false")
                } else if (s.equals(monthlyProductId, ignoreCase = true)) {
                    updateLifetimeButton(false, true, false)
                    updateMonthButton(false, false, true)
                    updateSixMonthButton(false, true, false)
                    updateTwelveMonthButton(false, true, false)
                    PreferenceHelper.putBoolean("is_premium", false)
                    Logger.log(logTag, "=======set 11. isPremium:false")
                } else if (s.equals(sixMonthProductId, ignoreCase = true)) {
                    updateLifetimeButton(false, true, false)
                    updateMonthButton(false, true, false)
                    updateSixMonthButton(false, false, true)
                    updateTwelveMonthButton(false, true, false)
                    PreferenceHelper.putBoolean("is_premium", false)
                    Logger.log(logTag, "=======set 12. isPremium:false")
                } else if (s.equals(yearlyProductId, ignoreCase = true)) {
                    updateLifetimeButton(false, true, false)
                    updateMonthButton(false, true, false)
                    updateSixMonthButton(false, true, false)
                    updateTwelveMonthButton(false, false, true)
                    PreferenceHelper.putBoolean("is_premium", false)
                    Logger.log(logTag, "=======set 13. isPremium:false")
                }
            }
        } else {
            // Any other state, such as UNSPECIFIED_STATE, returns every plan to its enabled buy
            // state and writes is_premium false.
            updateLifetimeButton(false, false, false)
            updateMonthButton(false, false, false)
            updateSixMonthButton(false, false, false)
            updateTwelveMonthButton(false, false, false)
            PreferenceHelper.putBoolean("is_premium", false)
            Logger.log(logTag, "=======set 14. isPremium:false")
        }
    }

    /**
     * First half of a restore pass: it asks for owned in-app purchases. The subscription query
     * starts only from the OK branch of this callback, so the two queries run one after the other.
     */
    fun queryInAppPurchases() {
        debugLog?.append("\n queryAlreadyPurchasedInApp")
        billingClient!!.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder()
                .setProductType(
                    BillingClient.ProductType.INAPP
                ).build(), ::onInAppPurchasesQueried
        )
    }

    private fun onInAppPurchasesQueried(
        billingResult: BillingResult,
        purchasesList: List<Purchase>
    ) {
        debugLog?.append("\n queryAlreadyPurchasedInApp: responseCode:" + billingResult.responseCode)
        Logger.log(
            logTag,
            "=====queryAlreadyPurchasedInApp:responseCode:" + billingResult.responseCode
        )
        // A non-OK result leaves isInAppQueried false and never starts the subscription query.
        // processPurchases then never reaches its processing step in this pass, and the buttons
        // keep their current state.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            isInAppQueried = true
            // processPurchases runs before the subscription query is started, so at this point it
            // only stores the in-app purchases and returns.
            processPurchases(purchasesList)
            Logger.log(
                logTag,
                "=====queryAlreadyPurchasedInApp:purchasesList:$purchasesList"
            )
            querySubscriptionPurchases()
        } else {
            Logger.log(logTag, "=====queryPurchasesAsync In-App " + billingResult.responseCode)
        }
    }

    /**
     * Second half of a restore pass. Its OK callback sets the last flag, which lets
     * processPurchases act on the merged list.
     */
    fun querySubscriptionPurchases() {
        debugLog?.append("\n queryAlreadyPurchasedSubscription")
        billingClient!!.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder()
                .setProductType(
                    BillingClient.ProductType.SUBS
                ).build(), ::onSubscriptionPurchasesQueried
        )
    }

    private fun onSubscriptionPurchasesQueried(
        billingResult: BillingResult,
        purchasesList: MutableList<Purchase>
    ) {
        debugLog?.append("\n queryAlreadyPurchasedSubscription: responseCode:" + billingResult.responseCode)
        Logger.log(
            logTag,
            "=====queryAlreadyPurchasedSubscription:responseCode:" + billingResult.responseCode
        )
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            isSubscriptionsQueried = true
            Logger.log(
                logTag,
                "=====queryAlreadyPurchasedSubscription:purchasesList:$purchasesList"
            )
            processPurchases(purchasesList)
        }
    }

    /**
     * Starts a fresh restore pass: it clears both query flags and the merged list, makes sure a
     * connected client exists, and then runs the in-app and subscription queries in sequence.
     */
    private fun restorePurchases() {
        isInAppQueried = false
        isSubscriptionsQueried = false
        if (globalPurchasesList == null) {
            globalPurchasesList = ArrayList()
        } else {
            globalPurchasesList!!.clear()
        }

        // Reached only when no client exists. The replacement's purchase listener takes no action,
        // so this client serves the owned-purchases queries.
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(::ignorePurchases)
                .build()
        }
        debugLog?.append("\n restorePurchases: " + billingClient!!.isReady)
        // A client that is not ready is connected first, and the query then starts from its setup
        // callback; a ready client queries at once.
        if (!billingClient!!.isReady) {
            billingClient!!.startConnection(object : BillingClientStateListener {
                override fun onBillingServiceDisconnected() {
                    //If this method is called, billing client has been disconnected.
                    debugLog?.append("\n restorePurchases: onBillingServiceDisconnected")
                    val title = getString(R.string.billing_disconnected)
                    val desc = getString(R.string.billing_dis_desc)
                    showDialog(title, desc, null)
                }

                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    debugLog?.append("\n restorePurchases: onBillingSetupFinished:" + billingResult.responseCode)
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        queryInAppPurchases()
                    } else if (billingResult.responseCode == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE
                        || billingResult.responseCode == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE
                    ) {
                        val title = getString(R.string.service_unavailable)
                        val desc = getString(R.string.in_app_not_available)
                        showDialog(title, desc, object : BaseStatusActivity.ActionCallback {
                            override fun onAction() {
                                finish()
                            }
                        })
                    }
                }
            })
        } else {
            queryInAppPurchases()
        }
    }

    /**
     * Purchase listener for a client built by restorePurchases; it leaves updates unhandled.
     */
    private fun ignorePurchases(billingResult: BillingResult, purchases: List<Purchase>?) {
    }

    // Collects the queried purchases and restores them once both in-app and subscription queries are done
    @Synchronized
    private fun processPurchases(purchasesList: List<Purchase>?) {
        // @Synchronized serializes the append to globalPurchasesList and the flag check when the
        // two query callbacks run on different threads.
        debugLog?.append("\n processPurchases: $isInAppQueried:$isSubscriptionsQueried")
        Logger.log(
            logTag, "=======set 151. processPurchases: "
                    + "" + isInAppQueried + ":" + isSubscriptionsQueried
        )
        // Example: the in-app callback delivers [lifetime purchase] while isSubscriptionsQueried
        // is false, so the purchase is stored and the method returns. The subscription callback
        // then delivers an empty list, adds nothing, sees both flags set and handles the one
        // stored purchase.
        if (purchasesList != null && !purchasesList.isEmpty()) {
            globalPurchasesList!!.addAll(purchasesList)
            debugLog?.append("\n processPurchases: " + purchasesList.size)
        }
        if (!isInAppQueried || !isSubscriptionsQueried) {
            return
        }
        if (globalPurchasesList != null) {
            debugLog?.append("\n globalPurchasesList: " + globalPurchasesList!!.size)
        }
        // An empty merged list after both queries returns every plan to its enabled buy state and
        // writes is_premium false. With no purchases, this is also the path that first enables the
        // buttons disabled in onCreate.
        if (globalPurchasesList == null || globalPurchasesList!!.isEmpty()) {
            Logger.log(
                logTag,
                "=====processPurchases: Purchase list has not changed OR No purchased OR Not Restored"
            )
            updateLifetimeButton(false, false, false)
            updateMonthButton(false, false, false)
            updateSixMonthButton(false, false, false)
            updateTwelveMonthButton(false, false, false)
            PreferenceHelper.putBoolean("is_premium", false)
            Logger.log(logTag, "=======set 15. isPremium:false")
            return
        }
        Logger.log(
            logTag,
            "=====processPurchases: " + globalPurchasesList!!.size + " purchase(s)"
        )
        Logger.log(logTag, "=====IN APP processPurchases: $globalPurchasesList")
        val purchasesCount = globalPurchasesList!!.size
        for (i in 0 until purchasesCount) {
            debugLog?.append("\n globalPurchasesList ack: " + globalPurchasesList!![i].products)
            val products = globalPurchasesList!![i].products
            // Products are matched here by exact, case-sensitive list membership, unlike the
            // case-insensitive comparison in handlePurchase. Purchases of any other product are
            // skipped.
            if ((products.contains(lifetimeProductId)
                        || products.contains(monthlyProductId)
                        || products.contains(sixMonthProductId)
                        || products.contains(yearlyProductId))
            ) {
                Logger.log(
                    logTag,
                    "=====Product id $products will restore here"
                )
                handlePurchase(globalPurchasesList!![i])
            }
        }
    }

    /**
     * Hands the work to the UI thread so that billing callbacks can call it directly; consecutive
     * calls from one thread take effect in call order.
     */
    private fun updateLifetimeButton(
        isPurchased: Boolean,
        setPriceOnly: Boolean,
        isPending: Boolean
    ) {
        runOnUiThread { updateLifetimeButtonOnUI(isPurchased, setPriceOnly, isPending) }
    }

    /**
     * setPriceOnly refreshes just the price label. Neither purchased nor pending restores the
     * enabled buy state. Otherwise, this plan's card is selected and the other three buy buttons
     * are disabled.
     */
    private fun updateLifetimeButtonOnUI(
        isPurchased: Boolean,
        setPriceOnly: Boolean,
        isPending: Boolean
    ) {
        debugLog?.append("\n BuyLifeTime isPurchased:$isPurchased setPriceOnly:$setPriceOnly isPending:$isPending")

        // The label is the formatted one-time price followed by R.string.only. With no
        // ProductDetails tag, it shows R.string.err_pls_report.
        if (buyLifetime!!.tag != null) {
            val productDetails = buyLifetime!!.tag as ProductDetails
            lifetimePrice?.text =
                productDetails.oneTimePurchaseOfferDetails!!.formattedPrice + " " + this.getString(R.string.only)
        } else {
            lifetimePrice?.setText(this.getString(R.string.err_pls_report))
        }
        debugLog?.append("\n text:" + lifetimePrice?.text)
        if (setPriceOnly) {
            return
        }
        if (!isPurchased && !isPending) {
            buyLifetime?.isEnabled = true
            buyLifetime?.setText(this.getString(R.string.buy_now_caps))
            buyLifetime?.setIcon(null)
            cardLifetime?.setCardBackgroundColor(normalCardColor)
        } else {
            if (isPurchased) {
                buyLifetime?.setEnabled(false)
                buyLifetime?.setText(this.getString(R.string.already_pur))
                buyLifetime?.setIconResource(R.drawable.check_circle)
            }
            if (isPending) {
                buyLifetime?.setText(this.getString(R.string.pen_purchase_caps))
                buyLifetime?.setIconResource(R.drawable.pending)
            }
            buyLifetime?.setTextColor(Color.WHITE)
            cardOneMonth?.setCardBackgroundColor(normalCardColor)
            cardSixMonths?.setCardBackgroundColor(normalCardColor)
            cardTwelveMonths?.setCardBackgroundColor(normalCardColor)
            cardLifetime?.setCardBackgroundColor(selectedCardColor)

            buyOneMonth?.setEnabled(false)
            buyOneMonth?.setIcon(null)
            buySixMonths?.setEnabled(false)
            buySixMonths?.setIcon(null)
            buyTwelveMonths?.setEnabled(false)
            buyTwelveMonths?.setIcon(null)
        }
    }

    private fun updateMonthButton(isPurchased: Boolean, setPriceOnly: Boolean, isPending: Boolean) {
        runOnUiThread { updateMonthButtonOnUI(isPurchased, setPriceOnly, isPending) }
    }

    /**
     * Uses the same flag handling as the lifetime variant, but the label is built from a
     * subscription entry rather than a one-time price.
     */
    private fun updateMonthButtonOnUI(
        isPurchased: Boolean,
        setPriceOnly: Boolean,
        isPending: Boolean
    ) {
        debugLog?.append("\n BuyLifeTime isPurchased:$isPurchased setPriceOnly:$setPriceOnly isPending:$isPending")

        if (buyOneMonth!!.tag != null) {
            val productDetails = buyOneMonth!!.tag as ProductDetails
            // The base plan entry (without offer id) holds the regular price
            val offerDetail = productDetails.subscriptionOfferDetails!!
                .firstOrNull {
                    it.offerId.isNullOrEmpty()
                            && it.basePlanId.equals("bp-monthly", ignoreCase = true)
                }
            if (offerDetail != null) {
                oneMonthPrice?.text =
                    this.getString(R.string.then) + " " + offerDetail.pricingPhases.pricingPhaseList[0].formattedPrice + " " + this.getString(R.string.billed_monthly)
            }
        } else {
            oneMonthPrice?.setText(this.getString(R.string.err_pls_report))
        }
        debugLog?.append("\n text:" + oneMonthPrice?.text)
        if (setPriceOnly) {
            return
        }
        if (!isPurchased && !isPending) {
            buyOneMonth?.isEnabled = true
            buyOneMonth?.setText(this.getString(R.string.subscribe_now_caps))
            buyOneMonth?.setIcon(null)
            cardOneMonth?.setCardBackgroundColor(normalCardColor)
        } else {
            buyLifetime?.setEnabled(false)
            buyLifetime?.setIcon(null)
            if (isPurchased) {
                buyOneMonth?.setEnabled(false)
                buyOneMonth?.setText(this.getString(R.string.subscribed_caps))
                buyOneMonth?.setIconResource(R.drawable.check_circle)
            }
            if (isPending) {
                buyOneMonth?.setText(this.getString(R.string.pen_subscription_caps))
                buyOneMonth?.setIconResource(R.drawable.pending)
            }
            buyOneMonth?.setTextColor(Color.WHITE)
            cardOneMonth?.setCardBackgroundColor(selectedCardColor)
            cardSixMonths?.setCardBackgroundColor(normalCardColor)
            cardTwelveMonths?.setCardBackgroundColor(normalCardColor)
            cardLifetime?.setCardBackgroundColor(normalCardColor)

            buySixMonths?.setEnabled(false)
            buySixMonths?.setIcon(null)
            buyTwelveMonths?.setEnabled(false)
            buyTwelveMonths?.setIcon(null)
        }
    }

    private fun updateSixMonthButton(isPurchased: Boolean, setPriceOnly: Boolean, isPending: Boolean) {
        runOnUiThread { updateSixMonthButtonOnUI(isPurchased, setPriceOnly, isPending) }
    }

    /**
     * Mirrors the monthly variant, using the six-month base plan id for the price entry and
     * R.string.billed_6_months in the label.
     */
    private fun updateSixMonthButtonOnUI(
        isPurchased: Boolean,
        setPriceOnly: Boolean,
        isPending: Boolean
    ) {
        debugLog?.append("\n BuyLifeTime isPurchased:$isPurchased setPriceOnly:$setPriceOnly isPending:$isPending")

        if (buySixMonths!!.tag != null) {
            val productDetails = buySixMonths!!.tag as ProductDetails
            // The base plan entry (without offer id) holds the regular price
            val offerDetail = productDetails.subscriptionOfferDetails!!
                .firstOrNull {
                    it.offerId.isNullOrEmpty()
                            && it.basePlanId.equals("six-monthly-subscriptions", ignoreCase = true)
                }
            if (offerDetail != null) {
                sixMonthsPrice?.text =
                    this.getString(R.string.then) + " " + offerDetail.pricingPhases.pricingPhaseList[0].formattedPrice + " " + this.getString(R.string.billed_6_months)
            }
        } else {
            sixMonthsPrice?.setText(this.getString(R.string.err_pls_report))
        }
        debugLog?.append("\n text:" + sixMonthsPrice?.text)
        if (setPriceOnly) {
            return
        }
        if (!isPurchased && !isPending) {
            buySixMonths?.setEnabled(true)
            buySixMonths?.setText(this.getString(R.string.subscribe_now_caps))
            buySixMonths?.setIcon(null)
            cardSixMonths?.setCardBackgroundColor(normalCardColor)
        } else {
            buyLifetime?.setEnabled(false)
            buyLifetime?.setIcon(null)
            buyOneMonth?.setEnabled(false)
            buyOneMonth?.setIcon(null)
            if (isPurchased) {
                buySixMonths?.setEnabled(false)
                buySixMonths?.setText(this.getString(R.string.subscribed_caps))
                buySixMonths?.setIconResource(R.drawable.check_circle)
            }
            if (isPending) {
                buySixMonths?.setText(this.getString(R.string.pen_subscription_caps))
                buySixMonths?.setIconResource(R.drawable.pending)
            }
            buySixMonths?.setTextColor(Color.WHITE)
            cardOneMonth?.setCardBackgroundColor(normalCardColor)
            cardSixMonths?.setCardBackgroundColor(selectedCardColor)
            cardTwelveMonths?.setCardBackgroundColor(normalCardColor)
            cardLifetime?.setCardBackgroundColor(normalCardColor)

            buyTwelveMonths?.setEnabled(false)
            buyTwelveMonths?.setIcon(null)
        }
    }

    private fun updateTwelveMonthButton(isPurchased: Boolean, setPriceOnly: Boolean, isPending: Boolean) {
        runOnUiThread { updateTwelveMonthButtonOnUI(isPurchased, setPriceOnly, isPending) }
    }

    /**
     * Mirrors the monthly variant, using the twelve-month base plan id for the price entry and
     * R.string.billed_yearly in the label.
     */
    private fun updateTwelveMonthButtonOnUI(
        isPurchased: Boolean,
        setPriceOnly: Boolean,
        isPending: Boolean
    ) {
        debugLog?.append("\n BuyLifeTime isPurchased:$isPurchased setPriceOnly:$setPriceOnly isPending:$isPending")

        if (buyTwelveMonths!!.tag != null) {
            val productDetails = buyTwelveMonths!!.tag as ProductDetails
            // The base plan entry (without offer id) holds the regular price
            val offerDetail = productDetails.subscriptionOfferDetails!!
                .firstOrNull {
                    it.offerId.isNullOrEmpty()
                            && it.basePlanId.equals("bp-12-months-subscription", ignoreCase = true)
                }
            if (offerDetail != null) {
                twelveMonthsPrice?.text =
                    this.getString(R.string.then) + " " + offerDetail.pricingPhases.pricingPhaseList[0].formattedPrice + " " + this.getString(R.string.billed_yearly)
            }
        } else {
            twelveMonthsPrice?.setText(this.getString(R.string.err_pls_report))
        }
        debugLog?.append("\n text:" + twelveMonthsPrice?.text)
        if (setPriceOnly) {
            return
        }
        if (!isPurchased && !isPending) {
            buyTwelveMonths?.setEnabled(true)
            buyTwelveMonths?.setText(this.getString(R.string.subscribe_now_caps))
            buyTwelveMonths?.setIcon(null)
            cardTwelveMonths?.setCardBackgroundColor(normalCardColor)
        } else {
            buyLifetime?.setEnabled(false)
            buyLifetime?.setIcon(null)
            buyOneMonth?.setEnabled(false)
            buyOneMonth?.setIcon(null)
            buySixMonths?.setEnabled(false)
            buySixMonths?.setIcon(null)
            if (isPurchased) {
                buyTwelveMonths?.setEnabled(false)
                buyTwelveMonths?.setText(this.getString(R.string.subscribed_caps))
                buyTwelveMonths?.setIconResource(R.drawable.check_circle)
            }
            if (isPending) {
                buyTwelveMonths?.setText(this.getString(R.string.pen_subscription_caps))
                buyTwelveMonths?.setIconResource(R.drawable.pending)
            }
            buyTwelveMonths?.setTextColor(Color.WHITE)
            cardOneMonth?.setCardBackgroundColor(normalCardColor)
            cardSixMonths?.setCardBackgroundColor(normalCardColor)
            cardTwelveMonths?.setCardBackgroundColor(selectedCardColor)
            cardLifetime?.setCardBackgroundColor(normalCardColor)
        }
    }

    /**
     * Puts the short id from the calling click handler in front of the description, so the dialog
     * shows which plan's tag was missing.
     */
    private fun showPurchaseError(id: String) {
        showDialog(
            getString(R.string.unable_to_purchase),
            id + " " + getString(R.string.unable_to_purchase_desc), null
        )
    }
}
