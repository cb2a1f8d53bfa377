// Stand-in for the Expo modules runtime (the host program, which can't run here): the app context
// that the host gives each module, and the promise of an AsyncFunction.
package expo.modules.kotlin

import android.app.Activity
import android.content.Context

class ActivityProvider(val currentActivity: Activity?)

class AppContext(val reactContext: Context, val activityProvider: ActivityProvider?, internal val host: ModuleHost)

interface Promise {
    fun resolve(value: Any?)
}
