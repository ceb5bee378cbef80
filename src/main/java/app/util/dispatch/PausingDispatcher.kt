package app.util.dispatch

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Dispatcher that passes every block through the queue [dispatchQueue], first moving to the
 * main dispatcher when a dispatch is needed there.
 */
class PausingDispatcher : CoroutineDispatcher() {
    val dispatchQueue = DispatchQueue()
    override fun dispatch(context: CoroutineContext, block: Runnable) {
        val dispatcher = Dispatchers.Main.immediate
        // Blocks dispatched off the main thread are first posted there, so the queue is only
        // touched on the main thread. On the main thread they are enqueued directly.
        if (dispatcher.isDispatchNeeded(EmptyCoroutineContext)) {
            dispatcher.dispatch(EmptyCoroutineContext, EnqueueRunnable(dispatchQueue, block))
        } else {
            dispatchQueue.enqueue(block)
        }
    }
}
