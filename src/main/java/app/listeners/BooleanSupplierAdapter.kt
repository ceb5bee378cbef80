package app.listeners

import androidx.navigation.ui.AppBarConfiguration

// Wraps a Kotlin lambda as an AppBarConfiguration.OnNavigateUpListener callback
class BooleanSupplierAdapter(val supplier: () -> Boolean) : AppBarConfiguration.OnNavigateUpListener {
    /**
     * Calls the supplier on every invocation; the result is never cached.
     */
    override fun onNavigateUp(): Boolean = supplier()

}
