package com.lanvetro.dhammapiya.data.model

import java.io.Serializable

/**
 * The update entry read from the tree database (app/DhammaTayardaw). Every field has a default,
 * so the mapper can build it without arguments; it travels to the dialog in a Bundle.
 */
data class AppUpdate(
    var title: String? = null,
    var instruction: String? = null,
    var isForcedUpdate: Boolean = false,
    var isPlaystoreAvailable: Boolean = false,
    var versionCode: Int = 0,
    var playStore: String = "",
    var directDownload: String? = null
) : Serializable
