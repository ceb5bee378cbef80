package d.p

import java.util.ArrayDeque
import java.util.Queue

/**
 * Queue of runnables that are run in order, only while [a] is false or [b] is true.
 */
class d_2 {
    val d: Queue<Runnable> = ArrayDeque()
    var a = true
    var b = false
    var c = false

    fun a() {
        // This guard stops re-entry. A runnable that enqueues another only adds to the queue, and
        // the outer loop runs it.
        if (c) return
        try {
            c = true
            // With the initial values (a true, b false) nothing runs. After changing a or b, call
            // a() to drain the queue.
            while (!d.isEmpty() && (b || !a)) {
                d.poll()?.run()
            }
        } finally {
            // Reset even if a runnable throws; the rest stay queued.
            c = false
        }
    }

    fun b(runnable: Runnable) {
        check(d.offer(runnable)) { "cannot enqueue any more runnables" }
        a()
    }
}
