/*
 * Runs the rain screen. On create it loads each saved setting into the SettingView, then wires
 * each SettingView callback to save the choice in AppSettings and pass it to the Board. When the
 * board's surface is ready, onViewReady gives the board its background, a picked picture if one is
 * held, and every setting before initGame; once init completes, the game starts. Background taps
 * go through applyBackground, locked themes through an AppStore purchase, and the image picker's
 * result through onActivityResult. onPause and onResume pause and resume the loop, sharing the
 * pausedGame flag.
 */
package com.quanovan.rainsimulator

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.quanovan.rainsimulator.billing.AppStore
import com.quanovan.rainsimulator.model.BackgroundOption
import com.quanovan.rainsimulator.ui.Board
import com.quanovan.rainsimulator.ui.SettingView

/**
 * Joins the Board and the SettingView to the saved settings and to each other.
 */
class MainActivity : AppCompatActivity() {

    /**
     * Both views come from activity_main in onCreate; any use before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var board: Board
    private lateinit var settingView: SettingView
    /**
     * True only when onPause itself paused a running game, so onResume resumes that game and never
     * one that was not running, such as a board whose sounds are still loading.
     */
    private var pausedGame = false

    // The picked picture, not saved: a new surface shows it until another background is picked.
    private var picture: Bitmap? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Called before the first AppSettings read below and before any callback can write to it.
        AppSettings.init(this)
        board = findViewById(R.id.board)
        settingView = findViewById(R.id.settingView)
        // The button only shows the panel; the panel's own close button hides it again.
        findViewById<View>(R.id.btnSettings).setOnClickListener { settingView.visibility = View.VISIBLE }

        // Restored before the callbacks are set, so restoring echoes nothing back.
        settingView.muteSound(AppSettings.isMuteSound())
        settingView.wanderMode(AppSettings.getWanderMode())
        settingView.autoThunder(AppSettings.getAutoThunder())
        settingView.showRainBubble(AppSettings.getShowRainBubble())
        settingView.showColorfulRain(AppSettings.getShowColorfulRain())
        settingView.showClock(AppSettings.isShowClock())
        settingView.clockType(AppSettings.getClockType())
        settingView.clockPosition(AppSettings.getClockPosition())
        // Also run after a paid unlock, so the list is rebuilt without its locks.
        showBackgrounds()

        // Each handler saves the choice and then applies it to the running board, so the values
        // onViewReady reads on a later surface match what the board last showed.
        settingView.onMuteSound = { AppSettings.setMuteSound(it); board.muteSound(it) }
        settingView.onWanderMode = { AppSettings.setWanderMode(it); board.wanderMode(it) }
        settingView.onAutoThunder = { AppSettings.setAutoThunder(it); board.autoThunder(it) }
        settingView.onShowRainBubble = { AppSettings.setShowRainBubble(it); board.showBubbles(it) }
        settingView.onShowColorfulRain = { AppSettings.setShowColorfulRain(it); board.showColorfulRain(it) }
        settingView.onShowClock = { AppSettings.setShowClock(it); board.showClock(it) }
        settingView.onUpdateClockType = { AppSettings.setClockType(it); board.clockType(it) }
        settingView.onUpdateClockPosition = { AppSettings.setClockPosition(it); board.clockPosition(it) }
        // The extra last entry opens the system image picker instead of saving a name, and its
        // result comes back through onActivityResult under ACTIVITY_RESULT_PICK_FILE. Any other
        // name is saved and shown at once.
        settingView.onBackgroundTypeChanged = { type ->
            if (type == Constants.ADD_BACKGROUND) {
                val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                startActivityForResult(intent, Constants.ACTIVITY_RESULT_PICK_FILE)
            } else {
                applyBackground(type)
            }
        }
        // A tap on a locked theme asks the store. On success the list is rebuilt unlocked and the
        // tapped theme is applied; otherwise a toast is shown and the saved background stays.
        settingView.onUnlockTheme = { type ->
            AppStore.requestPurchase(Constants.IN_APP_UNLOCK_THEME) { paid ->
                if (paid) {
                    showBackgrounds()
                    applyBackground(type)
                } else {
                    Toast.makeText(this, R.string.theme_locked, Toast.LENGTH_SHORT).show()
                }
            }
        }
        // Shares a text link to the app's store page, built from packageName.
        settingView.onShareAppPressed = {
            startActivity(Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=$packageName"))
        }
        // Opens the app's store page through the market scheme.
        settingView.onRateAppSelected = {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        }
        // Opens a mail app with no address and the app name as the subject.
        settingView.onSendFeedbackPressed = {
            startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name)))
        }

        // The background comes first, so the frame that initGame draws shows it.
        board.onViewReady = {
            board.updateBackground(if (picture == null) AppSettings.getBackground() else Constants.ADD_BACKGROUND)
            picture?.let { board.setImage(it) }
            board.initGame()
            board.muteSound(AppSettings.isMuteSound())
            board.wanderMode(AppSettings.getWanderMode())
            board.autoThunder(AppSettings.getAutoThunder())
            board.showBubbles(AppSettings.getShowRainBubble())
            board.showColorfulRain(AppSettings.getShowColorfulRain())
            board.showClock(AppSettings.isShowClock())
            board.clockType(AppSettings.getClockType())
            board.clockPosition(AppSettings.getClockPosition())
        }
        // The loop starts only when init reports done, which the tests see only after every sound
        // has loaded.
        board.onGameInitCompleted = { board.startGame() }
    }

    /**
     * With the theme bought, every option is copied with locked=false; otherwise each keeps its
     * own flag. The picker entry is appended last and is never locked, so five backgrounds give
     * six rows.
     */
    private fun showBackgrounds() {
        val unlocked = AppStore.isPurchased(Constants.IN_APP_UNLOCK_THEME)
        val options = AppSettings.allBackgrounds.map { if (unlocked) it.copy(locked = false) else it }
        settingView.updateBackgrounds(options + BackgroundOption(Constants.ADD_BACKGROUND, R.drawable.ic_add_background, false))
    }

    private fun applyBackground(type: String) {
        // Dropped first, so a later surface shows the saved type rather than an old picture.
        picture = null
        AppSettings.setBackground(type)
        board.updateBackground(type)
    }

    /**
     * Leaves everything as it was for another request code, a cancel, a missing uri, or a stream
     * that cannot be opened or decoded. A picked picture is never saved to AppSettings.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        if (requestCode != Constants.ACTIVITY_RESULT_PICK_FILE || resultCode != RESULT_OK || uri == null) return
        val bitmap = contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) } ?: return
        // Stretched to the board's current size without filtering. A 540×640 picture on a
        // 1080×1920 board is stretched twice across and three times down, so it fills the frame.
        val scaled = Bitmap.createScaledBitmap(bitmap, board.width, board.height, false)
        // Kept so onViewReady can set it again on a new surface, since the result may arrive while
        // the surface is gone.
        picture = scaled
        board.updateBackground(Constants.ADD_BACKGROUND)
        board.setImage(scaled)
    }

    override fun onPause() {
        super.onPause()
        // A finishing activity leaves the game running, so surfaceDestroyed ends it and releases
        // the sounds.
        if (board.isRunning() && !isFinishing) {
            board.pauseGame()
            pausedGame = true
        }
    }

    /**
     * The flag is cleared before resuming, so a second onResume without a pause in between does
     * nothing.
     */
    override fun onResume() {
        super.onResume()
        if (pausedGame) {
            pausedGame = false
            board.resumeGame()
        }
    }
}
