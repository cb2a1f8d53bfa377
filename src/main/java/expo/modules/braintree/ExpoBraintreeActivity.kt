/*
 * Runs one PayPal vault or Venmo tokenization for a caller and returns the outcome through
 * setResult. onCreate reads the authorization, billingAgreementDescription and paymentMethod
 * extras, checks them, and wires the payment clients and DataCollector with this activity as
 * listener; onResume then starts the chosen flow once. A success callback collects device data and
 * returns the nonce, device data and a JSON details string with RESULT_OK, while each failure path
 * returns RESULT_CANCELED with an error extra.
 */
package expo.modules.braintree

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.braintreepayments.api.BraintreeClient
import com.braintreepayments.api.DataCollector
import com.braintreepayments.api.PayPalAccountNonce
import com.braintreepayments.api.PayPalClient
import com.braintreepayments.api.PayPalListener
import com.braintreepayments.api.PayPalVaultRequest
import com.braintreepayments.api.VenmoAccountNonce
import com.braintreepayments.api.VenmoClient
import com.braintreepayments.api.VenmoListener
import com.braintreepayments.api.VenmoPaymentMethodUsage
import com.braintreepayments.api.VenmoRequest

import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject

class ExpoBraintreeActivity : AppCompatActivity(),
    PayPalListener, VenmoListener {
    private lateinit var paymentMethod: String
    private lateinit var braintreeClient: BraintreeClient
    private lateinit var payPalClient: PayPalClient
    private lateinit var venmoClient: VenmoClient
    private lateinit var dataCollector: DataCollector

    /**
     * Set once a tokenize call has been issued, so later onResume calls, such as on returning from
     * the PayPal or Venmo step, do not start the flow again.
     */
    private var didTryToTokenize = false

    private lateinit var billingAgreementDescription: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Missing extras become empty strings, so validateInputs reports them instead of hitting a
        // null.
        val token = intent.extras?.getString("authorization") ?: ""
        billingAgreementDescription = intent.extras?.getString("billingAgreementDescription") ?: ""
        paymentMethod = intent.extras?.getString("paymentMethod") ?: ""

        validateInputs(token, billingAgreementDescription, paymentMethod)


        // Both payment clients and the data collector share one BraintreeClient built from the
        // token.
        braintreeClient = BraintreeClient(this, token)
        payPalClient = PayPalClient(this, braintreeClient)
        venmoClient = VenmoClient(this, braintreeClient)
        dataCollector = DataCollector(braintreeClient)

        payPalClient.setListener(this)
        venmoClient.setListener(this)
    }

    override fun onNewIntent(newIntent: Intent) {
        super.onNewIntent(newIntent)
        // Replaces what intent returns, so later reads and the extras written by handleResult or
        // handleError go to the newest intent.
        setIntent(newIntent)
    }


    override fun onResume() {
        super.onResume()

        // Runs on the first resume only; a paymentMethod matching neither constant ends with an
        // error instead of tokenizing.
        if (!didTryToTokenize) {
            if (paymentMethod == PAYPAL) {
                tokenizePayPal()
            } else if (paymentMethod == VENMO) {
                tokenizeVenmo()
            } else {
               handleError("Invalid type")
            }
        }
    }

    /**
     * Each failing check calls handleError without returning early, so with both an empty token
     * and an empty description the error extra is overwritten and ends as the description message.
     */
    private fun validateInputs(
        authorization: String,
        billingAgreementDescription: String,
        paymentMethod: String
    ) {
        if (authorization.isEmpty()) {
            handleError("Authorization token is required")
        }
        if (billingAgreementDescription.isEmpty()) {
            handleError("Billing agreement description is required")
        }
        if (paymentMethod != PAYPAL && paymentMethod != VENMO) {
            handleError("Invalid payment method")
        }
    }

    private fun tokenizePayPal() {
        // Vault request carrying the description checked in validateInputs.
        val request = PayPalVaultRequest().apply {
            billingAgreementDescription = this@ExpoBraintreeActivity.billingAgreementDescription
        }
        payPalClient.tokenizePayPalAccount(this, request)
        didTryToTokenize = true
    }

    private fun tokenizeVenmo() {
        // Multi-use Venmo request that is not vaulted by this call.
        val request = VenmoRequest(VenmoPaymentMethodUsage.MULTI_USE).apply {
            shouldVault = false
        }
        venmoClient.tokenizeVenmoAccount(this, request)
        didTryToTokenize = true
    }

    /**
     * Extras go onto the activity's own intent, so the returned Intent still holds the launch
     * extras too.
     */
    private fun handleResult(nonce: String, deviceData: String, details: String) {
        intent.putExtra("nonce",nonce)
        intent.putExtra("deviceData",deviceData)
        intent.putExtra("details",details)
        setResult(Activity.RESULT_OK,intent)
        finish()
    }

    private  fun  handleError(errorMessage:String?){
        intent.putExtra("error",errorMessage)
        setResult(Activity.RESULT_CANCELED,intent)
        finish()
    }

    override fun onPayPalSuccess(paypalAccountNonce: PayPalAccountNonce) {
        // A collector error or null device data turns a successful tokenization into
        // RESULT_CANCELED.
        dataCollector.collectDeviceData(this) { deviceData, error ->
            if (error != null) {
                handleError(error.message )
                return@collectDeviceData
            }

            if(deviceData == null){
                handleError("Failed to collect device data")
                return@collectDeviceData
            }

            // Null nonce fields become JSON null through JsonPrimitive; tenant is fixed to PAYPAL.
            val details = buildJsonObject {
                put("shippingAddress", JsonNull)
                put("email", JsonPrimitive(paypalAccountNonce.email))
                put("firstName", JsonPrimitive(paypalAccountNonce.firstName))
                put("lastName", JsonPrimitive(paypalAccountNonce.lastName))
                put("payerId", JsonPrimitive(paypalAccountNonce.payerId))
                put("tenant", JsonPrimitive("PAYPAL"))
            }

            handleResult(paypalAccountNonce.string, deviceData, details.toString())
        }
    }

    override fun onVenmoSuccess(venmoAccountNonce: VenmoAccountNonce) {
        dataCollector.collectDeviceData(this) { deviceData, error ->
            if (error != null) {
                handleError(error.message)
                return@collectDeviceData
            }

            if(deviceData == null){
                handleError("Failed to collect device data")
                return@collectDeviceData
            }

            // Payer fields are nested under payerInfo, and username appears both at top level and
            // inside it.
            val details = buildJsonObject {
                put("username", JsonPrimitive(venmoAccountNonce.username))
                put("paymentContextId", JsonNull)
                put("payerInfo", buildJsonObject {
                    put("firstName", JsonPrimitive(venmoAccountNonce.firstName))
                    put("lastName", JsonPrimitive(venmoAccountNonce.lastName))
                    put("phoneNumber", JsonPrimitive(venmoAccountNonce.phoneNumber))
                    put("email", JsonPrimitive(venmoAccountNonce.email))
                    put("externalId", JsonPrimitive(venmoAccountNonce.externalId))
                    put("username", JsonPrimitive(venmoAccountNonce.username))
                    put("billingAddress", JsonNull)
                    put("shippingAddress", JsonNull)
                })
            }

            handleResult(venmoAccountNonce.string, deviceData, details.toString())
        }
    }


    /**
     * The exception message, possibly null, becomes the error extra.
     */
    override fun onPayPalFailure(error: Exception) {
        handleError(error.message)
    }

    override fun onVenmoFailure(error: Exception) {
        handleError(error.message)
    }
}
