package com.quanovan.rainsimulator.model

/**
 * The splash a drop leaves: its ends move apart by xv each update until it is length wide.
 */
class RainBubble(
    var x1: Float,
    var x2: Float,
    val y: Float,
    private val xv: Float,
    private val length: Int,
    val colorHex: String
) {
    var alive = true

    fun update() {
        x1 -= xv
        x2 += xv
        // Width grows by 2·xv each update. For example, 4 wide with xv 1 and length 10 ends after
        // 3 updates.
        if (x2 - x1 >= length) alive = false
    }
}
