// Stand-in for Expo's module API (Module, the ModuleDefinition builder and the definition the host
// reads), not the real library. The host sets appContext, reads definition(), calls the functions,
// creates the view and sets its props through ModuleDefinitionData.
package expo.modules.kotlin.modules

import android.content.Context
import android.view.View as AndroidView
import expo.modules.kotlin.AppContext
import expo.modules.kotlin.Promise
import kotlin.reflect.KClass

abstract class Module {
  lateinit var appContext: AppContext

  abstract fun definition(): ModuleDefinitionData
}

@Suppress("FunctionName", "UnusedReceiverParameter")
fun Module.ModuleDefinition(block: ModuleDefinitionBuilder.() -> Unit): ModuleDefinitionData = ModuleDefinitionBuilder().apply(block).build()

@Suppress("FunctionName", "UNCHECKED_CAST")
class ModuleDefinitionBuilder {
  private var name = ""
  private val functions = HashMap<String, (List<Any?>) -> Any?>()
  private val asyncFunctions = HashMap<String, (Promise) -> Unit>()
  private var view: ViewDefinition<*>? = null

  fun Name(name: String) {
    this.name = name
  }

  fun AsyncFunction(name: String, body: (Promise) -> Unit) {
    asyncFunctions[name] = body
  }

  fun <R> Function(name: String, body: () -> R) {
    functions[name] = { body() }
  }

  fun <R, P0, P1, P2, P3> Function(name: String, body: (P0, P1, P2, P3) -> R) {
    // The casts are unchecked, so a wrong type fails only where the body uses it. Expo converts
    // JavaScript values to the declared types.
    functions[name] = { a -> body(a[0] as P0, a[1] as P1, a[2] as P2, a[3] as P3) }
  }

  fun <T : AndroidView> View(viewClass: KClass<T>, block: ViewDefinitionBuilder<T>.() -> Unit) {
    view = ViewDefinitionBuilder(viewClass.java).apply(block).build()
  }

  fun build() = ModuleDefinitionData(name, functions, asyncFunctions, view)
}

@Suppress("FunctionName", "UNCHECKED_CAST")
class ViewDefinitionBuilder<T : AndroidView>(private val viewClass: Class<T>) {
  private val props = HashMap<String, (T, Any?) -> Unit>()
  private val events = ArrayList<String>()

  fun <P> Prop(name: String, body: (T, P) -> Unit) {
    // There is no conversion here either: the value must already have the prop's type.
    props[name] = { view, value -> body(view, value as P) }
  }

  fun Events(vararg names: String) {
    events += names
  }

  fun build() = ViewDefinition(viewClass, props, events)
}

// The host's side of a module definition.
class ModuleDefinitionData(
  val name: String,
  private val functions: Map<String, (List<Any?>) -> Any?>,
  private val asyncFunctions: Map<String, (Promise) -> Unit>,
  val view: ViewDefinition<*>?,
) {
  fun callFunction(name: String, vararg args: Any?): Any? = functions.getValue(name)(args.toList())

  /**
   * Runs at once on the caller's thread, while Expo runs async functions on a background queue.
   */
  fun callAsyncFunction(name: String, promise: Promise) = asyncFunctions.getValue(name)(promise)
}

class ViewDefinition<T : AndroidView>(
  private val viewClass: Class<T>,
  private val props: Map<String, (T, Any?) -> Unit>,
  val events: List<String>,
) {
  fun createView(context: Context, appContext: AppContext): T = viewClass.getConstructor(Context::class.java, AppContext::class.java).newInstance(context, appContext)

  fun setProp(view: AndroidView, name: String, value: Any?) = props.getValue(name)(viewClass.cast(view)!!, value)
}
