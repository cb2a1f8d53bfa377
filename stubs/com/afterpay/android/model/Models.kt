// Stand-in for the Afterpay Android SDK (refused by the registry): its model.
package com.afterpay.android.model

import com.afterpay.android.AfterpayEnvironment
import java.math.BigDecimal

enum class AfterpayRegion { US }

data class CheckoutV3Configuration(val merchantId: String, val region: AfterpayRegion, val environment: AfterpayEnvironment)

data class MerchantConfigurationV3(val merchantId: String, val region: AfterpayRegion, val brandId: String)

interface CheckoutV3Consumer {
    val email: String
}

data class Consumer(override val email: String) : CheckoutV3Consumer

data class OrderTotal(val total: BigDecimal, val shipping: BigDecimal, val tax: BigDecimal)

data class CheckoutV3CashAppPay(val token: String, val singleUseCardToken: String, val jwt: String, val brandId: String)

sealed class VirtualCard {
    data class Card(val cardNumber: String, val cvc: String, val expiryMonth: Int, val expiryYear: Int) : VirtualCard()
}

data class CheckoutV3Confirmation(val cardDetails: VirtualCard)
