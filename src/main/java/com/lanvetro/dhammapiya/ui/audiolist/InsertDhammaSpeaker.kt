package com.lanvetro.dhammapiya.ui.audiolist

import app.offline.model.OfflineSpeaker
import app.ui.speakers.AppRepositoryViewModel

/**
 * Runs the insert on the repository's own thread, never on the main thread.
 */
fun AppRepositoryViewModel.insertDhammaSpeaker(
    offlineDhammaSpeaker: OfflineSpeaker
) = repository.insertDhammaSpeaker(offlineDhammaSpeaker)
