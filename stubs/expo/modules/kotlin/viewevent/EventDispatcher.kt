// Stand-in for Expo's EventDispatcher (the `by EventDispatcher<T>()` delegate of a view's events),
// not the real library: calling the event hands its name and payload to the host's listener.
package expo.modules.kotlin.viewevent

import expo.modules.kotlin.views.ExpoView
import kotlin.reflect.KProperty

class EventDispatcher<T> {
  operator fun getValue(thisRef: ExpoView, property: KProperty<*>): ViewEventCallback<T> = ViewEventCallback(property.name, thisRef)
}

class ViewEventCallback<T>(private val name: String, private val view: ExpoView) {
  operator fun invoke(arg: T) {
    view.appContext.eventListener?.invoke(view, name, arg)
  }
}
