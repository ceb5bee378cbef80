/*
 * Inflates the player layout through AudioPlayerBinding and uses its root as the content view. It
 * then adds an IronSource banner to the layout's container and starts loading it. onPause and
 * onResume pass the lifecycle on to IronSource, as the other activities with banners do.
 */
package com.lanvetro.dhammapiya.ui.audio

import android.os.Bundle
import android.widget.FrameLayout

import app.listeners.UpdateCheckActivity
import app.ui.audio.AudioPlayerBannerListener
import app.ui.binding.AudioPlayerBinding
import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.IronSourceBannerLayout

class AudioPlayerActivity : UpdateCheckActivity() {
    val TAG = AudioPlayerActivity::class.java.simpleName
    lateinit var binding: AudioPlayerBinding
    private lateinit var bannerLayout: IronSourceBannerLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AudioPlayerBinding.inflate(layoutInflater)
        setContentView(binding.rootView)

        // The banner goes into container, which AudioPlayerBannerListener shows once it loads.
        bannerLayout = IronSource.createBanner(this, ISBannerSize.BANNER)
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        // Index 0 places the banner below any views already in container, and the banner fills the
        // container.
        binding.container.addView(bannerLayout, 0, layoutParams)
        // This is set before loadBanner, so the listener receives the result of this first load.
        bannerLayout.bannerListener = AudioPlayerBannerListener(this)
        IronSource.loadBanner(bannerLayout)
    }

    override fun onPause() {
        super.onPause()
        // Each pause and resume is passed on so IronSource follows this activity's lifecycle.
        IronSource.onPause(this)
    }

    override fun onResume() {
        super.onResume()
        IronSource.onResume(this)
    }
}
