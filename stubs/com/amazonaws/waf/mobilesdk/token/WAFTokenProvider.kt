// Stand-in for the AWS WAF mobile SDK (in no registry): gets a token for the configured domain from
// the integration URL over HTTP, off the main thread, keeps the newest, and with background refresh
// gets a new one before it expires. Each new token, or the error of a failed request, goes to the
// onTokenReady callback.
package com.amazonaws.waf.mobilesdk.token

import android.content.Context
import com.amazonaws.waf.mobilesdk.publicmodel.SDKError
import com.amazonaws.waf.mobilesdk.publicmodel.WAFToken
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long

class WAFTokenProvider(context: Context, private val configuration: WAFConfiguration) {
    @Volatile
    var token: WAFToken? = null
        private set
    private var callback: ((WAFToken?, SDKError?) -> Unit)? = null
    private var last: Pair<WAFToken?, SDKError?>? = null
    private val executor = Executors.newSingleThreadScheduledExecutor { Thread(it).apply { isDaemon = true } }

    init {
        executor.execute(::fetch)
    }

    /** The callback also gets the outcome of a request that ended before it was set. */
    @Synchronized
    fun onTokenReady(callback: (WAFToken?, SDKError?) -> Unit) {
        this.callback = callback
        last?.let { callback(it.first, it.second) }
    }

    @Synchronized
    private fun deliver(token: WAFToken?, error: SDKError?) {
        token?.let { this.token = it }
        last = token to error
        callback?.invoke(token, error)
    }

    private fun fetch() {
        try {
            val domain = URLEncoder.encode(configuration.domainName, Charsets.UTF_8)
            val connection = URL("${configuration.applicationIntegrationURL.toString().trimEnd('/')}/token?domain=$domain")
                .openConnection() as HttpURLConnection
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                return deliver(null, SDKError("token request refused: HTTP ${connection.responseCode}"))
            }
            val json = Json.parseToJsonElement(connection.inputStream.reader().readText()).jsonObject
            val token = WAFToken(json.getValue("token").jsonPrimitive.content, json.getValue("expiresAt").jsonPrimitive.long)
            deliver(token, null)
            if (configuration.backgroundRefreshEnabled) {
                // Halfway to the expiry, so the new token is there before the old one expires.
                executor.schedule(::fetch, (token.expiresAt - System.currentTimeMillis()) / 2, TimeUnit.MILLISECONDS)
            }
        } catch (e: Exception) {
            deliver(null, SDKError("token request failed: $e"))
        }
    }
}
