package d.p

/**
 * Enqueues [b] on [a] when run.
 */
class c_2(val a: d_2, val b: Runnable) :
    Runnable {

    override fun run() {
        // This runs on the main thread, so the enqueue happens there.
        a.b(b)
    }
}
