package d.p

import kotlinx.coroutines.CoroutineScope

/**
 * Subclasses must supply `coroutineContext`.
 */
abstract class h_2 : CoroutineScope
