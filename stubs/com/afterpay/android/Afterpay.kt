// Stand-in for the Afterpay Android SDK (refused by the registry), with an in-memory Afterpay
// service: a merchant configuration for a merchant, Cash App Pay checkouts once one is set, and a
// virtual card for a checkout that it issued, confirmed with a Cash App grant.
package com.afterpay.android

import com.afterpay.android.model.CheckoutV3CashAppPay
import com.afterpay.android.model.CheckoutV3Configuration
import com.afterpay.android.model.CheckoutV3Confirmation
import com.afterpay.android.model.CheckoutV3Consumer
import com.afterpay.android.model.MerchantConfigurationV3
import com.afterpay.android.model.OrderTotal
import com.afterpay.android.model.VirtualCard
import java.security.MessageDigest
import java.time.Year
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

enum class AfterpayEnvironment(val payKitClientId: String) {
    SANDBOX("CAS-CI_AFTERPAY_SANDBOX"),
    PRODUCTION("CAS-CI_AFTERPAY"),
}

object Afterpay {
    private var checkoutV3Configuration: CheckoutV3Configuration? = null
    private var configurationV3: MerchantConfigurationV3? = null
    /** Each checkout issued, by its token, with the order it was for. */
    val checkouts = ConcurrentHashMap<String, Pair<CheckoutV3CashAppPay, OrderTotal>>()

    fun setCheckoutV3Configuration(configuration: CheckoutV3Configuration) {
        checkoutV3Configuration = configuration
    }

    fun fetchMerchantConfigurationV3(configuration: CheckoutV3Configuration): Result<MerchantConfigurationV3> =
        if (configuration.merchantId.isBlank()) Result.failure(IllegalArgumentException("no merchant with a blank id"))
        else Result.success(MerchantConfigurationV3(configuration.merchantId, configuration.region, configuration.merchantId))

    fun setConfigurationV3(configuration: MerchantConfigurationV3) {
        configurationV3 = configuration
    }

    fun beginCheckoutV3WithCashAppPay(consumer: CheckoutV3Consumer, orderTotal: OrderTotal): Result<CheckoutV3CashAppPay> {
        val merchant = configurationV3 ?: return Result.failure(IllegalStateException("no merchant configuration is set"))
        val checkout = CheckoutV3CashAppPay(fresh(), fresh(), fresh(), merchant.brandId)
        checkouts[checkout.token] = checkout to orderTotal
        return Result.success(checkout)
    }

    fun confirmCheckoutV3WithCashAppPay(
        customerId: String,
        grantId: String,
        token: String,
        singleUseCardToken: String,
        jwt: String,
    ): Result<CheckoutV3Confirmation> {
        val checkout = checkouts[token]?.first
        if (checkout?.singleUseCardToken != singleUseCardToken || checkout.jwt != jwt || customerId.isBlank() || grantId.isBlank()) {
            return Result.failure(IllegalArgumentException("no such checkout or grant"))
        }
        // The card comes from a SHA-256 digest of token, grant id and customer id, each byte mod
        // 10 a digit, not from the Afterpay service: 4 plus 15 digits make a 16-digit number,
        // three digits the CVC, and two, mod 12 plus 1, a month from 1 to 12.
        val digits = MessageDigest.getInstance("SHA-256").digest("$token:$grantId:$customerId".toByteArray())
            .joinToString("") { ((it.toInt() and 0xff) % 10).toString() }
        val card = VirtualCard.Card("4" + digits.take(15), digits.substring(15, 18), digits.substring(18, 20).toInt() % 12 + 1, Year.now().value + 3)
        return Result.success(CheckoutV3Confirmation(card))
    }

    private fun fresh() = UUID.randomUUID().toString()
}
