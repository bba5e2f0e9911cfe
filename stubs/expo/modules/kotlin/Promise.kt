// Stand-in for Expo's Promise (answers a JavaScript call), not the real library; the host implements it.
package expo.modules.kotlin

interface Promise {
  /**
   * Only resolve, while Expo's Promise can also reject.
   */
  fun resolve(value: Any?)
}
