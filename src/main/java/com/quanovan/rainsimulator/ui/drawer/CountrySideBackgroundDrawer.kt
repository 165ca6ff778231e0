/*
 * Draws the country_side drawable as the background, decoded once at construction and scaled to
 * the container's width and height. The bitmap's top-left is placed at the container's top-left
 * corner, and update ignores its ratio, so the image stays fixed.
 */
package com.quanovan.rainsimulator.ui.drawer

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import androidx.annotation.DrawableRes
import com.quanovan.rainsimulator.R

internal class CountrySideBackgroundDrawer(context: Context, containerRect: Rect) :
    BackgroundDrawer(context, containerRect) {

    private var bitmap: Bitmap? = null

    init {
        backgroundPaint.apply {
            isAntiAlias = true
            style = Paint.Style.FILL_AND_STROKE
            strokeWidth = 1f
        }
        bitmap = getBitmapFromResource(R.drawable.country_side)
    }

    private fun getBitmapFromResource(@DrawableRes bitmapId: Int): Bitmap =
        BitmapFactory.decodeResource(context.resources, bitmapId)
            .let {
                // With filter false the bitmap is stretched without smoothing, which can leave
                // hard pixel edges when enlarged.
                Bitmap.createScaledBitmap(
                    it,
                    containerRect.width(),
                    containerRect.height(),
                    false
                )
            }


    override fun update(yvRatio: Float) = Unit

    override fun draw(canvas: Canvas) {
        bitmap
            ?.let { canvas.drawBitmap(it, containerRect.left.toFloat(), containerRect.top.toFloat(), backgroundPaint) }

    }
}
