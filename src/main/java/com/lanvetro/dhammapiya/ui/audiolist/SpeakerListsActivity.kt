/*
 * Shows one speaker's talks in a screen of its own. The activity wraps its layout's views in a
 * ToolbarContainerBinding and makes the toolbar the action bar with an up arrow. It then loads
 * speaker_lists_graph into the NavHost, passing the launching intent's extras as the arguments of
 * the start destination. A banner is added to the frame and loaded, and onResume and onPause pass
 * the lifecycle on to IronSource.
 */
package com.lanvetro.dhammapiya.ui.audiolist

import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import app.ui.binding.ConstraintRootBinding
import app.ui.binding.ToolbarContainerBinding
import app.ui.speakers.SpeakerListBannerListener
import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.IronSourceBannerLayout
import com.lanvetro.dhammapiya.R

/**
 * One speaker's talks: hosts speaker_lists_graph, whose start argument is the intent extra
 * "dhammaSpeaker", with the banner in the frame below it.
 */
class SpeakerListsActivity : AppCompatActivity() {
    val TAG = SpeakerListsActivity::class.java.simpleName
    lateinit var binding: ToolbarContainerBinding
    private lateinit var navController: NavController
    private lateinit var bannerLayout: IronSourceBannerLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_speaker_lists)
        // The parameters are the coordinator root, the banner frame, the content wrapped in
        // ConstraintRootBinding, and the toolbar, in that order.
        binding = ToolbarContainerBinding(
            findViewById<CoordinatorLayout>(R.id.speaker_lists_root),
            findViewById<FrameLayout>(R.id.frame),
            ConstraintRootBinding(findViewById<ConstraintLayout>(R.id.speaker_lists_content)),
            findViewById<Toolbar>(R.id.toolbar)
        )
        setSupportActionBar(binding.toolbar)
        // The up arrow also shows on the start destination. Pressing it there is handled by
        // onSupportNavigateUp's fallback.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // This throws if speaker_lists_nav_host is missing or is not a NavHostFragment.
        navController = (supportFragmentManager.findFragmentById(R.id.speaker_lists_nav_host)
                as NavHostFragment).navController
        // The intent's extras become SpeakerListsFragment's arguments.
        navController.setGraph(R.xml.speaker_lists_graph, intent.extras)

        bannerLayout = IronSource.createBanner(this, ISBannerSize.BANNER)
        // Index 0 puts the banner beneath the frame's other children, and it fills the frame.
        binding.frame.addView(
            bannerLayout, 0, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
        )
        // The listener is set before loadBanner so it receives this load's result.
        bannerLayout.setBannerListener(SpeakerListBannerListener(this))
        IronSource.loadBanner(bannerLayout)
    }

    /**
     * Up goes back through the graph, then closes the screen.
     */
    override fun onSupportNavigateUp(): Boolean {
        // For example, on the player destination navigateUp pops back to the list and returns
        // true. On the list, the start destination, it returns false, and AppCompatActivity's own
        // up handling takes over.
        return navController.navigateUp() || super.onSupportNavigateUp()
    }

    override fun onResume() {
        super.onResume()
        // Each resume and pause is forwarded so IronSource follows this activity's lifecycle.
        IronSource.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        IronSource.onPause(this)
    }
}
