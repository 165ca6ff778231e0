package com.quanovan.rainsimulator.ui

import android.graphics.Canvas
import android.view.SurfaceHolder

/**
 * The game loop: while running, each frame updates the board and renders it on the holder's
 * canvas, at about FPS frames a second.
 */
class MainThread(private val holder: SurfaceHolder, private val board: Board) : Thread() {

    companion object {
        const val FPS = 60
    }

    @Volatile
    private var running = false

    fun setRunning(running: Boolean) {
        this.running = running
    }

    override fun run() {
        while (running) {
            val start = System.currentTimeMillis()
            var canvas: Canvas? = null
            try {
                canvas = holder.lockCanvas()
                board.update()
                board.render(canvas)
            } finally {
                // Posted in finally, so a throw in update or render still unlocks the surface.
                canvas?.let { holder.unlockCanvasAndPost(it) }
            }
            // The budget is 1000 / 60 = 16 ms in integer maths. A 10 ms frame sleeps 6 ms; a
            // slower one does not sleep.
            val wait = 1000L / FPS - (System.currentTimeMillis() - start)
            if (wait > 0) sleep(wait)
        }
    }
}
