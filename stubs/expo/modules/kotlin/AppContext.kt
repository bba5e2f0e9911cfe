// Stand-in for Expo's AppContext (the host app's side of the module runtime), not the real library.
package expo.modules.kotlin

import android.app.Activity
import android.content.Context
import android.view.View

class AppContext(val reactContext: Context?) {
  // The host sets the activity that is in front.
  var currentActivity: Activity? = null

  // The host's listener for view events: the view, the event's name and its payload.
  var eventListener: ((View, String, Any?) -> Unit)? = null
}
