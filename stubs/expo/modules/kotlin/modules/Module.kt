// Stand-in for the Expo modules runtime (the host program, which can't run here): a module and the
// ModuleDefinition { } builder, with the parts of it that the modules here call.
package expo.modules.kotlin.modules

import android.app.Activity
import android.content.Intent
import expo.modules.kotlin.AppContext
import kotlin.reflect.KType
import kotlin.reflect.typeOf

abstract class Module {
    lateinit var appContext: AppContext

    abstract fun definition(): ModuleDefinitionBuilder

    fun sendEvent(name: String, body: Map<String, Any?>?) = appContext.host.emit(name, body)
}

@Suppress("FunctionName")
inline fun Module.ModuleDefinition(block: ModuleDefinitionBuilder.() -> Unit) =
    ModuleDefinitionBuilder().apply(block)

class OnActivityResultPayload(val requestCode: Int, val resultCode: Int, val data: Intent?)

/** A function that JavaScript calls, with the Kotlin types of its arguments. */
class ModuleFunction(val async: Boolean, val types: List<KType>, val body: (Array<Any?>) -> Any?)

@Suppress("FunctionName", "UNCHECKED_CAST")
class ModuleDefinitionBuilder {
    var name = ""
    val functions = HashMap<String, ModuleFunction>()
    var onActivityResult: (Activity, OnActivityResultPayload) -> Unit = { _, _ -> }

    fun Name(name: String) {
        this.name = name
    }

    /** Names the events that JavaScript may listen to; the host passes on every sendEvent. */
    fun Events(vararg names: String) = Unit

    fun OnActivityResult(body: (Activity, OnActivityResultPayload) -> Unit) {
        onActivityResult = body
    }

    fun define(name: String, async: Boolean, types: List<KType>, body: (Array<Any?>) -> Any?) {
        functions[name] = ModuleFunction(async, types, body)
    }

    fun Function(name: String, body: () -> Any?) = define(name, false, listOf()) { body() }

    inline fun <reified P0> Function(name: String, crossinline body: (P0) -> Any?) =
        define(name, false, listOf(typeOf<P0>())) { body(it[0] as P0) }

    inline fun <reified P0, reified P1> Function(name: String, crossinline body: (P0, P1) -> Any?) =
        define(name, false, listOf(typeOf<P0>(), typeOf<P1>())) { body(it[0] as P0, it[1] as P1) }

    fun AsyncFunction(name: String, body: () -> Any?) = define(name, true, listOf()) { body() }

    inline fun <reified P0> AsyncFunction(name: String, crossinline body: (P0) -> Any?) =
        define(name, true, listOf(typeOf<P0>())) { body(it[0] as P0) }

    inline fun <reified P0, reified P1> AsyncFunction(name: String, crossinline body: (P0, P1) -> Any?) =
        define(name, true, listOf(typeOf<P0>(), typeOf<P1>())) { body(it[0] as P0, it[1] as P1) }

    inline fun <reified P0, reified P1, reified P2, reified P3> AsyncFunction(
        name: String,
        crossinline body: (P0, P1, P2, P3) -> Any?,
    ) = define(name, true, listOf(typeOf<P0>(), typeOf<P1>(), typeOf<P2>(), typeOf<P3>())) {
        body(it[0] as P0, it[1] as P1, it[2] as P2, it[3] as P3)
    }
}
