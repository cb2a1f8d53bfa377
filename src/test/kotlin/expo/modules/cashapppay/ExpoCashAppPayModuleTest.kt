/*
 * Tests ExpoCashAppPayModule against the in-memory Afterpay service, acting as the customer by
 * calling approve or decline on the module's own CashAppPay. Each test gets a fresh host with its
 * events recorded. It waits for each event before the call that depends on it, and reaches the
 * authorization timeout by advancing the main looper's clock instead of real time.
 */
package expo.modules.cashapppay

import android.os.Looper
import app.cash.paykit.core.models.sdk.CashAppPayCurrency
import app.cash.paykit.core.models.sdk.CashAppPayPaymentAction
import com.afterpay.android.Afterpay
import com.afterpay.android.AfterpayEnvironment
import com.afterpay.android.model.VirtualCard
import expo.modules.events
import expo.modules.kotlin.JSPromise
import expo.modules.kotlin.ModuleHost
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ExpoCashAppPayModuleTest {
    private lateinit var host: ModuleHost
    private lateinit var events: MutableList<Pair<String, Map<String, Any?>?>>
    private val module get() = host.modules.getValue("ExpoCashAppPayModule") as ExpoCashAppPayModule

    @Before
    fun start() {
        host = ModuleHost()
        events = host.events()
    }

    private fun call(function: String, vararg args: Any?) = (host.call("ExpoCashAppPayModule", function, *args) as JSPromise).get()

    private fun names() = events.map { it.second!!["name"] }

    /** The newest event of that name, once it arrives; events of other names may come before it. */
    private fun event(name: String): Map<String, Any?> {
        assertTrue(host.runUntil { name in names() })
        // last, because events pile up across steps and a re-initialized module sends the same
        // names again.
        return events.last { it.second!!["name"] == name }.second!!
    }

    private fun initialize(brandId: String = "brand-7", isProduction: Boolean = false) {
        // Amounts are cents: 1999 and 160 become an order total of 19.99 and a tax of 1.6.
        assertEquals(true, call("initializeCashApp", 1999, 160, brandId, isProduction))
    }

    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    @Test
    fun initializeCashAppStartsACheckoutAndACustomerRequest() {
        initialize()
        event("readyToAuthorize")
        // The brand comes from the merchant configuration, which the in-memory service builds with
        // the merchant id as brand id, so brand-7 here was passed as the merchant id.
        val (checkout, order) = Afterpay.checkouts.getValue(module.checkoutV3CashAppPayResp!!.token)
        assertEquals(19.99, order.total.toDouble(), 0.0)
        assertEquals(1.6, order.tax.toDouble(), 0.0)
        assertEquals("brand-7", checkout.brandId)
        assertEquals(CashAppPayPaymentAction.OneTimeAction(CashAppPayCurrency.USD, 1999, "brand-7"), module.cashAppPay!!.paymentAction)
        assertEquals(AfterpayEnvironment.SANDBOX.payKitClientId to true, module.cashAppPay!!.run { clientId to sandbox })

        initialize(isProduction = true)
        // A second readyToAuthorize shows a new CashAppPay was made, since createCustomerRequest
        // fails once an instance already has a request.
        assertTrue(host.runUntil { names().count { it == "readyToAuthorize" } == 2 })
        assertEquals(AfterpayEnvironment.PRODUCTION.payKitClientId to false, module.cashAppPay!!.run { clientId to sandbox })
    }

    @Test
    fun authorizeCashAppReportsTheCustomersAnswerOrATimeout() {
        initialize()
        event("readyToAuthorize")
        call("authorizeCashApp", 2.5)
        module.cashAppPay!!.approve("C_ann")
        event("authorized")
        // 30 seconds is the default timeout, as the null case shows, so no timeout event here
        // means the approval stopped the timer.
        idle(30_000)
        assertFalse("timeout" in names())

        initialize()
        assertTrue(host.runUntil { names().count { it == "readyToAuthorize" } == 2 })
        call("authorizeCashApp", 2.5)
        module.cashAppPay!!.decline()
        event("declined")

        initialize()
        assertTrue(host.runUntil { names().count { it == "readyToAuthorize" } == 3 })
        call("authorizeCashApp", 2.5)
        // 2.5 seconds is 2,500 ms: no event at 2,499, and the event at exactly 2,500.
        idle(2_499)
        assertFalse("timeout" in names())
        idle(1)
        event("timeout")

        // Cleared so the timeout already recorded can't satisfy the checks below.
        events.clear()
        call("authorizeCashApp", null)
        idle(29_999)
        assertFalse("timeout" in names())
        idle(1)
        event("timeout")
    }

    @Test
    fun payWithCashAppGivesTheVirtualCardForTheGrant() {
        for (cashTag in listOf("\$ann", null)) {
            events.clear()
            initialize()
            event("readyToAuthorize")
            call("authorizeCashApp", 5)
            module.cashAppPay!!.approve("C_ann", cashTag)
            event("authorized")
            call("payWithCashApp")

            val checkout = module.checkoutV3CashAppPayResp!!
            // The card is derived from the token, grant id and customer id alone, so confirming
            // again with the same values gives the card the module sent.
            val card = Afterpay.confirmCheckoutV3WithCashAppPay("C_ann", module.grant!!.id, checkout.token,
                checkout.singleUseCardToken, checkout.jwt).getOrThrow().cardDetails as VirtualCard.Card
            val expected = mapOf("cardNumber" to card.cardNumber, "cvc" to card.cvc, "expiryMonth" to card.expiryMonth,
                "expiryYear" to card.expiryYear) + (cashTag?.let { mapOf("cashtag" to it) } ?: mapOf())
            assertEquals(expected, event("paymentSuccessful")["data"])
        }
    }

    @Test
    fun cleanUpDropsTheInstanceAndThePendingTimeout() {
        initialize()
        event("readyToAuthorize")
        call("authorizeCashApp", 2.5)
        assertEquals(true, call("cleanUp"))
        // No timeout after the full 30-second default shows that cleanUp dropped the pending
        // timer.
        idle(30_000)
        assertFalse("timeout" in names())
        call("authorizeCashApp", 2.5)
        assertEquals(mapOf("reason" to "cashAppPay is not initialized", "error" to null), event("error")["data"])
    }

    @Test
    fun callsOutOfOrderOrWithoutAMerchantReportErrors() {
        call("authorizeCashApp", 2.5)
        assertEquals("cashAppPay is not initialized", (event("error")["data"] as Map<*, *>)["reason"])

        events.clear()
        call("payWithCashApp")
        assertEquals("checkoutV3CashAppPayResp or grant is not initialized", (event("error")["data"] as Map<*, *>)["reason"])

        events.clear()
        // A blank brand id makes a blank merchant id, which the merchant configuration request
        // rejects. initialize still resolves true, and the failure arrives as an error event.
        initialize(brandId = " ")
        assertEquals("fetchMerchantConfigurationV3 failure", (event("error")["data"] as Map<*, *>)["reason"])
    }
}
