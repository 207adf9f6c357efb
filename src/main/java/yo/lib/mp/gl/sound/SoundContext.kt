package yo.lib.mp.gl.sound

import audio.SoundEngine
import audio.SoundLoop
import landscapecontext.LandscapeContext
import timer.SoundTimer

/**
 * What the landscape's sounds share: the engine, the context they follow, the timer, and the
 * loops to release on dispose().
 */
class SoundContext(val engine: SoundEngine, val landscapeContext: LandscapeContext) {
    /**
     * Null until set; PondSoundController stays silent without it.
     */
    var timer: SoundTimer? = null

    /**
     * Degrees Celsius as of the last update(); NaN while unknown.
     */
    var temperature = Float.NaN
        private set

    private val loops = mutableListOf<SoundLoop>()

    fun add(loop: SoundLoop) {
        loops.add(loop)
    }

    fun update() {
        // Copied once per update, so every sound reads the same value during it.
        temperature = landscapeContext.weather.temperature
    }

    fun setEnabled(isEnabled: Boolean) {
        // Mutes the whole engine rather than pausing each loop.
        engine.isMuted = !isEnabled
    }

    fun dispose() {
        loops.forEach { it.dispose() }
        // Cleared after disposing, so a second dispose() finds nothing to release.
        loops.clear()
    }
}
