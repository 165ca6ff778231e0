/*
 * Base for background drawers: subclasses fill in draw and update and share a paint and the
 * container height, which is read once at construction.
 */
package com.quanovan.rainsimulator.ui.drawer

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect

internal abstract class BackgroundDrawer(protected val context: Context, protected val containerRect: Rect) {

    protected var backgroundPaint = Paint()
    protected var rectHeight = containerRect.height().toFloat()

    abstract fun draw(canvas: Canvas)
    abstract fun update(yvRatio: Float)
}
