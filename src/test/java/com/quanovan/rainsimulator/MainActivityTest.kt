/*
 * Drives each job of the app through a real MainActivity. It checks the effects through pixels,
 * saved settings, played sounds, recorded pool calls and started intents. Every host comes from
 * launch, so stopGames can pause it after the test and clear bought items. quietDefaults saves
 * wander mode and auto thunder off before any activity reads the settings. Frames are stepped on
 * the test thread with frames or watched on the loop thread with waitFor. Thunder work is flushed
 * with drainDiskIO before its sounds or flash are checked.
 */
package com.quanovan.rainsimulator

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.quanovan.rainsimulator.billing.AppStore
import com.quanovan.rainsimulator.model.RainBubble
import com.quanovan.rainsimulator.model.RainDrop
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream

/**
 * One test a job of the app, each run from MainActivity as the app starts; only the host's parts
 * (surface, sound loading) are stood in.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [ShadowBitmapSurfaceView::class, ShadowRecordingSoundPool::class])
class MainActivityTest {

    /**
     * Includes second launches within one test, so each one's loop is paused at the end.
     */
    private val hosts = mutableListOf<AppHost>()

    private fun launch() = AppHost().also { hosts += it }

    @Before
    fun quietDefaults() {
        // Moves of their own would disturb the touch point that most tests set.
        AppSettings.init(RuntimeEnvironment.getApplication())
        // Saved before launch, so each test starts with both off, and a click on either box turns
        // it on.
        AppSettings.setWanderMode(false)
        AppSettings.setAutoThunder(false)
    }

    @After
    fun stopGames() {
        hosts.forEach { it.controller.pause() }
        // Bought items outlive a test, so they are cleared to keep themes locked for the next one.
        AppStore.purchased.clear()
    }

    /**
     * The lowest red value along the top row; a darker sky gives a smaller number.
     */
    private fun skyRed(bitmap: Bitmap) = (0 until bitmap.width).minOf { Color.red(bitmap.getPixel(it, 0)) }

    /**
     * Row-major, so index / width is the row and index % width is the column.
     */
    private fun pixels(bitmap: Bitmap) =
        IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }

    /**
     * Polls every 10 ms for up to five seconds, then asserts once more, so a condition that turns
     * true at the very end still passes.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < end) Thread.sleep(10)
        assertTrue(condition())
    }

    @Test
    fun startShowsSavedBackgroundAndRainFallsOnceSoundsLoad() {
        // Saved before launch, so onViewReady draws it on the first frame.
        AppSettings.setBackground(Constants.NIGHT_BACKGROUND)
        // The surface exists but no sound has loaded: the first frame already shows the night
        // colour at the corner, yet the game is not running.
        val app = launch().start(loadSounds = false)
        assertEquals(app.activity.window.decorView.width, app.board.width)
        assertEquals(Color.parseColor("#1A237E"), app.holder.bitmap.getPixel(0, 0))
        assertFalse(app.board.isRunning())

        // Marking the sounds loaded is what starts the game.
        app.start()
        assertTrue(app.board.isRunning())
        // Waits on the real loop thread for frames and drops.
        waitFor { app.holder.frames.get() > 5 && app.boardList<RainDrop>("rainDrops").isNotEmpty() }
        assertTrue(app.playedAny(R.raw.rain_1, R.raw.rain_2, R.raw.rain_3, R.raw.rain_5, R.raw.rain_6))
    }

    @Test
    fun touchSetsSlantDarkensSkyAndLiftSetsRainVolume() {
        val app = launch().start()
        val sky = skyRed(app.render())
        // A press at 90% across and 90% down darkens the sky at once, and within 20 frames the
        // newest drop slants with xv above 0.7.
        app.touch(MotionEvent.ACTION_DOWN, app.board.width * 0.9f, app.board.height * 0.9f)
        assertTrue(skyRed(app.render()) < sky)
        app.frames(20)
        assertTrue(app.boardList<RainDrop>("rainDrops").last().xv > 0.7f)

        // Lifting at 90% height sets the rain volume to 1.0; a tap at 15% height sets it to 0.5.
        app.touch(MotionEvent.ACTION_UP, app.board.width * 0.9f, app.board.height * 0.9f)
        assertEquals("volume 1.0", app.pool.calls.last())
        app.touchAt(0.5f, 0.15f)
        assertEquals("volume 0.5", app.pool.calls.last())
    }

    /**
     * Two taps 100 ms apart at x = 100. The returned time is the flash pattern's total, or 0 when
     * nothing flashed.
     */
    private fun doubleTap(app: AppHost, yRatio: Float): Long {
        val clock = SystemClock.uptimeMillis()
        val y = app.board.height * yRatio
        app.touch(MotionEvent.ACTION_DOWN, 100f, y, clock)
        app.touch(MotionEvent.ACTION_UP, 100f, y, clock + 10)
        app.touch(MotionEvent.ACTION_DOWN, 100f, y, clock + 100)
        app.touch(MotionEvent.ACTION_UP, 100f, y, clock + 110)
        app.drainDiskIO()
        // The flash pattern sleeps on Robolectric's clock, so the clock moves by its total.
        return SystemClock.uptimeMillis() - clock
    }

    @Test
    fun doubleTapThundersWithTheMatchingFlashEvenMutedButNotInTheTopFifth() {
        val app = launch().start()
        // The flash total the test expects for each thunder sound. Exactly one sound plays per
        // thunder, and its total must match.
        val totals = mapOf(R.raw.thunder_1 to 1450L, R.raw.thunder_2 to 2900L, R.raw.thunder_3 to 1900L)
        val flash = doubleTap(app, 0.5f)
        val played = totals.keys.filter { app.pool.wasResourcePlayed(it) }
        assertEquals(1, played.size)
        assertEquals(totals[played[0]], flash)

        app.pool.clearPlayed()
        // At 10% height, inside the top fifth, a double tap neither flashes nor thunders.
        assertEquals(0L, doubleTap(app, 0.1f))
        assertFalse(app.playedAny(*totals.keys.toIntArray()))

        // When muted, the flash still runs with one of the known totals, but no thunder sound
        // plays.
        app.click(R.id.cbMuteSound)
        assertTrue(doubleTap(app, 0.5f) in totals.values)
        assertFalse(app.playedAny(*totals.keys.toIntArray()))
    }

    @Test
    fun autoThunderComesByItselfOnlyWhileOn() {
        val app = launch().start()
        app.touchAt(0.5f, 0.5f)
        // Five thousand frames with auto thunder off bring no thunder.
        app.frames(5000)
        app.drainDiskIO()
        assertFalse(app.playedAny(R.raw.thunder_1, R.raw.thunder_2, R.raw.thunder_3))

        // After the click turns it on, the same number of frames brings at least one thunder.
        app.click(R.id.cbAutoThunder)
        assertTrue(AppSettings.getAutoThunder())
        app.frames(5000)
        app.drainDiskIO()
        assertTrue(app.playedAny(R.raw.thunder_1, R.raw.thunder_2, R.raw.thunder_3))
    }

    @Test
    fun wanderModeMovesTheTouchPointByItself() {
        val app = launch().start()
        val sky = skyRed(app.render())
        // With wander mode off, the sky colour is unchanged after 3000 frames; with it on, the
        // colour changes within 30 rounds of 100 frames.
        app.frames(3000)
        assertEquals(sky, skyRed(app.render()))

        app.click(R.id.cbWanderMode)
        assertTrue(AppSettings.getWanderMode())
        assertTrue((1..30).any { app.frames(100); skyRed(app.render()) != sky })
    }

    @Test
    fun rainBubblesFollowTheirToggle() {
        val app = launch().start()
        // The test expects bubbles at launch and none 200 frames after they are turned off.
        app.frames(200)
        assertTrue(app.boardList<RainBubble>("rainBubbles").isNotEmpty())

        app.click(R.id.cbShowRainBubble)
        assertFalse(AppSettings.getShowRainBubble())
        app.frames(200)
        assertTrue(app.boardList<RainBubble>("rainBubbles").isEmpty())
    }

    @Test
    fun colourfulRainFollowsItsToggle() {
        val app = launch().start(loadSounds = false)
        // All drops are white at launch, and some are coloured within 100 frames after the toggle.
        app.frames(100)
        assertTrue(app.boardList<RainDrop>("rainDrops").all { it.colorHex == "#ffffff" })

        app.click(R.id.cbShowColorfulRain)
        assertTrue(AppSettings.getShowColorfulRain())
        app.frames(100)
        assertTrue(app.boardList<RainDrop>("rainDrops").any { it.colorHex != "#ffffff" })
    }

    @Test
    fun clockDrawsInTheChosenCornerOnlyWhileOn() {
        val app = launch().start(loadSounds = false)
        app.frames(50)
        // The clock settings stay hidden while the clock is off, even after a style and a corner
        // are chosen.
        val clockSettings = app.view<View>(R.id.vClockSettings)
        assertEquals(View.GONE, clockSettings.visibility)
        app.click(R.id.radDigital)
        app.click(R.id.radTopLeft)
        // A baseline with the clock off. No frame is stepped between renders, so only the clock
        // can change pixels.
        val before = pixels(app.render())

        app.click(R.id.cbShowClock)
        assertEquals(View.VISIBLE, clockSettings.visibility)
        val width = app.board.width
        // The indices of pixels the clock changed. All lie in the top half, and the leftmost is
        // within the first tenth of the width, e.g. below column 32 on a 320-pixel board.
        val changed = pixels(app.render()).withIndex().filter { it.value != before[it.index] }.map { it.index }
        assertTrue(changed.isNotEmpty())
        assertTrue(changed.all { it / width < app.board.height / 2 })
        assertTrue(changed.minOf { it % width } < width / 10)

        app.click(R.id.cbShowClock)
        assertEquals(View.GONE, clockSettings.visibility)
        // Hiding the clock restores the exact baseline.
        assertTrue(pixels(app.render()).contentEquals(before))
    }

    @Test
    fun muteTogglePausesAndResumesTheLoopingSounds() {
        val app = launch().start()
        // Cleared after start so that only the toggle's calls remain: three pauses on mute, then
        // three resumes on unmute.
        app.pool.calls.clear()
        app.click(R.id.cbMuteSound)
        assertTrue(AppSettings.isMuteSound())
        assertEquals(listOf("pause", "pause", "pause"), app.pool.calls)

        app.pool.calls.clear()
        app.click(R.id.cbMuteSound)
        assertEquals(listOf("resume", "resume", "resume"), app.pool.calls)
    }

    @Test
    fun backgroundsFreeOnesSwitchLockedOnesAskTheStore() {
        val app = launch().start()
        val all = AppSettings.allBackgrounds
        // One row for each background plus the picker row.
        assertEquals(all.size + 1, app.view<RecyclerView>(R.id.vOptions).adapter!!.itemCount)

        // Free themes apply at once; night shows its colour at the corner.
        app.pick(all.indexOfFirst { it.name == Constants.NIGHT_BACKGROUND })
        assertEquals(Constants.NIGHT_BACKGROUND, AppSettings.getBackground())
        assertEquals(Color.parseColor("#1A237E"), app.render().getPixel(0, 0))

        // The second forest plays one of the forest sounds.
        app.pick(all.indexOfFirst { it.name == Constants.FOREST_2_BACKGROUND })
        assertTrue(app.playedAny(R.raw.forest, R.raw.forest_2))

        // The locked forest asks the store, which refuses because nothing is bought, so the toast
        // shows and the background stays.
        app.pick(all.indexOfFirst { it.name == Constants.FOREST_BACKGROUND })
        assertEquals(app.activity.getString(R.string.theme_locked), ShadowToast.getTextOfLatestToast())
        assertEquals(Constants.FOREST_2_BACKGROUND, AppSettings.getBackground())

        // Bought before a second launch, so that activity lists every theme unlocked, and picking
        // forest applies it with its crickets.
        AppStore.purchased += Constants.IN_APP_UNLOCK_THEME
        val paid = launch().start()
        paid.pick(all.indexOfFirst { it.name == Constants.FOREST_BACKGROUND })
        assertEquals(Constants.FOREST_BACKGROUND, AppSettings.getBackground())
        assertTrue(paid.playedAny(R.raw.cricket_1, R.raw.cricket_2, R.raw.cricket_3, R.raw.cricket_4,
            R.raw.cricket_5, R.raw.cricket_6, R.raw.cricket_7))
    }

    @Test
    fun ownPictureFromTheImagePickerBecomesTheBackgroundFittedAndOutlivesTheSurface() {
        val app = launch().start()
        // The row after the backgrounds is the picker.
        app.pick(AppSettings.allBackgrounds.size)
        val request = shadowOf(app.activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        assertEquals("image/*", request.intent.type)
        assertEquals(Constants.ACTIVITY_RESULT_PICK_FILE, request.requestCode)

        val sky = app.render().getPixel(0, 0)
        // A cancelled pick leaves the background as it was.
        shadowOf(app.activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null)
        assertEquals(sky, app.render().getPixel(0, 0))

        // The picker stops the activity and its surface goes; the result comes before the new surface.
        app.controller.pause().stop()
        app.holder.callbacks.forEach { it.surfaceDestroyed(app.holder) }
        // Half the board's width and a third of its height, so the bottom-right pixel turns green
        // only if the picture is stretched to fill the board.
        val picture = Bitmap.createBitmap(app.board.width / 2, app.board.height / 3, Bitmap.Config.ARGB_8888)
        picture.eraseColor(Color.GREEN)
        val png = ByteArrayOutputStream().also { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val uri = Uri.parse("content://pictures/1")
        shadowOf(app.activity.contentResolver).registerInputStream(uri, ByteArrayInputStream(png.toByteArray()))
        // The result arrives while no surface exists, so only picture carries it to the next one.
        shadowOf(app.activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri))
        app.controller.start().resume()
        // The new surface runs onViewReady, which puts the picture back.
        app.start(loadSounds = false)
        assertEquals(Color.GREEN, app.render().getPixel(app.board.width - 2, app.board.height - 2))
    }

    @Test
    fun settingsPanelOpensClosesAndEveryChoiceIsRestoredAtTheNextStart() {
        val app = launch().start(loadSounds = false)
        assertEquals(View.GONE, app.settings.visibility)
        // The settings button shows the panel, and the close button hides it.
        app.click(R.id.btnSettings)
        assertEquals(View.VISIBLE, app.settings.visibility)
        app.click(R.id.vBtnClose)
        assertEquals(View.GONE, app.settings.visibility)

        val boxes = listOf(R.id.cbMuteSound, R.id.cbWanderMode, R.id.cbAutoThunder, R.id.cbShowRainBubble,
            R.id.cbShowColorfulRain, R.id.cbShowClock)
        // Each box's expected state after one click: the opposite of its current one.
        val checked = boxes.map { !app.view<AppCompatCheckBox>(it).isChecked }
        boxes.forEach { app.click(it) }
        app.click(R.id.radDigital)
        app.click(R.id.radBottomLeft)
        // Pausing the first host before the second launch keeps two games from running together.
        app.controller.pause()

        val next = launch().start(loadSounds = false)
        // The second activity restores every box and both radio choices from the saved settings.
        assertEquals(checked, boxes.map { next.view<AppCompatCheckBox>(it).isChecked })
        assertEquals(R.id.radDigital, next.view<RadioGroup>(R.id.radClockType).checkedRadioButtonId)
        assertEquals(R.id.radBottomLeft, next.view<RadioGroup>(R.id.radClockPosition).checkedRadioButtonId)
        next.frames(100)
        // The restored colourful rain reaches the board too, not just its box.
        assertTrue(next.boardList<RainDrop>("rainDrops").any { it.colorHex != "#ffffff" })
    }

    @Test
    fun shareRateAndFeedbackStartTheirIntents() {
        // Not started: the intents need no surface.
        val app = launch()
        val started = shadowOf(app.activity)
        app.click(R.id.vShareApp)
        val share = started.nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        // The share text ends with the app's package id.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("details?id=com.quanovan.rainsimulator"))

        app.click(R.id.vRateApp)
        val rate = started.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, rate.action)
        assertEquals("market://details?id=com.quanovan.rainsimulator", rate.dataString)

        app.click(R.id.vSendFeedback)
        val feedback = started.nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, feedback.action)
        assertEquals("mailto:", feedback.dataString)
        // The subject is the app name string.
        assertEquals("Rain Simulator", feedback.getStringExtra(Intent.EXTRA_SUBJECT))
    }

    @Test
    fun pauseStopsTheLoopResumeStartsANewOneAndLeavingEndsTheGame() {
        val app = launch().start()
        waitFor { app.holder.frames.get() > 0 }
        // Pausing stops the loop and pauses the sounds.
        app.controller.pause()
        assertFalse(app.board.isRunning())
        assertTrue(app.pool.calls.contains("pause"))
        // Two counts taken 100 ms apart match, so no frame was posted after the pause.
        Thread.sleep(100)
        val frames = app.holder.frames.get()
        Thread.sleep(100)
        assertEquals(frames, app.holder.frames.get())

        // Resuming starts a loop that posts new frames.
        app.controller.resume()
        assertTrue(app.board.isRunning())
        waitFor { app.holder.frames.get() > frames }

        // A finishing activity keeps running through onPause; only surfaceDestroyed ends the game
        // and releases the sound pool.
        app.activity.finish()
        app.controller.pause()
        assertTrue(app.board.isRunning())
        app.holder.callbacks.forEach { it.surfaceDestroyed(app.holder) }
        assertFalse(app.board.isRunning())
        assertTrue(app.pool.calls.contains("release"))
        Thread.sleep(100)
        val last = app.holder.frames.get()
        Thread.sleep(100)
        // Nonzero, so the check cannot pass for a loop that never drew.
        assertNotEquals(0, last)
        assertEquals(last, app.holder.frames.get())
    }
}
