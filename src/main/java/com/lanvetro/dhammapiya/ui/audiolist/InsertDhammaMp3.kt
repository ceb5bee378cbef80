package com.lanvetro.dhammapiya.ui.audiolist

import androidx.lifecycle.viewModelScope
import entity.OfflineDhammaMp3
import kotlinx.coroutines.launch

/**
 * Runs the insert on viewModelScope, so clearing the view model cancels it.
 */
fun DhammaTalkViewModel.insertDhammaMp3(
    offlineDhammaMP3: OfflineDhammaMp3
) = viewModelScope.launch {
    dhammaDaos.offlineDhammaMp3Dao.insertOfflineDhammaMp3(offlineDhammaMP3)
}
