package com.lanvetro.dhammapiya.ui.audiolist

import androidx.lifecycle.viewModelScope
import com.lanvetro.dhammapiya.data.model.OfflineDhammaSpeaker
import kotlinx.coroutines.launch

/**
 * Runs the insert on viewModelScope, so clearing the view model cancels it.
 */
fun DhammaTalkViewModel.insertDhammaSpeaker(
    offlineDhammaSpeaker: OfflineDhammaSpeaker
) = viewModelScope.launch {
    dhammaDaos.speakersDaos.insertOfflineDhammaSpeaker(offlineDhammaSpeaker)
}
