// Stand-in for Cash App Pay Kit (refused by the registry): what an approval carries.
package app.cash.paykit.core.models.response

data class Grant(val id: String, val customerId: String)

data class CustomerProfile(val cashTag: String)

data class CustomerResponseData(val grants: List<Grant>?, val customerProfile: CustomerProfile?)
