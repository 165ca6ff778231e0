package com.quanovan.rainsimulator.model

/**
 * A falling drop. It drifts sideways along the wind slope xv, the same slope Board leans its tail
 * by, and dies once its lower end reaches limitY.
 */
class RainDrop(
    var x: Float,
    var y: Float,
    val xv: Float,
    val length: Float,
    private val limitY: Float,
    val colorHex: String
) {
    var alive = true

    fun update(yv: Float, rectWidth: Float) {
        y += yv
        // The sideways move scales with fall speed: yv 10 and xv 0.5 move x by 5.
        x += yv * xv
        if (y + length >= limitY) alive = false
    }
}
