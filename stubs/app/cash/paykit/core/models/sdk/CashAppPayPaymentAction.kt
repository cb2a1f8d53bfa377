// Stand-in for Cash App Pay Kit (refused by the registry): what a customer request asks for.
package app.cash.paykit.core.models.sdk

enum class CashAppPayCurrency { USD }

sealed class CashAppPayPaymentAction {
    /** A single payment of amount (in cents) for the merchant's scope. */
    data class OneTimeAction(val currency: CashAppPayCurrency?, val amount: Int?, val scopeId: String?) :
        CashAppPayPaymentAction()
}
