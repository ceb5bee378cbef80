/*
 * Declares an abstract base that every coroutine scope subclass extends.
 */
package app.util.dispatch

import kotlinx.coroutines.CoroutineScope

abstract class BaseCoroutineScope : CoroutineScope
