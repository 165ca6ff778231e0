package com.quanovan.rainsimulator

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app in Robolectric as a person would: launches MainActivity, lets it rain a moment
 * with a touch or two, then saves what the screen shows under target/screens. Run by the README's
 * start command; surefire's default run leaves it out.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [ShadowBitmapSurfaceView::class, ShadowRecordingSoundPool::class])
class RunApp {

    @Test
    fun run() {
        val app = AppHost().start()
        app.touch(MotionEvent.ACTION_DOWN, app.board.width * 0.7f, app.board.height * 0.8f)
        // Real time passes with the finger still down, so the screen shows a moment of rain rather
        // than the first frame.
        Thread.sleep(1500)
        app.touch(MotionEvent.ACTION_UP, app.board.width * 0.7f, app.board.height * 0.8f)
        save(app, "rain")
        app.click(R.id.btnSettings)
        // Runs pending main-looper work so the settings views are laid out before they are drawn.
        app.idle()
        save(app, "settings")
        app.controller.pause()
    }

    /** The window as the screen shows it: the board's surface below, the views above it on top. */
    private fun save(app: AppHost, name: String) {
        val window = app.activity.window.decorView
        val screen = Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(screen)
        val location = IntArray(2).also { app.board.getLocationInWindow(it) }
        // The surface's pixels live in the holder's bitmap, not in the view, so they are painted
        // first as the bottom layer.
        canvas.drawBitmap(app.holder.bitmap, location[0].toFloat(), location[1].toFloat(), null)
        val parent = app.board.parent as ViewGroup
        // Only siblings after the board are drawn, in child order, so a later view covers an
        // earlier one.
        for (view in (parent.indexOfChild(app.board) + 1 until parent.childCount).map { parent.getChildAt(it) }) {
            if (view.visibility != View.VISIBLE) continue
            view.getLocationInWindow(location)
            // Save and restore undo each view's offset so the next translate starts from the
            // window origin.
            canvas.save()
            canvas.translate(location[0].toFloat(), location[1].toFloat())
            view.draw(canvas)
            canvas.restore()
        }
        File("target/screens").mkdirs()
        for ((file, bitmap) in listOf("$name-window.png" to screen, "$name-board.png" to app.holder.bitmap)) {
            // PNG is lossless, so the quality of 100 is ignored.
            File("target/screens", file).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("saved " + File("target/screens", file).absolutePath)
        }
    }
}
