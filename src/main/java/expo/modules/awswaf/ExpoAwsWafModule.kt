/*
 * Exposes the AWS WAF mobile SDK token provider to JavaScript as an Expo native module. initialize
 * builds a configuration from an endpoint URL and domain with background refresh on, stores the
 * provider in a shared field, and forwards each ready token to JavaScript as an onTokenReady
 * event. getToken reads that stored provider, so it must be called after initialize; before that
 * it returns an empty string.
 */
package expo.modules.awswaf

import com.amazonaws.waf.mobilesdk.publicmodel.SDKError
import com.amazonaws.waf.mobilesdk.publicmodel.WAFToken
import com.amazonaws.waf.mobilesdk.token.WAFConfiguration
import com.amazonaws.waf.mobilesdk.token.WAFTokenProvider
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition
import java.net.URL

private const val ON_TOKEN_READY_EVENT = "onTokenReady"

class ExpoAwsWafModule : Module() {
    /**
     * Null until initialize runs; each later initialize call replaces it with a new provider.
     */
    private var tokenProvider: WAFTokenProvider? = null

    override fun definition() = ModuleDefinition {
        Name("ExpoAwsWaf")
        Events(ON_TOKEN_READY_EVENT)

        // A malformed endpoint makes URL throw before any provider is stored.
        Function("initialize") {
                endpoint: String,
                domain: String,
                ->
            val configuration =
                WAFConfiguration
                    .builder()
                    .applicationIntegrationURL(URL(endpoint))
                    .domainName(domain)
                    .backgroundRefreshEnabled(true)
                    .build()

            val tokenProvider = WAFTokenProvider(appContext.reactContext, configuration)
            this@ExpoAwsWafModule.tokenProvider = tokenProvider
            tokenProvider.onTokenReady { wafToken: WAFToken?, sdkError: SDKError? ->
                wafToken?.let {
                    // The event payload carries only the token string, under the key "value".
                    sendEvent(ON_TOKEN_READY_EVENT, mapOf("value" to it.value))
                }
                // Errors are printed to standard output and are not sent to JavaScript.
                sdkError?.let { println("Error: onTokenReady $it") }
            }
        }

        Function("getToken") {
            if (tokenProvider == null) {
                println("Error: AWS WAF SDK is not initialized.")
                return@Function ""
            }
            // This also yields an empty string when the provider has no token.
            tokenProvider
                ?.token
                ?.value
                ?: ""
        }
    }
}
