package yo.lib.mp.gl.sound

import audio.SoundManager
import wind.WindModel

/**
 * The pond's water lapping: louder in the wind, silent while the pond is frozen (0 degrees or
 * below).
 */
class PondSound(private val context: SoundContext) {
    private val wind = WindModel(context.landscapeContext)
    private val loop = SoundManager.createLoop(context.engine, "yolib/pond_loop_1.ogg").also { context.add(it) }

    fun update() {
        // 0.2 when calm, up to 0.6 from 20 m/s; e.g. 10 m/s gives 0.4.
        loop.setVolume(0.2f + 0.4f * (wind.speed / 20f).coerceIn(0f, 1f))
        loop.update()
        // NaN <= 0 is false, so an unknown temperature keeps the pond playing.
        loop.setPaused(context.temperature <= 0f)
    }
}
