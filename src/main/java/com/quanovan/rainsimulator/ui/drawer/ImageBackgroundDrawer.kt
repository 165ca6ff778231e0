/*
 * Draws either a stored bitmap or, when none has been set, a solid fill from backgroundPaint over
 * the whole canvas. An image comes either from a resource id, which is decoded and scaled to the
 * container, or as a ready bitmap drawn at its own size. Both kinds are placed at the container's
 * top-left, and update ignores its argument.
 */
package com.quanovan.rainsimulator.ui.drawer

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import androidx.annotation.DrawableRes

internal open class ImageBackgroundDrawer(context: Context, containerRect: Rect) :
    BackgroundDrawer(context, containerRect) {

    private var bitmap: Bitmap? = null

    init {
        backgroundPaint.apply {
            isAntiAlias = true
            style = Paint.Style.FILL_AND_STROKE
            color = Color.parseColor("#000000")
            strokeWidth = 1f
        }
    }

    /**
     * Decodes and scales again on every call, replacing any earlier bitmap.
     */
    fun setImage(resourceId: Int) {
        bitmap = getBitmapFromResource(resourceId)
    }

    /**
     * Stores the bitmap as given, without scaling it to the container.
     */
    fun setImage(bitmap: Bitmap) {
        this.bitmap = bitmap
    }

    private fun getBitmapFromResource(@DrawableRes bitmapId: Int): Bitmap =
        BitmapFactory.decodeResource(context.resources, bitmapId)
            .let {
                Bitmap.createScaledBitmap(
                    it,
                    containerRect.width(),
                    containerRect.height(),
                    false
                )
            }


    override fun update(yvRatio: Float) = Unit

    override fun draw(canvas: Canvas) {
        if (bitmap == null) {
            canvas.drawPaint(backgroundPaint)
        } else {
            bitmap?.let {
                canvas.drawBitmap(
                    it,
                    containerRect.left.toFloat(),
                    containerRect.top.toFloat(),
                    backgroundPaint
                )
            }
        }

    }
}
