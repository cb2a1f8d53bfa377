/*
 * Collects PayPal or Venmo payment nonces for JavaScript by launching ExpoBraintreeActivity and
 * passing its result back through a stored promise. Each nonce request saves its promise, clears
 * the resolved flag and starts the activity with the payment method, authorization and billing
 * description as extras. The next activity result copies the returned extras into a
 * BraintreeResult and resolves that promise once. A separate synchronous call reports whether
 * Venmo app switching is available.
 */
package expo.modules.braintree

import android.content.Intent

import com.braintreepayments.api.BraintreeClient
import com.braintreepayments.api.VenmoClient

import expo.modules.kotlin.Promise
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

class ExpoBraintreeModule : Module() {
  private var resultPromise: Promise? = null
  /**
   * Keeps the stored promise from being resolved more than once until a new nonce request resets
   * it.
   */
  private var promiseResolved: Boolean = false

  override fun definition() = ModuleDefinition {
    Name("ExpoBraintree")

    OnActivityResult { _, payload ->
      if (!promiseResolved) {
        promiseResolved = true
        // A null data intent or a missing extra leaves the matching field null.
        val result = BraintreeResult()
        result.nonce = payload.data?.getStringExtra("nonce");
        result.deviceData = payload.data?.getStringExtra("deviceData");
        result.details = payload.data?.getStringExtra("details");
        result.error = payload.data?.getStringExtra("error");
        resultPromise?.resolve(result)
        // With the promise cleared, any later result has nothing left to resolve.
        resultPromise = null
      }
    }

    AsyncFunction("getPayPalNonce") { options: BraintreeOptions, promise: Promise ->
      resultPromise = promise
      promiseResolved = false
      val intent = Intent(currentActivity, ExpoBraintreeActivity::class.java)
      intent.putExtra("paymentMethod", PAYPAL)
      intent.putExtra("authorization", options.authorization);
      intent.putExtra("billingAgreementDescription", options.billingAgreementDescription);
      // OnActivityResult does not check this request code.
      currentActivity.startActivityForResult(intent, 1)
    }

    AsyncFunction("getVenmoNonce") { options: BraintreeOptions, promise: Promise ->
      resultPromise = promise
      promiseResolved = false
      val intent = Intent(currentActivity, ExpoBraintreeActivity::class.java)
      intent.putExtra("paymentMethod", VENMO)
      intent.putExtra("authorization", options.authorization);
      intent.putExtra("billingAgreementDescription", options.billingAgreementDescription);
      currentActivity.startActivityForResult(intent, 1)
    }


    Function("isVenmoAvailable") { authorization: String ->
      val braintreeClient = BraintreeClient(currentActivity, authorization)
      val venmoClient = VenmoClient(braintreeClient)
      venmoClient.isVenmoAppSwitchAvailable(currentActivity);
    }

  }

  private val currentActivity
    get() = requireNotNull(appContext.activityProvider?.currentActivity)
}
