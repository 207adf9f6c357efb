package audio

/**
 * Plays one-shot sounds on the engine; makes loops.
 */
class SoundManager(private val engine: SoundEngine) {
    /**
     * Pan -1 is left, 1 right.
     */
    fun play(name: String, volume: Float, pan: Float) {
        engine.play(name, volume, pan)
    }

    companion object {
        fun createLoop(engine: SoundEngine, name: String) = SoundLoop(engine, name)
    }
}
