/*
 * Both loops are registered with the sound context so that its dispose() releases them; update()
 * sets their volume and pause state from the landscape context each time it is called.
 */
package yo.lib.mp.gl.sound

import audio.SoundManager

/**
 * Birds by day; crickets on nights warmer than 10 degrees.
 */
class AmbientSound(private val context: SoundContext) {
    private val dayLoop = SoundManager.createLoop(context.engine, "yolib/birds_loop_1.ogg").also { context.add(it) }
    private val nightLoop = SoundManager.createLoop(context.engine, "yolib/crickets_loop_1.ogg").also { context.add(it) }

    fun update() {
        val isNight = context.landscapeContext.timeOfDay.isNight()
        dayLoop.setVolume(0.3f)
        dayLoop.update()
        dayLoop.setPaused(isNight)
        nightLoop.setVolume(0.3f)
        nightLoop.update()
        // A NaN temperature compares false, so the crickets stay paused while the temperature is
        // unknown.
        nightLoop.setPaused(!(isNight && context.temperature > 10f))
    }
}
