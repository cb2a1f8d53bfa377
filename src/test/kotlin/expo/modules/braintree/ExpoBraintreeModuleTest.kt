/*
 * Runs ExpoBraintree's PayPal and Venmo calls against a local gateway, with the test acting as
 * both payer and browser. A PayPal flow goes through three helpers in order: start gets the
 * promise, payerAnswers posts the payer's form to the approval page that the launched activity
 * opened and hands the redirect back to it, and result waits for the promise.
 */
package expo.modules.braintree

import expo.modules.kotlin.ActivityProvider
import expo.modules.kotlin.AppContext
import expo.modules.kotlin.JSPromise
import expo.modules.kotlin.ModuleHost
import java.net.HttpURLConnection
import java.net.URL
import java.util.Base64
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.BraintreeGateway

@RunWith(RobolectricTestRunner::class)
class ExpoBraintreeModuleTest {
    private val gateway = BraintreeGateway()

    @After
    fun stop() = gateway.close()

    private fun ModuleHost.start(function: String, authorization: String, description: String) = call(
        "ExpoBraintree", function, mapOf("authorization" to authorization, "billingAgreementDescription" to description),
    ) as JSPromise

    /**
     * The resolved value is already a map, since JSPromise turns a Record into its fields.
     */
    private fun ModuleHost.result(promise: JSPromise): Map<*, *> {
        assertTrue(runUntil { promise.isDone })
        return promise.get() as Map<*, *>
    }

    /** The payer answers on the approval page that the browser opened; the browser follows the redirect. */
    private fun ModuleHost.payerAnswers(form: String) {
        assertTrue(runUntil { browserUrl != null })
        val connection = URL(browserUrl).openConnection() as HttpURLConnection
        // Not following redirects leaves the Location header readable: the address the approval
        // page sends the browser back to.
        connection.instanceFollowRedirects = false
        // doOutput makes HttpURLConnection send a POST with the form as its body.
        connection.doOutput = true
        connection.outputStream.use { it.write(form.toByteArray()) }
        returnFromBrowser(connection.getHeaderField("Location"))
    }

    @Test
    fun getPayPalNonceVaultsTheApprovedPayersAccount() {
        val host = ModuleHost()
        val promise = host.start("getPayPalNonce", gateway.clientToken(), "Weekly family order")
        host.payerAnswers("email=ann%40example.com&firstName=Ann&lastName=Lee&payerId=PAYER42")
        val result = host.result(promise)

        assertNull(result["error"])
        assertTrue((result["nonce"] as String).startsWith("nonce-"))
        assertTrue("correlation_id" in Json.parseToJsonElement(result["deviceData"] as String).jsonObject)
        assertEquals(
            Json.parseToJsonElement("""{"shippingAddress":null,"email":"ann@example.com","firstName":"Ann",
                "lastName":"Lee","payerId":"PAYER42","tenant":"PAYPAL"}"""),
            Json.parseToJsonElement(result["details"] as String),
        )
        // single() also fails unless the gateway kept exactly one billing agreement.
        assertEquals("Weekly family order", gateway.agreements.values.single().description)
    }

    @Test
    fun getPayPalNonceErrorsReachJavaScript() {
        val host = ModuleHost()
        assertEquals("Billing agreement description is required",
            host.result(host.start("getPayPalNonce", gateway.clientToken(), ""))["error"])
        // With both authorization and description empty, the description error is the one
        // reported.
        assertEquals("Billing agreement description is required", host.result(host.start("getPayPalNonce", "", ""))["error"])

        val cancelled = host.start("getPayPalNonce", gateway.clientToken(), "Weekly family order")
        host.payerAnswers("action=cancel")
        // A cancel resolves rather than rejects: every field is null except error.
        assertEquals(mapOf("nonce" to null, "deviceData" to null, "details" to null, "error" to "User canceled PayPal."),
            host.result(cancelled))

        // A client token made by hand, Base64 JSON naming the gateway's configuration URL with a
        // fingerprint the gateway refuses, so the configuration request fails.
        val forged = Base64.getEncoder().encodeToString(
            """{"configUrl":"${gateway.url}/configuration","authorizationFingerprint":"unknown"}""".toByteArray())
        val refused = host.result(host.start("getPayPalNonce", forged, "Weekly family order"))
        assertNull(refused["nonce"])
        assertTrue(refused["error"] as String, (refused["error"] as String).startsWith("Request for configuration has failed"))
    }

    @Test
    fun getVenmoNonceEndsInVenmoNotInstalled() {
        val host = ModuleHost()
        // No Venmo app is installed under Robolectric, so the flow ends in this error rather than
        // a nonce.
        assertEquals("Venmo is not installed",
            host.result(host.start("getVenmoNonce", gateway.clientToken(), "Weekly family order"))["error"])
    }

    @Test
    fun isVenmoAvailableNeedsTheVenmoAppAndAnActivity() {
        val host = ModuleHost()
        assertFalse(host.call("ExpoBraintree", "isVenmoAvailable", gateway.clientToken()) as Boolean)
        // An app context without a current activity; the call then throws with the default message
        // of Kotlin's requireNotNull.
        host.modules.getValue("ExpoBraintree").appContext = AppContext(host.activity, ActivityProvider(null), host)
        assertEquals("Required value was null.", assertThrows(IllegalArgumentException::class.java) {
            host.call("ExpoBraintree", "isVenmoAvailable", gateway.clientToken())
        }.message)
    }
}
