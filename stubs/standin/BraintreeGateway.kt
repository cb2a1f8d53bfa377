// Stand-in for the Braintree gateway and PayPal's approval page (a payment service that can't be had
// here): one HTTP server on 127.0.0.1. It issues client tokens that point at itself, answers the
// configuration for a fingerprint it issued, sets up billing agreements, and turns an approved one
// into a PayPal account nonce. Its approval page answers the payer (acting in a browser) with a
// redirect to the return or cancel URL; nothing approves by itself.
package standin

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.Json

class BraintreeGateway : AutoCloseable {
    class Agreement(val description: String, val returnUrl: String, val cancelUrl: String) {
        /** The payer's email, firstName, lastName and payerId, once approved. */
        @Volatile
        var payer: Map<String, String>? = null
    }

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val url get() = "http://127.0.0.1:${server.address.port}"
    private val fingerprints = ConcurrentHashMap.newKeySet<String>()
    /** Each billing agreement set up, by its ba_token. */
    val agreements = ConcurrentHashMap<String, Agreement>()

    fun clientToken(): String {
        val fingerprint = UUID.randomUUID().toString().also { fingerprints += it }
        val token = buildJsonObject {
            put("configUrl", JsonPrimitive("$url/configuration"))
            put("authorizationFingerprint", JsonPrimitive(fingerprint))
        }
        return Base64.getEncoder().encodeToString(token.toString().toByteArray())
    }

    private fun HttpExchange.body() = Json.parseToJsonElement(requestBody.reader().readText()).jsonObject

    private fun JsonObject.text(key: String) = get(key)?.jsonPrimitive?.content.orEmpty()

    private fun HttpExchange.error(status: Int, message: String) =
        respond(status, buildJsonObject { put("error", buildJsonObject { put("message", JsonPrimitive(message)) }) }.toString())

    /** Answers when the request carries a fingerprint that this gateway issued. */
    private fun authorized(route: String, answer: HttpExchange.(body: JsonObject) -> Unit) =
        server.createContext(route) { exchange ->
            val fingerprint = parameters(exchange.requestURI.rawQuery)["authorizationFingerprint"]
                ?: exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
            if (fingerprint !in fingerprints) return@createContext exchange.error(401, "Authorization fingerprint is invalid")
            exchange.answer(if (exchange.requestMethod == "GET") JsonObject(mapOf()) else exchange.body())
        }

    init {
        authorized("/configuration") {
            respond(200, buildJsonObject {
                put("clientApiUrl", JsonPrimitive(url))
                put("environment", JsonPrimitive("sandbox"))
                put("merchantId", JsonPrimitive("standin_merchant"))
                put("paypalEnabled", JsonPrimitive(true))
                put("payWithVenmo", buildJsonObject {
                    put("accessToken", JsonPrimitive("standin_venmo_access_token"))
                    put("environment", JsonPrimitive("sandbox"))
                    put("merchantId", JsonPrimitive("standin_venmo_merchant"))
                })
            }.toString())
        }
        authorized("/v1/paypal_hermes/setup_billing_agreement") { request ->
            val baToken = "BA-${UUID.randomUUID().toString().takeLast(12)}"
            agreements[baToken] = Agreement(request.text("description"), request.text("return_url"), request.text("cancel_url"))
            respond(201, buildJsonObject {
                put("agreementSetup", buildJsonObject { put("approvalUrl", JsonPrimitive("$url/checkoutnow?ba_token=$baToken")) })
            }.toString())
        }
        // The approval page: GET shows it; the payer's POST approves (email, firstName, lastName,
        // payerId) or cancels (action=cancel).
        server.createContext("/checkoutnow") { exchange ->
            val baToken = parameters(exchange.requestURI.rawQuery)["ba_token"].orEmpty()
            val agreement = agreements[baToken] ?: return@createContext exchange.respond(404, "no such agreement")
            if (exchange.requestMethod == "GET") {
                return@createContext exchange.respond(200, "<form method=post>${agreement.description}" +
                    listOf("email", "firstName", "lastName", "payerId").joinToString("") { "<input name=$it>" } +
                    "<button>Agree</button><button name=action value=cancel>Cancel</button></form>", "Content-Type" to "text/html")
            }
            val form = parameters(exchange.requestBody.reader().readText())
            val location = if (form["action"] == "cancel") agreement.cancelUrl else {
                agreement.payer = form
                "${agreement.returnUrl}?token=EC-${UUID.randomUUID()}&ba_token=$baToken"
            }
            exchange.respond(302, "", "Location" to location)
        }
        authorized("/v1/payment_methods/paypal_accounts") { body ->
            val account = body.getValue("paypalAccount").jsonObject
            val payer = agreements[account.text("correlationId")]?.payer
                ?: return@authorized error(422, "The billing agreement was not approved")
            respond(201, buildJsonObject {
                put("paypalAccounts", buildJsonArray {
                    add(buildJsonObject {
                        put("nonce", JsonPrimitive("nonce-${UUID.randomUUID()}"))
                        put("details", buildJsonObject {
                            put("email", JsonPrimitive(payer["email"]))
                            put("payerInfo", JsonObject(payer.mapValues { JsonPrimitive(it.value) }))
                        })
                    })
                })
            }.toString())
        }
        server.start()
    }

    override fun close() = server.stop(0)
}
