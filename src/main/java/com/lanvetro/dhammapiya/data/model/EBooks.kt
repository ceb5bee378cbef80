package com.lanvetro.dhammapiya.data.model

import java.io.Serializable

/**
 * A child of dhamma_ebooks/mm_books. Every field has a default, so the database mapping can build
 * it with no arguments; intents and navigation arguments carry it as Serializable.
 */
data class EBooks(
    val id: String? = null,
    val name: String? = null,
    val url: String? = null,
    val description: String? = null,
    val thumbnail: String? = null
) : Serializable
