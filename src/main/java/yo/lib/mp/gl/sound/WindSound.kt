package yo.lib.mp.gl.sound

import audio.SoundManager
import wind.WindModel

/**
 * The wind's loop: silent when calm, louder and higher as the wind grows to a gale (20 m/s).
 */
class WindSound(private val context: SoundContext, private val wind: WindModel) {
    private val loop = SoundManager.createLoop(context.engine, "yolib/wind_loop_1.ogg").also { context.add(it) }

    fun update() {
        // E.g. 10 m/s gives strength 0.5, volume 0.3 and rate 1.0.
        val strength = (wind.speed / 20f).coerceIn(0f, 1f)
        loop.setVolume(0.6f * strength)
        loop.setPlaybackRate(0.8f + 0.4f * strength)
        loop.update()
        // Paused only at exactly zero, which WindModel also reports while the weather is unknown.
        loop.setPaused(strength == 0f)
    }

    fun dispose() {
        loop.dispose()
    }
}
