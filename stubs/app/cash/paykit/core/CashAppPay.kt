// Stand-in for Cash App Pay Kit (refused by the registry): a customer request and its states. The
// customer's answer, given in the Cash App app on a device, comes here only from a test's own call
// to approve or decline.
package app.cash.paykit.core

import app.cash.paykit.core.models.response.CustomerProfile
import app.cash.paykit.core.models.response.CustomerResponseData
import app.cash.paykit.core.models.response.Grant
import app.cash.paykit.core.models.sdk.CashAppPayPaymentAction
import java.util.UUID

object CashAppPayFactory {
    fun create(payKitClientId: String) = CashAppPay(payKitClientId, sandbox = false)

    fun createSandbox(payKitClientId: String) = CashAppPay(payKitClientId, sandbox = true)
}

interface CashAppPayListener {
    fun cashAppPayStateDidChange(newState: CashAppPayState)
}

sealed class CashAppPayState {
    object NotStarted : CashAppPayState()
    object CreatingCustomerRequest : CashAppPayState()
    object UpdatingCustomerRequest : CashAppPayState()
    object ReadyToAuthorize : CashAppPayState()
    object RetrievingExistingCustomerRequest : CashAppPayState()
    object Authorizing : CashAppPayState()
    class Approved(val responseData: CustomerResponseData) : CashAppPayState()
    object Declined : CashAppPayState()
    class CashAppPayExceptionState(val exception: Exception) : CashAppPayState()
    object Refreshing : CashAppPayState()
    object PollingTransactionStatus : CashAppPayState()
}

class CashAppPay(val clientId: String, val sandbox: Boolean) {
    private var listener: CashAppPayListener? = null
    var state: CashAppPayState = CashAppPayState.NotStarted
        private set
    /** The payment action of the customer request, once one is created. */
    var paymentAction: CashAppPayPaymentAction? = null
        private set

    fun registerForStateUpdates(listener: CashAppPayListener) {
        this.listener = listener
    }

    fun unregisterFromStateUpdates() {
        listener = null
    }

    fun createCustomerRequest(paymentAction: CashAppPayPaymentAction, redirectUri: String) {
        if (state != CashAppPayState.NotStarted) return fail("a customer request exists already")
        move(CashAppPayState.CreatingCustomerRequest)
        this.paymentAction = paymentAction
        move(CashAppPayState.ReadyToAuthorize)
    }

    /** On a device this hands over to the Cash App app (again, while authorizing), where the customer answers. */
    fun authorizeCustomerRequest() =
        if (state == CashAppPayState.ReadyToAuthorize || state == CashAppPayState.Authorizing) {
            move(CashAppPayState.Authorizing)
        } else {
            fail("no request to authorize")
        }

    /** The customer approves in Cash App: one grant for the request. */
    fun approve(customerId: String, cashTag: String? = null) = answer(
        CashAppPayState.Approved(
            CustomerResponseData(listOf(Grant("GRG_${UUID.randomUUID()}", customerId)), cashTag?.let(::CustomerProfile)),
        ),
    )

    fun decline() = answer(CashAppPayState.Declined)

    private fun answer(state: CashAppPayState) =
        if (this.state == CashAppPayState.Authorizing) move(state) else fail("no request is being authorized")

    private fun fail(message: String) = move(CashAppPayState.CashAppPayExceptionState(IllegalStateException(message)))

    private fun move(state: CashAppPayState) {
        this.state = state
        listener?.cashAppPayStateDidChange(state)
    }
}
