// Stand-in for the AWS WAF mobile SDK (in no registry): a token and an SDK error.
package com.amazonaws.waf.mobilesdk.publicmodel

data class WAFToken(val value: String, val expiresAt: Long)

data class SDKError(val message: String)
