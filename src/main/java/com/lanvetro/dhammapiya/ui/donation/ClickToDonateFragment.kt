/*
 * Shows a donation button that plays an ad as the donation: on each tap it shows a rewarded video
 * if one is available, otherwise an interstitial if one is ready, otherwise a toast asking the
 * user to retry. The fragment registers itself as the SDK's rewarded video and interstitial
 * listener in onViewCreated. In onDestroyView it clears the rewarded listener and restores an
 * InterstitialAdLogger. Most callbacks only log, and a thank-you toast follows either a granted
 * reward or a successfully shown interstitial. The binding is set in onCreateView and read in
 * onViewCreated, so those calls must come in that order.
 */
package com.lanvetro.dhammapiya.ui.donation

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.lanvetro.dhammapiya.R
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.model.Placement
import com.ironsource.mediationsdk.sdk.InterstitialListener
import com.ironsource.mediationsdk.sdk.RewardedVideoListener
import app.listeners.InterstitialAdLogger
import app.ui.binding.TwoLineBinding

/**
 * Receives callbacks for both rewarded video and interstitial ads; it registers itself for both.
 */
class ClickToDonateFragment : Fragment(), RewardedVideoListener, InterstitialListener {

    /**
     * Uses the fully qualified class name, not the simple name, as the log tag.
     */
    private val logTag = ClickToDonateFragment::class.java.name
    /**
     * Non-null only from onCreateView until onDestroyView; the click setup in onViewCreated
     * dereferences it with !!.
     */
    private var binding: TwoLineBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_click_to_donate, container, false)
        // Id reported when a required child view is missing
        var missingId = R.id.btnDonation
        // Each successful lookup advances missingId, so the exception names the first absent view;
        // e.g. if btnDonation is found but tvDescription is not, the message names tvDescription.
        val btnDonation = view.findViewById<TextView>(R.id.btnDonation)
        if (btnDonation != null) {
            missingId = R.id.tvDescription
            val tvDescription = view.findViewById<TextView>(R.id.tvDescription)
            if (tvDescription != null) {
                // Assumes the layout's root is a ConstraintLayout; any other root type fails this
                // cast.
                binding = TwoLineBinding(view as ConstraintLayout, btnDonation, tvDescription)
                return binding!!.root
            }
        }
        // Reached when either lookup returns null.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        // The SDK keeps its listeners: a fragment without a view stops being one, and the app's
        // interstitial logger takes its place again, until onViewCreated registers this again.
        IronSource.setRewardedVideoListener(null)
        IronSource.setInterstitialListener(InterstitialAdLogger())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Paired with the listener swap in onDestroyView, so callbacks reach this fragment only
        // while it has a view.
        IronSource.setRewardedVideoListener(this)
        IronSource.setInterstitialListener(this)

        // Rewarded video is tried before the interstitial, and at most one ad is shown per tap.
        binding!!.btnDonation.setOnClickListener {
            when {
                IronSource.isRewardedVideoAvailable() -> {
                    IronSource.showRewardedVideo()
                }
                IronSource.isInterstitialReady() -> {
                    IronSource.showInterstitial()
                }
                else -> {
                    Toast.makeText(requireContext(), "It's not ready. Please Try Again.", Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    override fun onRewardedVideoAdOpened() {
        Log.i(logTag, "onRewardedVideoAdOpened")
    }

    override fun onRewardedVideoAdClosed() {
        Log.i(logTag, "onRewardedVideoAdClosed")
    }

    /**
     * The reported availability is only logged; the click handler asks the SDK again on every tap
     * instead.
     */
    override fun onRewardedVideoAvailabilityChanged(available: Boolean) {
        Log.i(logTag, "onRewardedVideoAvailabilityChanged")
    }

    override fun onRewardedVideoAdStarted() {
        Log.i(logTag, "onRewardedVideoAdStarted")
    }

    override fun onRewardedVideoAdEnded() {
        Log.i(logTag, "onRewardedVideoAdEnded")
    }

    override fun onRewardedVideoAdRewarded(placement: Placement) {
        Log.i(logTag, "onRewardedVideoAdRewarded")
        // One of two places that thank the donor; the other is onInterstitialAdShowSucceeded, so
        // each ad type produces one toast.
        Toast.makeText(requireContext(), "Donation Success. Thanks! \u101c\u103e\u1030\u1012\u102b\u1014\u103a\u1038\u1019\u103e\u102f\u1021\u1031\u102c\u1004\u103a\u1019\u103c\u1004\u103a\u1015\u102b\u101e\u100a\u103a\u104a \u1000\u103b\u1031\u1038\u1007\u1030\u1038\u1021\u1011\u1030\u1038\u1010\u1004\u103a\u101b\u103e\u102d\u1015\u102b\u101e\u100a\u103a", Toast.LENGTH_LONG).show()
    }

    /**
     * A failed show is only logged, so the user gets no message on this path.
     */
    override fun onRewardedVideoAdShowFailed(error: com.ironsource.mediationsdk.logger.IronSourceError) {
        Log.i(logTag, "onRewardedVideoAdShowFailed")
    }

    override fun onRewardedVideoAdClicked(placement: Placement) {
        Log.i(logTag, "onRewardedVideoAdClicked")
    }

    override fun onInterstitialAdReady() {
        Log.i(logTag, "onInterstitialAdReady")
    }

    override fun onInterstitialAdLoadFailed(error: IronSourceError) {
        Log.i(logTag, "onInterstitialAdLoadFailed")
    }

    override fun onInterstitialAdOpened() {
        Log.i(logTag, "onInterstitialAdOpened")
    }

    override fun onInterstitialAdClosed() {
        Log.i(logTag, "onInterstitialAdClosed")
    }

    override fun onInterstitialAdShowSucceeded() {
        Log.i(logTag, "onInterstitialAdShowSucceeded")
        // For interstitials the thanks comes when the ad is shown, not when it is closed or
        // clicked.
        Toast.makeText(requireContext(), "Donation Success. Thanks! \u101c\u103e\u1030\u1012\u102b\u1014\u103a\u1038\u1019\u103e\u102f\u1021\u1031\u102c\u1004\u103a\u1019\u103c\u1004\u103a\u1015\u102b\u101e\u100a\u103a\u104a \u1000\u103b\u1031\u1038\u1007\u1030\u1038\u1021\u1011\u1030\u1038\u1010\u1004\u103a\u101b\u103e\u102d\u1015\u102b\u101e\u100a\u103a", Toast.LENGTH_LONG).show()
    }

    override fun onInterstitialAdShowFailed(error: IronSourceError) {
        Log.i(logTag, "onInterstitialAdShowFailed")
    }

    override fun onInterstitialAdClicked() {
        Log.i(logTag, "onInterstitialAdClicked")
    }
}
