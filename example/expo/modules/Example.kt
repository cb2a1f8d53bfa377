/*
 * Drives each module through the host in the order an app would: WAF, then Braintree, then Cash
 * App Pay from initialization through an unanswered authorization to payment. The js helper waits
 * out promises on the main looper, and the events list lets a step wait for the event it needs.
 */
package expo.modules

import android.os.Looper
import expo.modules.kotlin.JSPromise
import expo.modules.kotlin.ModuleHost
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.BraintreeGateway
import standin.WafTokenService

/**
 * The start: the host's part and no more. Robolectric is Android here, so JUnit runs it. The host
 * creates the modules from expo-module.config.json, the loopback stand-in servers start, and each
 * JavaScript function is called once; every result and event is printed. No payment is approved.
 */
@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun start() {
        val waf = WafTokenService()
        val gateway = BraintreeGateway()
        val host = ModuleHost()
        val events = CopyOnWriteArrayList<Any?>()
        // Keys each event by its body's name field when there is one, as with Cash App Pay's
        // events, and otherwise by the event name, such as onTokenReady.
        host.listeners += { name, body -> println("  event $name $body").also { events += body?.get("name") ?: name } }
        fun js(module: String, function: String, vararg args: Any?): Any? {
            val result = host.call(module, function, *args)
            // A promise still unfinished after runUntil's ten seconds prints as (pending).
            val value = if (result is JSPromise) result.takeIf { host.runUntil { it.isDone } }?.get() ?: "(pending)" else result
            return value.also { println("$module.$function(${args.joinToString()}) -> $it") }
        }
        val options = mapOf("authorization" to gateway.clientToken(), "billingAgreementDescription" to "Weekly family order")

        js("ExpoAwsWaf", "initialize", waf.endpoint, "orders.example")
        // Before the first token arrives, getToken returns an empty string.
        host.runUntil { "onTokenReady" in events }
        js("ExpoAwsWaf", "getToken")
        js("ExpoBraintree", "isVenmoAvailable", gateway.clientToken())
        js("ExpoBraintree", "getVenmoNonce", options)
        val payPal = host.call("ExpoBraintree", "getPayPalNonce", options) as JSPromise
        host.runUntil { host.browserUrl != null }
        println("  the browser shows PayPal's approval page ${host.browserUrl}; nobody approves, so getPayPalNonce stays pending (done: ${payPal.isDone})")

        js("ExpoCashAppPayModule", "initializeCashApp", 1999, 160, "brand-7", false)
        host.runUntil { "readyToAuthorize" in events }
        js("ExpoCashAppPayModule", "authorizeCashApp", 2)
        // The 2 passed to authorizeCashApp is a timeout in seconds, so idling for 2 seconds lets
        // the timeout event fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        js("ExpoCashAppPayModule", "payWithCashApp")
        js("ExpoCashAppPayModule", "cleanUp")
        waf.close()
        gateway.close()
    }
}
