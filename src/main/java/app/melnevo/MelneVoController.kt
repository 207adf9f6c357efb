/*
 * Builds a sound context over the landscape context's sound engine, creates wind, pond and ambient
 * sounds, a pond controller and a brook loop on it, and refreshes them all together through
 * updateSounds. start() subscribes to landscape changes and runs a first update. After that,
 * changes to everything, location or weather trigger another update. dispose() unsubscribes before
 * releasing the brook loop, the wind sound and the sound context.
 */
package app.melnevo

import audio.SoundLoop
import audio.SoundManager
import landscapecontext.LandscapeContext
import landscapecontext.LandscapeContextDelta
import rs.lib.mp.event.DeltaEvent
import rs.lib.mp.event.Event
import rs.lib.mp.event.EventListener
import timer.SoundTimer
import wind.WindModel
import yo.lib.mp.gl.sound.AmbientSound
import yo.lib.mp.gl.sound.PondSound
import yo.lib.mp.gl.sound.SoundContext
import yo.lib.mp.gl.sound.WindSound

class MelneVoController(landscapeContext: LandscapeContext, windModel: WindModel) {
    private val context = landscapeContext
    private val sound: SoundContext
    private val windSound: WindSound
    private val pondSound: PondSound
    private val pondController: yo.lib.sound.PondSoundController
    private val ambientSound: AmbientSound
    private val brookLoop: SoundLoop

    /**
     * Reacts only to a full change, a location change or a non-null weather delta; any other delta
     * leaves the sounds untouched.
     */
    private inner class DeltaListener : EventListener<Event>() {
        override fun onEvent(event: Event) {
            val delta = (event as DeltaEvent).delta as LandscapeContextDelta
            if (delta.all || delta.location) {
                updateSounds()
            } else {
                if (delta.weather == null) {
                    return
                }
                updateSounds()
            }
        }
    }

    private val deltaListener = DeltaListener()

    init {
        val soundEngine = context.soundEngine
        val soundContext = SoundContext(soundEngine, context)
        sound = soundContext
        soundContext.timer = SoundTimer()
        windSound = WindSound(soundContext, windModel)
        pondSound = PondSound(soundContext)
        pondController = yo.lib.sound.PondSoundController(soundContext)
        ambientSound = AmbientSound(soundContext)
        brookLoop = SoundManager.createLoop(soundEngine, "yolib/brook_loop_1.ogg")
        // The brook loop is registered with the sound context, but dispose() still releases it
        // directly.
        soundContext.add(brookLoop)
    }

    private fun updateSounds() {
        sound.update()
        windSound.update()
        // the brook goes silent when the temperature is -2 degrees or below
        var sndScale = sound.temperature
        // With temperature NaN this takes the else branch, so an unknown temperature keeps the
        // brook on; -5 gives NaN (off) and 10 gives 1.0 (on).
        if (!sndScale.isNaN() && !(sndScale > -2.0f)) {
            sndScale = Float.NaN
        } else {
            sndScale = 1.0f
        }
        val isBrookOn = !sndScale.isNaN()
        if (isBrookOn) {
            // sndScale is always 1.0 here, so the volume works out to 1.0 * 0.2 * 2.0 = 0.4.
            val loopVolume = Math.min(1.0f, Math.max(0.0f, sndScale * 0.2f * 2.0f))
            brookLoop.setPlaybackRate(1.0f)
            brookLoop.setVolume(loopVolume)
        }
        // The loop is updated even when the brook is off, and only then paused or unpaused.
        brookLoop.update()
        brookLoop.setPaused(!isBrookOn)
        pondSound.update()
        pondController.update()
        ambientSound.update()
    }

    fun dispose() {
        // The listener is removed first so that no change event can update sounds that are being
        // released.
        context.onChange.remove(deltaListener)
        brookLoop.dispose()
        windSound.dispose()
        sound.dispose()
    }

    fun start() {
        context.onChange.add(deltaListener)
        // Runs one update right away so the sounds match the current state without waiting for a
        // change event.
        updateSounds()
    }

    fun setEnabled(isEnabled: Boolean) {
        sound.setEnabled(isEnabled)
    }
}
