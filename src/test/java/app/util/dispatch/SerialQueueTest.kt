/*
 * Checks that DispatchQueue starts paused and runs held blocks in order once it is resumed or
 * finished. It also checks that PausingDispatcher moves blocks from any thread onto the main
 * thread before queuing them.
 */
package app.util.dispatch

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import kotlin.concurrent.thread
import kotlin.coroutines.EmptyCoroutineContext

@RunWith(RobolectricTestRunner::class)
class SerialQueueTest {

    @Test
    fun runsInOrderOnlyWhenResumedOrFinished() {
        val queue = DispatchQueue()
        val log = mutableListOf<Int>()
        queue.enqueue { log += 1 }
        queue.enqueue { log += 2 }
        assertEquals(emptyList<Int>(), log) // paused at start

        queue.paused = false
        // The drain runs 1 and 2; the next enqueue runs at once because the queue is no longer
        // paused.
        queue.drainQueue()
        // A runnable that enqueues another runs to its end first.
        queue.enqueue { log += 3; queue.enqueue { log += 5 }; log += 4 }
        assertEquals(listOf(1, 2, 3, 4, 5), log)

        queue.paused = true
        queue.enqueue { log += 6 }
        assertEquals(5, log.size)
        queue.finished = true // finished: drains even while paused
        queue.drainQueue()
        assertEquals(listOf(1, 2, 3, 4, 5, 6), log)
    }

    @Test
    fun dispatcherQueuesOnTheMainThread() {
        val dispatcher = PausingDispatcher()
        val log = mutableListOf<String>()
        dispatcher.dispatch(EmptyCoroutineContext, Runnable { log += "main" })
        // Dispatching from a worker thread posts to the main looper, so only the main thread's
        // block is queued until the looper is idled.
        thread { dispatcher.dispatch(EmptyCoroutineContext, Runnable { log += "worker" }) }.join()
        assertEquals(1, dispatcher.dispatchQueue.queue.size) // the worker's block waits for the main looper
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, dispatcher.dispatchQueue.queue.size)
        // Both blocks are queued but neither has run, because the queue is still paused.
        assertEquals(emptyList<String>(), log)

        dispatcher.dispatchQueue.paused = false
        dispatcher.dispatchQueue.drainQueue()
        assertEquals(listOf("main", "worker"), log)
    }
}
