// Stand-in for the AWS WAF token service (a service that can't be had here): a tiny HTTP server on
// 127.0.0.1 that issues a fresh bot-control token with its expiry for a non-empty domain, and
// refuses an empty one.
package standin

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject

class WafTokenService(private val lifetimeMillis: Long = 300_000) : AutoCloseable {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val endpoint get() = "http://127.0.0.1:${server.address.port}/"
    /** Every token issued, newest last. */
    val issued = CopyOnWriteArrayList<String>()

    init {
        server.createContext("/token") { exchange ->
            val domain = parameters(exchange.requestURI.rawQuery)["domain"].orEmpty()
            if (domain.isEmpty()) return@createContext exchange.respond(400, "domain is required")
            val token = "${UUID.randomUUID()}:$domain".also { issued += it }
            exchange.respond(200, buildJsonObject {
                put("token", JsonPrimitive(token))
                put("expiresAt", JsonPrimitive(System.currentTimeMillis() + lifetimeMillis))
            }.toString())
        }
        server.start()
    }

    override fun close() = server.stop(0)
}
