/*
 * Runs an interactive rain scene on a SurfaceView: update advances falling drops and their splash
 * bubbles by one step, and render paints the background, thunder flash, rain and an optional clock
 * on top of one another. Touch position steers the scene: the vertical fraction becomes an
 * intensity ratio that sets spawn chance, fall speed, background state and rain sound, and the
 * horizontal offset from centre sets the slant. The calls must follow the surface lifecycle:
 * surfaceCreated stores the frame and posts onViewReady, initGame sizes everything from that
 * frame, and startGame or resumeGame mark the state running and start a MainThread. Thunder and
 * owl sounds run on a background executor, and a thunder flash works by toggling a flag that
 * render reads on each frame.
 */
package com.quanovan.rainsimulator.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.os.SystemClock
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.SurfaceView
import com.lorvanix.ipmsdk.utils.AppExecutors
import com.quanovan.rainsimulator.AppSettings
import com.quanovan.rainsimulator.Constants
import com.quanovan.rainsimulator.R
import com.quanovan.rainsimulator.model.Flashing
import com.quanovan.rainsimulator.model.RainBubble
import com.quanovan.rainsimulator.model.RainDrop
import com.quanovan.rainsimulator.ui.drawer.BackgroundDrawer
import com.quanovan.rainsimulator.ui.drawer.CityBackgroundDrawer
import com.quanovan.rainsimulator.ui.drawer.ClockDrawer
import com.quanovan.rainsimulator.ui.drawer.CountrySideBackgroundDrawer
import com.quanovan.rainsimulator.ui.drawer.DigitalClockDrawer
import com.quanovan.rainsimulator.ui.drawer.ImageBackgroundDrawer
import com.quanovan.rainsimulator.ui.drawer.NightBackgroundDrawer
import com.quanovan.rainsimulator.ui.drawer.RadiantBackgroundDrawer
import com.quanovan.rainsimulator.utils.SoundManager
import com.quanovan.rainsimulator.utils.convertDpToPx
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.random.Random

class Board : SurfaceView, SurfaceHolder.Callback {

    companion object {
        const val TAG = "Board"
        /**
         * State codes kept in state; state starts at 0, which matches none of them until initGame
         * or startGame assigns one.
         */
        const val GAME_RUNNING = 2
        const val GAME_PAUSING = 3
        const val GAME_READY = 4
        const val GAME_END = 5
    }

    private var thread: MainThread? = null
    private var state = 0
    private var rainDropMaxLength = 0
    private var rainDropMinLength = 0
    private var rainBubbleMinLength = 0
    private var rainBubbleMaxLength = 0
    private var autoThunder = false
    private var wanderMode = false
    private var isMute = false

    /**
     * The surface size in pixels, copied from containerRect in initGame; xStep and yStep are
     * tenths of it and are the grid that wander mode moves in.
     */
    private var rectHeight = 0f
    private var rectWidth = 0f
    private var xStep = 0f
    private var yStep = 0f
    private var halfRectWidth = 0f
    private var halfRectHeight = 0f

    /**
     * Copy-on-write lists, so forEach walks a snapshot and the remove calls inside update's loops
     * don't disturb the iteration.
     */
    private var rainDrops = CopyOnWriteArrayList<RainDrop>()
    private var rainBubbles = CopyOnWriteArrayList<RainBubble>()
    /**
     * Current horizontal slant, from -1 at the left edge to 1 at the right, and current fall
     * speed; both are set by updateRainStyle.
     */
    private var xv = 0.4f
    private var yv = 20.0f

    private var rainDropXv = 0f
    private var rainDropYv = 0f

    private var showClock = false
    private lateinit var containerRect: Rect
    private var clockDrawer: ClockDrawer? = null
    private var backgroundDrawer: BackgroundDrawer? = null

    private var minLimitY = 0
    private var maxLimitY = 0

    /**
     * Intensity ratio (touch y divided by height); previousYVRatio holds the last value sent to
     * the rain sound, so the sound is only updated when the ratio has changed.
     */
    private var previousYVRatio = 0.5f
    private var currentYVRatio = 0.5f

    private var rainDropPaint = Paint()
    private var thunderPaint = Paint()

    private var isFlashing = false

    private var rainBubbleXv = 0f
    private var playForestSound = false
    private var playCricketSound = false
    private var playOwlSound = false

    var onGameStarted: (() -> Unit)? = null
    var onGameEnded: (() -> Unit)? = null
    var onViewReady: (() -> Unit)? = null
    var onGameInitCompleted: (() -> Unit)? = null

    private var soundManager = SoundManager()

    /**
     * showBubbles controls whether bubbles are created, while showRainBubble controls whether
     * existing ones are drawn; no setter changes showRainBubble.
     */
    private var showBubbles = true
    private var showColorfulRain = true
    private var showRainBubble = true
    private var clockPosition = ""
    private var clockType = ""

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    private fun isPaused(): Boolean {
        return state == GAME_PAUSING
    }

    fun isRunning(): Boolean {
        return state == GAME_RUNNING
    }

    /**
     * Registers this view for surface callbacks; nothing can be drawn before surfaceCreated has
     * run.
     */
    private fun initView() {
        isFocusable = true
        holder.addCallback(this)
    }

    /**
     * Precondition: surfaceCreated must have set containerRect, because it is lateinit and read
     * here. The rain, bubble and limit sizes are converted from dp, so they scale with screen
     * density.
     */
    fun initGame() {
        // A game that is already running keeps its state; any other state goes back to ready.
        if (state != GAME_RUNNING) state =
            GAME_READY
        rainDropPaint.isAntiAlias = true
        rainDropPaint.style = Paint.Style.FILL_AND_STROKE
        rainDropPaint.strokeWidth = 2f
        rainDropPaint.color = Color.parseColor("#ffffff")

        clockDrawer = ClockDrawer(context, containerRect)

        thunderPaint.style = Paint.Style.FILL
        thunderPaint.color = Color.argb(80, 255, 255, 255)

        val width = containerRect.width()
        val height = containerRect.height()

        rectWidth = width.toFloat()
        rectHeight = height.toFloat()
        val frame = 10f

        xStep = rectWidth / frame
        yStep = rectHeight / frame

        halfRectWidth = rectWidth / 2
        halfRectHeight = rectHeight / 2

        rainDropXv = convertDpToPx(context, 0f)
        rainDropYv = convertDpToPx(context, 12f)

        rainDropMinLength = convertDpToPx(context, 10f).toInt()
        rainDropMaxLength = convertDpToPx(context, 30f).toInt()

        rainBubbleMinLength = convertDpToPx(context, 10f).toInt()
        rainBubbleMaxLength = convertDpToPx(context, 20f).toInt()

        rainBubbleXv = convertDpToPx(context, 1.0f)

        // Drops stop somewhere in the bottom 80 dp band. For example, with height 2000 and 80 dp =
        // 240 px, each drop's limitY is drawn from 1760 up to 1999.
        minLimitY = containerRect.height() - convertDpToPx(context, 80f).toInt()
        maxLimitY = containerRect.height()

        backgroundDrawer?.update(currentYVRatio)

        // Paints one frame right away so the surface is not blank before the loop starts;
        // lockCanvas can return null, and then the frame is skipped.
        val canvas = holder.lockCanvas()
        canvas?.let {
            render(canvas)
            holder.unlockCanvasAndPost(canvas)
        }

        // The detector exists only after initGame, so double taps before then are ignored through
        // the null-safe call in onTouchEvent.
        mGesDetect =
            GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {

                override fun onDoubleTap(e: MotionEvent): Boolean {
                    // Runs on the executor because showThunder sleeps for the whole flash pattern,
                    // which would block the touch thread.
                    AppExecutors.diskIO().execute {
                        if (canPlayThunder()) {
                            playThunder()
                        }
                    }
                    return true
                }
            })

        // onGameInitCompleted fires from the sound manager's completion callback, not when this
        // method returns.
        soundManager.onLoadResourcesCompleted = {
            onGameInitCompleted?.invoke()
        }
        soundManager.loadResourcesIfNeeded(context)
    }

    /**
     * Maps a background key to a new drawer, loading the image set for each key; unknown keys fall
     * back to a radiant drawer.
     */
    private fun getBackgroundDrawer(type: String): BackgroundDrawer {
        return when (type) {
            Constants.COUNTRY_SIDE_BACKGROUND -> CountrySideBackgroundDrawer(context, containerRect)
            Constants.CITY_BACKGROUND -> ImageBackgroundDrawer(context, containerRect).apply {
                setImage(R.drawable.city)
            }
            Constants.RADIANT_BACKGROUND -> RadiantBackgroundDrawer(context, containerRect)
            Constants.NIGHT_BACKGROUND -> NightBackgroundDrawer(context, containerRect).apply {
                setImage(R.drawable.night)
            }
            Constants.FOREST_BACKGROUND -> NightBackgroundDrawer(context, containerRect).apply {
                setImage(R.drawable.forest)
            }
            Constants.FOREST_2_BACKGROUND -> NightBackgroundDrawer(context, containerRect).apply {
                setImage(R.drawable.forest_2)
            }
            Constants.FOREST_3_BACKGROUND -> NightBackgroundDrawer(context, containerRect).apply {
                setImage(R.drawable.forest_3)
            }
            Constants.NIGHT_2_BACKGROUND -> NightBackgroundDrawer(context, containerRect).apply {
                setImage(R.drawable.night_2)
            }
            Constants.CITY_2_BACKGROUND -> CityBackgroundDrawer(context, containerRect).apply {
                setImage(R.drawable.city_2)
            }
            Constants.NIGHT_3_BACKGROUND -> NightBackgroundDrawer(context, containerRect).apply {
                setImage(R.drawable.night_3)
            }
            Constants.ADD_BACKGROUND -> CityBackgroundDrawer(context, containerRect)
            Constants.CITY_4_BACKGROUND -> CityBackgroundDrawer(context, containerRect).apply {
                setImage(R.drawable.city_4)
            }
            else -> RadiantBackgroundDrawer(context, containerRect)
        }
    }

    /**
     * When muted, the thunder id comes from getRandomThunderSound instead of
     * playRandomThunderSound, but the flash still runs. Ids that match none of the three known
     * ones use the first pattern.
     */
    private fun playThunder() {
        val thunderSound =
            if (isMute) soundManager.getRandomThunderSound() else soundManager.playRandomThunderSound()
        val pattern =
            when (thunderSound) {
                soundManager.thunder1SoundId ->
                    AppSettings.thunder1Pattern
                soundManager.thunder2SoundId ->
                    AppSettings.thunder2Pattern
                soundManager.thunder3SoundId ->
                    AppSettings.thunder3Pattern
                else ->
                    AppSettings.thunder1Pattern
            }
        showThunder(pattern)
    }

    /**
     * Widens the start range toward the side the slant comes from. With width 1080 and xv > 0, x
     * is drawn from -270 up to 1079; with xv <= 0 it is drawn from 0 up to 1349. Start y lies
     * anywhere from half a height above the top to the middle of the screen.
     */
    private fun createRainDrop(): RainDrop {
        val startX =
            if (xv > 0f) Random.nextInt(rectWidth.toInt() / -4, rectWidth.toInt())
            else Random.nextInt(0, rectWidth.toInt() * 5 / 4)
        val x = startX.toFloat()
        val y = Random.nextInt(0 - halfRectHeight.toInt(), halfRectHeight.toInt()).toFloat()
        val length = Random.nextInt(rainDropMinLength, rainDropMaxLength).toFloat()
        val limitY = Random.nextInt(minLimitY, maxLimitY).toFloat()
        // One colour is picked at random for each drop when colourful rain is on; otherwise every
        // drop is white.
        val colorHex = if (showColorfulRain) listOf(
            "#ffffff",
            "#F44336",
            "#E91E63",
            "#9C27B0",
            "#673AB7",
            "#3F51B5",
            "#2196F3",
            "#03A9F4",
            "#00BCD4",
            "#009688",
            "#4CAF50",
            "#8BC34A",
            "#CDDC39",
            "#FFEB3B",
            "#FFC107",
            "#FF9800",
            "#FF8A65"
        ).random() else "#ffffff"

        return RainDrop(x, y, xv, length, limitY, colorHex)
    }

    /**
     * Passes x twice, so a bubble starts as a zero-width line at the point where the drop ended.
     */
    private fun createRainBubble(x: Float, y: Float, colorHex: String): RainBubble {
        return RainBubble(
            x,
            x,
            y,
            rainBubbleXv,
            Random.nextInt(rainBubbleMinLength, rainBubbleMaxLength),
            colorHex
        )
    }

    /**
     * Only stores the frame and signals readiness on the UI thread; initGame is what actually
     * sizes the scene.
     */
    override fun surfaceCreated(holder: SurfaceHolder) {
        containerRect = holder.surfaceFrame
        post { onViewReady?.invoke() }
    }

    /**
     * Each step sets isFlashing and then sleeps for its duration on the calling thread, so render
     * shows or hides the overlay for that long. After the loop, isFlashing keeps the value of the
     * last step.
     */
    private fun showThunder(pattern: List<Flashing>) {
        pattern.forEach { item ->
            isFlashing = item.active
            SystemClock.sleep(item.duration)
        }
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
    }

    /**
     * A paused game keeps its sound resources so it can resume; any other state ends the game and
     * releases them.
     */
    override fun surfaceDestroyed(holder: SurfaceHolder) {
        if (!isPaused()) {
            onGameEnd()
        }
    }

    /**
     * Speed only rises in the lower half. With rainDropYv 36 px and ratio 0.8, yv = 36 + 36*0.8/2
     * = 50.4; below 0.5, yv stays unchanged. For slant, x = 810 with halfRectWidth 540 gives
     * (810-540)/540 = 0.5.
     */
    private fun updateRainStyle(x: Float, yvRatio: Float) {
        if (yvRatio >= 0.5) {
            yv = rainDropYv + (rainDropYv * (yvRatio) / 2)
        }
        xv = (x - halfRectWidth) / halfRectWidth
    }

    /**
     * Last touch point, whether real or generated by wander mode; wander moves start from here.
     */
    private var position = PointF(0f, 0f)
    private var mGesDetect: GestureDetector? = null

    /**
     * Always returns true so the view keeps receiving the MOVE and UP events of a gesture, even
     * when the game is not running and the input is ignored.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (isRunning()) {
            position.set(event.x, event.y)
            mGesDetect?.onTouchEvent(event)
            when (event.action) {
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                    // A touch at y = 1000 on a 2000 px surface gives a ratio of 0.5, which sets a
                    // 50% chance per update that a batch of drops spawns.
                    currentYVRatio = (event.y / rectHeight)
                    updateRainStyle(event.x, currentYVRatio)
                    if (currentYVRatio >= 0) backgroundDrawer?.update(currentYVRatio)
                }
                MotionEvent.ACTION_UP -> {
                    // The rain sound is updated once, when the finger lifts, rather than on every
                    // move.
                    if (previousYVRatio != currentYVRatio) {
                        soundManager.updateRainSound(currentYVRatio)
                        previousYVRatio = currentYVRatio
                    }
                }
            }
        }
        return true
    }

    /**
     * updateSoundSettings starts the rain sound, so a muted game pauses it again right after it
     * starts.
     */
    fun startGame() {
        state = GAME_RUNNING
        startThread()
        onGameStarted?.invoke()
        updateSoundSettings(AppSettings.getBackground())

        if (isMute) {
            soundManager.pauseRainSound()
            soundManager.pauseForestSound()
            soundManager.pauseCricketSound()
        }
    }

    /**
     * Sets which ambient loops go with each background key, then starts rain and starts or stops
     * the forest and cricket loops. The owl flag only takes effect through update's random owl
     * calls.
     */
    private fun updateSoundSettings(backgroundType: String) {
        when (backgroundType) {
            Constants.COUNTRY_SIDE_BACKGROUND -> {
                playCricketSound = false
                playOwlSound = false
                playForestSound = false
            }
            Constants.CITY_BACKGROUND -> {
                playCricketSound = false
                playOwlSound = false
                playForestSound = false
            }
            Constants.RADIANT_BACKGROUND -> {
                playCricketSound = false
                playOwlSound = false
                playForestSound = false
            }
            Constants.NIGHT_BACKGROUND -> {
                playCricketSound = false
                playOwlSound = false
                playForestSound = false
            }
            Constants.FOREST_BACKGROUND -> {
                playCricketSound = true
                playOwlSound = true
                playForestSound = true
            }
            Constants.FOREST_2_BACKGROUND -> {
                playCricketSound = false
                playOwlSound = false
                playForestSound = true
            }
            Constants.FOREST_3_BACKGROUND -> {
                playCricketSound = true
                playOwlSound = false
                playForestSound = true
            }
            Constants.NIGHT_2_BACKGROUND -> {
                playCricketSound = false
                playOwlSound = false
                playForestSound = false
            }
            Constants.CITY_2_BACKGROUND -> {
                playCricketSound = false
                playOwlSound = false
                playForestSound = false
            }
            Constants.NIGHT_3_BACKGROUND -> {
                playCricketSound = false
                playOwlSound = true
                playForestSound = false
            }
            Constants.CITY_4_BACKGROUND -> {
                playCricketSound = false
                playOwlSound = false
                playForestSound = false
            }
            else -> {
                playCricketSound = false
                playOwlSound = false
                playForestSound = false
            }
        }

        soundManager.playRainSound()

        if (playForestSound) {
            soundManager.playForestSound()
        } else {
            soundManager.stopForestSound()
        }

        if (playCricketSound) {
            soundManager.playCricketSound()
        } else {
            soundManager.stopCricketSound()
        }

        if (isMute) muteSound(isMute)
    }

    /**
     * A new MainThread is built on every start or resume, and it is handed the holder and this
     * view.
     */
    private fun startThread() {
        thread = MainThread(holder, this)
        thread?.setRunning(true)
        thread?.start()
    }

    fun resumeGame() {
        state = GAME_RUNNING
        startThread()
        onGameStarted?.invoke()
        if (!isMute) {
            soundManager.resumeRainSound()
            soundManager.resumeForestSound()
            soundManager.resumeCricketSound()
        }
    }

    /**
     * Only tells the thread to stop running; the drops and bubbles stay in their lists, so resume
     * continues the same scene.
     */
    fun pauseGame() {
        state = GAME_PAUSING
        thread?.setRunning(false)
        if (!isMute) {
            soundManager.pauseRainSound()
            soundManager.pauseForestSound()
            soundManager.pauseCricketSound()
        }
    }

    /**
     * The bitmap is applied only when the current drawer is an ImageBackgroundDrawer; otherwise it
     * is ignored.
     */
    fun setImage(bitmap: Bitmap) {
        if (backgroundDrawer is ImageBackgroundDrawer) {
            (backgroundDrawer as ImageBackgroundDrawer).setImage(bitmap)
        }
    }

    fun updateBackground(type: String) {
        backgroundDrawer = getBackgroundDrawer(type)
        // The new drawer is given the current ratio, so its first frame matches the present rain
        // intensity.
        backgroundDrawer?.update(currentYVRatio)

        updateSoundSettings(type)
    }

    /**
     * When enabled, position.y is pushed down to at least two vertical steps (400 px on a 2000 px
     * surface), the same floor that wander moves keep.
     */
    fun wanderMode(enable: Boolean) {
        wanderMode = enable
        if (enable) {
            if (position.y <= (yStep * 2)) {
                position.y = (yStep * 2)
            }
        }
    }

    fun muteSound(isMute: Boolean) {
        this.isMute = isMute
        if (isMute) {
            soundManager.pauseRainSound()
            soundManager.pauseForestSound()
            soundManager.pauseCricketSound()
        } else {
            soundManager.resumeRainSound()
            soundManager.resumeForestSound()
            soundManager.resumeCricketSound()
        }
    }

    fun autoThunder(value: Boolean) {
        autoThunder = value
    }

    fun showClock(value: Boolean) {
        showClock = value
    }


    fun showBubbles(value: Boolean) {
        showBubbles = value
    }

    fun showColorfulRain(value: Boolean) {
        showColorfulRain = value
    }

    fun clockPosition(value: String) {
        clockPosition = value
    }

    /**
     * Needs containerRect, so it must run after surfaceCreated; unknown types get the analogue
     * ClockDrawer.
     */
    fun clockType(value: String) {
        clockType = value
        clockDrawer = if (value == Constants.CLOCK_TYPE_NORMAL) {
            ClockDrawer(context, containerRect)
        } else if (value == Constants.CLOCK_TYPE_DIGITAL) {
            DigitalClockDrawer(context, containerRect)
        } else {
            ClockDrawer(context, containerRect)
        }
    }

    /**
     * Thunder, whether from a double tap or automatic, needs a ratio above 0.2, so touches in the
     * top fifth of the screen suppress it.
     */
    private fun canPlayThunder(): Boolean {
        return currentYVRatio > 0.2f
    }

    fun update() {
        // randomValue gates wander moves; anotherRandomValue gates both the vertical wander move
        // and rain spawning, so those two decisions are linked.
        val randomValue = Random.nextFloat()
        val anotherRandomValue = Random.nextFloat()

        // Auto thunder
        if (autoThunder) {
            // A value of its own, so thunder and the rain spawn are decided independently. The
            // chance is about 0.3% per frame while the ratio is above 0.2.
            val thunderRandomValue = Random.nextFloat()
            if (canPlayThunder() && thunderRandomValue > 0.997) {
                AppExecutors.diskIO().execute {
                    playThunder()
                }
            }
        }


        // Play owl sound
        if (playOwlSound) {
            if (!isMute) {
                // About a 0.1% chance per update, only while unmuted and on backgrounds with the
                // owl flag set.
                if (Random.nextFloat() > 0.999) {
                    AppExecutors.diskIO().execute {
                        soundManager.playRandomOwlSound()
                    }
                }
            }
        }

        // Wander mode
        if (wanderMode) {
            // About a 0.4% chance per update. The horizontal move is 1 to 3 steps (108, 216 or 324
            // px at width 1080) in a random direction, flipping direction when it would cross an
            // edge.
            if (randomValue > 0.996) {
                val randomX = when ((1..3).random()) {
                    1 -> xStep
                    2 -> xStep * 2
                    3 -> xStep * 3
                    else -> xStep
                }

                val newX = if (Random.nextBoolean()) {
                    if ((position.x + randomX) >= rectWidth) {
                        (position.x - randomX)
                    } else {
                        (position.x + randomX)
                    }
                } else {
                    if ((position.x - randomX) <= 0) {
                        (position.x + randomX)
                    } else {
                        (position.x - randomX)
                    }
                }
                // Vertical moves happen only when anotherRandomValue is above 0.997 in the same
                // update. They are 1 or 2 steps, and they flip direction at the bottom edge or at
                // the two-step top floor.
                val newY =
                    if (anotherRandomValue > 0.997) {
                        val randomY =
                            when ((1..2).random()) {
                                1 -> yStep
                                2 -> yStep * 2
                                else -> yStep
                            }

                        if (Random.nextBoolean()) {
                            if ((position.y + randomY) >= rectHeight) {
                                (position.y - randomY)
                            } else {
                                (position.y + randomY)
                            }
                        } else {
                            if ((position.y - randomY) <= (yStep * 2)) {
                                (position.y + randomY)
                            } else {
                                (position.y - randomY)
                            }
                        }
                    } else position.y

                // The synthetic ACTION_DOWN goes through dispatchTouchEvent into onTouchEvent, so
                // it changes ratio, slant and background exactly as a real touch would, and only
                // while running.
                val newEvent = MotionEvent.obtain(
                    SystemClock.uptimeMillis(),
                    (SystemClock.uptimeMillis() + 100),
                    MotionEvent.ACTION_DOWN,
                    newX,
                    newY,
                    0
                )
                dispatchTouchEvent(newEvent)
            }
        }

        // Add rain drops
        if (rectWidth > 0 && currentYVRatio > anotherRandomValue) {
            repeat(10) {
                rainDrops.add(createRainDrop())
            }
        }

        rainDrops.forEach { drop ->
            drop.update(yv, rectWidth)
            // A bubble goes at the drop's lower end, matching drawRainDrop's end point, and only
            // if the drop's x is within 0 to rectWidth and bubbles are enabled.
            if (!drop.alive) {
                rainDrops.remove(drop)
                if (!(drop.x > rectWidth) && !(drop.x < 0) && showBubbles) {
                    rainBubbles.add(
                        createRainBubble(
                            drop.x + (drop.length * drop.xv),
                            drop.y + drop.length,
                            drop.colorHex
                        )
                    )
                }
            }
        }

        rainBubbles.forEach { bubble ->
            bubble.update()
            if (!bubble.alive) rainBubbles.remove(bubble)
        }

    }

    /**
     * The line slants by length times xv. For example, length 60 with xv 0.5 ends 30 px right and
     * 60 px below the start.
     */
    private fun drawRainDrop(canvas: Canvas, drop: RainDrop) {
        val endX = drop.x + (drop.length * drop.xv)
        val endY = drop.y + drop.length
        // rainDropPaint is shared and recoloured for every drop and bubble, so it assumes one
        // render runs at a time.
        rainDropPaint.color = Color.parseColor(drop.colorHex)
        canvas.drawLine(drop.x, drop.y, endX, endY, rainDropPaint)
    }

    private fun drawRainBubble(canvas: Canvas, bubble: RainBubble) {
        rainDropPaint.color = Color.parseColor(bubble.colorHex)
        canvas.drawLine(bubble.x1, bubble.y, bubble.x2, bubble.y, rainDropPaint)
    }

    /**
     * The paint order sets the layers: background, flash overlay (white at alpha 80), drops,
     * bubbles, then the clock on top.
     */
    fun render(canvas: Canvas?) {
        canvas ?: return

        backgroundDrawer?.draw(canvas)

        if (isFlashing) {
            canvas.drawPaint(thunderPaint)
        }

        rainDrops.forEach { drop ->
            drawRainDrop(canvas, drop)
        }

        if (showRainBubble) {
            rainBubbles.forEach { bubble ->
                drawRainBubble(canvas, bubble)
            }
        }

        if (showClock) {
            // An empty or unknown position draws the clock at the bottom right.
            when (clockPosition) {
                Constants.TOP_RIGHT -> clockDrawer?.drawTopRight(canvas)
                Constants.TOP_LEFT -> clockDrawer?.drawTopLeft(canvas)
                Constants.BOTTOM_RIGHT -> clockDrawer?.drawBottomRight(canvas)
                Constants.BOTTOM_LEFT -> clockDrawer?.drawBottomLeft(canvas)
                else -> clockDrawer?.drawBottomRight(canvas)
            }
        }
    }

    /**
     * Stops the loop flag and drops the reference without waiting for the thread to finish.
     */
    private fun endThread() {
        if (thread != null) {
            thread?.setRunning(false)
            thread = null
        }
    }

    /**
     * Sounds are released before the loop is stopped, and state becomes GAME_END, so isRunning is
     * false from then on.
     */
    private fun onGameEnd() {
        soundManager.release()
        state = GAME_END
        endThread()
    }
}
