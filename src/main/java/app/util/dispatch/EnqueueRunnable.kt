package app.util.dispatch

/**
 * Enqueues [runnable] on [queue] when run.
 */
class EnqueueRunnable(val queue: DispatchQueue, val runnable: Runnable) :
    Runnable {

    override fun run() {
        // This runs on the main thread, so the enqueue happens there.
        queue.enqueue(runnable)
    }
}
