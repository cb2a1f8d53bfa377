/*
 * Runs a Cash App Pay checkout through Afterpay's Checkout V3 for a JavaScript caller.
 * initializeCashApp fetches merchant configuration, creates the Cash App Pay client and begins a
 * checkout whose response is stored. authorizeCashApp starts customer authorization with a
 * main-thread timeout, and the listener records the approved grant and cashtag. payWithCashApp
 * pairs that grant with the stored checkout response to confirm the payment and emit virtual card
 * details. Every async function returns true, so all results reach JavaScript only as
 * "cashAppPayStateDidChange" events, and cleanUp or a new initializeCashApp clears the shared
 * state.
 */
package expo.modules.cashapppay

import android.os.Handler
import android.os.Looper

import app.cash.paykit.core.CashAppPay
import app.cash.paykit.core.CashAppPayFactory
import app.cash.paykit.core.CashAppPayListener
import app.cash.paykit.core.CashAppPayState
import app.cash.paykit.core.models.response.Grant
import app.cash.paykit.core.models.sdk.CashAppPayCurrency
import app.cash.paykit.core.models.sdk.CashAppPayPaymentAction

import com.afterpay.android.Afterpay
import com.afterpay.android.AfterpayEnvironment
import com.afterpay.android.model.AfterpayRegion
import com.afterpay.android.model.CheckoutV3CashAppPay
import com.afterpay.android.model.CheckoutV3Configuration
import com.afterpay.android.model.CheckoutV3Consumer
import com.afterpay.android.model.Consumer
import com.afterpay.android.model.OrderTotal
import com.afterpay.android.model.VirtualCard

import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

import java.math.BigDecimal

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ExpoCashAppPayModule : Module() {
    /**
     * Set only by the listener's Approved branch and read by payWithCashApp, so payment cannot
     * proceed before approval.
     */
    var grant: Grant? = null
    /**
     * Written from the IO coroutine in initializeCashApp once beginCheckoutV3WithCashAppPay
     * succeeds.
     */
    var checkoutV3CashAppPayResp: CheckoutV3CashAppPay? = null
    var cashAppPay: CashAppPay? = null
    var cashtag:String? = null
    /**
     * Holds the handler with the pending timeout callback, or null when no timeout is scheduled.
     */
    private var authorizationTimeout: Handler? = null
    /**
     * Checked by handleAuthorizationTimeout so a timeout that fires after the flow has ended emits
     * nothing.
     */
    private var isAuthorizationInProgress: Boolean = false
    /**
     * Only ReadyToAuthorize, Approved, Declined and the exception state emit events; the other
     * states are ignored.
     */
    private val cashAppPayListener = object : CashAppPayListener {
        override fun cashAppPayStateDidChange(newState: CashAppPayState) {
            when (newState) {
                is CashAppPayState.NotStarted -> {
                }
                is CashAppPayState.CreatingCustomerRequest -> {
                }
                is CashAppPayState.UpdatingCustomerRequest -> {
                }
                is CashAppPayState.ReadyToAuthorize -> {
                    emitEvent("readyToAuthorize")
                }
                is CashAppPayState.RetrievingExistingCustomerRequest -> {
                }
                is CashAppPayState.Authorizing -> {
                }
                is CashAppPayState.Approved -> {
                    resetAuthorizationState()
                    // Only the first grant is used. A null or empty grant list becomes an error,
                    // which also unregisters this listener.
                    val grant = newState.responseData.grants?.getOrNull(0) ?: run {
                        emitError("approved but no grants")
                        return
                    }
                    this@ExpoCashAppPayModule.grant = grant
                    // Stays null when there is no customer profile, and paymentSuccessful then
                    // omits the cashtag key.
                    cashtag = newState.responseData.customerProfile?.cashTag?.toString()
                    
                    emitEvent("authorized")
                }
                is CashAppPayState.Declined -> {
                    resetAuthorizationState()
                    emitEvent("declined")
                }
                is CashAppPayState.CashAppPayExceptionState -> {
                    resetAuthorizationState()
                    emitError("CashAppPayExceptionState", newState.exception)
                }
                is CashAppPayState.Refreshing -> {
                }
                is CashAppPayState.PollingTransactionStatus -> {
                }
            }
        }
    }

    /**
     * All events share one channel, so JavaScript tells them apart by the "name" field.
     */
    fun emitEvent(name: String, data: Any? = null) {
        sendEvent("cashAppPayStateDidChange", mapOf("name" to name, "data" to data))
    }

    /**
     * The error is turned into a string so any Throwable can cross the bridge. Unregistering stops
     * further state events until initializeCashApp registers the listener again.
     */
    fun emitError(reason: String, error: Any? = null) {
        emitEvent("error", mapOf("reason" to reason, "error" to error?.toString()))
        resetAuthorizationState()
        cashAppPay?.unregisterFromStateUpdates()
    }

    fun handleAuthorizationTimeout() {
        if (isAuthorizationInProgress) {
            emitEvent("timeout")
            resetAuthorizationState()
        }
    }

    private fun clearAuthorizationTimeout() {
        // A null token removes every callback and message pending on this handler, not just the
        // timeout.
        authorizationTimeout?.removeCallbacksAndMessages(null)
        authorizationTimeout = null
    }

    private fun resetAuthorizationState() {
        clearAuthorizationTimeout()
        isAuthorizationInProgress = false
    }

    override fun definition() = ModuleDefinition {
        // Sets the name of the module that JavaScript code will use to refer to the module.
        Name("ExpoCashAppPayModule")

        Events("cashAppPayStateDidChange")

        // total and tax arrive as integer cents.
        AsyncFunction("initializeCashApp") { total: Int, tax: Int, brandId: String, isProduction: Boolean ->
            try {
                // Cleanup before initialization
                cashAppPay?.unregisterFromStateUpdates()
                // Clearing the old client, grant and checkout response keeps a stale grant from
                // being paired with a new checkout.
                cashAppPay = null
                cashtag = null
                grant = null
                checkoutV3CashAppPayResp = null
                resetAuthorizationState()
                
                // Amounts arrive in cents
                val totalBD = BigDecimal(total).divide(BigDecimal(100))
                // For example, 1999 becomes 19.99. Dividing by 100 always gives a terminating
                // decimal, so divide without a rounding mode does not throw.
                val taxBD = BigDecimal(tax).divide(BigDecimal(100))
                val afterPayEnvironment = if (isProduction) AfterpayEnvironment.PRODUCTION else AfterpayEnvironment.SANDBOX
                
                cashAppPay?.registerForStateUpdates(cashAppPayListener)
                
                val checkoutV3Configuration = CheckoutV3Configuration(
                    merchantId = brandId,
                    region = AfterpayRegion.US,
                    environment = afterPayEnvironment,
                )
                Afterpay.setCheckoutV3Configuration(checkoutV3Configuration)
    
                // Returns a Result, and the success and failure cases are handled by separate
                // checks below.
                val maybeConfiguration = Afterpay.fetchMerchantConfigurationV3(checkoutV3Configuration)
                if (maybeConfiguration.isSuccess){
                    Afterpay.setConfigurationV3(maybeConfiguration.getOrThrow())
                    // Both factory paths take payKitClientId from the chosen Afterpay environment.
                    cashAppPay = if (isProduction) {
                        CashAppPayFactory.create(
                            payKitClientId = afterPayEnvironment.payKitClientId,
                        )
                    } else {
                        CashAppPayFactory.createSandbox(
                            payKitClientId = afterPayEnvironment.payKitClientId,
                        )
                    }
                    
                    // Register for state updates with the new instance
                    cashAppPay?.registerForStateUpdates(cashAppPayListener)
                    
                    // The checkout runs off the main thread, and the async function returns before
                    // it finishes. Its outcome arrives only as events.
                    CoroutineScope(Dispatchers.IO).launch {
                        val checkoutV3Consumer: CheckoutV3Consumer = Consumer("")
                        val orderTotal = OrderTotal(totalBD, BigDecimal(0), taxBD)
    
                        val maybeResp = Afterpay.beginCheckoutV3WithCashAppPay(checkoutV3Consumer, orderTotal)
                        if (maybeResp.isSuccess) {
                            val resp = maybeResp.getOrThrow()
                            checkoutV3CashAppPayResp = resp
                                
                            // The amount here is the original cents Int, 1999, while Afterpay
                            // received the BigDecimal 19.99.
                            cashAppPay?.createCustomerRequest(
                                CashAppPayPaymentAction.OneTimeAction(
                                    CashAppPayCurrency.USD,
                                    total,
                                    resp.brandId,
                                ),
                                "exampleapp://bag"
                            )
    
                        }
    
                        // A failed checkout emits an error, and the success branch above is
                        // skipped.
                        maybeResp.exceptionOrNull()?.let {
                            emitError("beginCheckoutV3WithCashAppPay failure", it)
                        }
                    }
                }
                
                maybeConfiguration.exceptionOrNull()?.let {
                    emitError("fetchMerchantConfigurationV3 failure", it)
                }
            } catch (e: Throwable) {
                // Any throwable becomes an error event, and the function still resolves true.
                emitError("initializeCashApp catch block", e)
            }
            true
        }

        // Sets an async function that takes timeout parameter (in seconds, defaults to 30)
        AsyncFunction("authorizeCashApp") { timeoutSeconds: Double? ->
            cashAppPay?.let { 
                try {
                    // The flag is set before the timeout is scheduled, so the callback sees the
                    // flow as in progress.
                    isAuthorizationInProgress = true
                    // Drops any earlier pending timeout, so repeated calls leave only one
                    // scheduled.
                    clearAuthorizationTimeout()
                    
                    // Use provided timeout or default to 30 seconds
                    val timeoutDuration = timeoutSeconds ?: 30.0
                    
                    // Set timeout to prevent hanging forever
                    authorizationTimeout = Handler(Looper.getMainLooper())
                    // The delay is converted to milliseconds: 2.5 seconds gives 2500 ms, and a
                    // null argument gives 30000 ms.
                    authorizationTimeout?.postDelayed({
                        handleAuthorizationTimeout()
                    }, (timeoutDuration * 1000).toLong())
                    
                    // The outcome arrives through the listener, whose Approved, Declined and
                    // exception branches cancel this timeout.
                    it.authorizeCustomerRequest() 
                } catch (e: Throwable) {
                    emitError("authorizeCashApp catch block", e)
                }
            } ?: run { 
                // This runs when initializeCashApp has not created a client, its configuration
                // fetch failed, or cleanUp has run.
                emitError("cashAppPay is not initialized") 
            }
            true
        }

        AsyncFunction("payWithCashApp") {
            // Local copies allow smart casts, and they keep the launched coroutine unaffected if
            // cleanUp later nulls the fields.
            val grant = grant
            val checkoutV3CashAppPayResp = checkoutV3CashAppPayResp
            if (checkoutV3CashAppPayResp != null && grant != null) {
                CoroutineScope(Dispatchers.IO).launch {
                    val customerId = grant.customerId
                    val id = grant.id
                    val token = checkoutV3CashAppPayResp.token
                    val singleUseCardToken = checkoutV3CashAppPayResp.singleUseCardToken
                    val jwt = checkoutV3CashAppPayResp.jwt

                    val maybeCardDetails = Afterpay.confirmCheckoutV3WithCashAppPay(customerId, id, token, singleUseCardToken, jwt)
                    if (maybeCardDetails.isSuccess) {
                        // Card details of any type other than VirtualCard.Card end the coroutine
                        // with an error.
                        val cd = maybeCardDetails.getOrThrow().cardDetails as? VirtualCard.Card 
                            ?: return@launch emitError("no card returned from confirmCheckoutV3WithCashAppPay")
                        
                        val cardData = mapOf(
                            "cardNumber" to cd.cardNumber,
                            "cvc" to cd.cvc,
                            "expiryMonth" to cd.expiryMonth,
                            "expiryYear" to cd.expiryYear,
                        )

                        // The event data is the card fields, plus the cashtag key only when a
                        // cashtag was captured.
                        val mCashtag = cashtag?.let { mapOf("cashtag" to it) } ?: mapOf()
                        emitEvent("paymentSuccessful", cardData + mCashtag)
                    }

                    maybeCardDetails.exceptionOrNull()?.let {
                        emitError("confirmCheckoutV3WithCashAppPay error", it)
                    }
                }

            } else {
                // Reached before approval, before the checkout response has arrived, or after
                // cleanUp.
                emitError("checkoutV3CashAppPayResp or grant is not initialized")
            }

            true
        }

        // After this, authorizeCashApp and payWithCashApp emit errors until initializeCashApp runs
        // again.
        AsyncFunction("cleanUp") {
            resetAuthorizationState()
            cashtag = null
            grant = null
            checkoutV3CashAppPayResp = null
            cashAppPay?.unregisterFromStateUpdates()
            cashAppPay = null
            true
        }
    }
}
