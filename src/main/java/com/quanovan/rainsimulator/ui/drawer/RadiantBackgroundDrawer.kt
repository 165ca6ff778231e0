/*
 * Fills the canvas with a vertical two-color gradient whose brightness follows the ratio passed to
 * update. Until update has set the shader, draw shows only the plain paint.
 */
package com.quanovan.rainsimulator.ui.drawer

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Shader

internal class RadiantBackgroundDrawer(
    context: Context,
    containerRect: Rect
) :
    BackgroundDrawer(context, containerRect) {

    private val startColor = Color.parseColor("#DEB5AD")

    private val endColor = Color.parseColor("#000000")

    /**
     * Difference between the start and end channels divided by 100, so multiplying by a percentage
     * gives that share of the difference.
     */
    private val red = (((startColor shr 16) and 0xFF) - ((endColor shr 16) and 0xFF)) / 100f

    private val green = (((startColor shr 8) and 0xFF) - ((endColor shr 8) and 0xFF)) / 100f

    private val blue = ((startColor and 0xFF) - (endColor and 0xFF)) / 100f

    init {
        backgroundPaint.apply {
            isAntiAlias = true
            style = Paint.Style.FILL
        }
        rectHeight = containerRect.height().toFloat()
    }

    override fun update(yvRatio: Float) {
        // factor runs from 1 at ratio 0 to 0.5 at ratio 1. At ratio 0 the top gets the full
        // channel difference and the bottom half of it; at ratio 1 the top gets half and the
        // bottom drops to 0 after clamping.
        val factor = 1 - (0.5f * yvRatio)
        val redStart = ((factor * 100) * red).toInt()
        val greenStart = ((factor * 100) * green).toInt()
        val blueStart = ((factor * 100) * blue).toInt()
        val startColor = Color.rgb(redStart, greenStart, blueStart)
        val endColor = Color.rgb(
            (redStart - (red * 50)).toInt().run { if (this < 0) 0 else this },
            (greenStart - (green * 50)).toInt().run { if (this < 0) 0 else this },
            (blueStart - (blue * 50)).toInt().run { if (this < 0) 0 else this }
        )
        // MIRROR reflects the gradient past rectHeight, and drawPaint covers the whole canvas, so
        // any rows below that height repeat the gradient in reverse.
        backgroundPaint.shader = LinearGradient(
            0f,
            0f,
            0f,
            rectHeight,
            intArrayOf(startColor, endColor), floatArrayOf(0f, 1f),
            Shader.TileMode.MIRROR
        )
    }

    override fun draw(canvas: Canvas) = canvas.drawPaint(backgroundPaint)
}
