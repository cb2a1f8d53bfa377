package expo.modules

import expo.modules.kotlin.ModuleHost
import java.util.concurrent.CopyOnWriteArrayList

/** The events that the host passes to JavaScript listeners, in order. */
fun ModuleHost.events() = CopyOnWriteArrayList<Pair<String, Map<String, Any?>?>>().also { events ->
    listeners += { name, body -> events += name to body }
}
