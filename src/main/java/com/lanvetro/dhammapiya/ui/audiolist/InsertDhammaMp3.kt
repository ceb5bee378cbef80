package com.lanvetro.dhammapiya.ui.audiolist

import app.offline.model.OfflineMp3
import app.ui.speakers.AppRepositoryViewModel

/**
 * Runs the insert on the repository's own thread, never on the main thread.
 */
fun AppRepositoryViewModel.insertDhammaMp3(
    offlineDhammaMP3: OfflineMp3
) = repository.insertDhammaMP3(offlineDhammaMP3)
