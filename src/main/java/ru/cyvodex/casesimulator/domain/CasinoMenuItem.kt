package ru.cyvodex.casesimulator.domain

/**
 * An entry of the bonus screen; image is an asset path and, when null, imageId a drawable.
 */
data class CasinoMenuItem(
    val type: CasinoMenuItemType,
    val name: String,
    val reward: String,
    val imageId: Int,
    val image: String? = null
)
