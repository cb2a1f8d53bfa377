// Shared by the loopback stand-in servers in this folder: one HTTP answer.
package standin

import com.sun.net.httpserver.HttpExchange

fun HttpExchange.respond(status: Int, body: String, vararg headers: Pair<String, String>) {
    headers.forEach { (name, value) -> responseHeaders.add(name, value) }
    val bytes = body.toByteArray()
    sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
    responseBody.use { it.write(bytes) }
}

/** The query or form parameters of a request, decoded. */
fun parameters(encoded: String?): Map<String, String> = encoded.orEmpty().split('&').filter { '=' in it }
    .associate { it.substringBefore('=') to java.net.URLDecoder.decode(it.substringAfter('='), Charsets.UTF_8) }
