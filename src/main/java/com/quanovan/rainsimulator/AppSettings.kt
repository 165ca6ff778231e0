/*
 * Keeps user preferences in one private SharedPreferences file and holds fixed data the app reads:
 * three thunder patterns and the list of selectable backgrounds. init must run once before any
 * getter or setter, since every accessor goes through the same late-initialized preferences
 * handle. Each getter falls back to a default from Constants when its key is absent, and each
 * setter writes a single key and commits it at once.
 */
package com.quanovan.rainsimulator

import android.content.Context
import android.content.SharedPreferences
import com.quanovan.rainsimulator.model.BackgroundOption
import com.quanovan.rainsimulator.model.Flashing

object AppSettings {

    /**
     * Set only by init; any accessor called before init throws
     * UninitializedPropertyAccessException when it touches this.
     */
    private lateinit var sharedPref: SharedPreferences

    /**
     * A list of Flashing steps, each a flag and a number; the list is a var, so any code can swap
     * in another pattern at run time.
     */
    var thunder1Pattern = listOf(
            Flashing(false, 100), Flashing(true, 200), Flashing(false, 50),
            Flashing(true, 200), Flashing(false, 50), Flashing(true, 200),
            Flashing(false, 500), Flashing(true, 50), Flashing(false, 100)
    )

    /**
     * Five steps with two true flags whose numbers total 2900, against nine steps totalling 1450
     * for the first pattern and seven totalling 1900 for the third.
     */
    var thunder2Pattern = listOf(
            Flashing(false, 700), Flashing(true, 100), Flashing(false, 1900),
            Flashing(true, 100), Flashing(false, 100)
    )

    var thunder3Pattern = listOf(
            Flashing(false, 600), Flashing(true, 100), Flashing(false, 200),
            Flashing(true, 100), Flashing(false, 700), Flashing(true, 100),
            Flashing(false, 100)
    )

    fun init(context: Context) {
        // The file is named by Constants.APP_NAME, so changing that value leaves saved settings in
        // the old file and every getter returns its default.
        sharedPref = context.getSharedPreferences(Constants.APP_NAME, Context.MODE_PRIVATE)
    }

    fun getBackground(): String {
        // The elvis covers the nullable return type of getString; with a non-null default, either
        // the stored string or that default comes back.
        return sharedPref.getString(Constants.KEY_BACKGROUND_TYPE, Constants.DEFAULT_BACKGROUND_TYPE) ?: Constants.DEFAULT_BACKGROUND_TYPE
    }

    fun setBackground(value: String) {
        val editor = sharedPref.edit()
        editor.putString(Constants.KEY_BACKGROUND_TYPE, value)
        // commit writes synchronously before returning, so this blocks the calling thread for the
        // write; every setter here uses the same pattern.
        editor.commit()
    }

    fun isMuteSound(): Boolean {
        return sharedPref.getBoolean(Constants.KEY_MUTE_SOUND, Constants.DEFAULT_MUTE_SOUND)
    }

    fun setMuteSound(value: Boolean) {
        val editor = sharedPref.edit()
        editor.putBoolean(Constants.KEY_MUTE_SOUND, value)
        editor.commit()
    }

    fun getShowColorfulRain(): Boolean {
        return sharedPref.getBoolean(Constants.KEY_SHOW_COLORFUL_RAIN, Constants.DEFAULT_SHOW_COLORFUL_RAIN)
    }

    fun setShowColorfulRain(value: Boolean) {
        val editor = sharedPref.edit()
        editor.putBoolean(Constants.KEY_SHOW_COLORFUL_RAIN, value)
        editor.commit()
    }

    fun getShowRainBubble(): Boolean {
        return sharedPref.getBoolean(Constants.KEY_SHOW_RAIN_BUBBLE, Constants.DEFAULT_SHOW_RAIN_BUBBLE)
    }

    fun setShowRainBubble(value: Boolean) {
        val editor = sharedPref.edit()
        editor.putBoolean(Constants.KEY_SHOW_RAIN_BUBBLE, value)
        editor.commit()
    }

    fun isShowClock(): Boolean {
        return sharedPref.getBoolean(Constants.KEY_SHOW_CLOCK, Constants.DEFAULT_SHOW_CLOCK)
    }

    fun setShowClock(value: Boolean) {
        val editor = sharedPref.edit()
        editor.putBoolean(Constants.KEY_SHOW_CLOCK, value)
        editor.commit()
    }

    fun getAutoThunder(): Boolean {
        return sharedPref.getBoolean(Constants.KEY_AUTO_THUNDER, Constants.DEFAULT_AUTO_THUNDER)
    }

    fun setAutoThunder(value: Boolean) {
        val editor = sharedPref.edit()
        editor.putBoolean(Constants.KEY_AUTO_THUNDER, value)
        editor.commit()
    }

    fun getClockPosition(): String {
        // Returns whatever string was saved, with no check against the position constants, so an
        // unknown value reaches the caller unchanged.
        return sharedPref.getString(Constants.KEY_CLOCK_POSITION, Constants.DEFAULT_CLOCK_POSITION) ?: Constants.DEFAULT_CLOCK_POSITION
    }

    fun setClockPosition(value: String) {
        val editor = sharedPref.edit()
        editor.putString(Constants.KEY_CLOCK_POSITION, value)
        editor.commit()
    }

    fun getClockType(): String {
        return sharedPref.getString(Constants.KEY_CLOCK_TYPE, Constants.DEFAULT_CLOCK_TYPE) ?: Constants.DEFAULT_CLOCK_TYPE
    }

    fun setClockType(value: String) {
        val editor = sharedPref.edit()
        editor.putString(Constants.KEY_CLOCK_TYPE, value)
        editor.commit()
    }

    fun getWanderMode(): Boolean {
        return sharedPref.getBoolean(Constants.KEY_WANDER_MODE, Constants.DEFAULT_WANDER_MODE)
    }

    fun setWanderMode(value: Boolean) {
        val editor = sharedPref.edit()
        editor.putBoolean(Constants.KEY_WANDER_MODE, value)
        editor.commit()
    }

    /**
     * Eleven options; the first uses the same id as DEFAULT_BACKGROUND_TYPE. Eight pass false as
     * the third argument, while the forest, third forest and city entries leave it at
     * BackgroundOption's own default.
     */
    val allBackgrounds = listOf(
            BackgroundOption(Constants.RADIANT_BACKGROUND, R.drawable.ic_radiant, false),
            BackgroundOption(Constants.NIGHT_BACKGROUND, R.drawable.ic_night, false),
            BackgroundOption(Constants.COUNTRY_SIDE_BACKGROUND, R.drawable.ic_country_side, false),
            BackgroundOption(Constants.NIGHT_2_BACKGROUND, R.drawable.ic_night_2, false),
            BackgroundOption(Constants.NIGHT_3_BACKGROUND, R.drawable.ic_night_3, false),
            BackgroundOption(Constants.CITY_2_BACKGROUND, R.drawable.ic_city_2, false),
            BackgroundOption(Constants.CITY_4_BACKGROUND, R.drawable.ic_city_4, false),
            BackgroundOption(Constants.FOREST_BACKGROUND, R.drawable.ic_forest),
            BackgroundOption(Constants.FOREST_2_BACKGROUND, R.drawable.ic_forest_2, false),
            BackgroundOption(Constants.FOREST_3_BACKGROUND, R.drawable.ic_forest_3),
            BackgroundOption(Constants.CITY_BACKGROUND, R.drawable.ic_city)
    )

}
