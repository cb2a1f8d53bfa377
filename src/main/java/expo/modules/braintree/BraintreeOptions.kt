/*
 * Expo record holding the optional authorization and billing agreement description strings.
 */
package expo.modules.braintree

import expo.modules.kotlin.records.Field
import expo.modules.kotlin.records.Record

open class BraintreeOptions:Record {
  @Field
  var authorization: String? = null

  @Field
  var billingAgreementDescription: String? = null
}
