/*
 * Reuses the clock layout with the digi font for both lines and a larger time size; these
 * overrides apply because the base init reads them.
 */
package com.quanovan.rainsimulator.ui.drawer

import android.content.Context
import android.graphics.Rect
import com.quanovan.rainsimulator.R
import com.quanovan.rainsimulator.utils.convertSpToPx

internal class DigitalClockDrawer(context: Context, containerRect: Rect) :
    ClockDrawer(context, containerRect) {

    override fun timeFontSize() = context.convertSpToPx(65f)

    override fun dateFontSize() = context.convertSpToPx(20f)

    override fun dateFont() = R.font.digi

    override fun timeFont() = R.font.digi
}
