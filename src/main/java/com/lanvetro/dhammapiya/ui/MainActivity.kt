/*
 * Sets up the main screen in three steps. It first builds a NavigationDrawerBinding from views
 * found by id in activity_main. It then makes the toolbar the action bar and ties both the action
 * bar and the drawer menu to the NavHost's controller through one AppBarConfiguration. Finally it
 * puts an IronSource banner into the content frame and starts loading the banner and an
 * interstitial. onResume and onPause pass the activity's lifecycle on to IronSource.
 */
package com.lanvetro.dhammapiya.ui

import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController
import app.listeners.BooleanSupplierAdapter
import app.listeners.InterstitialAdLogger
import app.listeners.MainBannerListener
import app.listeners.UpdateCheckActivity
import app.ui.binding.ConstraintRootBinding
import app.ui.binding.NavigationDrawerBinding
import app.ui.binding.ToolbarContainerBinding
import com.google.android.material.navigation.NavigationView
import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.IronSourceBannerLayout
import com.lanvetro.dhammapiya.R

/**
 * The start: a drawer with the top screens, the toolbar, and the main graph's NavHost, with the
 * banner in the content's frame. The update check runs in UpdateCheckActivity.onCreate.
 */
class MainActivity : UpdateCheckActivity() {
    val TAG = MainActivity::class.java.simpleName
    lateinit var binding: NavigationDrawerBinding
    private lateinit var navController: NavController
    private lateinit var appBarConfiguration: AppBarConfiguration
    private lateinit var bannerLayout: IronSourceBannerLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        // The same DrawerLayout fills both the first and the third parameter. The content views
        // are looked up under the ids of the included layouts.
        binding = NavigationDrawerBinding(
            drawer,
            ToolbarContainerBinding(
                findViewById<CoordinatorLayout>(R.id.app_bar_main),
                findViewById<FrameLayout>(R.id.frame),
                ConstraintRootBinding(findViewById<ConstraintLayout>(R.id.content_main)),
                findViewById<Toolbar>(R.id.toolbar)
            ),
            drawer,
            findViewById<NavigationView>(R.id.nav_view)
        )
        // This must come before setupActionBarWithNavController, because that call changes the
        // title and the up/drawer icon of the support action bar set here.
        setSupportActionBar(binding.contentMain.toolbar)

        // If the layout has no NavHostFragment under nav_host_fragment, this cast throws and
        // onCreate fails.
        navController = (supportFragmentManager.findFragmentById(R.id.nav_host_fragment)
                as NavHostFragment).navController
        // The drawer's destinations are top level: the toolbar shows the drawer button on each.
        appBarConfiguration = AppBarConfiguration.Builder(
            setOf(R.id.nav_sayardaw, R.id.nav_ebook, R.id.nav_donate)
        ).setOpenableLayout(binding.drawer)
            .setFallbackOnNavigateUpListener(BooleanSupplierAdapter { super.onSupportNavigateUp() })
            .build()
        setupActionBarWithNavController(navController, appBarConfiguration)
        // Drawer items select the destination whose id matches the item's id, and the checked item
        // follows the current destination.
        binding.navigationView.setupWithNavController(navController)

        bannerLayout = IronSource.createBanner(this, ISBannerSize.BANNER)
        // Index 0 puts the banner under the frame's other children, and MATCH_PARENT lets it fill
        // the frame.
        binding.contentMain.frame.addView(
            bannerLayout, 0, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
        )
        // The listener is set before loadBanner so that the load's callbacks reach it.
        bannerLayout.setBannerListener(MainBannerListener(this))
        IronSource.loadBanner(bannerLayout)
        // The interstitial only gets a logging listener here and is loaded ahead of time; nothing
        // in this class shows it.
        IronSource.setInterstitialListener(InterstitialAdLogger())
        IronSource.loadInterstitial()
    }

    override fun onSupportNavigateUp(): Boolean {
        // On a top-level destination navigateUp opens the drawer; elsewhere it pops the back
        // stack. Only when it returns false does the activity's own up handling run.
        return navController.navigateUp(appBarConfiguration) || super.onSupportNavigateUp()
    }

    override fun onResume() {
        super.onResume()
        // IronSource is told about each resume and pause so it can follow this activity's
        // lifecycle.
        IronSource.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        IronSource.onPause(this)
    }
}
