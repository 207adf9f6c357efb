package audio

import yo.lib.mp.model.options.SoundOptions

/**
 * Plays one-shot sounds on the engine; makes loops.
 */
class SoundManager(private val engine: SoundEngine) {
    /**
     * Pan -1 is left, 1 right. The volume is scaled by the app's volume.
     */
    fun play(name: String, volume: Float, pan: Float) {
        // Volume 0.5 with the app's volume 0.8 plays at 0.4.
        engine.play(name, volume * SoundOptions.volume, pan)
    }

    companion object {
        fun createLoop(engine: SoundEngine, name: String) = SoundLoop(engine, name)
    }
}
