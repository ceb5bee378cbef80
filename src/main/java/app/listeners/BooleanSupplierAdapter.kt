package app.listeners

import d.s.w.c_2

// Wraps a Kotlin lambda as a c_2.b callback
class BooleanSupplierAdapter(val supplier: () -> Boolean) : c_2.b {
    /**
     * Calls the supplier on every invocation; the result is never cached.
     */
    override fun a(): Boolean = supplier()

}
