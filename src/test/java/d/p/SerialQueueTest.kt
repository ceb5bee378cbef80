package d.p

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
        val queue = d_2()
        val log = mutableListOf<Int>()
        queue.b { log += 1 }
        queue.b { log += 2 }
        assertEquals(emptyList<Int>(), log) // paused at start

        queue.a = false
        queue.a()
        // A runnable that enqueues another runs to its end first.
        queue.b { log += 3; queue.b { log += 5 }; log += 4 }
        assertEquals(listOf(1, 2, 3, 4, 5), log)

        queue.a = true
        queue.b { log += 6 }
        assertEquals(5, log.size)
        queue.b = true // finished: drains even while paused
        queue.a()
        assertEquals(listOf(1, 2, 3, 4, 5, 6), log)
    }

    @Test
    fun dispatcherQueuesOnTheMainThread() {
        val dispatcher = s()
        val log = mutableListOf<String>()
        dispatcher.dispatch(EmptyCoroutineContext, Runnable { log += "main" })
        thread { dispatcher.dispatch(EmptyCoroutineContext, Runnable { log += "worker" }) }.join()
        assertEquals(1, dispatcher.a.d.size) // the worker's block waits for the main looper
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, dispatcher.a.d.size)
        assertEquals(emptyList<String>(), log)

        dispatcher.a.a = false
        dispatcher.a.a()
        assertEquals(listOf("main", "worker"), log)
    }
}
