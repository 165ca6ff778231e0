/*
 * Builds a settings panel that inflates its layout, forwards each checkbox, radio group, button
 * and background choice to a nullable callback, and offers setters that push saved state back into
 * the controls. Every constructor calls setLayout, so the binding and the background adapter exist
 * before any setter runs. The setters change the widgets instead of calling the callbacks
 * directly, so a setter that alters a checked state also fires that widget's listener and the
 * matching callback. clockType and clockPosition keep the last radio selection as constant
 * strings.
 */
package com.quanovan.rainsimulator.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import com.quanovan.rainsimulator.Constants
import com.quanovan.rainsimulator.R
import com.quanovan.rainsimulator.databinding.ViewSettingBinding
import com.quanovan.rainsimulator.model.BackgroundOption

class SettingView : LinearLayoutCompat {
    /**
     * Each callback is optional: every listener calls it with ?.invoke, so a null one just drops
     * the event.
     */
    var onMuteSound: ((Boolean)-> Unit)? = null
    var onWanderMode: ((Boolean)-> Unit)? = null
    var onAutoThunder:((Boolean)-> Unit)? = null
    var onShowRainBubble: ((Boolean)-> Unit)? = null
    var onShowColorfulRain: ((Boolean)-> Unit)? = null
    var onShowClock: ((Boolean)-> Unit)? = null
    var onUpdateClockType: ((String)-> Unit)? = null
    var onUpdateClockPosition: ((String)-> Unit)? = null
    var onUnlockTheme: ((String)-> Unit)? = null
    var onBack: (()-> Unit)? = null
    var onBackgroundTypeChanged: ((String)-> Unit)? = null
    var onShareAppPressed: (()-> Unit)? = null
    var onSendFeedbackPressed: (()-> Unit)? = null
    var onRateAppSelected: (()-> Unit)? = null

    var clockType = Constants.CLOCK_TYPE_NORMAL

    var clockPosition = Constants.BOTTOM_RIGHT

    /**
     * Assigned in setLayout by every constructor, and the setters below read it without a check.
     */
    private lateinit var binding: ViewSettingBinding
    var viewAdapter: BackgroundAdapter? = null

    constructor(context: Context): super(context) {setLayout(context, null)}
    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {setLayout(context,attrs)}
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int): super(context, attrs, defStyle) {setLayout(context,attrs)}

    private fun setLayout(ctx: Context, attrs: AttributeSet?){
        val inflater = LayoutInflater.from(ctx)
        binding = ViewSettingBinding.inflate(inflater, this, true)

        // Hides the panel before notifying onBack, so the handler runs with the panel already
        // gone.
        binding.vBtnClose.setOnClickListener {
            this.visibility = GONE
            onBack?.invoke()
        }
        binding.cbMuteSound.setOnCheckedChangeListener { _, isChecked -> onMuteSound?.invoke(isChecked) }
        binding.cbWanderMode.setOnCheckedChangeListener { _, isChecked -> onWanderMode?.invoke(isChecked) }
        // Besides reporting the change, this shows or hides the clock sub-settings, so
        // showClock(false) also collapses them.
        binding.cbShowClock.setOnCheckedChangeListener { _, isChecked ->
            onShowClock?.invoke(isChecked)
            binding.vClockSettings.isVisible = isChecked
        }
        binding.cbAutoThunder.setOnCheckedChangeListener { _, isChecked -> onAutoThunder?.invoke(isChecked) }
        binding.cbShowRainBubble.setOnCheckedChangeListener { _, isChecked -> onShowRainBubble?.invoke(isChecked) }
        binding.cbShowColorfulRain.setOnCheckedChangeListener { _, isChecked -> onShowColorfulRain?.invoke(isChecked) }
        // Any id other than radDigital, including a cleared group, maps to the normal clock type.
        binding.radClockType.setOnCheckedChangeListener { _, checkedId ->
            clockType = Constants.CLOCK_TYPE_NORMAL
            if (checkedId == R.id.radDigital) {
                clockType = Constants.CLOCK_TYPE_DIGITAL
            }
            onUpdateClockType?.invoke(clockType)
        }
        // Starts from bottom-right, so radBottomRight and any id not listed keep that value. For
        // example, radTopRight yields TOP_RIGHT.
        binding.radClockPosition.setOnCheckedChangeListener { group, checkedId ->
            clockPosition = Constants.BOTTOM_RIGHT
            when (checkedId) {
                R.id.radTopLeft -> {
                    clockPosition = Constants.TOP_LEFT
                }
                R.id.radTopRight -> {
                    clockPosition = Constants.TOP_RIGHT
                }
                R.id.radBottomLeft -> {
                    clockPosition = Constants.BOTTOM_LEFT
                }
            }

            onUpdateClockPosition?.invoke(clockPosition)
        }

        binding.vShareApp.setOnClickListener { onShareAppPressed?.invoke() }
        binding.vRateApp.setOnClickListener { onRateAppSelected?.invoke() }
        binding.vSendFeedback.setOnClickListener { onSendFeedbackPressed?.invoke() }

        initBackgroundOptions(ctx)
    }

    private fun initBackgroundOptions(ctx: Context){
        binding.vOptions.layoutManager = LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false)

        // Adapter items are passed on by their name, so listeners get a string and not the option
        // object.
        viewAdapter = BackgroundAdapter(
            onItemSelected = { onBackgroundTypeChanged?.invoke(it.name) },
            onUnlockItem = { onUnlockTheme?.invoke(it.name) }
        )

        binding.vOptions.adapter = viewAdapter
    }

    /**
     * Does nothing while viewAdapter is null. It is set during construction, but it is a public
     * var and can be replaced.
     */
    fun updateBackgrounds(options: List<BackgroundOption>) {
        viewAdapter?.setItems(options)
    }

    fun wanderMode(value: Boolean) {
        binding.cbWanderMode.isChecked = value
    }

    fun autoThunder(value: Boolean) {
        binding.cbAutoThunder.isChecked = value
    }

    fun showRainBubble(value: Boolean) {
        binding.cbShowRainBubble.isChecked = value
    }

    fun showColorfulRain(value: Boolean) {
        binding.cbShowColorfulRain.isChecked = value
    }

    fun muteSound(value: Boolean) {
        binding.cbMuteSound.isChecked = value
    }

    fun showClock(value: Boolean) {
        binding.cbShowClock.isChecked = value
    }

    /**
     * Any string other than the digital constant selects radNormal. Checking the group runs its
     * listener, which rewrites clockType and calls onUpdateClockType.
     */
    fun clockType(type: String){
        var id = R.id.radNormal
        if (type == Constants.CLOCK_TYPE_DIGITAL) {
            id = R.id.radDigital
        }

        binding.radClockType.check(id)
    }

    /**
     * Unknown strings fall back to radBottomRight, the same default the listener above uses, so
     * both directions agree.
     */
    fun clockPosition(position: String){
        var id = R.id.radBottomRight
        when (position) {
            Constants.BOTTOM_RIGHT -> {
                id = R.id.radBottomRight
            }
            Constants.TOP_RIGHT -> {
                id = R.id.radTopRight
            }
            Constants.TOP_LEFT -> {
                id = R.id.radTopLeft
            }
            Constants.BOTTOM_LEFT -> {
                id = R.id.radBottomLeft
            }
        }

        binding.radClockPosition.check(id)
    }
}
