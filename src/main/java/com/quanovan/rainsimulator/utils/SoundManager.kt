/*
 * Manages one SoundPool of ambient rain, forest, cricket, owl and thunder samples. Construction
 * creates the pool and a load listener. loadResourcesIfNeeded loads the samples once and records
 * the tracked ids in listSounds, and the listener fires onLoadResourcesCompleted when all of them
 * have loaded. Rain, forest and cricket each loop on one remembered stream that can be stopped,
 * paused, resumed or, for rain, retuned. Owl and thunder play once as a random variant, and
 * updateRainSound maps a ratio onto the rain stream's volume and rate.
 */
package com.quanovan.rainsimulator.utils

import android.content.Context
import android.media.AudioAttributes
import android.media.SoundPool
import com.quanovan.rainsimulator.R

class SoundManager {
    private var cricketSoundPlaying = false
    private var forestSoundPlaying = false
    /**
     * Called from the load listener once every id in listSounds has reported a successful load; it
     * is never called if any of those loads fails.
     */
    var onLoadResourcesCompleted: (() -> Unit)? = null
    /**
     * Counts successful loads of ids that appear in listSounds and is compared against its size.
     */
    private var soundLoadCompletedCount = 0
    private var rainSoundPlaying = false
    private var soundPool: SoundPool? = null
    private var rain1SoundId: Int = -1
    private var rain2SoundId: Int = -1
    private var rain3SoundId: Int = -1
    private var rain5SoundId: Int = -1
    private var rain6SoundId: Int = -1
    /**
     * Stream id returned by play, needed to stop, pause, resume or retune the looping rain; it
     * stays -1 until the first playRainSound.
     */
    private var rainSoundStreamId: Int = -1
    private var forest1SoundId: Int = -1
    private var forest2SoundId: Int = -1
    private var forestSoundStreamId: Int = -1
    /**
     * Left and right volume used to start the rain loop and every thunder clap.
     */
    private val volume = 0.5f
    var thunder1SoundId: Int = -1
    var thunder2SoundId: Int = -1
    var thunder3SoundId: Int = -1

    private var owl1SoundId: Int = -1
    private var owl2SoundId: Int = -1
    private var owl3SoundId: Int = -1
    // Cricket sounds
    private var cricket1Id = -1
    private var cricket2Id = -1
    private var cricket3Id = -1
    private var cricket4Id = -1
    private var cricket5Id = -1
    private var cricket6Id = -1
    private var cricket7Id = -1
    private var frogId = -1

    /**
     * Stays empty until loadResources runs, so its emptiness is what keeps loading to a single
     * pass.
     */
    var listSounds: List<Int> = emptyList()
    private var cricketStreamId: Int = -1

    init {
        createSoundPool()

        // Runs once per loaded sample; status 0 means success, and ids outside listSounds are
        // ignored.
        soundPool?.setOnLoadCompleteListener { pool, sampleId, status ->
            if (listSounds.contains(sampleId) && status == 0) {
                soundLoadCompletedCount++
            }
            if (soundLoadCompletedCount == listSounds.size) {
                onLoadResourcesCompleted?.invoke()
            }
        }
    }



    private fun createSoundPool() {
        val attributes = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_GAME)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .build()

        // Ten streams leave room for the three loops plus overlapping owl and thunder one-shots.
        soundPool =SoundPool.Builder()
            .setAudioAttributes(attributes)
            .setMaxStreams(10) // Số lượng âm thanh có thể phát cùng lúc
            .build()
    }

    /**
     * Repeat calls, for example on every screen start, do nothing once listSounds has been filled.
     */
    fun loadResourcesIfNeeded(context: Context) {
        if(listSounds.isEmpty()) {
            loadResources(context)
        }
    }

    private fun loadResources(context: Context) {
        // Load Rain sounds
        rain1SoundId = soundPool?.load(context, R.raw.rain_1, 10) ?: -1
        rain2SoundId = soundPool?.load(context, R.raw.rain_2, 10) ?: -1
        rain3SoundId = soundPool?.load(context, R.raw.rain_3, 10) ?: -1
        rain5SoundId = soundPool?.load(context, R.raw.rain_5, 10) ?: -1
        rain6SoundId = soundPool?.load(context, R.raw.rain_6, 10) ?: -1
        // Load Thunder sounds
        thunder1SoundId = soundPool?.load(context, R.raw.thunder_1, 1) ?: -1
        thunder2SoundId = soundPool?.load(context, R.raw.thunder_2, 2) ?: -1
        thunder3SoundId = soundPool?.load(context, R.raw.thunder_3, 3) ?: -1

        // Load Cricket sounds
        cricket1Id = soundPool?.load(context, R.raw.cricket_1, 9) ?: -1
        cricket2Id = soundPool?.load(context, R.raw.cricket_2, 9) ?: -1
        cricket3Id = soundPool?.load(context, R.raw.cricket_3, 9) ?: -1
        cricket4Id = soundPool?.load(context, R.raw.cricket_4, 9) ?: -1
        cricket5Id = soundPool?.load(context, R.raw.cricket_5, 9) ?: -1
        cricket6Id = soundPool?.load(context, R.raw.cricket_6, 9) ?: -1
        cricket7Id = soundPool?.load(context, R.raw.cricket_7, 9) ?: -1

        // Load Frog sound
        frogId = soundPool?.load(context, R.raw.frog, 9) ?: -1

        owl1SoundId = soundPool?.load(context, R.raw.owl_1, 6) ?: -1
        owl2SoundId = soundPool?.load(context, R.raw.owl_2, 6) ?: -1
        owl3SoundId = soundPool?.load(context, R.raw.owl_3, 6) ?: -1

        // Load Forest sounds
        forest1SoundId = soundPool?.load(context, R.raw.forest, 5) ?: -1
        forest2SoundId = soundPool?.load(context, R.raw.forest_2, 5) ?: -1

        // These twenty ids are what the load listener waits for: 5 rain, 7 cricket, 2 forest, 3
        // thunder and 3 owl.
        listSounds = listOf(
            rain1SoundId, rain2SoundId, rain3SoundId, rain5SoundId, rain6SoundId,
            cricket1Id, cricket2Id, cricket3Id, cricket4Id,
            cricket5Id, cricket6Id, cricket7Id,
            forest1SoundId, forest2SoundId,
            thunder1SoundId, thunder2SoundId, thunder3SoundId,
            owl1SoundId, owl2SoundId, owl3SoundId
        )
    }
    private fun getRandomOwlSound(): Int {
        val owlSounds = listOf(
            owl1SoundId, owl2SoundId, owl3SoundId
        )
        // Picks one of the three ids uniformly; before loading, every entry is -1.
        return owlSounds.random()
    }
    private fun getRandomForestSound(): Int {
        val forestSounds = listOf(
            forest1SoundId, forest2SoundId
        )
        return forestSounds.random()
    }

    private fun getRandomCricketSound(): Int {
        val cricketSounds = listOf(
            cricket1Id, cricket2Id, cricket3Id, cricket4Id,
            cricket5Id, cricket6Id, cricket7Id
        )
        return cricketSounds.random()
    }

    fun getRandomThunderSound(): Int {
        val thunderSounds = listOf(thunder1SoundId, thunder2SoundId, thunder3SoundId)
        return thunderSounds.random()
    }

    fun playRandomOwlSound(): Int {
        val owlSound = getRandomOwlSound()
        // Loop 0 plays once at full volume; the stream id is discarded, so the clip cannot be
        // stopped, and the sample id is returned instead.
        soundPool?.play(owlSound, 1f, 1f, 1, 0, 1f)
        return owlSound
    }

    fun playForestSound() {

        // Stopping first keeps a single forest loop; otherwise the old looping stream would keep
        // playing with its id overwritten.
        if (forestSoundPlaying) {
            stopForestSound()
        }
        soundPool?.let {
            val randomSound = getRandomForestSound()
            // Loop -1 repeats forever, and priority 9 ranks forest between rain at 10 and crickets
            // at 8 when the pool runs out of streams.
            forestSoundStreamId = it.play(
                randomSound,
                1f,
                1f,
                9,
                -1,
                1f
            )
        }
        // The flag is set even when the pool is null, so a later call still goes through
        // stopForestSound.
        forestSoundPlaying = true
    }

    fun playCricketSound() {
        if (cricketSoundPlaying) {
            stopCricketSound()
        }
        soundPool?.let {
            val randomSound = getRandomCricketSound()
            // Crickets play at 0.7 on both channels with priority 8, the lowest of the three
            // loops.
            cricketStreamId = it.play(
                randomSound,
                0.7f,
                0.7f,  // Giảm volume một chút
                8,
                -1,
                1f
            )
        }
        cricketSoundPlaying = true
    }

    fun stopForestSound() {
        soundPool?.stop(forestSoundStreamId)
        forestSoundPlaying = false
    }

    fun stopCricketSound() {
        soundPool?.stop(cricketStreamId)
        cricketSoundPlaying = false
    }

    fun playRandomThunderSound(): Int {
        val thunderSound = getRandomThunderSound()
        // Thunder plays once at the shared 0.5 volume with priority 1.
        soundPool?.play(thunderSound, volume, volume, 1, 0, 1f)
        return thunderSound
    }

    private fun getRandomRainSound(): Int {
        val rainSounds = listOf(
            rain1SoundId, rain2SoundId, rain3SoundId, rain5SoundId, rain6SoundId
        )

        return rainSounds.random()
    }

    fun playRainSound() {
        if (rainSoundPlaying) {
            stopRainSound()
        }
        soundPool?.let {
            val randomSound = getRandomRainSound()
            // Rain gets priority 10, the highest, so it is the last stream dropped when more than
            // ten are requested.
            rainSoundStreamId = it.play(
                randomSound,
                volume,
                volume,
                10,
                -1,
                1f
            )
        }
        rainSoundPlaying = true
    }

    fun release() {
        forestSoundPlaying = false
        cricketSoundPlaying = false
        rainSoundPlaying = false
        // The flags are cleared first so play calls will not try to stop streams of the released
        // pool.
        soundPool?.release()
    }

    fun setVolume(volume: Float) {
        // Chỉ áp dụng volume cho rain sound
        soundPool?.setVolume(rainSoundStreamId, volume, volume)
    }

    /**
     * Pause rain sound
     */
    fun pauseRainSound() {
        soundPool?.pause(rainSoundStreamId)
    }

    /**
     * Resume rain sound
     */
    fun resumeRainSound() {
        soundPool?.resume(rainSoundStreamId)
    }

    /**
     * Pause forest sound
     */
    fun pauseForestSound() {
        soundPool?.pause(forestSoundStreamId)
    }

    /**
     * Resume forest sound
     */
    fun resumeForestSound() {
        soundPool?.resume(forestSoundStreamId)
    }

    /**
     * Pause cricket sound
     */
    fun pauseCricketSound() {
        soundPool?.pause(cricketStreamId)
    }

    /**
     * Resume cricket sound
     */
    fun resumeCricketSound() {
        soundPool?.resume(cricketStreamId)
    }

    /**
     * Stop rain sound
     */
    fun stopRainSound() {
        rainSoundPlaying = false
        soundPool?.stop(rainSoundStreamId)
    }

    /**
     * Set rate for rain sound
     */
    fun setRate(rate: Float) {
        // Changes the rain stream's playback speed; the values used here stay between 1.0 and 1.5.
        soundPool?.setRate(rainSoundStreamId, rate)
    }

    /**
     * Update rain sound volume and rate based on yvRatio
     */
    fun updateRainSound(yvRatio: Float) {
        // Branches are checked top to bottom over descending bands: 0.35 gives volume 0.8 and rate
        // 1.2, 0.07 gives 0.3 and 1.0, and anything under 0.05, including negative values, mutes
        // the rain.
        when {
            yvRatio >= 0.40 -> {
                // At 0.40 and above, rain is loudest and plays 1.5 times faster.
                setVolume(1.0f)

                setRate(1.5f)
            }

            yvRatio < 0.40 && yvRatio >= 0.30 -> {
                setVolume(0.80f)

                setRate(1.2f)
            }

            yvRatio < 0.30 && yvRatio >= 0.20 -> {
                setVolume(0.70f)

                setRate(1.0f)
            }

            yvRatio < 0.20 && yvRatio >= 0.10 -> {
                setVolume(0.50f)

                setRate(1.0f)
            }

            yvRatio < 0.10 && yvRatio >= 0.05 -> {
                setVolume(0.30f)

                setRate(1.0f)
            }

            else -> {
                // Muting sets volume to zero but leaves the stream looping, so a higher ratio
                // brings it back without restarting it.
                setVolume(.0f)
                setRate(1.0f)
            }
        }
    }
}
