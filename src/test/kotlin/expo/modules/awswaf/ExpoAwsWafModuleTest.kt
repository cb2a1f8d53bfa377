/*
 * Checks ExpoAwsWaf against a local token service whose tokens last one second, so background
 * refresh yields a second token well within a wait. Each test builds its own host and polls the
 * main looper with runUntil.
 */
package expo.modules.awswaf

import expo.modules.events
import expo.modules.kotlin.ModuleHost
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.WafTokenService

@RunWith(RobolectricTestRunner::class)
class ExpoAwsWafModuleTest {
    /**
     * Refresh falls due halfway to expiry, about 500 ms after each token.
     */
    private val service = WafTokenService(lifetimeMillis = 1_000)

    @After
    fun stop() = service.close()

    private fun ModuleHost.token() = call("ExpoAwsWaf", "getToken")

    @Test
    fun initializeSendsEachNewTokenAsItArrives() {
        val host = ModuleHost()
        val events = host.events()
        host.call("ExpoAwsWaf", "initialize", service.endpoint, "shop.example")

        // The first token, then the one that background refresh gets before it expires.
        assertTrue(host.runUntil { events.size >= 2 })
        assertEquals(listOf("onTokenReady", "onTokenReady"), events.take(2).map { it.first })
        assertEquals(service.issued.take(2), events.take(2).map { it.second!!["value"] })
        assertTrue(service.issued[0].endsWith(":shop.example"))
    }

    @Test
    fun getTokenReadsTheNewestProvider() {
        val host = ModuleHost()
        // Before any initialize, getToken gives an empty string.
        assertEquals("", host.token())
        host.call("ExpoAwsWaf", "initialize", service.endpoint, "first.example")
        assertTrue(host.runUntil { (host.token() as String).endsWith(":first.example") })
        host.call("ExpoAwsWaf", "initialize", service.endpoint, "second.example")
        assertTrue(host.runUntil { (host.token() as String).endsWith(":second.example") })
        // The second initialize replaced the provider that getToken reads.
        assertEquals(service.issued.last(), host.token())
    }

    @Test
    fun endpointThatFailsOrRefusesOnlyPrintsTheError() {
        val printed = ByteArrayOutputStream()
        val out = System.out
        // Errors are only printed, so standard output is captured, and finally restores it even
        // when an assertion fails.
        System.setOut(PrintStream(printed, true))
        try {
            // A loopback port where the request is expected to fail, and the live service with an
            // empty domain, which refuses.
            for ((endpoint, domain) in listOf("http://127.0.0.1:9/" to "shop.example", service.endpoint to "")) {
                val host = ModuleHost()
                val events = host.events()
                // Cleared per case so the previous case's error text can't end this wait.
                printed.reset()
                host.call("ExpoAwsWaf", "initialize", endpoint, domain)
                assertTrue(host.runUntil { "Error: onTokenReady" in printed.toString() })
                assertEquals("", host.token())
                assertTrue(events.isEmpty())
            }
        } finally {
            System.setOut(out)
        }
        // Neither case had a token issued, the empty domain included.
        assertTrue(service.issued.isEmpty())
    }
}
