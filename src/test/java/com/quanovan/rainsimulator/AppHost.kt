/*
 * Builds and sets up MainActivity for tests and exposes its board, settings panel, surface holder
 * and sound pool. Shadows swap the surface view's holder for one whose canvas draws into a bitmap
 * sized to the view and counts posted frames. They also record the sound pool's pause, resume,
 * release and volume calls. start fires surfaceCreated and then marks every raw sound loaded,
 * running main-looper tasks after each step; the board waits for this before its game runs. Other
 * helpers tap views, touch the board, step or render frames directly, and read private fields by
 * reflection.
 */
package com.quanovan.rainsimulator

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.media.SoundPool
import android.os.Looper
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lorvanix.ipmsdk.utils.AppExecutors
import com.quanovan.rainsimulator.ui.Board
import com.quanovan.rainsimulator.ui.SettingView
import com.quanovan.rainsimulator.utils.SoundManager
import org.robolectric.Robolectric
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSoundPool
import org.robolectric.shadows.ShadowSurfaceView
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.FutureTask
import java.util.concurrent.atomic.AtomicInteger

/**
 * The device's surface, which Robolectric lacks: the holder's frame is the view's size and its
 * canvas draws into a bitmap.
 */
@Implements(SurfaceView::class)
class ShadowBitmapSurfaceView : ShadowSurfaceView() {
    /**
     * Lazy, so the holder is made on the first getHolder, after realView is set. The same holder
     * is then kept, so callbacks the board adds stay on it.
     */
    private val bitmapHolder by lazy { BitmapHolder(realView) }

    @Implementation
    override fun getHolder(): SurfaceHolder = bitmapHolder
}

class BitmapHolder(private val view: View) : ShadowSurfaceView.FakeSurfaceHolder() {
    val frames = AtomicInteger()
    /**
     * Made at the first lockCanvas, after layout has sized the view; createBitmap would throw for
     * a zero width or height.
     */
    val bitmap: Bitmap by lazy { Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888) }

    override fun getSurfaceFrame() = Rect(0, 0, view.width, view.height)

    /**
     * Each lock wraps the same bitmap, so frames draw over one another there.
     */
    override fun lockCanvas() = Canvas(bitmap)

    override fun unlockCanvasAndPost(canvas: Canvas) {
        // The frame count is how tests see the loop thread making progress.
        frames.incrementAndGet()
    }
}

/**
 * The sound device's part that Robolectric leaves out: it records pauses, resumes, releases and
 * volumes.
 */
@Implements(SoundPool::class)
class ShadowRecordingSoundPool : ShadowSoundPool() {
    /**
     * Written from the loop thread and read from the test thread.
     */
    val calls = CopyOnWriteArrayList<String>()

    @Implementation
    fun pause(streamID: Int) {
        calls += "pause"
    }

    @Implementation
    fun resume(streamID: Int) {
        calls += "resume"
    }

    @Implementation
    fun release() {
        calls += "release"
    }

    @Implementation
    fun setVolume(streamID: Int, leftVolume: Float, rightVolume: Float) {
        calls += "volume $leftVolume"
    }
}

/**
 * Starts MainActivity as the app does; the host's parts (surface creation, sounds finishing
 * loading) are stood in by start().
 */
class AppHost {
    val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    val activity: MainActivity = controller.get()
    val board: Board = activity.findViewById(R.id.board)
    val settings: SettingView = activity.findViewById(R.id.settingView)
    val holder = board.holder as BitmapHolder
    /**
     * Read by reflection from the board's soundManager field on each access.
     */
    val pool: ShadowRecordingSoundPool
        get() = Shadow.extract(field<SoundPool>(field<SoundManager>(board, "soundManager"), "soundPool"))

    fun start(loadSounds: Boolean = true): AppHost {
        // surfaceCreated leads to onViewReady. With loadSounds=false the sounds stay unloaded and
        // the board does not run, as one test checks.
        holder.callbacks.forEach { it.surfaceCreated(holder) }
        idle()
        // Reports every raw resource as loaded, each by its id read from R.raw's static fields.
        if (loadSounds) R.raw::class.java.fields.forEach { pool.notifyResourceLoaded(it.getInt(null), true) }
        idle()
        return this
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun <T : View> view(id: Int): T = activity.findViewById(id)

    fun click(id: Int) = view<View>(id).performClick()

    /** Taps the background list's option at position, as the settings panel shows it. */
    fun pick(position: Int) {
        val list = view<RecyclerView>(R.id.vOptions)
        // A fresh holder is bound and clicked off-screen, so any position works without layout or
        // scrolling.
        val item = list.adapter!!.createViewHolder(list, 0)
        list.adapter!!.bindViewHolder(item, position)
        item.itemView.performClick()
    }

    fun touch(action: Int, x: Float, y: Float, time: Long = 0) =
        board.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0))

    fun touchAt(xRatio: Float, yRatio: Float) {
        touch(MotionEvent.ACTION_DOWN, board.width * xRatio, board.height * yRatio)
        touch(MotionEvent.ACTION_UP, board.width * xRatio, board.height * yRatio)
    }

    /**
     * Steps the board on the test thread with no render or sleep, so thousands of frames take
     * little time.
     */
    fun frames(count: Int) = repeat(count) { board.update() }

    /** Waits until the thunder and owl tasks queued so far have run. */
    fun drainDiskIO() = FutureTask { }.also { AppExecutors.diskIO().execute(it) }.get()

    /**
     * Draws one frame into a new bitmap, separate from the holder's.
     */
    fun render(): Bitmap =
        Bitmap.createBitmap(board.width, board.height, Bitmap.Config.ARGB_8888).also { board.render(Canvas(it)) }

    fun <T> boardList(name: String): List<T> = field(board, name)

    fun playedAny(vararg resIds: Int) = resIds.any { pool.wasResourcePlayed(it) }

    /**
     * getDeclaredField finds only fields declared on the owner's own class, not inherited ones.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> field(owner: Any, name: String): T =
        owner.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(owner) as T
}
