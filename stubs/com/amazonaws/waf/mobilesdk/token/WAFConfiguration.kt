// Stand-in for the AWS WAF mobile SDK (in no registry): the token provider's configuration.
package com.amazonaws.waf.mobilesdk.token

import java.net.URL

class WAFConfiguration private constructor() {
    var applicationIntegrationURL: URL? = null
        private set
    var domainName = ""
        private set
    var backgroundRefreshEnabled = false
        private set

    class Builder {
        private val configuration = WAFConfiguration()

        fun applicationIntegrationURL(url: URL) = apply { configuration.applicationIntegrationURL = url }

        fun domainName(domain: String) = apply { configuration.domainName = domain }

        fun backgroundRefreshEnabled(enabled: Boolean) = apply { configuration.backgroundRefreshEnabled = enabled }

        fun build() = configuration
    }

    companion object {
        fun builder() = Builder()
    }
}
