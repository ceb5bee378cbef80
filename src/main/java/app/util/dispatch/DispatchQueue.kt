package app.util.dispatch

import java.util.ArrayDeque
import java.util.Queue

/**
 * Queue of runnables that are run in order, only while [paused] is false or [finished] is true.
 */
class DispatchQueue {
    val queue: Queue<Runnable> = ArrayDeque()
    var paused = true
    var finished = false
    var isDraining = false

    fun drainQueue() {
        // This guard stops re-entry. A runnable that enqueues another only adds to the queue, and
        // the outer loop runs it.
        if (isDraining) return
        try {
            isDraining = true
            // With the initial values (paused true, finished false) nothing runs. After changing
            // paused or finished, call drainQueue() to drain the queue.
            while (!queue.isEmpty() && (finished || !paused)) {
                queue.poll()?.run()
            }
        } finally {
            // Reset even if a runnable throws; the rest stay queued.
            isDraining = false
        }
    }

    fun enqueue(runnable: Runnable) {
        check(queue.offer(runnable)) { "cannot enqueue any more runnables" }
        drainQueue()
    }
}
