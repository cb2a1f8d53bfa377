package expo.modules.braintree

import expo.modules.kotlin.records.Field
import expo.modules.kotlin.records.Record

const val PAYPAL = "paypal"
const val VENMO = "venmo"

/**
 * What getPayPalNonce and getVenmoNonce resolve with: nonce, deviceData and details, or error.
 */
class BraintreeResult : Record {
  @Field
  var nonce: String? = null

  @Field
  var deviceData: String? = null

  @Field
  var details: String? = null

  @Field
  var error: String? = null
}
