package com.quanovan.rainsimulator.model

/**
 * One step of a thunder flash pattern: the flash is on or off for duration milliseconds.
 */
data class Flashing(val active: Boolean, val duration: Long)
