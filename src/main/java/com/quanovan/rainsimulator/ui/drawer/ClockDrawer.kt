/*
 * Formats the current time into a date line and a time line and draws them in one of four corners
 * of the container. The paints are set up once in init from the open font, size and color methods,
 * so a subclass changes the look by overriding those. Each draw method first calls setTime with
 * the system clock, which formats and measures both strings. It then places the baselines using
 * the paints' text sizes and a fixed sp margin.
 */
package com.quanovan.rainsimulator.ui.drawer

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import androidx.core.content.res.ResourcesCompat
import com.quanovan.rainsimulator.R
import com.quanovan.rainsimulator.utils.convertSpToPx
import java.text.SimpleDateFormat

internal open class ClockDrawer(
    protected var context: Context,
    private var containerRect: Rect
) {
    private var timePaint = Paint()
    private var datePaint = Paint()

    /**
     * Read only once, when init sets up the time paint; a subclass override still applies because
     * init calls it through dynamic dispatch.
     */
    open fun timeFontSize() = context.convertSpToPx(45f)

    open fun timeFont() = R.font.oswald_light

    fun timeColor() = Color.parseColor("#ffffff")

    open fun dateFontSize() = context.convertSpToPx(20f)

    open fun dateFont() = R.font.oswald_light

    fun dateColor() = Color.parseColor("#ffffff")

    private var textDate: String = ""
    private var textTime: String = ""

    private var textDatePosition = PointF(0f, 0f)
    private var textTimePosition = PointF(0f, 0f)

    /**
     * Both formats use the default locale, so day and month names follow the device language; the
     * time uses a 12-hour clock with an AM/PM marker.
     */
    private var dateFormat = SimpleDateFormat("EEEE MMMM dd")
    private var timeFormat = SimpleDateFormat("hh:mm a")

    private var textDateMeasure = 0f
    private var textTimeMeasure = 0f

    init {
        setupTimePaint()
        setupDatePaint()
    }

    private fun setupTimePaint() {
        timePaint.apply {
            style = Paint.Style.FILL
            isAntiAlias = true
            textSize = timeFontSize()
            typeface = ResourcesCompat.getFont(context, timeFont())
            color = timeColor()
        }
    }

    private fun setupDatePaint() {
        datePaint.apply {
            style = Paint.Style.FILL
            isAntiAlias = true
            textSize = dateFontSize()
            typeface = ResourcesCompat.getFont(context, dateFont())
            color = dateColor()
        }
    }


    /**
     * Formats one timestamp into both strings so that date and time always agree, then measures
     * each string with its own paint.
     */
    fun setTime(time: Long) {
        textDate = dateFormat.format(time)
        textTime = timeFormat.format(time)
        //ahora hay que recalcular
        textDateMeasure = datePaint.measureText(textDate)
        textTimeMeasure = timePaint.measureText(textTime)
    }

    /**
     * The baselines stack downward from a 12sp inset: the date sits one date text size below the
     * inset and the time one time text size further down. For example, with 12, 20 and 45 px, the
     * date baseline is at 32 and the time baseline at 77.
     */
    fun drawTopLeft(canvas: Canvas) {
        setTime(System.currentTimeMillis())
        val left = 0f
        val top = 0f
        val x = left + context.convertSpToPx(12f)
        val y = top + context.convertSpToPx(12f)
        textDatePosition.x = x
        textDatePosition.y = y + datePaint.textSize
        textTimePosition.x = x
        textTimePosition.y = y + timePaint.textSize + datePaint.textSize

        canvas.drawText(textDate, textDatePosition.x, textDatePosition.y, datePaint);
        canvas.drawText(textTime, textTimePosition.x, textTimePosition.y, timePaint);
    }

    /**
     * Puts the time baseline 12sp above the container bottom and the date baseline one time text
     * size above that.
     */
    fun drawBottomLeft(canvas: Canvas) {
        setTime(System.currentTimeMillis())
        val left = 0
        val bottom = containerRect.height()
        val x = left + context.convertSpToPx(12f)
        val y = bottom - context.convertSpToPx(12f)
        textDatePosition.x = x
        textDatePosition.y = y - timePaint.textSize
        textTimePosition.x = x
        textTimePosition.y = y
        canvas.drawText(textDate, textDatePosition.x, textDatePosition.y, datePaint);
        canvas.drawText(textTime, textTimePosition.x, textTimePosition.y, timePaint);
    }

    /**
     * Right-aligns both lines by subtracting each string's measured width from an anchor 48sp in
     * from the right edge; the vertical layout matches drawTopLeft.
     */
    fun drawTopRight(canvas: Canvas) {
        setTime(System.currentTimeMillis())
        val right = containerRect.width()
        val top = 0
        val x = right - context.convertSpToPx(48f)
        val y = top + context.convertSpToPx(12f)
        textDatePosition.x = x - datePaint.measureText(textDate)
        textDatePosition.y = y + datePaint.textSize
        textTimePosition.x = x - timePaint.measureText(textTime)
        textTimePosition.y = y + timePaint.textSize + datePaint.textSize

        canvas.drawText(textDate, textDatePosition.x, textDatePosition.y, datePaint);
        canvas.drawText(textTime, textTimePosition.x, textTimePosition.y, timePaint);
    }

    /**
     * Same as drawTopRight but anchored 12sp from the right and bottom edges, with the vertical
     * layout of drawBottomLeft.
     */
    fun drawBottomRight(canvas: Canvas) {
        setTime(System.currentTimeMillis())
        val right = containerRect.width()
        val bottom = containerRect.height()
        val x = right - context.convertSpToPx(12f)
        val y = bottom - context.convertSpToPx(12f)
        textDatePosition.x = x - datePaint.measureText(textDate)
        textDatePosition.y = y - timePaint.textSize
        textTimePosition.x = x - timePaint.measureText(textTime)
        textTimePosition.y = y
        canvas.drawText(textDate, textDatePosition.x, textDatePosition.y, datePaint);
        canvas.drawText(textTime, textTimePosition.x, textTimePosition.y, timePaint);

    }
}
