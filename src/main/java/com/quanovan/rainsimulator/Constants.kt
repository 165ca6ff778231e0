/*
 * Gathers the app's fixed values: preference keys and their defaults, background ids, clock
 * position and clock type values, plus a few app-wide identifiers. AppSettings stores and reads
 * these strings directly, so the values themselves are what persists on the device.
 */
package com.quanovan.rainsimulator

object Constants {

    const val APP_NAME = "GRID_TOOL"
    const val GOOGLE_API_URL = "https://www.googleapis.com/androidpublisher/v3/"
    const val IN_APP_UNLOCK_FEATURE = "unlock_feature"
    const val IN_APP_UNLOCK_THEME = "unlock_theme"
    const val ACTIVITY_RESULT_PICK_FILE = 104

    /**
     * Key strings are saved in users' preference files; changing a value orphans the old entry and
     * that setting reverts to its default.
     */
    const val KEY_BACKGROUND_TYPE = "KEY_BACKGROUND_TYPE"
    const val KEY_MUTE_SOUND = "KEY_MUTE_SOUND"
    const val KEY_SHOW_COLORFUL_RAIN = "KEY_SHOW_COLORFUL_RAIN"
    const val KEY_SHOW_RAIN_BUBBLE = "KEY_SHOW_RAIN_BUBBLE"
    const val KEY_SHOW_CLOCK = "KEY_SHOW_CLOCK"
    const val KEY_AUTO_THUNDER = "KEY_AUTO_THUNDER"
    const val KEY_CLOCK_POSITION = "KEY_CLOCK_POSITION"
    const val KEY_CLOCK_TYPE = "KEY_CLOCK_TYPE"
    const val KEY_WANDER_MODE = "KEY_WANDER_MODE"

    const val ADD_BACKGROUND = "ADD_BACKGROUND"
    /**
     * Background ids serve both as saved values under KEY_BACKGROUND_TYPE and as ids in
     * AppSettings.allBackgrounds; ADD_BACKGROUND has no entry in that list.
     */
    const val RADIANT_BACKGROUND = "RADIANT_BACKGROUND"
    const val NIGHT_BACKGROUND = "NIGHT_BACKGROUND"
    const val COUNTRY_SIDE_BACKGROUND = "COUNTRY_SIDE_BACKGROUND"
    const val NIGHT_2_BACKGROUND = "NIGHT_2_BACKGROUND"
    const val NIGHT_3_BACKGROUND = "NIGHT_3_BACKGROUND"
    const val CITY_2_BACKGROUND = "CITY_2_BACKGROUND"
    const val CITY_4_BACKGROUND = "CITY_4_BACKGROUND"
    const val FOREST_BACKGROUND = "FOREST_BACKGROUND"
    const val FOREST_2_BACKGROUND = "FOREST_2_BACKGROUND"
    const val FOREST_3_BACKGROUND = "FOREST_3_BACKGROUND"
    const val CITY_BACKGROUND = "CITY_BACKGROUND"

    /**
     * Each default is returned whenever its key is missing, as when nothing has been saved yet, so
     * changing one affects only users who never saved that setting.
     */
    const val DEFAULT_BACKGROUND_TYPE = RADIANT_BACKGROUND
    const val DEFAULT_MUTE_SOUND = false
    const val DEFAULT_SHOW_COLORFUL_RAIN = false
    const val DEFAULT_SHOW_RAIN_BUBBLE = true
    const val DEFAULT_SHOW_CLOCK = false
    const val DEFAULT_AUTO_THUNDER = true
    const val DEFAULT_WANDER_MODE = true

    const val TOP_LEFT = "TOP_LEFT"
    const val TOP_RIGHT = "TOP_RIGHT"
    const val BOTTOM_LEFT = "BOTTOM_LEFT"
    const val BOTTOM_RIGHT = "BOTTOM_RIGHT"

    const val CLOCK_TYPE_NORMAL = "CLOCK_TYPE_NORMAL"
    const val CLOCK_TYPE_DIGITAL = "CLOCK_TYPE_DIGITAL"

    const val DEFAULT_CLOCK_POSITION = BOTTOM_RIGHT
    const val DEFAULT_CLOCK_TYPE = CLOCK_TYPE_NORMAL

}
