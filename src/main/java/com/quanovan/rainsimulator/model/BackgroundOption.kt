package com.quanovan.rainsimulator.model

/**
 * A background in the settings list; a locked one has to be bought before it can be picked.
 */
data class BackgroundOption(val name: String, val icon: Int, val locked: Boolean = true)
