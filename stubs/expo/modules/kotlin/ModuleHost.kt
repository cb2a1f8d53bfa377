// Stand-in for the Expo modules runtime (the host program, which can't run here): its host side,
// with Robolectric as Android. It starts the app as Android does (the manifest's content providers),
// creates each module that expo-module.config.json lists, calls functions by their JavaScript names
// with JavaScript-like arguments, passes events to listeners, launches the activities that modules
// start for a result and hands their results back to every module's OnActivityResult.
package expo.modules.kotlin

import android.app.Activity
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinitionBuilder
import expo.modules.kotlin.modules.OnActivityResultPayload
import expo.modules.kotlin.records.Field
import expo.modules.kotlin.records.Record
import java.io.File
import java.util.concurrent.CompletableFuture
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

class JSPromise : CompletableFuture<Any?>(), Promise {
    override fun resolve(value: Any?) {
        complete(toJS(value))
    }
}

/** A value as JavaScript sees it: a Record becomes an object of its fields, Unit undefined (null). */
fun toJS(value: Any?): Any? = when (value) {
    is Record -> value.javaClass.recordFields().associate { it.name to it.get(value) }
    Unit -> null
    else -> value
}

private fun Class<*>.recordFields() =
    declaredFields.filter { it.isAnnotationPresent(Field::class.java) }.onEach { it.isAccessible = true }

class ModuleHost(config: File = File("expo-module.config.json")) {
    val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    val listeners = CopyOnWriteArrayList<(String, Map<String, Any?>?) -> Unit>()
    /** The address that the launched activity last opened in the browser. */
    var browserUrl: String? = null
    private var launched: ActivityController<Activity>? = null
    private var requestCode = 0

    init {
        val app = activity.application
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            @Suppress("UNCHECKED_CAST")
            Robolectric.setupContentProvider(Class.forName(it.name) as Class<ContentProvider>, it.authority)
        }
    }

    private val definitions = HashMap<String, ModuleDefinitionBuilder>()
    val modules = Json.parseToJsonElement(config.readText()).jsonObject["android"]!!.jsonObject["modules"]!!
        .jsonArray.map { Class.forName(it.jsonPrimitive.content).getDeclaredConstructor().newInstance() as Module }
        .onEach { it.appContext = AppContext(activity.applicationContext, ActivityProvider(activity), this) }
        .associateBy { module -> module.definition().also { definitions[it.name] = it }.name }

    fun emit(name: String, body: Map<String, Any?>?) = listeners.forEach { it(name, body) }

    /** Calls a function as JavaScript does: an AsyncFunction gives a promise (a JSPromise). */
    fun call(module: String, function: String, vararg args: Any?): Any? {
        val definition = definitions.getValue(module).functions.getValue(function)
        val promise = JSPromise()
        val values = definition.types.mapIndexed { i, type -> fromJS(args.getOrNull(i), type, promise) }.toTypedArray()
        if (!definition.async) return toJS(definition.body(values))
        try {
            val result = definition.body(values)
            if (definition.types.lastOrNull()?.classifier != Promise::class) promise.resolve(result)
        } catch (e: Throwable) {
            promise.completeExceptionally(e)
        }
        launchStartedActivity()
        return promise
    }

    private fun fromJS(value: Any?, type: KType, promise: Promise): Any? {
        val kClass = type.classifier as KClass<*>
        return when {
            kClass == Promise::class -> promise
            value is Number && kClass == Int::class -> value.toInt()
            value is Number && kClass == Double::class -> value.toDouble()
            value is Map<*, *> && Record::class.java.isAssignableFrom(kClass.java) ->
                kClass.java.getDeclaredConstructor().newInstance().also { record ->
                    kClass.java.recordFields().forEach { it.set(record, value[it.name]) }
                }
            else -> value
        }
    }

    private fun launchStartedActivity() {
        val started = shadowOf(activity).nextStartedActivityForResult ?: return
        requestCode = started.requestCode
        @Suppress("UNCHECKED_CAST")
        val controller = Robolectric.buildActivity(
            Class.forName(started.intent.component!!.className) as Class<Activity>, started.intent).create()
        launched = controller
        // Android neither starts nor resumes an activity that finished in onCreate.
        if (!controller.get().isFinishing) controller.start().postCreate(null).resume().visible()
        settle()
    }

    /** Passes on what the launched activity did: a browser it opened, or the result it finished with. */
    private fun settle() {
        val controller = launched ?: return
        val launchedActivity = controller.get()
        // Robolectric lists every started activity, with its request code, in one list for the app.
        shadowOf(launchedActivity).nextStartedActivityForResult?.let {
            browserUrl = it.intent.dataString
            controller.pause().stop()
        }
        if (launchedActivity.isFinishing) {
            launched = null
            val payload = OnActivityResultPayload(requestCode, shadowOf(launchedActivity).resultCode,
                shadowOf(launchedActivity).resultIntent)
            definitions.values.forEach { it.onActivityResult(activity, payload) }
        }
    }

    /** The browser returns to the launched activity with the address it was sent to. */
    fun returnFromBrowser(url: String) {
        launched!!.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(url))).restart().resume()
        settle()
    }

    /** Runs the main looper until done() or the timeout, as Android's main thread would. */
    fun runUntil(timeoutMillis: Long = 10_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMillis
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            settle()
            Thread.sleep(10)
        }
        return done()
    }
}
